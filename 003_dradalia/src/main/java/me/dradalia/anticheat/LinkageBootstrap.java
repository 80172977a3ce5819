/*
 * Links call sites at run time: bootstrap decodes its info string into an opcode, owner, method
 * name and descriptor, resolves a virtual, interface or static method handle, passes it through a
 * helper class loaded by reflection, and fixes the helper's result in a ConstantCallSite.
 * decodeString supplies every string bootstrap uses, and its output depends on the name of the
 * calling method as well as on the salt.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class LinkageBootstrap {
	/**
	 * Has the shape of an invokedynamic bootstrap method; name is never read, and type is the call
	 * site type that the final handle is adapted to.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String info) {
		try {
			// The decoded info needs at least four fields; fewer end in
			// ArrayIndexOutOfBoundsException, and a non-numeric opcode in NumberFormatException,
			// both turned into BootstrapMethodError by the outer catch.
			String[] meta = decodeString(info, 195337965).split(decodeString("", -559396359));
			int opcode = Integer.valueOf(meta[0]);
			String owner = meta[1];
			String methodName = meta[2];
			String methodDesc = meta[3];

			MethodHandle methodHandle = null;
			try {
				ClassLoader classLoader = LinkageBootstrap.class.getClassLoader();
				// Owner is loaded by Class.forName through this class's own loader, and that same
				// loader resolves class names inside the descriptor.
				Class<?> ownerClass = Class.forName(owner);
				MethodType methodType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);

				switch (opcode) {
					case 182: // invokevirtual
					case 185: // invokeinterface
						methodHandle = lookup.findVirtual(ownerClass, methodName, methodType);
						break;
					case 184: // invokestatic
						methodHandle = lookup.findStatic(ownerClass, methodName, methodType);
						break;
					default:
						throw new BootstrapMethodError();
				}

				// Adapt the resolved handle to the requested call site type.
				methodHandle = methodHandle.asType(type);

				Class<?> handleImplementation = Class.forName(decodeString("", -2077780058));
				Class<?> related = Class.forName(decodeString("", -1838294498));

				// The helper is built around the adapted handle and handed it again through a
				// one-argument method before its no-argument method is called, and that method's
				// MethodHandle result becomes the fixed target.
				Object object = handleImplementation.getConstructor(related).newInstance(methodHandle);

				handleImplementation.getMethod(decodeString("", -1583439702), related).invoke(object, methodHandle);

				Method adapt = object.getClass().getMethod(decodeString("", 2131451672));

				return new ConstantCallSite((MethodHandle) adapt.invoke(object));
			} catch (final Throwable e) {
				// Any resolution failure, such as a missing method or a bad access, becomes a
				// BootstrapMethodError that carries no cause.
				throw new BootstrapMethodError();
			}
		} catch (final Throwable ignored) {
			// Failures from decoding or field parsing get the same causeless error.
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Hex-decodes encoded, then XORs each byte with a table key picked by position, adjusted by a
	 * salt-driven loop; the bytes become a String in the platform default charset.
	 */
	private static String decodeString(String encoded, int salt) {
		byte[] input = DatatypeConverter.parseHexBinary(encoded);
		// Hash of the calling method's name, read from the stack, so the same input and salt give
		// different output when called from another method.
		int tag = new Throwable().getStackTrace()[1].getMethodName().hashCode();

		for (int i = 0; i < input.length; i++) {
			byte key;

			// i is never negative, so i % 28 stays in 0..27 and the default branch cannot run.
			switch (i % 28) {
				case 0: {
					key = 0;
					break;
				}
				case 1: {
					key = -6;
					break;
				}
				case 2: {
					key = 67;
					break;
				}
				case 3: {
					key = -42;
					break;
				}
				case 4: {
					key = -6;
					break;
				}
				case 5: {
					key = 41;
					break;
				}
				case 6: {
					key = 13;
					break;
				}
				case 7: {
					key = 40;
					break;
				}
				case 8: {
					key = 95;
					break;
				}
				case 9: {
					key = 8;
					break;
				}
				case 10: {
					key = -107;
					break;
				}
				case 11: {
					key = -107;
					break;
				}
				case 12: {
					key = 82;
					break;
				}
				case 13: {
					key = 77;
					break;
				}
				case 14: {
					key = -32;
					break;
				}
				case 15: {
					key = 88;
					break;
				}
				case 16: {
					key = 43;
					break;
				}
				case 17: {
					key = -104;
					break;
				}
				case 18: {
					key = -39;
					break;
				}
				case 19: {
					key = 37;
					break;
				}
				case 20: {
					key = -102;
					break;
				}
				case 21: {
					key = 86;
					break;
				}
				case 22: {
					key = -128;
					break;
				}
				case 23: {
					key = -60;
					break;
				}
				case 24: {
					key = -27;
					break;
				}
				case 25: {
					key = 19;
					break;
				}
				case 26: {
					key = -114;
					break;
				}
				case 27: {
					key = -112;
					break;
				}
				default: {
					throw new BootstrapMethodError();
				}
			}

			int iteration = 28;
			// The bound is re-read after salt is XORed with tag, so the round count depends on
			// both; a salt with a zero or negative remainder, such as 195337965 or any negative
			// salt, skips the loop and leaves iteration at 28.
			for (int j = 0; j < salt % 3; j++) {
				salt ^= tag;
				// Rotates right by j bits: round 0 leaves the value unchanged, and in round 1, 29
				// becomes 0x8000000E.
				iteration = (iteration >>> j) | (iteration << -j);
				key ^= iteration - 1;
				iteration++;
			}

			// Combines the table key, the final iteration and the possibly changed salt; only the
			// low eight bits survive the cast.
			input[i] = (byte) (input[i] ^ key ^ (iteration ^ salt));
		}

		return new String(input);
	}
}
