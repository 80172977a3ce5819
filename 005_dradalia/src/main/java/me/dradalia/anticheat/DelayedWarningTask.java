/*
 * Writes one warning line to the Bukkit server logger, getting the text from a static method that
 * it finds by reflection at run time. The shared cache and decodedStrings arrays hold, for each
 * index, encoded text that is decoded and then turned into a loaded Class or Method, which
 * replaces the text in cache. Helpers reach each other through linkX wrappers. Each wrapper links
 * a CallSite once through bootstrap, stores it in its own slot of Linkage.cells, and invokes its
 * target on every call. The static initializer runs linkInit before it builds decodedName, so the
 * first site's target runs while the class is still initializing.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

final class DelayedWarningTask implements Runnable {

	/**
	 * Built once in the static initializer, then passed through linkArgs to form the argument
	 * array for the reflective call in run.
	 */
	private static final String decodedName;

	static {
		// Runs first. If linking slot 0 fails, the stored LinkageError is thrown here and class
		// initialization aborts before decodedName is assigned.
		linkInit();
		char[] chars = "".toCharArray();
		int i = 0;
		// Each char is XORed with a constant picked by its position modulo 7, so the seven
		// constants repeat along the string; for example, index 9 uses case 2.
		do {
			switch (i % 7) {
				case 0:
					chars[i] ^= 32 ^ 97;
					break;
				case 1:
					chars[i] ^= 32 ^ 16;
					break;
				case 2:
					chars[i] ^= 32 ^ 234;
					break;
				case 3:
					chars[i] ^= 32 ^ 149;
					break;
				case 4:
					chars[i] ^= 32 ^ 141;
					break;
				case 5:
					chars[i] ^= 32 ^ 120;
					break;
				default:
					chars[i] ^= 32 ^ 119;
					break;
			}
			i++;
		} while (i < chars.length);
		// Interning makes equal strings built here share one instance.
		decodedName = new String(chars).intern();
	}

	/**
	 * Resolves a Method from a fixed identifier, wraps decodedName into an argument array, calls
	 * the method with a null receiver and logs the String it returns as a warning.
	 */
	@Override
	public void run() {
		try {
			Logger logger = Bukkit.getLogger();
			Object[] args = linkArgs(decodedName);
			Method method = linkMethod(247012623014690L);
			String message;
			try {
				// A null receiver only works if the resolved method is static; a non-String result
				// fails the cast with ClassCastException.
				message = (String) method.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so the method's own exception propagates instead.
				throw e.getTargetException();
			}
			logger.warning(message);
		} catch (Throwable undeclared) {
			// Lets checked throwables leave run(), which declares none, without wrapping them.
			throw rethrow(undeclared);
		}
	}

	/**
	 * One-element array in the shape Method.invoke expects for a single argument.
	 */
	private static Object[] wrapArgs(Object arg0) {
		return new Object[]{arg0};
	}

	/**
	 * The long packs three things: bits 46 and up give the slot index, bits 42 to 47 select an
	 * offset, and six 7-bit fields in bits 0 to 41 form the key. If the slot was already decoded,
	 * the index is returned at once, so repeat calls cost nothing.
	 */
	private static int decryptString(long encrypted) {
		int idx = (int) (encrypted >>> 46);
		if (decodedStrings[idx] != null) return idx;

		Object source = cache[idx];

		// Create decryption key array
		int offset;
		// Maps each 6-bit selector value to an offset; values 0 to 62 have their own case and 63
		// reaches the default.
		switch ((int) ((encrypted >>> 42) & 0b111111)) {
			case 0:
				offset = 37;
				break;
			case 1:
				offset = 10;
				break;
			case 2:
				offset = 44;
				break;
			case 3:
				offset = 19;
				break;
			case 4:
				offset = 30;
				break;
			case 5:
				offset = 11;
				break;
			case 6:
				offset = 50;
				break;
			case 7:
				offset = 42;
				break;
			case 8:
				offset = 24;
				break;
			case 9:
				offset = 51;
				break;
			case 10:
				offset = 52;
				break;
			case 11:
				offset = 29;
				break;
			case 12:
				offset = 39;
				break;
			case 13:
				offset = 0;
				break;
			case 14:
				offset = 25;
				break;
			case 15:
				offset = 57;
				break;
			case 16:
				offset = 22;
				break;
			case 17:
				offset = 16;
				break;
			case 18:
				offset = 2;
				break;
			case 19:
				offset = 23;
				break;
			case 20:
				offset = 7;
				break;
			case 21:
				offset = 26;
				break;
			case 22:
				offset = 17;
				break;
			case 23:
				offset = 21;
				break;
			case 24:
				offset = 9;
				break;
			case 25:
				offset = 48;
				break;
			case 26:
				offset = 46;
				break;
			case 27:
				offset = 28;
				break;
			case 28:
				offset = 38;
				break;
			case 29:
				offset = 62;
				break;
			case 30:
				offset = 4;
				break;
			case 31:
				offset = 43;
				break;
			case 32:
				offset = 15;
				break;
			case 33:
				offset = 53;
				break;
			case 34:
				offset = 59;
				break;
			case 35:
				offset = 5;
				break;
			case 36:
				offset = 1;
				break;
			case 37:
				offset = 3;
				break;
			case 38:
				offset = 27;
				break;
			case 39:
				offset = 49;
				break;
			case 40:
				offset = 56;
				break;
			case 41:
				offset = 32;
				break;
			case 42:
				offset = 47;
				break;
			case 43:
				offset = 60;
				break;
			case 44:
				offset = 58;
				break;
			case 45:
				offset = 34;
				break;
			case 46:
				offset = 14;
				break;
			case 47:
				offset = 36;
				break;
			case 48:
				offset = 40;
				break;
			case 49:
				offset = 12;
				break;
			case 50:
				offset = 13;
				break;
			case 51:
				offset = 35;
				break;
			case 52:
				offset = 55;
				break;
			case 53:
				offset = 6;
				break;
			case 54:
				offset = 33;
				break;
			case 55:
				offset = 8;
				break;
			case 56:
				offset = 61;
				break;
			case 57:
				offset = 54;
				break;
			case 58:
				offset = 18;
				break;
			case 59:
				offset = 20;
				break;
			case 60:
				offset = 31;
				break;
			case 61:
				offset = 41;
				break;
			case 62:
				offset = 45;
				break;
			default:
				offset = 63;
				break;
		}
		// key[0] comes from bits 35 to 41 and key[5] from bits 0 to 6. Each field has the offset
		// subtracted modulo 128: a field of 5 with offset 10 gives -5, which wraps to 123.
		int[] key = new int[6];
		for (int i = 0; i < 6; i++) {
			int char1 = ((int) ((encrypted >>> (7 * (5 - i))) & 0b1111111)) - offset;
			if (char1 < 0) char1 += 128;
			key[i] = char1;
		}

		// Decrypt the string
		char[] chars = ((String) source).toCharArray();
		// The key repeats every six chars. A zero key entry stops the loop, so chars from that
		// position on stay as they were.
		for (int i = 0; i < chars.length; i++) {
			int keyData = key[i % key.length];
			if (keyData == 0) break;
			chars[i] = (char) (chars[i] ^ keyData);
		}
		// Only decodedStrings changes; cache[idx] still holds the source text, which loadClass and
		// resolveMethod use as their not-yet-resolved marker.
		decodedStrings[idx] = new String(chars);
		return idx;
	}

	/**
	 * Per-index slot that holds a String until it is resolved, then holds the Class or Method
	 * built from it; an instanceof String check tells the two states apart.
	 */
	private static Object[] cache;
	/**
	 * Decoded text for each index, filled on demand by decryptString.
	 */
	private static String[] decodedStrings;

	/**
	 * Both arrays have four slots, so any identifier whose index is above 3 fails with
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void initCaches() {
		decodedStrings = new String[4];
		cache = new Object[4];
		cache[0] = "";
		cache[1] = "";
		cache[2] = "";
		cache[3] = "";
	}

	/**
	 * Gets the index through linkDecrypt. If the slot still holds text, the decoded name is loaded
	 * with Class.forName and the Class replaces the text. Failures become a RuntimeException that
	 * carries only the original exception's toString, not its cause.
	 */
	private static Class loadClass(long encrypted) {
		int index = linkDecrypt(encrypted);
		Object o = cache[index];
		try {
			if (o instanceof String) { // Class was not previously loaded
				Class clazz = Class.forName(decodedStrings[index]);
				cache[index] = clazz;
				return clazz;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}

		return (Class) o;
	}

	/**
	 * Checks only the methods declared directly on owner, of any access. It needs an exact name
	 * match, the identical return type, the same parameter count and identical parameter types in
	 * order, so a subtype does not match. It returns the first hit in getDeclaredMethods order, or
	 * null. argumentTypes must hold at least params entries.
	 */
	private static Method findDeclaredMethod(Class owner, String methodName, Class returnType, int params, Class[] argumentTypes) {
		Method[] methods = owner.getDeclaredMethods();
		for (Method m : methods) {
			// Check if names match
			if (!m.getName().equals(methodName)) continue;

			// Check if return types match
			if (!(m.getReturnType() == returnType)) continue;

			// Check if argument lengths match
			Class[] checkParams = m.getParameterTypes();
			if (!(checkParams.length == params)) continue;

			// Check if arguments match
			boolean matches = true;
			for (int j = 0; j < params; j++) {
				if (checkParams[j] != argumentTypes[j]) {
					matches = false;
					break;
				}
			}

			if (matches) return m;
		}
		return null;
	}

	/**
	 * Searches owner's own declared methods, then each direct interface in turn, recursing through
	 * linkFindInherited. The first interface that yields a match wins. Superclasses are not
	 * visited here.
	 */
	private static Method findMethodInHierarchy(Class owner, String methodName, Class returnType, int params, Class[] argumentTypes) {
		Method result = null;

		// Try to find the method, starting in this class.
		result = linkFindDeclared(owner, methodName, returnType, params, argumentTypes);

		// If the method could not be found, try to find methods in the interfaces this class implements
		if (result == null) {
			Class[] interfaces = owner.getInterfaces();
			if (interfaces != null) {
				// Iterate over the interfaces
				int interfaceCount = interfaces.length;
				for (int i = 0; i < interfaceCount; i++) {
					// Try to find the method in the interface
					result = linkFindInherited(interfaces[i], methodName, returnType, params, argumentTypes);
					if (result != null) break;
				}
			}
		}

		return result;
	}

	/**
	 * The descriptor is a run of fields, each ended by a backspace char: a base-36 class id, the
	 * method name, the parameter type ids, and finally the return type id. For example,
	 * "1\bm\b2\b3\b4\b" gives owner id 1, name m, parameter ids 2 and 3, and return id 4. Once a
	 * Method is found it replaces the descriptor in cache, so later calls take the else branch.
	 */
	private static Method resolveMethod(long identifier) {
		int idx = linkResolveIndex(identifier);
		Object data = cache[idx];
		if (data instanceof String) { // Method was not previously loaded
			// Locate string
			String decrypted = decodedStrings[idx];

			// Extract parameters of the identifier string
			int offset = 0; // Current position in the string
			int fieldStart; // Start of the current section

			// Locate class name
			offset = decrypted.indexOf('\b', offset);
			String className = decrypted.substring(0, offset);
			// The class field is itself an identifier for another cache slot, parsed from base 36
			// and loaded through linkLoadClass.
			Class isClass = linkLoadClass(Long.parseLong(className, 36));

			// Locate method name
			String methodName;
			fieldStart = ++offset;
			offset = decrypted.indexOf('\b', offset);
			methodName = decrypted.substring(fieldStart, offset);

			// Count parameter amount
			int parameterCount = -1;
			// Counts the separators after the method name. In the example, three fields follow the
			// name, so parameterCount is 3 and params is 2, because the last field is the return
			// type.
			int scan = offset;
			do {
				parameterCount++;
				scan++;
			} while ((scan = decrypted.indexOf('\b', scan)) > -1);
			final int params = parameterCount - 1;

			// Find parameters and return type
			Class[] argumentTypes = new Class[params];
			offset++;

			Class returnType = null;
			// Reads every remaining field; the first params fields fill argumentTypes and the last
			// one becomes returnType.
			for (int i = 0; i < parameterCount; i++) {
				fieldStart = offset;
				offset = decrypted.indexOf('\b', offset);
				String argumentClassName = decrypted.substring(fieldStart, offset);

				Class clazz = linkLoadParam(Long.parseLong(argumentClassName, 36));
				if (i < params) argumentTypes[i] = clazz;
				else returnType = clazz;

				offset++;
			}
			// Try to find the method we're looking for
			Class clazz = isClass;
			Method match = null;
			// First pass: declared methods of the class, then of each superclass in turn. It stops
			// when the class name matches the constant below, or when the chain ends and
			// linkNoClass returns the same class that was just searched.
			while (true) {
				// Try to find the method
				match = linkFindDeclaredInner(clazz, methodName, returnType, params, argumentTypes);

				if (match != null) {
					cache[idx] = match;
					return match;
				}

				if (clazz.getName().equals("")) {
					break;
				}

				Class searched = clazz;
				clazz = clazz.getSuperclass();
				if (clazz == null) {
					// When the superclass is null, the search can continue in a class supplied by
					// the site in slot 11 instead of ending.
					clazz = linkNoClass(108412979811221L);
					if (clazz == searched) {
						break;
					}
				}
			}

			// Second pass over the same chain, this time checking the direct interfaces of each
			// class through linkFindInterface.
			clazz = isClass;
			while (true) {
				Class[] interfaces;
				if ((interfaces = clazz.getInterfaces()) != null) {
					for (int i = 0; i < interfaces.length; i++) {
						match = linkFindInterface(interfaces[i], methodName, returnType, params, argumentTypes);
						if (match != null) {
							cache[idx] = match;
							return match;
						}
					}
				}

				if (clazz.getName().equals("")) {
					break;
				}

				// This loop ends only through the name check above; a null superclass is replaced
				// by the class from slot 13.
				if ((clazz = clazz.getSuperclass()) == null) {
					clazz = linkSuperFallback(108412979811221L);
				}
			}

			//No method was found. Report and crash.
			StringBuffer reportBuffer = new StringBuffer();
			reportBuffer.append("").append(isClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
			for (int i = 0; i < params;) {
				reportBuffer.append(argumentTypes[i].getName());
				if (++i < params) reportBuffer.append("");
			}
			reportBuffer.append(')');
			throw new RuntimeException(reportBuffer.toString());
		} else return (Method) data;
	}

	/**
	 * Decodes desc and splits it into four parts: an opcode number, an owner class name, a member
	 * name and a method descriptor. It finds a virtual or static handle for that member and adapts
	 * it to the call-site type. It then passes the handle into a holder class loaded by name, and
	 * the MethodHandle returned by the holder's no-argument method becomes the fixed target of a
	 * ConstantCallSite. Every failure becomes a BootstrapMethodError with no cause attached.
	 */
	private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String desc) {
		try {
			String[] components = decodeText(desc, -1510694196).split(decodeText("", 1501524304));
			// A non-numeric first part throws NumberFormatException, which the outer catch turns
			// into BootstrapMethodError.
			int access = Integer.valueOf(components[0]);
			String owner = components[1];
			String name = components[2];
			String type = components[3];

			Object manager;
			try {
				ClassLoader loader = DelayedWarningTask.class.getClassLoader();
				Class<?> ownerClass = Class.forName(owner);
				// The descriptor's types are resolved with this class's loader, so the classes it
				// names must be visible to that loader.
				MethodType mtype = MethodType.fromMethodDescriptorString(type, loader);
				MethodHandle handle = null;
				// Opcodes 182 and 185 both use findVirtual; only 184 uses findStatic, and any
				// other value is rejected.
				switch (access) {
					case 182: // invokevirtual
					case 185: // invokeinterface
						handle = lookup.findVirtual(ownerClass, name, mtype);
						break;
					case 184: // invokestatic
						handle = lookup.findStatic(ownerClass, name, mtype);
						break;
					default:
						throw new BootstrapMethodError();
				}

				// asType throws WrongMethodTypeException if the handle cannot be adapted to the
				// site's type; the catch below turns that into BootstrapMethodError.
				handle = handle.asType(methodType);

				// Construct the holder with the handle, then pass the same handle to it once more
				Class<?> managerClass = Class.forName(decodeText("", 735268662));
				Class<?> methodClass = Class.forName(decodeText("", 1419925940));
				manager = managerClass.getConstructor(methodClass).newInstance(handle);
				Method managerMethod = managerClass.getMethod(decodeText("", 1159317312), methodClass);
				managerMethod.invoke(manager, handle);
			} catch (Throwable e) {
				throw new BootstrapMethodError();
			}

			Method handlerMethod = manager.getClass().getMethod(decodeText("", -390463624));
			return new ConstantCallSite((MethodHandle) handlerMethod.invoke(manager));
		} catch (Throwable e) {
			throw new BootstrapMethodError();
		}
	}

	/**
	 * Converts hex to bytes and XORs each byte with a mask. The mask comes from a 27-entry table
	 * indexed by j % 27 and is mixed with the seed i and with the hash of the calling method's
	 * name. Because stack frame 1 is read, the same input decodes differently if the call moves to
	 * another method.
	 */
	private static String decodeText(String text, int i) {
		byte[] array = DatatypeConverter.parseHexBinary(text);
		int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
		for (int j = 0; j < array.length; j++) {
			byte mask;
			// j is never negative, so j % 27 stays within 0 to 26 and the default case is never
			// taken.
			switch (j % 27) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = -73;
					break;
				case 2:
					mask = -51;
					break;
				case 3:
					mask = -25;
					break;
				case 4:
					mask = -24;
					break;
				case 5:
					mask = 83;
					break;
				case 6:
					mask = 78;
					break;
				case 7:
					mask = -43;
					break;
				case 8:
					mask = -59;
					break;
				case 9:
					mask = -121;
					break;
				case 10:
					mask = -26;
					break;
				case 11:
					mask = -67;
					break;
				case 12:
					mask = 33;
					break;
				case 13:
					mask = -62;
					break;
				case 14:
					mask = -20;
					break;
				case 15:
					mask = -122;
					break;
				case 16:
					mask = 3;
					break;
				case 17:
					mask = 92;
					break;
				case 18:
					mask = 37;
					break;
				case 19:
					mask = 49;
					break;
				case 20:
					mask = -24;
					break;
				case 21:
					mask = -16;
					break;
				case 22:
					mask = 35;
					break;
				case 23:
					mask = -68;
					break;
				case 24:
					mask = 96;
					break;
				case 25:
					mask = 38;
					break;
				case 26:
					mask = -115;
					break;
				default:
					throw new BootstrapMethodError();
			}
			// The seed is mixed with the caller's name hash and carries over to the following bytes
			int t = 27;
			// i changes inside this loop and keeps its new value for later bytes. For negative
			// seeds, i % 3 is zero or negative, so the loop is skipped; with -1510694196 the
			// remainder is 0, i and t stay fixed, and each byte is XORed with mask ^ 27 ^ i.
			for (int k = 0; k < i % 3; k++) {
				i ^= hash;
				// Rotates t right by k bits, since a shift by -k in Java is a shift by 32 - k;
				// when k is 0, t is unchanged.
				t = t >>> k | t << -k;
				mask ^= t - 1;
				t++;
			}
			array[j] ^= (byte) (mask ^ (t ^ i));
		}
		// Bytes are turned into chars with the platform default charset.
		return new String(array);
	}

	/**
	 * Because of erasure the cast is unchecked, so any Throwable is thrown as is. The
	 * RuntimeException return type exists only so callers can write throw rethrow(t); the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		//noinspection unchecked
		throw (T) t;
	}


	/**
	 * One write-once cell per link slot, holding either the linked value or the LinkageError from
	 * linking. A failed link keeps throwing that same error on every use.
	 */
	private static final class Linkage {
		static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
			new java.util.concurrent.atomic.AtomicReferenceArray<>(14);

		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet installs a value only into an empty cell. When two threads link the same
		 * slot at once, the loser's result is dropped and both get the winner's.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) throw error;
			return value;
		}

		/**
		 * Runs the bootstrap handle with args laid out as lookup, name, type and extra data. The
		 * result must be a CallSite whose target type equals args[2]. Errors pass through
		 * unchanged; other throwables are wrapped in BootstrapMethodError.
		 */
		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object cs = bootstrap.invokeWithArguments(args);
				if (!(cs instanceof java.lang.invoke.CallSite)) throw new ClassCastException();
				if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2])) throw new java.lang.invoke.WrongMethodTypeException();
				return cs;
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * Requires a bootstrap taking a Lookup first and at least two parameters. Its result goes
		 * through an identity handle of the class in args[2], which checks that the value has that
		 * type.
		 */
		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error error) {
				throw error;
			} catch (Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * A LinkageError cause is returned as is. Otherwise the exception maps to the matching
		 * error type, falling back to IncompatibleClassChangeError, and the new error's cause is
		 * set to the original cause or to the exception itself.
		 */
		static LinkageError failure(ReflectiveOperationException error) {
			if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

			LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
			if (error instanceof IllegalAccessException) linkageError = new IllegalAccessError(error.getMessage());
			if (error instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(error.getMessage());
			if (error instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(error.getMessage());
			linkageError.initCause(error.getCause() == null ? error : error.getCause());
			return linkageError;
		}

		/**
		 * Same unchecked rethrow as rethrow, kept here for the link wrappers.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
			@SuppressWarnings("unchecked")
			T rethrown = (T) t;
			throw rethrown;
		}
	}

	/**
	 * Slot 0 holds a site of type ()void. The plain statement call matches that type exactly,
	 * which invokeExact requires.
	 */
	private static void linkInit() {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			((CallSite) linked.get()).getTarget().invokeExact();
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 1 caches a handle to a static method of this class whose signature is the
	 * four-parameter one built by bootstrapType, matching the parameters of bootstrap. Reflective
	 * lookup failures are stored as LinkageErrors through failure.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DelayedWarningTask.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static java.lang.invoke.MethodType bootstrapType() {
		Class<?>[] types = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, String.class};
		return java.lang.invoke.MethodType.methodType(Object.class, types);
	}

	private static java.lang.invoke.MethodType noArgType() {
		Class<?>[] types = {};
		return java.lang.invoke.MethodType.methodType(void.class, types);
	}

	/**
	 * invokeExact checks static types, so the (Object[]) cast and the Object parameter must match
	 * argsSiteType exactly; changing either makes the call throw WrongMethodTypeException.
	 */
	private static Object[] linkArgs(Object arg0) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", argsSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType argsSiteType() {
		Class<?>[] types = {Object.class};
		return java.lang.invoke.MethodType.methodType(Object[].class, types);
	}

	/**
	 * Slot 3: the long argument and the (Method) cast must match methodSiteType exactly.
	 */
	private static Method linkMethod(long arg0) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", methodSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType methodSiteType() {
		Class<?>[] types = {long.class};
		return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, types);
	}

	/**
	 * Slot 4 links an int-returning site and so does slot 7; each slot keeps its own CallSite even
	 * though they share a type.
	 */
	private static int linkDecrypt(long arg0) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType indexSiteType() {
		Class<?>[] types = {long.class};
		return java.lang.invoke.MethodType.methodType(int.class, types);
	}

	/**
	 * The parameters are declared Object, Object, Object, int and Class[] so the static types at
	 * invokeExact match findSiteType, whatever the caller actually passes.
	 */
	private static Method linkFindDeclared(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType findSiteType() {
		Class<?>[] types = {Object.class, Object.class, Object.class, int.class, Class[].class};
		return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, types);
	}

	/**
	 * Slot 6, which findMethodInHierarchy uses for its interface recursion; same site type as slot
	 * 5, linked separately.
	 */
	private static Method linkFindInherited(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 7, which resolveMethod uses to get its cache index.
	 */
	private static int linkResolveIndex(long arg0) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 8 returns a Class for an identifier; slots 9, 11 and 13 share this site type.
	 */
	private static Class linkLoadClass(long arg0) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType classSiteType() {
		Class<?>[] types = {long.class};
		return java.lang.invoke.MethodType.methodType(Class.class, types);
	}

	/**
	 * Slot 9, used for each parameter and return type id in resolveMethod.
	 */
	private static Class linkLoadParam(long arg0) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 10, used in resolveMethod's superclass pass.
	 */
	private static Method linkFindDeclaredInner(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 11 supplies the class that resolveMethod's first pass moves to when getSuperclass
	 * returns null.
	 */
	private static Class linkNoClass(long arg0) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 12, used in resolveMethod's interface pass.
	 */
	private static Method linkFindInterface(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (Method) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}

	/**
	 * Slot 13 supplies the class that the interface pass moves to when getSuperclass returns null.
	 */
	private static Class linkSuperFallback(long arg0) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classSiteType(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (Class) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable throwable) {
			throw Linkage.pass(throwable);
		}
	}
}
