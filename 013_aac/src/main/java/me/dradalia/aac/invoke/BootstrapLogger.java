/*
 * Resolves and calls a method handle at run time. run hands the Bukkit logger and a decoded
 * message to logMessage. On first use, logMessage gets a bootstrap handle from bootstrapMethod,
 * builds a call site through Linkage.site, and invokes that site's target. bootstrapHandle
 * decrypts an owner class, method name and descriptor with a key, looks the method up, and adapts
 * it to the requested type. Linkage caches each result or LinkageError in one of two shared slots,
 * so later calls reuse it.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

final class BootstrapLogger implements Runnable {
	@Override
	public void run() {
		logMessage(Bukkit.getLogger(), StringDecoder.decode(""));
	}

	// Decodes the owner, name and descriptor from p3 using the key in p1, then links a static or virtual handle.
	private static Object bootstrapHandle(Object p0, Object p1, Object p2, Object p3) {
		char[] decoded = (char[]) null;
		int phase = 0;
		int count = 0;
		Object result = null;
		int stage = 0;
		Exception failure = null;
		// stage becomes 2 before any work, so an exception anywhere ends the loop and reaches the
		// BootstrapMethodError below instead of retrying.
		while (stage == 0) {
			try {
				stage = 2;
				int s0 = 0;
				int s1 = 0;
				int s2 = 0;
				int s3 = 0;
				int[] seed = new int[4];
				int loopPhase = 0;
				// p1 may be a char[] or a String: the cast is tried first, and after a
				// ClassCastException the phase flag makes the next pass use toCharArray.
				while (true) {
					if (loopPhase != 0) {
						decoded = ((String) p1).toCharArray();
						break;
					}
					try {
						loopPhase = 2;
						decoded = (char[]) p1;
					} catch (Exception e) {
						continue;
					}
					break;
				}

				// The first eight key characters become four ints, with the odd character in the
				// high 16 bits, so a shorter key fails indexing and ends in BootstrapMethodError.
				seed[0] = decoded[1] << 16 | decoded[0];
				seed[1] = decoded[3] << 16 | decoded[2];
				seed[2] = decoded[5] << 16 | decoded[4];
				seed[3] = decoded[7] << 16 | decoded[6];
				int tempPhase = 0;
				char[] textChars;
				while (true) {
					if (tempPhase != 0) {
						textChars = ((String) p3).toCharArray();
						break;
					}
					try {
						tempPhase += 2;
						textChars = (char[]) p3;
					} catch (Exception e) {
						continue;
					}
					break;
				}

				int length = textChars.length;
				for (int iter = 0; iter < length; iter++) {
					// Every eight characters, the states s0 to s3 get 48 more mixing rounds; they
					// are never reset, so each block's keystream depends on all earlier blocks.
					if (iter % 8 == 0) {
						for (int round = 0; round <= 47; ++round) {
							s1 += s0 + (s0 << 6 ^ s0 >> 8) + (seed[round % 4] + round);
							s0 += s1 + (s1 << 6 ^ s1 >> 8) + (seed[round % 4] + round);
							s3 += s2 + (s2 << 6 ^ s2 >> 8) + (seed[round % 4] + round);
							s2 += s3 + (s3 << 6 ^ s3 >> 8) + (seed[round % 4] + round);
						}
					}

					// Each character is XORed with the low 16 bits of one state: the upper halves
					// of s0 and s2 and the lower halves of s1 and s3, cycling twice per block.
					switch (iter % 8) {
						case 0:
							textChars[iter] = (char) (s0 >> 16 ^ textChars[iter]);
							break;
						case 1:
							textChars[iter] = (char) (s1 ^ textChars[iter]);
							break;
						case 2:
							textChars[iter] = (char) (s2 >> 16 ^ textChars[iter]);
							break;
						case 3:
							textChars[iter] = (char) (s3 ^ textChars[iter]);
							break;
						case 4:
							textChars[iter] = (char) (s0 >> 16 ^ textChars[iter]);
							break;
						case 5:
							textChars[iter] = (char) (s1 ^ textChars[iter]);
							break;
						case 6:
							textChars[iter] = (char) (s2 >> 16 ^ textChars[iter]);
							break;
						case 7:
							textChars[iter] = (char) (s3 ^ textChars[iter]);
							break;
					}
				}

				// Decoded layout: char 0 picks the lookup kind and char 1 is the owner length L,
				// with the owner from index 2. Char 2+L is the name length N, the name starts at
				// 3+L, and the descriptor fills the rest; for L=5 and N=3 the descriptor starts at
				// 11.
				Class type = Class.forName(new String(textChars, 2, textChars[1]));
				MethodHandle bootstrapHandle = null;
				// Only the one marker character selects findStatic; any other value uses
				// findVirtual, whose handle takes the receiver first.
				switch (textChars[0]) {
					case '¸':
						bootstrapHandle = ((MethodHandles.Lookup) p0).findStatic(type,
								new String(textChars, 3 + textChars[1], textChars[2 + textChars[1]]),
								MethodType.fromMethodDescriptorString(new String(
										textChars, 3 + (textChars[1] + textChars[2 + textChars[1]]),
										textChars.length - (3 + (textChars[1] + textChars[2 + textChars[1]]))),
										BootstrapLogger.class.getClassLoader()));
						break;
					default:
						bootstrapHandle = ((MethodHandles.Lookup) p0).findVirtual(type,
								new String(textChars, 3 + textChars[1], textChars[2 + textChars[1]]),
								MethodType.fromMethodDescriptorString(new String(
										textChars, 3 + (textChars[1] + textChars[2 + textChars[1]]),
										textChars.length - (3 + (textChars[1] + textChars[2 + textChars[1]]))),
										BootstrapLogger.class.getClassLoader()));
						break;
				}

				// asType adapts the handle to the call-site type in p2 and throws
				// WrongMethodTypeException when no conversion exists.
				result = bootstrapHandle.asType((MethodType) p2);
			} catch (Exception e) {
				failure = e;
				continue;
			}
			return new ConstantCallSite((MethodHandle) result);
		}
		throw new BootstrapMethodError();
	}

	private static void logMessage(Object p0, Object p1) {
		// Slot 0 holds the linked call site, so bootstrapping runs once, and a stored failure is
		// rethrown on every later call.
		Linkage chosen = (Linkage) Linkage.cells.get(0);
		if (chosen == null) {
			try {
				chosen = (Linkage) Linkage.keep(0,
						Linkage.site(bootstrapMethod(), MethodHandles.lookup(), "", logType(), ""),
						null);
			} catch (LinkageError e) {
				chosen = (Linkage) Linkage.keep(0, null, e);
			}
		}

		try {
			((CallSite) chosen.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable t) {
			throw Linkage.pass(t);
		}
	}

	private static MethodHandle bootstrapMethod() {
		// Slot 1 caches the handle of this class's static bootstrap method that takes four
		// Objects.
		Linkage chosen = (Linkage) Linkage.cells.get(1);
		if (chosen == null) {
			try {
				chosen = (Linkage) Linkage.keep(1,
						MethodHandles.lookup().findStatic(BootstrapLogger.class, "", bootstrapType()),
						null);
			} catch (ReflectiveOperationException e) {
				// Reflection exceptions become the matching LinkageError, since each slot stores
				// only that error type.
				chosen = (Linkage) Linkage.keep(1, null, Linkage.failure(e));
			} catch (LinkageError e) {
				chosen = (Linkage) Linkage.keep(1, null, e);
			}
		}

		return (MethodHandle) chosen.get();
	}

	private static MethodType bootstrapType() {
		Class[] params = new Class[]{Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, params);
	}

	private static MethodType logType() {
		Class[] params = new Class[]{Object.class, Object.class};
		return MethodType.methodType(Void.TYPE, params);
	}

	private static final class Linkage {
		final Object value;
		final LinkageError error;

		static final AtomicReferenceArray cells = new AtomicReferenceArray(2);

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first stored entry, so racing threads all get back the same
			// winner.
			cells.compareAndSet(index, null, new Linkage(value, error));
			return (Linkage) cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) {
					throw new ClassCastException();
				}
				// args[2] is the requested call-site type; a target of any other type is rejected.
				if (!((CallSite) result).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// The bootstrap must take a Lookup first; its result passes through an identity
				// handle on args[2], which casts or unboxes it.
				if (bootstrap.type().parameterCount() < 2 ||
						bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}

			// Later checks override this default, while a cause that is already a LinkageError is
			// returned unchanged above.
			LinkageError chosen = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				chosen = new IllegalAccessError(e.getMessage());
			}

			if (e instanceof NoSuchMethodException) {
				chosen = new NoSuchMethodError(e.getMessage());
			}

			if (e instanceof NoSuchFieldException) {
				chosen = new NoSuchFieldError(e.getMessage());
			}

			chosen.initCause((e.getCause() != null) ? e.getCause() : e);
			return chosen;
		}

		/**
		 * T is inferred as unchecked, so checked exceptions escape undeclared; the return type
		 * only lets callers write throw.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			throw (T) t;
		}
	}
}
