/*
 * Computes a digest over a file's bytes and can render it as a hex string. Every library operation
 * goes through a small private wrapper that, on its first call, runs the bootstrap method to
 * decode a target from a packed string and link a constant call site. Each wrapper caches its call
 * site, or the linkage error it hit, in its own slot of LinkageCell.cells, so later calls reuse
 * it. The bootstrap handle is itself cached in slot 1, so every wrapper depends on bootstrapHandle
 * succeeding first.
 */
package me.dradalia.aac.invoke;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class FileHasher {

	/**
	 * Reads the stream in chunks of up to 1024 bytes until readChunk returns -1, feeding each
	 * chunk to the digest, then closes the stream and returns the finished digest bytes.
	 */
	public static byte[] digestFile(String path) throws FileNotFoundException {
		FileInputStream input = new FileInputStream(path);
		byte[] buffer = new byte[1024];
		// The argument from CommandNames.decrypt is passed unchanged to the linked target of slot
		// 0.
		MessageDigest digest = newDigest(CommandNames.decrypt(""));
		for (int read = readChunk(input, buffer); read != -1; read = readChunk(input, buffer)) {
			// A zero-length read adds nothing and is skipped; only -1 ends the loop.
			if (read > 0) {
				updateDigest(digest, buffer, 0, read);
			}
		}
		closeStream(input);
		return finishDigest(digest);
	}

	/**
	 * Builds the result one byte at a time: each pass appends the current output and the next
	 * piece to a fresh StringBuilder.
	 */
	public static String digestFileHex(String path) throws FileNotFoundException {
		String output = "";
		byte[] bytes = digestFile(path);
		for (int i = 0; i < bytes.length; i++) {
			// Adding 0x100 gives every byte a three-digit base-16 form, so dropping the first
			// character always leaves two digits. For example, 0x0A becomes 266, which is 10a in
			// base 16 and yields 0a.
			output = builderToString(appendPiece(appendValue(new StringBuilder(), output), substringFrom(toRadix((bytes[i] & 0xff) + 0x100, 16), 1)));
		}
		return output;
	}

	// Decodes the packed owner, name and descriptor from the encoded string and links a constant call site to it.
	private static Object bootstrap(MethodHandles.Lookup lookup, String bs, MethodType type, String shard) {
		Exception ex = null;
		// The body runs once (i goes from 0 to 2); any exception in it falls through to the
		// BootstrapMethodError below.
		for (int i = 0; i == 1 || i == 0; i = 2)
			try {
				int m = 0, r = 0, x = 0, k = 0;
				int[] keys = new int[4];
				char[] keyChars = bs.toCharArray();
				// Each key packs two chars of bs, with the second char as the high 16 bits. This
				// needs at least eight chars.
				keys[0] = (keyChars[1] << 16 | keyChars[0]);
				keys[1] = (keyChars[3] << 16 | keyChars[2]);
				keys[2] = (keyChars[5] << 16 | keyChars[4]);
				keys[3] = (keyChars[7] << 16 | keyChars[6]);
				char[] c = shard.toCharArray();
				for (int l = 0, len = c.length; l < len; l++) {
					// Every eight chars the four running states m, r, x and k are advanced through
					// 48 mixing rounds, so each block of eight uses fresh values.
					if (l % 8 == 0) {
						for (int e = 0; e <= 47; e++) {
							r += m + ((m << 6) ^ (m >> 8)) + (keys[e % 4] + e);
							m += r + ((r << 6) ^ (r >> 8)) + (keys[e % 4] + e);
							k += x + ((x << 6) ^ (x >> 8)) + (keys[e % 4] + e);
							x += k + ((k << 6) ^ (k >> 8)) + (keys[e % 4] + e);
						}
					}
					// Compound XOR on a char keeps only the low 16 bits. The shifted cases
					// therefore use bits 16 to 31 of m or x, and the others use bits 0 to 15 of r
					// or k.
					switch (l % 8) {
						case 0:
							c[l] ^= m >> 16;
							break;
						case 1:
							c[l] ^= r;
							break;
						case 2:
							c[l] ^= x >> 16;
							break;
						case 3:
							c[l] ^= k;
							break;
						case 4:
							c[l] ^= m >> 16;
							break;
						case 5:
							c[l] ^= r;
							break;
						case 6:
							c[l] ^= x >> 16;
							break;
						case 7:
							c[l] ^= k;
							break;
					}
				}
				// Decoded layout: c[0] selects the lookup kind, c[1] is the owner length and the
				// owner starts at index 2. If c[1] is 3, the owner is c[2..4], c[5] holds the name
				// length and the name starts at c[6]. The descriptor is everything after the name.
				Class cls = Class.forName(new String(c, 2, c[1]));
				MethodHandle mh;
				// A decoded kind of 184 selects findStatic; any other value selects findVirtual.
				switch (c[0]) {
					case 184:
						// The descriptor is resolved with FileHasher's class loader, so any class
						// it names must be visible to that loader.
						mh = lookup.findStatic(cls, new String(c, c[1] + 3, c[c[1] + 2]), MethodType.fromMethodDescriptorString(new String(c, c[1] + c[c[1] + 2] + 3, c.length - (c[1] + c[c[1] + 2] + 3)), FileHasher.class.getClassLoader()));
						break;
					default:
						mh = lookup.findVirtual(cls, new String(c, c[1] + 3, c[c[1] + 2]), MethodType.fromMethodDescriptorString(new String(c, c[1] + c[c[1] + 2] + 3, c.length - (c[1] + c[c[1] + 2] + 3)), FileHasher.class.getClassLoader()));
						break;
				}
				// asType adapts the found handle to the call-site type, which lets wrappers
				// declare Object parameters and still invoke exactly.
				return new ConstantCallSite(mh.asType(type));
			} catch (Exception e) {
				ex = e;
			}
		throw new BootstrapMethodError();
	}

	private static MessageDigest newDigest(Object arg0) {
		// Slot 0 holds the digest-creating call site; a null slot means linking has not been
		// attempted yet.
		LinkageCell linked = LinkageCell.cells.get(0);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", digestType(), ""), null);
			} catch (LinkageError error) {
				// A linkage failure is cached as well, so every later call rethrows the same error
				// instead of linking again.
				linked = LinkageCell.keep(0, null, error);
			}
		}
		try {
			return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			// pass rethrows the target's exception unchanged, including checked ones this method
			// does not declare.
			throw LinkageCell.pass(e);
		}
	}

	/**
	 * Looks up a static method of FileHasher with bootstrapType's signature and caches the handle
	 * in slot 1 for all wrappers.
	 */
	private static MethodHandle bootstrapHandle() {
		LinkageCell linked = LinkageCell.cells.get(1);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(1, MethodHandles.lookup().findStatic(FileHasher.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective lookup failures are converted to the matching LinkageError before
				// caching, so LinkageCell.get only ever throws errors.
				linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	/**
	 * Must match bootstrap's parameters exactly, or findStatic fails and every wrapper fails with
	 * it.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
	}

	private static MethodType digestType() {
		return MethodType.methodType(MessageDigest.class, new Class<?>[]{Object.class});
	}

	/**
	 * Returns the linked target's int result; digestFile treats -1 as end of input.
	 */
	private static int readChunk(Object arg0, byte[] arg1) {
		LinkageCell linked = LinkageCell.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", readChunkType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType readChunkType() {
		return MethodType.methodType(Integer.TYPE, new Class<?>[]{Object.class, byte[].class});
	}

	/**
	 * Linked into slot 3 with a void type taking one Object.
	 */
	private static void closeStream(Object arg0) {
		LinkageCell linked = LinkageCell.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(3, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType closeType() {
		return MethodType.methodType(Void.TYPE, new Class<?>[]{Object.class});
	}

	/**
	 * Slot 4; the result becomes digestFile's return value.
	 */
	private static byte[] finishDigest(Object arg0) {
		LinkageCell linked = LinkageCell.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(4, null, error);
			}
		}
		try {
			return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType finishType() {
		return MethodType.methodType(byte[].class, new Class<?>[]{Object.class});
	}

	/**
	 * Arguments are the digest, the buffer, an offset and a length; digestFile always passes
	 * offset 0 and the count just read.
	 */
	private static void updateDigest(Object arg0, byte[] arg1, int arg2, int arg3) {
		LinkageCell linked = LinkageCell.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(5, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType updateType() {
		return MethodType.methodType(Void.TYPE, new Class<?>[]{Object.class, byte[].class, Integer.TYPE, Integer.TYPE});
	}

	private static String builderToString(Object arg0) {
		LinkageCell linked = LinkageCell.cells.get(6);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType builderToStringType() {
		return MethodType.methodType(String.class, new Class<?>[]{Object.class});
	}

	/**
	 * Shares appendType with appendValue but caches in slot 7, so the two link separately and may
	 * have different targets.
	 */
	private static StringBuilder appendPiece(Object arg0, Object arg1) {
		LinkageCell linked = LinkageCell.cells.get(7);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(7, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType appendType() {
		return MethodType.methodType(StringBuilder.class, new Class<?>[]{Object.class, Object.class});
	}

	/**
	 * Slot 8. In digestFileHex it receives the new builder and the output so far.
	 */
	private static StringBuilder appendValue(Object arg0, Object arg1) {
		LinkageCell linked = LinkageCell.cells.get(8);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(8, null, error);
			}
		}
		try {
			return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	/**
	 * Slot 9; digestFileHex calls it with index 1 to drop the leading digit.
	 */
	private static String substringFrom(Object arg0, int arg1) {
		LinkageCell linked = LinkageCell.cells.get(9);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType substringType() {
		return MethodType.methodType(String.class, new Class<?>[]{Object.class, Integer.TYPE});
	}

	/**
	 * Slot 10; digestFileHex calls it with radix 16.
	 */
	private static String toRadix(int arg0, int arg1) {
		LinkageCell linked = LinkageCell.cells.get(10);
		if (linked == null) {
			try {
				linked = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixType(), ""), null);
			} catch (LinkageError error) {
				linked = LinkageCell.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable e) {
			throw LinkageCell.pass(e);
		}
	}

	private static MethodType toRadixType() {
		return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Integer.TYPE});
	}

	/**
	 * Immutable holder for one linked value or one linkage error; exactly one of the two is
	 * expected to be set.
	 */
	private static final class LinkageCell {
		/**
		 * Eleven slots, indices 0 to 10, each owned by one fixed wrapper; a new wrapper needs a
		 * new index and a larger array.
		 */
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(11);
		final Object value;
		final LinkageError error;

		LinkageCell(Object v, LinkageError e) {
			this.value = v;
			this.error = e;
		}

		/**
		 * compareAndSet keeps the first cell stored, so racing threads all return the same winner,
		 * even if their own attempt differed.
		 */
		static LinkageCell keep(int cell, Object v, LinkageError e) {
			cells.compareAndSet(cell, null, new LinkageCell(v, e));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Args are lookup, name, type and packed string, so args[2] is the expected call-site type
		 * that the linked target must match.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object found = bootstrap.invokeWithArguments(args);
				if (!(found instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) found).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return found;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		/**
		 * Requires a bootstrap taking a Lookup first and at least two parameters, and passes its
		 * result through an identity handle of the type in args[2].
		 */
		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException e) {
			// A LinkageError cause is returned directly; otherwise the exception kind picks the
			// error class, with IncompatibleClassChangeError as the fallback.
			if (e.getCause() instanceof LinkageError) {
				return (LinkageError) e.getCause();
			}
			LinkageError result = new IncompatibleClassChangeError(e.getMessage());
			if (e instanceof IllegalAccessException) {
				result = new IllegalAccessError(e.getMessage());
			}
			if (e instanceof NoSuchMethodException) {
				result = new NoSuchMethodError(e.getMessage());
			}
			if (e instanceof NoSuchFieldException) {
				result = new NoSuchFieldError(e.getMessage());
			}
			result.initCause((e.getCause() == null ? e : e.getCause()));
			return result;
		}

		/**
		 * The unchecked cast to T lets the caller throw any Throwable without declaring it; the
		 * RuntimeException return type only allows writing throw pass(e).
		 */
		static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
			throw (T) e;
		}
	}
}
