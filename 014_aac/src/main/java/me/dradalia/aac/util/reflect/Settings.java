/*
 * Wraps a reflected Field as an Accessor whose reads, writes and type checks go through lazily
 * linked call sites instead of direct calls. Each call helper looks up its own slot in
 * Linkage.cells, links a site once through the bootstrap method, caches either the site or the
 * LinkageError, and then invokes the target with exact types. The bootstrap builds a key from the
 * call-site name, unmasks its encoded argument and resolves a static or virtual handle. The two
 * error messages are built at class initialization from StringPool through toChars and decode.
 */
package me.dradalia.aac.util.reflect;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReferenceArray;

final class Settings implements Accessor {
	/**
	 * Every access passes this field to a linked call site as a plain Object.
	 */
	final Field field;

	Settings(Field field) {
		this.field = field;
	}

	@Override
	public Object get2(Object target) {
		try {
			return Settings.callGet(field, target);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(messages[0], e);
		}
	}

	@Override
	public void set(Object target, Object value) {
		try {
			Settings.callSet(field, target, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(messages[1], e);
		}
	}

	@Override
	public boolean accepts(Object value) {
		return Settings.callAccepts(Settings.callGetClass(field), value.getClass());
	}

	/**
	 * Takes the array from the slot-5 site. A one-character array gets its single char XORed with
	 * 0x5E before decode applies its own key.
	 */
	private static char[] toChars(String text) {
		char[] temp = Settings.callToChars(text);
		if (temp.length < 2) {
			temp[0] ^= 0x5E;
		}
		return temp;
	}

	// XORs the characters with a repeating five-value key
	private static String decode(char[] chars) {
		// d aliases chars, so the caller's array is changed in place. For example, index 7 gives 7
		// % 5 = 2 and is XORed with 48.
		int len = chars.length;
		char[] d = chars;
		for (int i = 0; len > i; i++) {
			d[i] ^= switch (i % 5) {
				case 0 -> 123;
				case 1 -> 18;
				case 2 -> 48;
				case 3 -> 3;
				default -> 94;
			};
		}
		// The unmasked text still goes through the slot-6 site before it is returned.
		return Settings.callDecode(new String(d));
	}

	// Decodes the owner, name and descriptor of the target method and links it as a constant call site
	private static Object bootstrap(MethodHandles.Lookup h, String s, MethodType t, String encoded) {
		Exception failure = null;
		// state becomes 2 inside the try, so the loop body runs once; after an exception, continue
		// leaves the loop and BootstrapMethodError is thrown.
		int state = 0;
		MethodHandle method;
		while (state == 0) {
			try {
				state = 2;
				int k1 = 0;
				int k2 = 0;
				int k3 = 0;
				int k4 = 0;
				int[] key = new int[4];
				char[] chars = s.toCharArray();

				// Packs the first eight chars of the call-site name into four ints, with the odd
				// index in the high half, so chars 0x41 and 0x42 give 0x00420041. A shorter name
				// throws, which ends in BootstrapMethodError.
				key[0] = (((int) chars[1]) << 16) | ((int) chars[0]);
				key[1] = (((int) chars[3]) << 16) | ((int) chars[2]);
				key[2] = (((int) chars[5]) << 16) | ((int) chars[4]);
				key[3] = (((int) chars[7]) << 16) | ((int) chars[6]);

				char[] data = encoded.toCharArray();

				for (int i = 0, l = data.length; i < l; i++) {
					// At the start of every 8-char block, 48 rounds advance k1 to k4. They are
					// never reset, so each block's keystream depends on all earlier rounds.
					if (i % 8 == 0) for (int r = 0; r <= 47; r++) {
						k1 += k2 + ((k2<<6)^(k2>>8)) + (key[r % 4] + r);
						k2 += k1 + ((k1<<6)^(k1>>8)) + (key[r % 4] + r);
						k3 += k4 + ((k4<<6)^(k4>>8)) + (key[r % 4] + r);
						k4 += k3 + ((k3<<6)^(k3>>8)) + (key[r % 4] + r);
					}
					// Positions 0, 2, 4 and 6 use the high 16 bits of a running int, while 1, 3, 5
					// and 7 use the low bits through the char cast.
					data[i] = (char) (data[i] ^ switch (i % 8) {
	                    case 0 -> k1 >> 16;
	                    case 1 -> k2;
	                    case 2 -> k3>> 16;
	                    case 3 -> k4;
	                    case 4 -> k1>> 16;
	                    case 5 -> k2;
	                    case 6 -> k3 >> 16;
	                    case 7 -> k4;
	                    default -> 0;
	                });
				}

				// The unmasked layout is: data[0] is the kind, data[1] is the owner length n, the
				// owner occupies 2..n+1, data[n+2] is the name length m, the name starts at n+3
				// and the descriptor runs from n+m+3 to the end. With n=3 and m=2, the descriptor
				// starts at index 8.
				Class<?> c = Class.forName(new String(data, 2, data[1]));

				// 184 selects findStatic and every other value selects findVirtual.
				method = switch (data[0]) {
					case 184 -> h.findStatic(c, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Settings.class.getClassLoader()));
					default -> h.findVirtual(c, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), Settings.class.getClassLoader()));
				};
				// Adapts the handle to the site type t so that invokeExact with Object parameters
				// matches. A conversion that cannot be made throws and is caught.
				method = method.asType(t);
			} catch (Exception e) {
				failure = e;
				continue;
			}
			return new ConstantCallSite(method);
		}
		throw new BootstrapMethodError();
	}

	private static Object callGet(Object field, Object target) throws IllegalAccessException {
		// On first use, links slot 0 and stores the site or the LinkageError. Under a race,
		// compareAndSet keeps the first entry, and a cached error is rethrown by every later call.
		Linkage s = Linkage.cells.get(0);
		if (s == null) try {
			s = Linkage.keep(0, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.getType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(0,null,e);
		}
		try {
			// The Object cast makes the call shape exactly (Object,Object)Object, which
			// invokeExact requires.
			return (Object) ((CallSite) s.get()).getTarget().invokeExact(field, target);
		} catch (Throwable e) {
			// pass rethrows checked throwables unwrapped, so an IllegalAccessException reaches the
			// catch in get2.
			throw Linkage.pass(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		// Slot 1 caches the bootstrap handle. A ReflectiveOperationException is turned into a
		// LinkageError so that it can be cached too.
		Linkage s = Linkage.cells.get(1);
		if (s == null) try {
			s = Linkage.keep(1, MethodHandles.lookup().findStatic(Settings.class, "", Settings.bootstrapType()), null);
		} catch (ReflectiveOperationException e) {
			s = Linkage.keep(1, null, Linkage.failure(e));
		} catch (LinkageError e) {
			s = Linkage.keep(1,null,e);
		}
		return (MethodHandle) s.get();
	}

	private static MethodType bootstrapType() {
		// Matches bootstrap's parameters (Lookup, String, MethodType, String) and its Object
		// return.
		Class<?>[] h = {
			MethodHandles.Lookup.class, String.class, MethodType.class, String.class
		};
		return MethodType.methodType(Object.class, h);
	}

	/**
	 * Linkage.site rejects any site whose target type differs from this one.
	 */
	private static MethodType getType() {
		Class<?>[] h = {
			Object.class, Object.class
		};
		return MethodType.methodType(Object.class, h);
	}

	private static void callSet(Object field, Object target, Object value) throws IllegalAccessException {
		// Follows the same pattern on slot 2, with a void type, so there is no result.
		Linkage s = Linkage.cells.get(2);
		if (s == null) try {
			s = Linkage.keep(2, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.setType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(2,null,e);
		}
		try {
			((CallSite) s.get()).getTarget().invokeExact(field, target, value);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType setType() {
		Class<?>[] h = {
			Object.class, Object.class, Object.class
		};
		return MethodType.methodType(void.class, h);
	}

	private static boolean callAccepts(Object type, Object other) {
		Linkage s = Linkage.cells.get(3);
		if (s == null) try {
			s = Linkage.keep(3, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.acceptsType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(3,null,e);
		}
		try {
			// The boolean cast keeps the call shape equal to acceptsType, as invokeExact requires.
			return (boolean) ((CallSite) s.get()).getTarget().invokeExact(type, other);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType acceptsType() {
		Class<?>[] h = {
			Object.class, Object.class
		};
		return MethodType.methodType(boolean.class, h);
	}

	private static Class callGetClass(Object field) {
		// Slot 4 resolves the class used by accepts.
		Linkage s = Linkage.cells.get(4);
		if (s == null) try {
			s = Linkage.keep(4, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.classOfType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(4,null,e);
		}
		try {
			return (Class) ((CallSite) s.get()).getTarget().invokeExact(field);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType classOfType() {
		Class<?>[] h = {
			Object.class
		};
		return MethodType.methodType(Class.class, h);
	}

	private static char[] callToChars(Object text) {
		// Slot 5 feeds toChars, and slot 6 below feeds decode.
		Linkage s = Linkage.cells.get(5);
		if (s == null) try {
			s = Linkage.keep(5, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.toCharsType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(5,null,e);
		}
		try {
			return (char[]) ((CallSite) s.get()).getTarget().invokeExact(text);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType toCharsType() {
		Class<?>[] h = {
			Object.class
		};
		return MethodType.methodType(char[].class, h);
	}

	private static String callDecode(Object text) {
		Linkage s = Linkage.cells.get(6);
		if (s == null) try {
			s = Linkage.keep(6, Linkage.site(Settings.bootstrapHandle(), MethodHandles.lookup(), "", Settings.decodeType(), ""),null);
		} catch (LinkageError e) {
			s = Linkage.keep(6,null,e);
		}
		try {
			return (String) ((CallSite) s.get()).getTarget().invokeExact(text);
		} catch (Throwable e) {
			throw Linkage.pass(e);
		}
	}

	private static MethodType decodeType() {
		Class<?>[] h = {
			Object.class
		};
		return MethodType.methodType(String.class, h);
	}

	/**
	 * Built during class initialization; index 0 is used for get failures and index 1 for set
	 * failures.
	 */
	private static final String[] messages = {
		Settings.decode(Settings.toChars(StringPool.get(""))),
		Settings.decode(Settings.toChars(StringPool.get("")))
	};

	// Lazily linked call sites, one cell per site
	private static final class Linkage {
		/**
		 * The seven slots are: 0 get, 1 bootstrap handle, 2 set, 3 accepts, 4 class lookup, 5
		 * toChars, 6 decode.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * The first writer wins, and the stored entry is returned so that every caller sees the
		 * same value or error.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell,null, new Linkage(value,error));
			return cells.get(cell);
		}

		Object get() {
			if (this.error != null) throw this.error;
			return this.value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type, extra), then rejects a result that is not
		 * a CallSite or whose target type differs from arguments[2]. Errors propagate unchanged,
		 * and any other throwable is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object result = bootstrap.invokeWithArguments(arguments);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return result;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with Lookup first. The result goes through
				// identity of arguments[2], which casts it to that class.
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				throw new BootstrapMethodError(e);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// Keeps a LinkageError cause as it is. Otherwise it maps the exception kind to the
			// matching error, defaulting to IncompatibleClassChangeError, with the cause set to
			// the original cause or to the exception itself.
			if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
			LinkageError err = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) err = new IllegalAccessError(thrown.getMessage());
			if (thrown instanceof NoSuchMethodException) err = new NoSuchMethodError(thrown.getMessage());
			if (thrown instanceof NoSuchFieldException) err = new NoSuchFieldError(thrown.getMessage());
			err.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return err;
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
