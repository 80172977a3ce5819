/*
 * Holds the mutable per-check counters (last tick, tick count and hit count) for one ClickCheck
 * configuration, all starting at 0. It also carries its own bootstrap and string decoder in the
 * same form as BoundingBox: the bootstrap decodes a four-field descriptor, looks up a static or
 * virtual method and returns it as a constant call site.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class CheckState {

	/**
	 * Fixed at construction; the counters below are package-private and not written anywhere in
	 * this class.
	 */
	final ClickCheck config;
	int lastTick;
	int ticks;
	int hits;

	/**
	 * Only reachable through the two-argument constructor.
	 */
	private CheckState(ClickCheck config) {
		this.config = config;
	}

	/**
	 * The second argument is accepted but never stored or read.
	 */
	CheckState(ClickCheck config, Object disablerCheck) {
		this(config);
	}

	/**
	 * Any failure, from decoding through the reflective helper steps, becomes a
	 * BootstrapMethodError without its cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup caller, String name,
			MethodType type, String info) {
		try {
			String[] parts = decryptString(info, -1233320156).split(decryptString("", -1135739825));
			int i = Integer.valueOf(parts[0]);
			String c = parts[1];
			String nM = parts[2];
			String t = parts[3];
			Object cE = null;
			try {
				ClassLoader l = CheckState.class.getClassLoader();
				Class oClass = Class.forName(c);
				MethodType mT = MethodType.fromMethodDescriptorString(t, l);
				MethodHandle hM;
				switch (i) {
				case 182:
				case 185: {
					hM = caller.findVirtual(oClass, nM, mT);
					break;
				}
				case 184: {
					hM = caller.findStatic(oClass, nM, mT);
					break;
				}
				default: {
					throw new BootstrapMethodError();
				}
				}
				MethodHandle hA = hM.asType(type);
				Class hI = Class.forName(decryptString("", 1331284741));
				Class mHC = Class.forName(decryptString("", 1470751763));
				cE = hI.getConstructor(mHC).newInstance(hA);
				hI.getMethod(decryptString("", -697984647), mHC).invoke(
						cE, hA);
			} catch (Throwable t2) {
				throw new BootstrapMethodError();
			}
			Method m = cE.getClass().getMethod(decryptString("",1705191167));
			return new ConstantCallSite((MethodHandle) m.invoke(cE));
		} catch (Throwable throwable) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Like BoundingBox's decoder but with a 27-entry table and a starting counter of 27; the
	 * caller's method-name hash still feeds the key, so results depend on which method calls it.
	 */
	private static String decryptString(String s, int k) {
		byte[] bytes = DatatypeConverter.parseHexBinary(s);
		int mk = k;
		String mn = new Throwable().getStackTrace()[1].getMethodName();
		int c = mn.hashCode();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// i % 27 stays within 0 to 26, so the default branch is never taken.
			switch (i % 27) {
			case 0: {
				b ^= 127;
				break;
			}
			case 1: {
				b ^= -124;
				break;
			}
			case 2: {
				b ^= -13;
				break;
			}
			case 3: {
				b ^= -30;
				break;
			}
			case 4: {
				b ^= -56;
				break;
			}
			case 5: {
				b ^= -83;
				break;
			}
			case 6: {
				b ^= 31;
				break;
			}
			case 7: {
				b ^= 51;
				break;
			}
			case 8: {
				b ^= 11;
				break;
			}
			case 9: {
				b ^= 59;
				break;
			}
			case 10: {
				b ^= 69;
				break;
			}
			case 11: {
				b ^= -68;
				break;
			}
			case 12: {
				b ^= -102;
				break;
			}
			case 13: {
				b ^= -116;
				break;
			}
			case 14: {
				b ^= 91;
				break;
			}
			case 15: {
				b ^= -111;
				break;
			}
			case 16: {
				b ^= -2;
				break;
			}
			case 17: {
				b ^= 27;
				break;
			}
			case 18: {
				b ^= -90;
				break;
			}
			case 19: {
				b ^= -108;
				break;
			}
			case 20: {
				b ^= 86;
				break;
			}
			case 21: {
				b ^= 35;
				break;
			}
			case 22: {
				b ^= -116;
				break;
			}
			case 23: {
				b ^= -57;
				break;
			}
			case 24: {
				b ^= -22;
				break;
			}
			case 25: {
				b ^= -86;
				break;
			}
			case 26: {
				b ^= 77;
				break;
			}
			default: {
				throw new BootstrapMethodError();
			}
			}
			// For a key where key % 3 is 0 or negative the loop is skipped, and each byte is XORed
			// with its table entry and the low byte of 27 ^ key.
			int n = 27;
			for (int j = 0; j < mk % 3; j++) {
				mk ^= c;
				n = (n << -j) | (n >>> j);
				b ^= n - 1;
				n++;
			}
			bytes[i] = (byte) (b ^ (n ^ mk));
		}
		return new String(bytes);
	}
}
