/*
 * Holds one check outcome as a score, a ToolType, a ToolTier and a flagged bit, which are set in
 * the constructors and read back through the getters. The same class also carries a static
 * call-site linker and its string decoder. bootstrap turns an encoded descriptor into a
 * ConstantCallSite and calls decodeString for every name it needs. decodeString derives its key
 * from the name of the method that calls it, so it has to be called directly from bootstrap.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

/**
 * No field is written outside the two constructors, so a result keeps the values it was built
 * with.
 */
class CheckResult { private double score;
	private ToolType check;
	private ToolTier data;
	private boolean flagged;

	public CheckResult(double score,
			ToolType check,
			ToolTier data,
			boolean flagged) { this.score = score;
		this.check = check;
		this.data = data;
		this.flagged = flagged;
	}

	/**
	 * Same as the four-argument constructor with flagged passed as false.
	 */
	public CheckResult(double score, ToolType check, ToolTier data) { this.score = score;
		this.check = check;
		this.data = data;
		this.flagged = false;
	}

	public double getScore() { return score;
	}

	public ToolType getCheck() { return check;
	}

	public ToolTier getData() { return data;
	}

	public boolean isFlagged() { return flagged;
	}

	/**
	 * The parameter list is (Lookup, String, MethodType, String) returning Object, which is the
	 * shape a call-site bootstrap takes. Any failure at any step comes out as a
	 * BootstrapMethodError with no cause attached, so the underlying reason is not visible to the
	 * caller.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName,
			MethodType methodType, String input) {
		String[] parse;
		int invocationKind;
		String callerName, method;
		String descriptorString;
		try {
			// The decoded input has to split into at least four parts: a numeric kind, a class
			// name, a method name and a descriptor. Fewer parts throw inside the outer try and
			// become a BootstrapMethodError.
			parse = decodeString(input, 754481300).split(
					decodeString("", 379039407));
			invocationKind = Integer.valueOf(parse[0]);
			callerName = parse[1];
			method = parse[2];
			descriptorString = parse[3];

			Object returnObject;
			try {
				ClassLoader classLoader = CheckResult.class.getClassLoader();
				Class owner = Class.forName(callerName);
				MethodType descriptor = MethodType.fromMethodDescriptorString(
						descriptorString, classLoader);

				MethodHandle base;
				// Kinds 182 and 185 resolve a virtual method and 184 resolves a static one. Any
				// other kind is rejected.
				switch (invocationKind) {

				case 185:
				case 182:
					base = lookup.findVirtual(owner, method, descriptor);
					break;

				case 184:
					base = lookup.findStatic(owner, method, descriptor);
					break;

				default:
					throw new BootstrapMethodError();

				}

				// asType fits the resolved handle to the call site's type. A mismatch that cannot
				// be converted throws here.
				MethodHandle adapted = base.asType(methodType);
				Class typeClass = Class.forName(
						decodeString("", -1396614487));
				Class varHandleClass = Class.forName(
						decodeString("", 1927690358));
				Constructor ctr = typeClass.getConstructor(varHandleClass);
				Object inst = ctr.newInstance(adapted);
				typeClass.getMethod(
						decodeString("", 41625021),
						varHandleClass).invoke(inst, adapted);

				returnObject = inst;
			} catch (Throwable err_) {
				throw new BootstrapMethodError();
			}

			// The final handle comes from a no-argument method on the reflectively built object,
			// looked up by its decoded name. It is fixed for good inside a ConstantCallSite.
			Method m = returnObject.getClass().getMethod(
					decodeString("", 855860558));
			MethodHandle inv = (MethodHandle) m
					.invoke(returnObject);
			return new ConstantCallSite(inv);
		} catch (Throwable err) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Each byte is XORed with a table entry picked by its index mod 27, and then with seed and a
	 * running constant. The result is read with the platform default charset.
	 */
	private static String decodeString(String input, int seed) {
		byte[] arr = DatatypeConverter.parseHexBinary(input);

		// the calling method's name is part of the key
		String separator = new Throwable().getStackTrace()[1].getMethodName();
		int hash = separator.hashCode();

		for (int i = 0; i < arr.length; i++) {
			byte offset = 0;
			switch (i % 27) {
			case 0:
				offset = 57;
				break;
			case 1:
				offset = 56;
				break;
			case 2:
				offset = 1;
				break;
			case 3:
				offset = -77;
				break;
			case 4:
				offset = -102;
				break;
			case 5:
				offset = 83;
				break;
			case 6:
				offset = 66;
				break;
			case 7:
				offset = -95;
				break;
			case 8:
				offset = -74;
				break;
			case 9:
				offset = -13;
				break;
			case 10:
				offset = 125;
				break;
			case 11:
				offset = -101;
				break;
			case 12:
				offset = -87;
				break;
			case 13:
				offset = 120;
				break;
			case 14:
				offset = -16;
				break;
			case 15:
				offset = -91;
				break;
			case 16:
				offset = -115;
				break;
			case 17:
				offset = -113;
				break;
			case 18:
				offset = 74;
				break;
			case 19:
				offset = -113;
				break;
			case 20:
				offset = 111;
				break;
			case 21:
				offset = -96;
				break;
			case 22:
				offset = 117;
				break;
			case 23:
				offset = -15;
				break;
			case 24:
				offset = -37;
				break;
			case 25:
				offset = 127;
				break;
			case 26:
				offset = 89;
				break;
			default:
				throw new BootstrapMethodError();
			}
			int constant = 27;
			// The bound is read again after every pass because seed changes inside the loop. The
			// number of rounds therefore depends on the caller-name hash. A negative seed makes
			// seed % 3 zero or negative, so the loop is skipped.
			for (int j = 0; j < ((seed % 3)); j++) {
				seed = seed ^ hash;
				constant = (constant << (-j)) | (constant >>> j);
				offset ^= (constant - 1);
				constant = 1 + constant;
			}
			// The compound XOR narrows to byte, so only the low 8 bits of seed ^ constant count.
			// With seed -1396614487 there are no rounds, and byte 0 is XORed with 57 ^ seed ^ 27.
			arr[i] ^= (offset ^ (seed ^ constant));
		}

		String built = new String(arr);

		return built;
	}

}
