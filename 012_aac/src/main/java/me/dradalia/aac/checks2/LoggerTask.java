/*
 * Runs as a task that fetches a Logger through a looked-up method and logs a label decoded once
 * when the class initializes. Each call the class makes to the method invoker, the logger,
 * exception unwrapping, string-to-chars conversion and interning goes through a dynamically linked
 * call site. Each helper keeps its linked site in one slot of a shared six-slot LinkageCell table,
 * and slot 1 holds the bootstrap handle that links the other slots. Linking happens lazily on
 * first use, the first stored result wins, and a linking failure is stored as well, so later calls
 * rethrow the same error.
 */
package me.dradalia.aac.checks2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.ReflectionHelper;

final class LoggerTask implements Runnable {


	/**
	 * Decoded once in the static initializer, then handed unchanged to the logger on every run.
	 */
	private static final String label;


	LoggerTask() {
		super();
	}

	@Override
	public void run() {
		// Any throwable, checked or not, leaves run unchanged through sneakyThrow, even though
		// Runnable.run declares none.
		try {
			Object[] args = ReflectionHelper.emptyArgs();
			// The Method is fetched from ReflectionHelper by a numeric id, called below with a
			// null receiver and no arguments, and its result is cast to Logger.
			Method method = ReflectionHelper.getMethod(13145863273904663L);
			Logger logger;
			try {
				logger = (Logger) invokeMethod(method, null, args);
			} catch (InvocationTargetException e) {
				// The wrapper goes to the unwrap site, and the throwable that unwrap returns is
				// thrown in its place.
				throw unwrap(e);
			}
			logMessage(logger, label);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Gets the chars through the charsOf site; an array of exactly one char has that char XORed
	 * with 52 first, and longer arrays are returned as they are.
	 */
	private static char[] toCharKey(String encoded) {
		char[] chars = charsOf(encoded);
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 52);
		}
		return chars;
	}
	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result
	 * through the internOf site. For example, index 7 gives 7 % 5 = 2 and is XORed with 9. The
	 * caller's array is overwritten.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			char c = chars[i];
			switch (i % 5) {
				case 0:
					c = (char) (c ^ 96);
					break;
				case 1:
					c = (char) (c ^ 11);
					break;
				case 2:
					c = (char) (c ^ 9);
					break;
				case 3:
					c = (char) (c ^ 117);
					break;
				default:
					c = (char) (c ^ 52);
			}
			chars[i] = c;
		}
		return internOf(new String(chars));
	}

	// Decodes the owner class, method name and descriptor packed into the last argument and links a call site to that method.
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String encoded) {
		try {
			int h0 = 0;
			int h1 = 0;
			int h2 = 0;
			int h3 = 0;
			int[] key = new int[4];
			char ch[] = name.toCharArray();
			// The call-site name supplies the key: its first eight chars are packed in pairs, with
			// the odd-index char in the upper 16 bits. A name shorter than eight chars throws here
			// and ends in BootstrapMethodError.
			key[0] = ((int) ch[1]) << 16 | (int) ch[0];
			key[1] = ((int) ch[3]) << 16 | (int) ch[2];
			key[2] = ((int) ch[5]) << 16 | (int) ch[4];
			key[3] = ((int) ch[7]) << 16 | (int) ch[6];
			char[] buf = encoded.toCharArray();
			int len = buf.length;
			int i = 0;
			while (i < len) {
				// At the start of every eight-char block, the four running sums are stirred for 48
				// rounds, each round adding key[round % 4] + round. The sums carry over, so chars
				// 8 to 15 use the second refresh.
				if (i % 8 == 0) {
					for (int round = 0; round <= 47; round++) {
						h1 += h0 + (h0 << 6 ^ h0 >> 8) + (key[round % 4] + round);
						h0 += h1 + (h1 << 6 ^ h1 >> 8) + (key[round % 4] + round);
						h3 += h2 + (h2 << 6 ^ h2 >> 8) + (key[round % 4] + round);
						h2 += h3 + (h3 << 6 ^ h3 >> 8) + (key[round % 4] + round);
					}
				}
				// Positions 0 and 4 take bits 16 and up of h0, 1 and 5 the low 16 bits of h1, 2
				// and 6 bits 16 and up of h2, and 3 and 7 the low bits of h3. The compound ^= on a
				// char keeps only 16 bits.
				switch (i % 8) {
					case 0:
						buf[i] ^= h0 >> 16;
						break;
					case 1:
						buf[i] ^= h1;
						break;
					case 2:
						buf[i] ^= h2 >> 16;
						break;
					case 3:
						buf[i] ^= h3;
						break;
					case 4:
						buf[i] ^= h0 >> 16;
						break;
					case 5:
						buf[i] ^= h1;
						break;
					case 6:
						buf[i] ^= h2 >> 16;
						break;
					case 7:
						buf[i] ^= h3;
						break;
				}
				i++;
			}
			// Decoded layout: char 0 is the call kind, char 1 the class-name length n, chars 2 to
			// n+1 the class name, char n+2 the method-name length m, then the method name, then
			// the descriptor. With n = 5 and m = 3, the name occupies 8 to 10 and the descriptor
			// starts at 11.
			Class<?> clazz = Class.forName(new String(buf, 2, buf[1]));
			// Kind 184 links a static method; any other kind links a virtual one whose receiver
			// becomes the first parameter. asType fits the handle to the requested site type.
			switch (buf[0]) {
				case 184:
					return new ConstantCallSite(lookup.findStatic(clazz, new String(buf, buf[1] + 3, buf[buf[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3,
									buf.length - (buf[1] + buf[buf[1] + 2] + 3)), LoggerTask.class.getClassLoader())).asType(type));
				default:
					return new ConstantCallSite(lookup.findVirtual(clazz, new String(buf, buf[1] + 3, buf[buf[1] + 2]),
							MethodType.fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3,
									buf.length - (buf[1] + buf[buf[1] + 2] + 3)), LoggerTask.class.getClassLoader())).asType(type));
			}
		} catch (Exception e) {
			// Any failure in decoding, class loading or lookup becomes a BootstrapMethodError with
			// no cause attached.
			throw new BootstrapMethodError();
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Holds one linking outcome, either a value or the error that stopped it. Slots: 0
	 * invokeMethod, 1 bootstrap handle, 2 unwrap, 3 logMessage, 4 charsOf, 5 internOf.
	 */
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(6);
		final Object value;
		final LinkageError error;
		LinkageCell(Object value, LinkageError error) {
			super();
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int index, Object value, LinkageError error) {
			// Only the first cell stored in a slot survives; a thread that loses the race gets the
			// winner's cell back, so all callers share one site or one error.
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get() {
			// A stored error is rethrown on every access, so a failed link is never retried.
			if (error != null) throw error;
			return value;
		}

		/**
		 * Calls the bootstrap and accepts only a CallSite whose target type equals arguments[2],
		 * the requested type. Errors pass through as they are, and any other throwable is wrapped
		 * in BootstrapMethodError.
		 */
		private static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch (Error e) {
				throw e;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		private static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
					throw new BootstrapMethodError();
				// The identity handle of type arguments[2] converts the bootstrap result to that
				// type through the generic invoke.
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the matching Error subclass is
		 * chosen, with IncompatibleClassChangeError as the fallback, and the original cause, or
		 * the exception itself if it has none, is attached.
		 */
		private static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	static {
		// Decoding here goes through the charsOf and internOf sites, so slots 1, 4 and 5 are first
		// filled during class initialization.
		label = decodeString(toCharKey(Strings.get("")));
	}

	private static MethodHandle bootstrapHandle() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) try {
			// A reflective failure is mapped through failure and stored, so every later attempt to
			// link rethrows that same error.
			cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoggerTask.class, "", bootstrapType()), null);
		} catch (ReflectiveOperationException error) {
			cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
		} catch (LinkageError error) {
			cell = LinkageCell.keep(1, null, error);
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class<?>[4];
		parameters[0] = MethodHandles.Lookup.class;
		parameters[1] = String.class;
		parameters[2] = MethodType.class;
		parameters[3] = String.class;
		return MethodType.methodType(Object.class, parameters);
	}

	private static Object invokeMethod(Object target, Object receiver, Object[] args) throws InvocationTargetException {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) try {
			cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
		} catch (LinkageError error) {
			cell = LinkageCell.keep(0, null, error);
		}
		try {
			// invokeExact needs static types that match (Object, Object, Object[])Object exactly,
			// which is why the result carries an explicit Object cast.
			return (Object) ((CallSite) cell.get()).getTarget().invokeExact(target, receiver, args);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType invokeType() {
		Class<?>[] parameters = new Class<?>[3];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		parameters[2] = Object[].class;
		return MethodType.methodType(Object.class, parameters);
	}

	private static void logMessage(Object logger, Object message) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) try {
			cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", logType(), ""), null);
		} catch (LinkageError error) {
			cell = LinkageCell.keep(3, null, error);
		}
		try {
			((CallSite) cell.get()).getTarget().invokeExact(logger, message);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType logType() {
		Class<?>[] parameters = new Class<?>[2];
		parameters[0] = Object.class;
		parameters[1] = Object.class;
		return MethodType.methodType(void.class, parameters);
	}

	private static Throwable unwrap(Object exception) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) try {
			cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
		} catch (LinkageError error) {
			cell = LinkageCell.keep(2, null, error);
		}
		try {
			// The caller throws the returned Throwable rather than this method throwing it.
			return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(exception);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType unwrapType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(Throwable.class, parameters);
	}

	private static char[] charsOf(Object text) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) try {
			// This site is first reached from the static initializer, so a linking failure here
			// surfaces during class initialization.
			cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", charsType(), ""), null);
		} catch (LinkageError error) {
			cell = LinkageCell.keep(4, null, error);
		}
		try {
			return (char[]) ((CallSite) cell.get()).getTarget().invokeExact(text);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType charsType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(char[].class, parameters);
	}

	private static String internOf(Object text) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) try {
			cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", internType(), ""), null);
		} catch (LinkageError error) {
			cell = LinkageCell.keep(5, null, error);
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(text);
		} catch (Throwable thrown) {
			throw LinkageCell.pass(thrown);
		}
	}

	private static MethodType internType() {
		Class<?>[] parameters = new Class<?>[1];
		parameters[0] = Object.class;
		return MethodType.methodType(String.class, parameters);
	}
}
