/*
 * Each run makes one tick() call on the check held by the EntityReachListener it was built with,
 * so calling run() on a schedule drives that check forward. The file also holds a call-site
 * bootstrap that decodes a descriptor, resolves a virtual or static handle, adapts it and returns
 * it in a ConstantCallSite. Its decodeString keys on the calling method's name and uses a 25-entry
 * table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

class WorkerRunnable implements Runnable { final EntityReachListener worker;

	WorkerRunnable(EntityReachListener worker) { this.worker = worker;
	
	}

	/**
	 * worker.check is read on every run, so a change to that field affects the next tick.
	 */
	@Override
	public void run() { 
			worker.check.tick();
	}

	/**
	 * The decoded input needs four parts: kind, class, method and descriptor. Kinds 182 and 185
	 * resolve virtually, 184 resolves statically, and any other kind fails. Every exception is
	 * replaced by a BootstrapMethodError without a cause.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName,
			MethodType methodType, String input) {
		String[] parse;
		int invocationKind;
		String callerName, method;
		String descriptorString;
		try {
			parse = decodeString(input, 858700933).split(
					decodeString("", -96850459));
			invocationKind = Integer.valueOf(parse[0]);
			callerName = parse[1];
			method = parse[2];
			descriptorString = parse[3];

			Object returnObject;
			try {
				ClassLoader classLoader = WorkerRunnable.class.getClassLoader();
				Class owner = Class.forName(callerName);
				MethodType descriptor = MethodType.fromMethodDescriptorString(
						descriptorString, classLoader);

				MethodHandle base;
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

				// asType fits the resolved handle to the call-site type before it is handed to the
				// reflectively loaded class.
				MethodHandle adapted = base.asType(methodType);
				Class typeClass = Class.forName(
						decodeString("", -1379565448));
				Class varHandleClass = Class.forName(
						decodeString("", -2096820267));
				Constructor ctr = typeClass.getConstructor(varHandleClass);
				Object inst = ctr.newInstance(adapted);
				typeClass.getMethod(
						decodeString("", -1564520173),
						varHandleClass).invoke(inst, adapted);

				returnObject = inst;
			} catch (Throwable err_) {
				throw new BootstrapMethodError();
			}

			Method m = returnObject.getClass().getMethod(
					decodeString("", -2062901196));
			MethodHandle inv = (MethodHandle) m
					.invoke(returnObject);
			return new ConstantCallSite(inv);
		} catch (Throwable err) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Each byte is XORed with the table entry for index mod 25, then with the running seed and
	 * constant. The caller's name hash changes seed on each round, and that change carries over to
	 * later bytes.
	 */
	private static String decodeString(String input, int seed) {
		byte[] arr = DatatypeConverter.parseHexBinary(input);

		// the calling method's name is part of the key
		String separator = new Throwable().getStackTrace()[1].getMethodName();
		int hash = separator.hashCode();

		for (int i = 0; i < arr.length; i++) {
			byte offset = 0;
			switch (i % 25) {
			case 0:
				offset = 46;
				break;
			case 1:
				offset = -55;
				break;
			case 2:
				offset = -116;
				break;
			case 3:
				offset = 84;
				break;
			case 4:
				offset = -50;
				break;
			case 5:
				offset = 72;
				break;
			case 6:
				offset = 87;
				break;
			case 7:
				offset = -94;
				break;
			case 8:
				offset = -44;
				break;
			case 9:
				offset = 50;
				break;
			case 10:
				offset = -95;
				break;
			case 11:
				offset = 11;
				break;
			case 12:
				offset = -27;
				break;
			case 13:
				offset = 34;
				break;
			case 14:
				offset = -66;
				break;
			case 15:
				offset = -10;
				break;
			case 16:
				offset = -103;
				break;
			case 17:
				offset = -103;
				break;
			case 18:
				offset = -26;
				break;
			case 19:
				offset = -56;
				break;
			case 20:
				offset = 113;
				break;
			case 21:
				offset = -60;
				break;
			case 22:
				offset = 22;
				break;
			case 23:
				offset = -63;
				break;
			case 24:
				offset = -7;
				break;
			default:
				throw new BootstrapMethodError();
			}
			// The round count is re-read from seed after each XOR, so it is not fixed in advance.
			// Seed -96850459 is negative and skips the rounds, which gives byte 0 the key 46 ^
			// seed ^ 25, low 8 bits only.
			int constant = 25;
			for (int j = 0; j < ((seed % 3)); j++) {
				seed = seed ^ hash;
				constant = (constant << (-j)) | (constant >>> j);
				offset ^= (constant - 1);
				constant = 1 + constant;
			}
			arr[i] ^= (offset ^ (seed ^ constant));
		}

		String built = new String(arr);

		return built;
	}

}
