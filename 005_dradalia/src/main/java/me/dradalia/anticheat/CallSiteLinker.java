/*
 * Resolves invokedynamic call sites at link time: bootstrap decodes its string argument into an
 * invoke kind, owner class, method name and descriptor, then looks the method up through the
 * caller's lookup. It adapts the handle to the call site's type, passes it through a holder object
 * loaded by name, and returns a ConstantCallSite built from the handle the holder hands back.
 * decodeString produces each string the bootstrap needs, and its output depends on the name of the
 * method that calls it. Any failure surfaces as BootstrapMethodError.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class CallSiteLinker {
	/**
	 * The JVM passes the caller's lookup, the call-site name and the call-site type; value must
	 * decode to at least four fields, or the array access below throws and is turned into
	 * BootstrapMethodError.
	 */
	private static Object bootstrap(MethodHandles.Lookup caller, String n, MethodType type, String value) {
		try {
			// Step 1: extract invoke call site info
			String[] split = decodeString(value, 1150825216).split(decodeString("", 1733010951));
			// kind holds a JVM opcode number; a non-numeric field throws NumberFormatException,
			// which the outer catch converts.
			int kind = Integer.valueOf(split[0]);
			String owner = split[1];
			String name = split[2];
			String desc = split[3];

			Object backbone;
			try {
				ClassLoader loader = CallSiteLinker.class.getClassLoader();

				// Step 2: find target method reference
				Class<?> ownerClass = Class.forName(owner);
				// Resolving the descriptor with this class's loader lets it name types that only
				// this plugin's loader can see.
				MethodType targetType = MethodType.fromMethodDescriptorString(desc, loader);
				MethodHandle target;
				switch (kind) {
					case 184: // invokestatic
						target = caller.findStatic(ownerClass, name, targetType);
						break;
					case 182: // invokevirtual
					case 185: // invokeinterface
						// invokevirtual and invokeinterface share findVirtual, whose handle takes
						// the receiver as its first argument.
						target = caller.findVirtual(ownerClass, name, targetType);
						break;
					default:
						throw new BootstrapMethodError();
				}

				// Step 3: adapt the target and wrap it in an instance of a dynamically loaded holder class
				target = target.asType(type);

				// The holder class and its constructor's parameter type are loaded by decoded
				// name; the same adapted handle goes to both the constructor and the follow-up
				// method call.
				Class holderClass = Class.forName(decodeString("", 1316096077));
				Class argumentClass = Class.forName(decodeString("", -658105031));
				backbone = holderClass.getConstructor(argumentClass).newInstance(target);
				holderClass.getMethod(decodeString("", 355796441), argumentClass).invoke(backbone, target);
			} catch (Throwable t) {
				// In case anything goes wrong, fail the bootstrap
				throw new BootstrapMethodError();
			}

			// Step 4: construct constant call site using previously generated backbone
			Method m = backbone.getClass().getMethod(decodeString("", 693752489));
			// A ConstantCallSite never changes its target, so this lookup runs once per call site.
			return new ConstantCallSite((MethodHandle) m.invoke(backbone));
		} catch (Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Parses the hex text into bytes and XORs each byte with a key from a 20-entry table chosen by
	 * position, altered by seedValue and by the hash of the calling method's name. Malformed hex
	 * makes parseHexBinary throw; empty input returns an empty string.
	 */
	private static String decodeString(String ciphertextHex, int seedValue) {
		byte[] ciphertext = DatatypeConverter.parseHexBinary(ciphertextHex);
		// Stack frame 1 is the caller of decodeString, so moving a call into another method
		// changes the decoded result.
		int seed = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int i = 0; i < ciphertext.length; i++) {
			int key, m = 20;
			switch (i % m) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = -113;
					break;
				case 3:
					key = -121;
					break;
				case 4:
					key = -21;
					break;
				case 5:
					key = 85;
					break;
				case 6:
					key = 125;
					break;
				case 7:
					key = -116;
					break;
				case 8:
					key = -125;
					break;
				case 9:
					key = 7;
					break;
				case 10:
					key = -112;
					break;
				case 11:
					key = -18;
					break;
				case 12:
					key = 50;
					break;
				case 13:
					key = 91;
					break;
				case 14:
					key = -91;
					break;
				case 15:
					key = 41;
					break;
				case 16:
					key = 108;
					break;
				case 17:
					key = -106;
					break;
				case 18:
					key = -2;
					break;
				case 19:
					key = 78;
					break;
				default:
					throw new BootstrapMethodError();
			}
			int mask = m;
			// Runs seedValue % 3 times, and Java keeps the dividend's sign: seedValue 7 gives one
			// pass, where j = 0 leaves mask at 20, key is XORed with 19 and mask becomes 21;
			// seedValue -5 gives -2, so the loop is skipped.
			for (int j = 0; j < (seedValue % 3); j++) {
				seedValue ^= seed;
				// Rotates mask right by j; a shift by -j uses the low five bits, so it acts as a
				// shift by 32 - j, and j = 0 leaves mask unchanged.
				mask = mask >>> j | mask << -j;
				key ^= mask - 1;
				mask++;
			}
			// The compound XOR narrows the int result to a byte, so only the low eight bits of
			// key, mask and seedValue affect the output.
			ciphertext[i] ^= key ^ (mask ^ seedValue);
		}
		// Bytes are turned into text with the platform default charset.
		return new String(ciphertext);
	}
}
