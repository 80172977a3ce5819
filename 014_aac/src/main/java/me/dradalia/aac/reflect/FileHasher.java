/*
 * Computes a digest of a file's bytes and a string built from that digest, routing each
 * library-style operation through a method handle that is linked on first use. hashFile streams
 * the file in 1024-byte chunks into the MessageDigest built from hashAlgorithm, which is derived
 * at class initialization by prepareKey and decode. Each private wrapper finds its own slot in
 * CallSiteLinkage.cells, links it once by calling bootstrap through bootstrapHandle, and then
 * invokes the stored CallSite target. Linked results and linking errors are both cached per slot,
 * so a failure is rethrown on every later call. Both public methods read FlowState.counter, and
 * hashFile may write it back.
 */
package me.dradalia.aac.reflect;

import java.io.FileInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;
import me.dradalia.aac.core.Check;

public class FileHasher {
	/**
	 * Computed once during class initialization: the looked-up string becomes a char array, is
	 * adjusted by prepareKey, then XOR-decoded by decode; any exception here fails initialization
	 * of the whole class.
	 */
	private static final String hashAlgorithm = decode(prepareKey(StringLookup.lookup("")));

	public static byte[] hashFile(String path) {
		try {
			// Read once on entry; it is written back, incremented by one, only when Check.guard is
			// nonzero after the digest has succeeded.
			int counter = FlowState.counter;
			FileInputStream fileInputStream = new FileInputStream(path);
			byte[] buffer = new byte[1024];
			MessageDigest messageDigest = getInstance(hashAlgorithm);
			do {
				int count = read(fileInputStream, buffer);
				// Only the first count bytes are fed, since a read may fill the buffer partly; a
				// count of 0 skips the update and loops again.
				if (count > 0) {
					update(messageDigest, buffer, 0, count);
				}
				// A count of -1 ends the stream and is the only normal way out of the loop.
				if (count != -1) continue;
				break;
			} while (true);
			try {
				close(fileInputStream);
				// The digest is taken only after the close call has returned.
				byte[] hash = (byte[])digest(messageDigest);
				if (Check.guard != 0) {
					counter++;
					FlowState.counter = counter;
				}
				return hash;
			}
			catch (Exception exception) {
				throw exception;
			}
		} catch (Throwable undeclared) {
			// Any Throwable, including checked ones such as from opening the file, leaves
			// unchanged and undeclared through rethrow.
			throw rethrow(undeclared);
		}
	}

	public static String hashFileHex(String path) {
		int counter = FlowState.counter;
		byte[] hash = FileHasher.hashFile(path);
		String hex = "";
		int index = 0;
		while (index < hash.length) {
			// Each byte is masked to 0..255 and offset by 256, so the value passed with radix 16
			// always lies in 256..511 (byte -1 gives 511, byte 0 gives 256); the result is cut
			// from index 1 and appended after the text built so far.
			hex = FileHasher.toString(FileHasher.append(FileHasher.appendChunk(new StringBuilder(), hex), FileHasher.substring(FileHasher.toRadixString((hash[index] & 255) + 256, 16), 1)));
			++index;
			if (counter == 0) continue;
			break;
		}
		return hex;
	}

