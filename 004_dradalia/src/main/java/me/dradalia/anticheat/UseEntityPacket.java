/*
 * UseEntityPacket wraps a ProtocolLib PacketContainer for the client USE_ENTITY play packet. It
 * reads and writes the entity id, the action and the target vector, each from index 0 of the
 * container's integer, entity-use-action and vector modifiers. The no-argument constructor creates
 * a new container and fills its fields with default values, while the other constructor wraps an
 * existing one. The class also has a bootstrap method and decryptText, which follow the same
 * string-decoding and handle-lookup steps as PacketHandler, with a 24-slot table.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.util.Vector;

public class UseEntityPacket extends AbstractPacketWrapper {
	public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

	public UseEntityPacket() {
		super(new PacketContainer(TYPE), TYPE);
		// writeDefaults fills every field with a default value, so the getters return defaults
		// until the setters run.
		packet.getModifier().writeDefaults();
	}

	public UseEntityPacket(PacketContainer packet) {
		super(packet, TYPE);
	}

	/**
	 * Retrieve Entity ID.
	 * <p>
	 * Notes: The entity's ID
	 *
	 * @return The current Entity ID
	 */
	public int getEntityId() {
		// Reads the first int field, the same slot that setEntityId writes.
		return (int) packet.getIntegers().read(0);
	}

	/**
	 * Set Entity ID.
	 *
	 * @param value - new value.
	 */
	public void setEntityId(int value) {
		packet.getIntegers().write(0, value);
	}

	/**
	 * Retrieve Action.
	 * <p>
	 * Notes: action type
	 *
	 * @return The current Action
	 */
	public EnumWrappers.EntityUseAction getAction() {
		// Reads the first entity-use-action field, the same slot that setAction writes.
		return (EnumWrappers.EntityUseAction) packet.getEntityUseActions().read(0);
	}

	/**
	 * Set Action.
	 *
	 * @param value - new value.
	 */
	public void setAction(EnumWrappers.EntityUseAction value) {
		packet.getEntityUseActions().write(0, value);
	}

	public Vector getTargetVector() {
		// Reads the first Vector field, the same slot that setTargetVector writes.
		return (Vector) this.packet.getVectors().read(0);
	}

	public void setTargetVector(Vector targetVector) {
		this.packet.getVectors().write(0, targetVector);
	}

	/**
	 * Decodes the opcode, owner, name and descriptor, resolves the handle with findVirtual or
	 * findStatic, passes it through the holder class and returns its getter's handle as a
	 * ConstantCallSite. Every failure becomes a BootstrapMethodError with no cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String encoded) {
		try {
			// Decode the call metadata: opcode, owner class, method name and descriptor
			String[] parts = decryptText(encoded, -848363462).split(decryptText("", -597744285));

			final int insnType = Integer.valueOf(parts[0]);
			final String ownerClass = parts[1];
			final String methodName = parts[2];
			final String methodDesc = parts[3];

			Object callback = null;

			try {
				ClassLoader loader = UseEntityPacket.class.getClassLoader();

				// Build actual handle.
				final Class<?> owner = Class.forName(ownerClass);
				final MethodType type = MethodType.fromMethodDescriptorString(methodDesc, loader);
				final MethodHandle handle;

				switch (insnType) {
					case 182: // invokevirtual
					case 185: { // invokeinterface
						handle = lookup.findVirtual(owner, methodName, type);
						break;
					}
					case 184: { // invokestatic
						handle = lookup.findStatic(owner, methodName, type);
						break;
					}
					default:
						throw new BootstrapMethodError();
				}

				// Adapt the handle to the call site's type.
				final MethodHandle method = handle.asType(callType);

				// Load the holder class and its constructor parameter type reflectively.
				final Class<?> wrapperClass = Class.forName(decryptText("", 1323712195));
				final Class<?> targetClass = Class.forName(decryptText("", -1750182239));
				final Constructor<?> constructor = wrapperClass.getConstructor(targetClass);

				callback = constructor.newInstance(method);

				// Pass the handle to the holder.
				final Method setter = wrapperClass.getMethod(decryptText("", -236297830), targetClass);

				setter.invoke(callback, method);
			} catch (Throwable t) {
				throw new BootstrapMethodError();
			}

			final Method getter = callback.getClass().getMethod(decryptText("", 119860630));
			return new ConstantCallSite((MethodHandle) getter.invoke(callback));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Uses the same XOR keystream as PacketHandler.decrypt, but with 24 slots and mNext reset to
	 * 24. The key here is -848363462, and -848363462 % 3 = -2, so the mixing loop is skipped and i
	 * never changes. Each byte is then XORed with the low byte of its slot's constant ^ 24 ^ key.
	 */
	private static String decryptText(String encoded, final int key) {
		// Hex-encoded input
		final byte[] pass = DatatypeConverter.parseHexBinary(encoded);

		// The key also depends on the calling method's name.
		final Throwable emulatedThrowable = new Throwable();
		final StackTraceElement[] trace = emulatedThrowable.getStackTrace();

		final StackTraceElement calledElement = trace[1];
		// Only the name of the direct caller, trace[1], affects the key.
		final int classHash = calledElement.getMethodName().hashCode();

		int i = key;
		int mNext, mCed, mApply;

		for (int j = 0; j < pass.length; j++) {
			// Slots run from 0 to 23, so byte 24 uses slot 0 again.
			mNext = j % 24;

			switch (mNext) {
				case 0x0:
					mCed = 0x5f;
					break;
				case 0x1:
					mCed = 0xb0;
					break;
				case 0x2:
					mCed = 0x7b;
					break;
				case 0x3:
					mCed = 0x44;
					break;
				case 0x4:
					mCed = 0x2d;
					break;
				case 0x5:
					mCed = 0x76;
					break;
				case 0x6:
					mCed = 0xbb;
					break;
				case 0x7:
					mCed = 0x75;
					break;
				case 0x8:
					mCed = 0xf;
					break;
				case 0x9:
					mCed = 0x15;
					break;
				case 0xa:
					mCed = 0x7;
					break;
				case 0xb:
					mCed = 0xbf;
					break;
				case 0xc:
					mCed = 0x9e;
					break;
				case 0xd:
					mCed = 0x64;
					break;
				case 0xe:
					mCed = 0xef;
					break;
				case 0xf:
					mCed = 0x11;
					break;
				case 0x10:
					mCed = 0x41;
					break;
				case 0x11:
					mCed = 0xb3;
					break;
				case 0x12:
					mCed = 0xa2;
					break;
				case 0x13:
					mCed = 0xa7;
					break;
				case 0x14:
					mCed = 0x64;
					break;
				case 0x15:
					mCed = 0x46;
					break;
				case 0x16:
					mCed = 0x5e;
					break;
				case 0x17:
					mCed = 0x70;
					break;
				default:
					throw new BootstrapMethodError();
			}

			mNext = 0x18;
			for (int k = 0; k < i % 3; k++) {
				i = (i ^ classHash);
				mApply = k;

				// Rotate right by k. With k=0, 24 stays 24 and is XORed with 23, giving 25. With
				// k=1, 25 rotates to 0x8000000C, and its low byte after subtracting 1 is 0x0B.
				mNext = ((mNext >>> mApply) | (mNext << -mApply));

				mCed = (byte) (mCed ^ (mNext - 1));

				mNext++;
			}

			// The byte cast drops values such as 0xb0 into the signed range, and only the low 8
			// bits reach the output.
			mCed = (byte) (mCed ^ (mNext ^ i));
			pass[j] = (byte) (pass[j] ^ mCed);
		}

		return new String(pass);
	}
}
