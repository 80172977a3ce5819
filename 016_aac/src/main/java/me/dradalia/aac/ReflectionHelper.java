/*
 * Resolves classes, methods and fields from packed long descriptors, and supplies small argument
 * and precondition helpers for reflective calls. decodeIndex turns a descriptor's top bits into a
 * slot of two parallel tables filled by the static initializer, and XOR-decodes that slot's stored
 * text into encodedNames once. loadClass, resolveMethod and resolveField then replace the slot's
 * cachedRefs entry with the Class, Method or Field the text names, so later calls return the
 * cached object. resolveOrThrow finishes its null message with one such method, called with the
 * key built at class initialization.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionHelper {

	/**
	 * Set to true by the static initializer; while it is true, resolveOrThrow turns a null into a
	 * NullPointerException.
	 */
	private static boolean debugMode;

	private ReflectionHelper() { }

	/**
	 * Assigned once, at the end of the static initializer; resolveOrThrow passes it as the single
	 * argument of its reflective call.
	 */
	private static final String decodedKey;

	/**
	 * With debug mode off, returns the object unchanged, null included. With debug on and a null
	 * object, it statically invokes a method resolved by descriptor, appends the returned string
	 * to the message and throws a NullPointerException; failures of that call are rethrown
	 * unwrapped through rethrow.
	 */
	public static Object resolveOrThrow(Object object, String exceptionMessage) {
		if (isDebugMode() && object == null) {
			StringBuilder builder = new StringBuilder().append(exceptionMessage);
			Object[] args = wrapArgs(decodedKey);
			Method method = resolveMethod(262727546057725L);
			String suffix;
			try {
				suffix = (String) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				throw rethrow(e.getTargetException());
			} catch (IllegalAccessException e) {
				throw rethrow(e);
			}
			throw new NullPointerException(builder.append(suffix).toString());
		}
		return object;
	}

	/**
	 * When the condition is false, fails with UnsupportedOperationException carrying the message
	 * as given.
	 */
	public static void requireTrue(boolean expression, String exceptionMessage) {
		if (!expression) {
			throw new UnsupportedOperationException(exceptionMessage);
		}
	}

	/**
	 * String.format runs only when the check fails, so passing checks never format; the formatted
	 * text goes into an IllegalStateException.
	 */
	public static void checkFormatted(boolean expression, String exceptionMessage, Object[] args) {
		if (!expression) {
			throw new IllegalStateException(String.format(exceptionMessage, args));
		}
	}

	public static void setDebugMode(boolean debugMode) {
		ReflectionHelper.debugMode = debugMode;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isNotDebugMode() {
		return !isDebugMode();
	}

	// The argument arrays of the reflective calls that register a listener with the plug-in and unregister it.
	public static Object[] registerArgs(Object listener, Object plugin) {
		return new Object[] {listener, plugin};
	}

	public static Object[] unregisterArgs(Object listener) {
		return new Object[] {listener};
	}

	/**
	 * Maps a descriptor to its table slot, decoding that slot's text on first use. Bits 46 and up
	 * give the slot, which must be below the table size of four. Bits 42 to 47, masked to 0–63,
	 * pick the base value, and the low 42 bits hold six 7-bit digits, most significant first. Once
	 * a slot's text is in encodedNames, later calls return at once.
	 */
	private static int decodeIndex(long descriptor) {
		int position = (int) (descriptor >>> 46);
		String[] names = encodedNames;
		if (names[position] != null) {
			return position;
		}
		// Still the stored text at this point: resolvers swap in a Class, Method or Field only
		// after this method has filled encodedNames, which makes the String cast below hold.
		Object entry = cachedRefs[position];
		int algorithm = (int) (descriptor >>> 42) & 63;
		int baseValue;
		switch (algorithm) {
			case 0:
				baseValue = 50;
				break;
			case 1:
				baseValue = 59;
				break;
			case 2:
				baseValue = 58;
				break;
			case 3:
				baseValue = 60;
				break;
			case 4:
				baseValue = 61;
				break;
			case 5:
				baseValue = 8;
				break;
			case 6:
				baseValue = 6;
				break;
			case 7:
				baseValue = 40;
				break;
			case 8:
				baseValue = 29;
				break;
			case 9:
				baseValue = 37;
				break;
			case 10:
				baseValue = 11;
				break;
			case 11:
				baseValue = 19;
				break;
			case 12:
				baseValue = 44;
				break;
			case 13:
				baseValue = 55;
				break;
			case 14:
				baseValue = 24;
				break;
			case 15:
				baseValue = 33;
				break;
			case 16:
				baseValue = 41;
				break;
			case 17:
				baseValue = 10;
				break;
			case 18:
				baseValue = 27;
				break;
			case 19:
				baseValue = 13;
				break;
			case 20:
				baseValue = 42;
				break;
			case 21:
				baseValue = 25;
				break;
			case 22:
				baseValue = 28;
				break;
			case 23:
				baseValue = 56;
				break;
			case 24:
				baseValue = 7;
				break;
			case 25:
				baseValue = 9;
				break;
			case 26:
				baseValue = 22;
				break;
			case 27:
				baseValue = 23;
				break;
			case 28:
				baseValue = 48;
				break;
			case 29:
				baseValue = 54;
				break;
			case 30:
				baseValue = 43;
				break;
			case 31:
				baseValue = 49;
				break;
			case 32:
				baseValue = 20;
				break;
			case 33:
				baseValue = 47;
				break;
			case 34:
				baseValue = 57;
				break;
			case 35:
				baseValue = 21;
				break;
			case 36:
				baseValue = 17;
				break;
			case 37:
				baseValue = 4;
				break;
			case 38:
				baseValue = 34;
				break;
			case 39:
				baseValue = 38;
				break;
			case 40:
				baseValue = 62;
				break;
			case 41:
				baseValue = 51;
				break;
			case 42:
				baseValue = 15;
				break;
			case 43:
				baseValue = 18;
				break;
			case 44:
				baseValue = 14;
				break;
			case 45:
				baseValue = 46;
				break;
			case 46:
				baseValue = 1;
				break;
			case 47:
				baseValue = 5;
				break;
			case 48:
				baseValue = 12;
				break;
			case 49:
				baseValue = 53;
				break;
			case 50:
				baseValue = 16;
				break;
			case 51:
				baseValue = 35;
				break;
			case 52:
				baseValue = 31;
				break;
			case 53:
				baseValue = 26;
				break;
			case 54:
				baseValue = 52;
				break;
			case 55:
				baseValue = 30;
				break;
			case 56:
				baseValue = 3;
				break;
			case 57:
				baseValue = 39;
				break;
			case 58:
				baseValue = 2;
				break;
			case 59:
				baseValue = 0;
				break;
			case 60:
				baseValue = 36;
				break;
			case 61:
				baseValue = 63;
				break;
			case 62:
				baseValue = 45;
				break;
			default:
				baseValue = 32;
				break;
		}

		// Each shift is the digit minus the base, wrapped into 0–127: a digit of 10 with a base of
		// 50 gives 10 − 50 = −40, which becomes 88.
		int[] shifts = new int[6];
		for (int i = 0; i < 6; i++) {
			int digit = (int) (descriptor >>> 7 * (5 - i)) & 127;
			int shift = digit - baseValue;
			if (shift < 0) {
				shift += 128;
			}
			shifts[i] = shift;
		}

		char[] chars = ((String) entry).toCharArray();
		// Characters are XORed with the shifts in turn, repeating every six; a zero shift stops
		// the loop and leaves the rest of the text as stored.
		for (int idx = 0; idx < chars.length; idx++) {
			int value = shifts[idx % shifts.length];
			if (value == 0) {
				break;
			}
			chars[idx] ^= value;
		}
		encodedNames[position] = new String(chars);
		return position;
	}

	/**
	 * Allocates the two parallel four-slot tables; cachedRefs starts with the stored texts that
	 * decodeIndex later decodes into encodedNames.
	 */
	private static void initTables() {
		encodedNames = new String[4];
		Object[] refs = new Object[4];
		cachedRefs = refs;
		refs[0] = StringDecoder.decode("");
		refs[1] = StringDecoder.decode("");
		refs[2] = StringDecoder.decode("");
		refs[3] = StringDecoder.decode("");
	}

	/**
	 * Loads the class named by a slot's decoded text on first use and caches the Class in
	 * cachedRefs. Any load failure becomes a RuntimeException that holds only the original
	 * exception's toString, not the exception as cause.
	 */
	private static Class loadClass(long descriptor) {
		int index = decodeIndex(descriptor);
		Object ref = cachedRefs[index];
		try {
			if (
					ref instanceof String
			) {
				Class<?> loaded = Class.forName(encodedNames[index]);
				cachedRefs[index] = loaded;
				return loaded;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		return (Class<?>) ref;
	}

	/**
	 * Wraps one object in its own array, so Method.invoke receives it as a single argument instead
	 * of spreading it as varargs.
	 */
	private static Object[] wrapArgs(Object entity) {
		Object[] args = new Object[1];
		args[0] = entity;
		return args;
	}

	/**
	 * Looks only at methods the class itself declares, matching name, return type and each
	 * parameter type by identity, so a subtype or supertype never matches. The first match in
	 * getDeclaredMethods order wins, and null means none.
	 */
	private static Method findDeclaredMethod(Class<?> root, String methodName, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
		Method[] methods = root.getDeclaredMethods();
		for (Method candidate : methods) {
			if (candidate.getName().equals(methodName) && candidate.getReturnType() == returnType) {
				Class<?>[] params = candidate.getParameterTypes();
				if (params.length == paramCount) {
					boolean match = true;
					for (int i = 0; i < paramCount; i++) {
						if (params[i] != paramTypes[i]) {
							match = false;
							break;
						}
					}
					if (match) {
						return candidate;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Searches the type itself first, then its superinterfaces depth first, returning the first
	 * match.
	 */
	private static Method findMethodInInterfaces(Class<?> root, String methodName, Class<?> returnType, int paramCount, Class<?>[] paramTypes) {
		Method match = findDeclaredMethod(root, methodName, returnType, paramCount, paramTypes);
		if (match != null) {
			return match;
		}
		Class<?>[] interfaces = root.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				match = findMethodInInterfaces(interfaces[i], methodName, returnType, paramCount, paramTypes);
				if (match != null) {
					return match;
				}
			}
		}
		return null;
	}

	/**
	 * The decoded text is a base-36 class descriptor, the method name, then base-36 type
	 * descriptors with the return type last, all separated by '\b'. Each type entry must end in
	 * '\b' because indexOf has to find a delimiter after it. With one parameter the count loop
	 * ends at 2, params gets length 1, and the last loaded type becomes ret. A found method
	 * replaces the text in cachedRefs.
	 */
	public static Method resolveMethod(long descriptor) {
		int index = decodeIndex(descriptor);
		Object ref = cachedRefs[index];
		if (
				ref instanceof String
		) {
			String encoded = encodedNames[index];
			int cursor = encoded.indexOf('\b');
			Class<?> clazz = loadClass(Long.parseLong(encoded.substring(0, cursor), 36));
			cursor++;
			int marker = encoded.indexOf('\b', cursor);
			String methodName = encoded.substring(cursor, marker);
			// Counts the type entries after the name: the parameters followed by the return type.
			int paramCount = -1;
			int scan = marker;
			do {
				paramCount++;
				scan++;
			} while ((scan = encoded.indexOf('\b', scan)) > -1);
			Class<?>[] params = new Class<?>[paramCount - 1];
			Class<?> ret = null;
			cursor = marker + 1;
			for (int j = 0; j < paramCount; j++) {
				int delim = encoded.indexOf('\b', cursor);
				ret = loadClass(Long.parseLong(encoded.substring(cursor, delim), 36));
				if (j < params.length) {
					params[j] = ret;
				}
				cursor = delim + 1;
			}

			// First pass covers the declared methods of the class and each superclass, ending at
			// the class whose name equals the decoded text. A null superclass, as for an
			// interface, switches to the class behind the fixed descriptor, and the walk stops if
			// that class was the one just searched.
			Class<?> scope = clazz;
			while (true) {
				Method resolved = findDeclaredMethod(scope, methodName, ret, params.length, params);
				if (resolved != null) {
					cachedRefs[index] = resolved;
					return resolved;
				}

				if (scope.getName().equals(StringDecoder.decode(""))) {
					break;
				}

				Class<?> searchedClass = scope;
				scope = scope.getSuperclass();
				if (scope == null) {
					scope = loadClass(87231198180671L);
					if (scope == searchedClass) {
						break;
					}
				}
			}

			// Second pass covers the interfaces of each class on the same chain, each searched
			// together with its superinterfaces; this walk ends only at the name check.
			scope = clazz;
			while (true) {
				Class<?>[] interfaces;
				if ((interfaces = scope.getInterfaces()) != null) {
					for (int k = 0; k < interfaces.length; k++) {
						Method resolved = findMethodInInterfaces(interfaces[k], methodName, ret, params.length, params);
						if (resolved != null) {
							cachedRefs[index] = resolved;
							return resolved;
						}
					}
				}
				if (scope.getName().equals(StringDecoder.decode(""))) {
					break;
				}
				scope = scope.getSuperclass();
				if (scope == null) {
					scope = loadClass(87231198180671L);
				}
			}

			// Both passes missed: the message lists class, return type, method name and parameter
			// type names in parentheses.
			StringBuffer builder = new StringBuffer();
			builder = builder.append(StringDecoder.decode(""))
					.append(clazz.getName())
					.append(' ')
					.append(ret.getName())
					.append(' ')
					.append(methodName)
					.append('(');
			for (int idx3 = 0; idx3 < params.length; ) {
				builder = builder.append(params[idx3].getName());
				idx3++;
				if (idx3 < params.length) {
					builder = builder.append(StringDecoder.decode(""));
				}
			}
			builder.append(')');
			throw new RuntimeException(builder.toString());
		}
		return (Method) ref;
	}

	// The names under which the callers resolve a method by its descriptor.
	public static Method getMethod(long descriptor) { return resolveMethod(descriptor); }
	public static Method findMethod(long descriptor) { return resolveMethod(descriptor); }
	public static Method methodFor(long descriptor) { return resolveMethod(descriptor); }
	public static Method method(long descriptor) { return resolveMethod(descriptor); }
	public static Method methodById(long descriptor) { return resolveMethod(descriptor); }
	public static Method lookup(long descriptor) { return resolveMethod(descriptor); }
	public static Method resolve(long descriptor) { return resolveMethod(descriptor); }
	public static Method lookupMethod(long descriptor) { return resolveMethod(descriptor); }

	// A field resolved by its descriptor as a method is (its class, its name, its type), searched from the class up
	// through its superclasses: part 006's checks, menus and listeners read the server's constants this way.
	public static java.lang.reflect.Field resolveField(long descriptor) {
		int index = decodeIndex(descriptor);
		Object ref = cachedRefs[index];
		// The text is a class descriptor, field name and type descriptor separated by '\b', with a
		// trailing '\b' optional because end falls back to the text length. The search covers the
		// declared fields of the class and its superclasses but not interfaces. It matches the
		// type by identity and makes the found field accessible before caching it.
		if (ref instanceof String) {
			String encoded = encodedNames[index];
			int cursor = encoded.indexOf('\b');
			Class<?> clazz = loadClass(Long.parseLong(encoded.substring(0, cursor), 36));
			int marker = encoded.indexOf('\b', cursor + 1);
			String fieldName = encoded.substring(cursor + 1, marker);
			int end = encoded.indexOf('\b', marker + 1);
			Class<?> type = loadClass(Long.parseLong(encoded.substring(marker + 1, end < 0 ? encoded.length() : end), 36));
			for (Class<?> scope = clazz; scope != null; scope = scope.getSuperclass()) {
				for (java.lang.reflect.Field candidate : scope.getDeclaredFields()) {
					if (candidate.getName().equals(fieldName) && candidate.getType() == type) {
						candidate.setAccessible(true);
						cachedRefs[index] = candidate;
						return candidate;
					}
				}
			}
			throw new RuntimeException(clazz.getName() + ' ' + type.getName() + ' ' + fieldName);
		}
		return (java.lang.reflect.Field) ref;
	}

	public static java.lang.reflect.Field field(long descriptor) { return resolveField(descriptor); }
	public static java.lang.reflect.Field getField(long descriptor) { return resolveField(descriptor); }

	// The names under which the callers build the argument array of a reflective call.
	public static Object[] args(Object... args) { return args; }
	/**
	 * A varargs call returns the array the caller built or passed, so passing an Object[] gives
	 * back that same array; the empty helpers below return a new zero-length array on each call.
	 */
	public static Object[] arguments(Object... args) { return args; }
	public static Object[] argsFor(Object... args) { return args; }
	public static Object[] buildArgs(Object... args) { return args; }
	public static Object[] noArgs() { return new Object[0]; }
	public static Object[] newArgs() { return new Object[0]; }
	public static Object[] getArgs() { return new Object[0]; }
	public static Object[] emptyArgs() { return new Object[0]; }
	public static Object[] getArguments() { return new Object[0]; }
	public static Object[] newArguments() { return new Object[0]; }
	public static Object[] noArguments() { return new Object[0]; }
	public static Object[] methodArguments() { return new Object[0]; }
	public static Object[] invokeArguments() { return new Object[0]; }
	public static Object[] getInvokeArguments() { return new Object[0]; }

	/**
	 * Throws any throwable, checked ones included, without wrapping, because the cast to T is
	 * erased at run time. The RuntimeException return type lets callers write throw rethrow(e), so
	 * the compiler sees that the path ends.
	 */
	static private <T extends Throwable> RuntimeException rethrow(Throwable obj) throws T {
		throw (T) obj;
	}

	private static NullPointerException passThrough(NullPointerException we) {
		return we;
	}

	// The argument array of a reflective call, packed from its arguments.
	public static Object[] packArguments(Object... args) { return args; }

	// The class of the server's internals (net.minecraft.server.<version of the server's package>) of that name.
	public static Class<?> getNMSClass(String name) {
		// Takes the last dot-separated segment of the running server class's package (package
		// a.b.c yields c) and loads the name under net.minecraft.server. A missing class is
		// rethrown as IllegalArgumentException with the original as cause.
		String serverPackage = org.bukkit.Bukkit.getServer().getClass().getPackage().getName();
		try {
			return Class.forName("net.minecraft.server." + serverPackage.substring(serverPackage.lastIndexOf('.') + 1) + "." + name);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Parallel tables indexed by slot: encodedNames gets a slot's decoded text on first use, while
	 * cachedRefs holds the stored text until a resolver swaps in the Class, Method or Field.
	 */
	private static String[] encodedNames;
	private static Object[] cachedRefs;

	static {
		// Turns debug mode on, so after initialization resolveOrThrow rejects nulls unless
		// setDebugMode(false) is called later.
		if (isNotDebugMode()) {
			setDebugMode(true);
		}
		// Must run before any descriptor lookup, because decodeIndex and the resolvers index the
		// tables it creates.
		initTables();
		char[] chars = StringDecoder.decode("").toCharArray();
		int index = 0;
		// Each character is XORed with 255 and a key cycling over seven values.
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 205;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 213;
					break;
				case 4:
					key = 154;
					break;
				case 5:
					key = 5;
					break;
				default:
					key = 76;
					break;
			}
			// Each position's mask is 255 ^ key: at index 0, 255 ^ 205 = 50, so the first
			// character is XORed with 50, and the masks repeat every seven characters.
			chars[index] = (char) (chars[index] ^ (255 ^ key));
			index++;
		} while (index < chars.length);

		// Interned, and assigned last, so it is set before any call to resolveOrThrow can run
		// after class initialization.
		decodedKey = new String(chars).intern();
	}

}