	private static char[] prepareKey(String string) {
		char[] chars = toCharArray(string);
		// Arrays shorter than two chars get the low bit of their first char flipped, e.g. 97
		// becomes 96; an empty array makes chars[0] throw.
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 1);
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		int index = 0;
		// buffer aliases chars, so the caller's array is changed in place.
		char[] buffer = chars;
		while (index < length) {
			int mask;
			// The mask cycles with period 5: index 0 uses 76, index 7 uses 7 % 5 = 2 and so 19,
			// index 9 uses 4 and so 1.
			switch (index % 5) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 78;
					break;
				default:
					mask = 1;
					break;
			}
			buffer[index] = (char)(buffer[index] ^ mask);
			++index;
		}
		// The decoded chars go through the slot 12 call site, typed String(Object).
		return intern(new String(buffer));
	}

	/**
	 * Builds the constant call site for one wrapper: key supplies eight chars of key material,
	 * encoded is decrypted into a member reference, and the resolved handle is adapted to type.
	 * state is set to 2 before any work, so after a caught exception continue ends the loop and a
	 * BootstrapMethodError without cause is thrown.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type, String encoded) {
		int state = 0;
		Exception failure = null;
		while (state == 0) {
			MethodHandle methodHandle;
			try {
				state = 2;
				int stateA = 0;
				int stateB = 0;
				int stateC = 0;
				int stateD = 0;
				int[] keyWords = new int[4];
				char[] keyChars = key.toCharArray();
				// Key chars are paired into four 32-bit words with the even-indexed char in the
				// low half, e.g. chars 0x0001 and 0x0002 give 0x00020001; key must hold at least
				// eight chars.
				keyWords[0] = keyChars[1] << 16 | keyChars[0];
				keyWords[1] = keyChars[3] << 16 | keyChars[2];
				keyWords[2] = keyChars[5] << 16 | keyChars[4];
				keyWords[3] = keyChars[7] << 16 | keyChars[6];
				char[] data = encoded.toCharArray();
				int length = data.length;
				int index = 0;
				while (index < length) {
					// At every eighth position the four state words go through 48 more rounds,
					// round r adding keyWords[r % 4] + r; states are never reset, so each block
					// depends on all earlier ones.
					if (index % 8 == 0) {
						int round = 0;
						while (round <= 47) {
							stateB += stateA + (stateA << 6 ^ stateA >> 8) + (keyWords[round % 4] + round);
							stateA += stateB + (stateB << 6 ^ stateB >> 8) + (keyWords[round % 4] + round);
							stateD += stateC + (stateC << 6 ^ stateC >> 8) + (keyWords[round % 4] + round);
							stateC += stateD + (stateD << 6 ^ stateD >> 8) + (keyWords[round % 4] + round);
							++round;
						}
					}
					// Positions 0 and 4 use bits 16 to 31 of stateA, 1 and 5 the low 16 bits of
					// stateB, 2 and 6 bits 16 to 31 of stateC, 3 and 7 the low 16 bits of stateD;
					// the char cast keeps 16 bits.
					switch (index % 8) {
						case 0: {
							data[index] = (char)(data[index] ^ stateA >> 16);
							break;
						}
						case 1: {
							data[index] = (char)(data[index] ^ stateB);
							break;
						}
						case 2: {
							data[index] = (char)(data[index] ^ stateC >> 16);
							break;
						}
						case 3: {
							data[index] = (char)(data[index] ^ stateD);
							break;
						}
						case 4: {
							data[index] = (char)(data[index] ^ stateA >> 16);
							break;
						}
						case 5: {
							data[index] = (char)(data[index] ^ stateB);
							break;
						}
						case 6: {
							data[index] = (char)(data[index] ^ stateC >> 16);
							break;
						}
						case 7: {
							data[index] = (char)(data[index] ^ stateD);
							break;
						}
					}
					++index;
				}
				// Decoded layout: data[0] is a kind tag, data[1] the class name length n, chars 2
				// to n+1 the class name, data[n+2] the method name length m, the name from n+3,
				// the descriptor in the rest; for n = 5 and m = 3 the name spans 8 to 10 and the
				// descriptor starts at 11.
				Class clazz = Class.forName(new String(data, 2, data[1]));
				MethodHandle found;
				switch (data[0]) {
					// 184 is the invokestatic opcode
					case '\u00b8': {
						found = lookup.findStatic(clazz, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), FileHasher.class.getClassLoader()));
						break;
					}
					// Any other tag resolves a virtual method, whose handle takes the receiver as
					// an extra leading parameter.
					default: {
						found = lookup.findVirtual(clazz, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), FileHasher.class.getClassLoader()));
						break;
					}
				}
				// asType adapts the handle to the call-site type, e.g. casting an Object argument
				// to the receiver class; a mismatch throws and ends linking.
				methodHandle = found.asType(type);
			}
			catch (Exception exception) {
				failure = exception;
				continue;
			}
			return new ConstantCallSite(methodHandle);
		}
		throw new BootstrapMethodError();
	}

	/**
	 * Casts to the inferred unchecked type so any Throwable leaves without a throws clause; the
	 * return type only lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 holds the handle to the bootstrap method itself, shared by all wrappers, rather
		// than a call site.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(1,
				 		MethodHandles.lookup().findStatic(FileHasher.class, "", bootstrapType()),
				 		null);
			} catch (ReflectiveOperationException e) {
				// Reflective failures are turned into the matching LinkageError by failure and
				// cached like any other error.
				linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linkage.get();
	}

	private static MethodType bootstrapType() {
		// Matches bootstrap's parameters, which CallSiteLinkage.site passes positionally as
		// lookup, name, type and extra string.
		return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
	}

	private static MessageDigest getInstance(Object algorithm) {

		// The first call links slot 0 via site; later calls reuse the cached CallSite, and
		// invokeExact needs the argument cast to Object to match getInstanceType exactly.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(0,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getInstanceType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (MessageDigest) ((CallSite) linkage.get()).getTarget().invokeExact((Object) algorithm);
		} catch (Throwable t) {
			// Throwables from the target leave unwrapped through pass.
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType getInstanceType() {
		return MethodType.methodType(MessageDigest.class, Object.class);
	}

	private static int read(Object fileInputStream, byte[] buffer) {

		// Slot 2, target typed int(Object, byte[]); its int result is returned as is.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(2,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (int) ((CallSite) linkage.get()).getTarget().invokeExact((Object) fileInputStream, buffer);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType readType() {
		return MethodType.methodType(int.class, Object.class, byte[].class);
	}

	private static void update(Object messageDigest, byte[] buffer, int offset, int length) {

		// Slot 3 takes four arguments, offset and length passed as ints.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(3,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact((Object) messageDigest, buffer, offset, length);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType updateType() {
		return MethodType.methodType(void.class, Object.class, byte[].class, int.class, int.class);
	}

	private static void close(Object fileInputStream) {

		// Slot 4, a void target taking one Object.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(4,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			((CallSite) linkage.get()).getTarget().invokeExact((Object) fileInputStream);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType closeType() {
		return MethodType.methodType(void.class, Object.class);
	}

	private static byte[] digest(Object messageDigest) {

		// Slot 5, target typed byte[](Object).
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(5,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (byte[]) ((CallSite) linkage.get()).getTarget().invokeExact((Object) messageDigest);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType digestType() {
		return MethodType.methodType(byte[].class, Object.class);
	}

	private static String toString(Object stringBuilder) {
		// Slot 6, typed String(Object).
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(6,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact((Object) stringBuilder);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType toStringType() {
		return MethodType.methodType(String.class, Object.class);
	}

	private static StringBuilder append(Object stringBuilder, Object value) {

		// Slot 7; both arguments stay typed Object at the call site.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(7,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(stringBuilder, value);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType appendType() {
		return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
	}

	private static StringBuilder appendChunk(Object stringBuilder, Object value) {

		// Slot 8 shares appendType with slot 7 but is linked separately, so the two may resolve to
		// different targets.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(8,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact((Object) stringBuilder, (Object) value);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static String substring(Object string, int beginIndex) {

		// Slot 9, typed String(Object, int).
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(9,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact((Object) string, beginIndex);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType substringType() {
		return MethodType.methodType(String.class, Object.class, int.class);
	}

	private static String toRadixString(int value, int radix) {

		// Slot 10 is the only wrapper whose target takes no Object, just two ints.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(10,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixStringType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value, radix);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType toRadixStringType() {
		return MethodType.methodType(String.class, int.class, int.class);
	}

	private static char[] toCharArray(Object string) {

		// Slot 11, typed char[](Object).
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(11,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toCharArrayType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (char[]) ((CallSite) linkage.get()).getTarget().invokeExact((Object) string);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	private static MethodType toCharArrayType() {
		return MethodType.methodType(char[].class, Object.class);
	}

	private static String intern(Object string) {
		// Slot 12 reuses toStringType with slot 6 but links its own site.
		CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
		if (linkage == null) {
			try {
				linkage = CallSiteLinkage.keep(12,
				 		CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""),
				 		null);
			} catch (LinkageError error) {
				linkage = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linkage.get()).getTarget().invokeExact((Object) string);
		} catch (Throwable t) {
			throw CallSiteLinkage.pass(t);
		}
	}

	/**
	 * Holds, per slot index, either a linked value or the LinkageError met while linking it; the
	 * first result stored for a slot is kept for the life of the class.
	 */
	private static final class CallSiteLinkage {
		/**
		 * Thirteen slots: 0 and 2 to 12 hold call sites for the wrappers, 1 holds the bootstrap
		 * handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			// compareAndSet keeps the first writer when threads race, so every caller then reads
			// the same stored result even if its own attempt differed.
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			// A stored error is thrown again on each call, so a slot never retries linking.
			if (error != null) throw error; else return value;
		}

		/**
		 * args are lookup, name, type and extra string in that order; the result must be a
		 * CallSite whose target type equals args[2].
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object o = bootstrap.invokeWithArguments(args);
				if (!(o instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return o;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				// Requires a bootstrap with at least two parameters whose first is a Lookup; its
				// result then passes through an identity handle on the class in args[2], which
				// casts it.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A cause that already is a LinkageError is returned as is; otherwise the error
			// defaults to IncompatibleClassChangeError and is replaced by the type matching e,
			// e.g. a NoSuchMethodException without cause gives a NoSuchMethodError caused by that
			// exception.
			if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
			LinkageError error = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
			if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
			if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
			error.initCause(e.getCause() == null ? e : e.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			// Lets the target's Throwable escape undeclared, as rethrow does.
			throw (T) t;
		}
	}
}
