/*
 * Stamps the last-check time on the check data of each enabled HackType, for one CheckRegistry3,
 * when run. Each step of that walk calls a Method obtained through a lazily linked call site and
 * invokes it reflectively, unwrapping InvocationTargetException so the callee's own exception
 * escapes. Call sites come from bootstrap, which builds a ConstantCallSite from a decrypted spec.
 * The nested Linkage class keeps each site, or its linkage error, in one slot of a shared atomic
 * array, so each site is linked at most once. The static initializer runs linkInit before any
 * member can be used.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

/**
 * Runnable bound to one registry; all of its work happens in run, and every other member serves
 * that method's lookups and calls.
 */
class ReflectiveRunner2 implements Runnable {

	/**
	 * Registry whose instance methods answer the enabled and check-data queries; it is also the
	 * sole argument of the static start and time calls.
	 */
	final CheckRegistry3 owner;

	ReflectiveRunner2(final CheckRegistry3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// Read once before the loop; a non-zero value breaks out on the first type, so no data
			// is stamped, although the start call below has already run.
			final int check = CheckRegistry3.getState();
			// Wraps the owner as the single argument of a static call (null receiver); its long
			// result is unboxed and then discarded.
			final Object[] startArgs = linkWrapArgs(this.owner);
			final Method startMethod = linkLoadMethod(424821895603934L);
			try {
				((Long) startMethod.invoke(null, startArgs)).longValue();
			}
			catch (final InvocationTargetException e) {
				// Rethrowing the target exception gives the outer catch the callee's own throwable
				// rather than the reflection wrapper.
				throw e.getTargetException();
			}
			// Types are visited in HackType declaration order, and each type is handled
			// independently of the others.
			for (final HackType type : HackType.values()) {
				try {
					try {
						if (check != 0) {
							break;
						}
					}
					catch (final RuntimeException e1) {
						throw linkAsRuntime(e1);
					}
					final Object[] enabledArgs = linkArgs(type);
					final Method enabledMethod = linkLoadMethod2(598678700781488L);
					final boolean enabled;
					try {
						// Invoked on the owner instance with the type as its one argument; the
						// Boolean is unboxed, so a null result would throw NullPointerException.
						enabled = (Boolean) enabledMethod.invoke(this.owner, enabledArgs);
					}
					catch (final InvocationTargetException e) {
						throw e.getTargetException();
					}
					// A disabled type skips both the data lookup and the time stamp.
					if (!enabled) {
						continue;
					}
				}
				catch (final RuntimeException e1) {
					RuntimeException failure;
					try {
						throw linkAsRuntime2(e1);
					}
					catch (final RuntimeException e2) {
						failure = e2;
					}
					throw linkAsRuntime3(failure);
				}
				// Each type's CheckData is fetched from the owner; the result is cast, so the
				// reflected method must return a CheckData or null.
				final Object[] dataArgs = linkArgs2(type);
				final Method dataMethod = linkLoadMethod3(503228582865542L);
				final CheckData data;
				try {
					data = (CheckData) dataMethod.invoke(this.owner, dataArgs);
				}
				catch (final InvocationTargetException e) {
					throw e.getTargetException();
				}
				// The time source is queried again on every iteration, so two enabled types may
				// receive different stamps; with types A, B and C where B is disabled, only A and
				// C are stamped, each with its own reading.
				final Object[] timeArgs = linkArgs3(this.owner);
				final Method timeMethod = linkLoadMethod4(676755189492091L);
				final long time;
				try {
					time = (Long) timeMethod.invoke(null, timeArgs);
				}
				catch (final InvocationTargetException e) {
					throw e.getTargetException();
				}
				data.setLastCheck(time);
			}
		}
		catch (final Throwable undeclared) {
			// run cannot declare checked exceptions, so any throwable, checked or not, is rethrown
			// unchanged through the generic cast.
			throw sneakyThrow(undeclared);
		}
	}

	private static RuntimeException passThrough(final RuntimeException e) {
		return e;
	}

	// Decodes the string table entry selected by the high bits of the key and caches it.
	private static int decodeString(long encoded) {
		// The top 18 bits (46 to 63) give the table index; an index of 10 or more would overflow
		// both ten-slot tables.
		final int index = (int) (encoded >>> 46);
		// A filled strings slot means the entry is already decoded; returning early also keeps
		// pre-filled slots from being cast to String below.
		if (strings[index] != null) return index;
		final Object cached = cache[index];
		int shiftBase;
		// Bits 42 to 47 give a value from 0 to 63 that selects a subtraction base; 63 falls to the
		// default branch.
		switch ((int) (encoded >>> 42 & 63L)) {
		case 0: shiftBase = 3; break;
		case 1: shiftBase = 12; break;
		case 2: shiftBase = 5; break;
		case 3: shiftBase = 45; break;
		case 4: shiftBase = 4; break;
		case 5: shiftBase = 47; break;
		case 6: shiftBase = 15; break;
		case 7: shiftBase = 48; break;
		case 8: shiftBase = 30; break;
		case 9: shiftBase = 31; break;
		case 10: shiftBase = 6; break;
		case 11: shiftBase = 25; break;
		case 12: shiftBase = 57; break;
		case 13: shiftBase = 8; break;
		case 14: shiftBase = 11; break;
		case 15: shiftBase = 63; break;
		case 16: shiftBase = 24; break;
		case 17: shiftBase = 34; break;
		case 18: shiftBase = 9; break;
		case 19: shiftBase = 2; break;
		case 20: shiftBase = 62; break;
		case 21: shiftBase = 46; break;
		case 22: shiftBase = 38; break;
		case 23: shiftBase = 19; break;
		case 24: shiftBase = 44; break;
		case 25: shiftBase = 23; break;
		case 26: shiftBase = 13; break;
		case 27: shiftBase = 39; break;
		case 28: shiftBase = 17; break;
		case 29: shiftBase = 22; break;
		case 30: shiftBase = 58; break;
		case 31: shiftBase = 7; break;
		case 32: shiftBase = 50; break;
		case 33: shiftBase = 29; break;
		case 34: shiftBase = 41; break;
		case 35: shiftBase = 20; break;
		case 36: shiftBase = 36; break;
		case 37: shiftBase = 37; break;
		case 38: shiftBase = 26; break;
		case 39: shiftBase = 33; break;
		case 40: shiftBase = 21; break;
		case 41: shiftBase = 42; break;
		case 42: shiftBase = 1; break;
		case 43: shiftBase = 51; break;
		case 44: shiftBase = 40; break;
		case 45: shiftBase = 59; break;
		case 46: shiftBase = 52; break;
		case 47: shiftBase = 27; break;
		case 48: shiftBase = 32; break;
		case 49: shiftBase = 60; break;
		case 50: shiftBase = 56; break;
		case 51: shiftBase = 53; break;
		case 52: shiftBase = 28; break;
		case 53: shiftBase = 16; break;
		case 54: shiftBase = 61; break;
		case 55: shiftBase = 43; break;
		case 56: shiftBase = 0; break;
		case 57: shiftBase = 49; break;
		case 58: shiftBase = 54; break;
		case 59: shiftBase = 14; break;
		case 60: shiftBase = 35; break;
		case 61: shiftBase = 18; break;
		case 62: shiftBase = 10; break;
		default: shiftBase = 55; break;
		}
		final int[] keys = new int[6];
		for (int i = 0; i < keys.length; i++) {
			// Six 7-bit groups are read from bits 35 down to 0, with i = 0 taking bits 35 to 41;
			// subtracting the base and adding 128 on underflow keeps each key in 0 to 127, so
			// group 10 with base 12 gives -2 and then 126.
			int key = (int) (encoded >>> 7 * (5 - i) & 127L) - shiftBase;
			if (key < 0) key = 128 + key;
			keys[i] = key;
		}
		// The cache entry must still be a String here, or the cast fails.
		final char[] chars = ((String) cached).toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key = keys[i % keys.length];
			// A zero key stops the pass, so that character and all later ones stay unchanged.
			if (key == 0) break;
			chars[i] = (char) (chars[i] ^ key);
		}

		strings[index] = new String(chars);
		return index;
	}

	/**
	 * Per-index entries that start as encoded text or a preset class; resolved Class and Method
	 * objects later replace them.
	 */
	private static Object[] cache;

	/**
	 * Decoded text per index; a null slot means the entry has not yet been decoded.
	 */
	private static String[] strings;

	static {
		// Linking starts at class initialization, before any instance or static call can reach the
		// other members.
		linkInit();
	}

	/**
	 * Both tables have ten slots and are indexed by the keys decoded above.
	 */
	private static void initCaches() {
		strings = new String[10];
		cache = new Object[] {
			"",
			long.class,
			"",
			"",
			boolean.class,
			"",
			"",
			"",
			"",
			"",
		};
		// Slots 1 and 4 hold primitive classes, which Class.forName cannot load by name; filling
		// their text slots makes decodeString return early instead of casting a Class to String.
		strings[1] = "";
		strings[4] = "";
	}

	/**
	 * The first lookup of a textual entry loads it by name and replaces the cache entry, so later
	 * lookups return the stored Class; a load failure becomes a RuntimeException whose message is
	 * only the original's toString.
	 */
	private static Class loadClass(final long encoded) {
		Class result = null;
		final int index = linkDecodeInt(encoded);
		final Object cached = cache[index];
		try {
			if (cached instanceof String) {
				result = Class.forName(strings[index]);
				cache[index] = result;
				return result;
			}
		}
		catch (final Exception e) {
			throw new RuntimeException(e.toString());
		}
		result = (Class) cached;
		return result;
	}

	/**
	 * Builds the one-element argument array for a reflective invoke.
	 */
	private static Object[] wrapArgs(final Object arg) {
		return new Object[] {
			arg,
		};
	}

	/**
	 * Searches only methods declared on the class itself. Name, return type and each parameter
	 * type must match exactly by identity, so a subtype never matches. It returns the first hit in
	 * getDeclaredMethods order, or null.
	 */
	private static Method findDeclaredMethod(final Class owner, final String name, final Class returnType, final int paramCount, final Class[] paramTypes) {
		Method result = null;
		for (final Method candidate : owner.getDeclaredMethods()) {
			if (!candidate.getName().equals(name) || candidate.getReturnType() != returnType) continue;
			final Class[] candidateParams = candidate.getParameterTypes();
			if (candidateParams.length != paramCount) continue;
			boolean badParam = false;
			for (int i = 0; i < paramCount; i++) {
				if (candidateParams[i] != paramTypes[i]) {
					badParam = true;
					break;
				}
			}
			if (!badParam) {
				result = candidate;
				break;
			}
		}
		return result;
	}

	/**
	 * Tries the class itself, then each directly implemented interface; superinterfaces of those
	 * interfaces are not searched.
	 */
	private static Method findMethod(final Class owner, final String name, final Class returnType, final int paramCount, final Class[] paramTypes) {
		final Method result = linkFindMethod(owner, name, returnType, paramCount, paramTypes);
		if (result != null) return result;

		final Class[] interfaces = owner.getInterfaces();
		if (interfaces != null) {
			Method iResult = null;
			for (int i1 = 0; i1 < interfaces.length; i1++) {
				iResult = linkFindMethod2(interfaces[i1], name, returnType, paramCount, paramTypes);
				if (iResult != null) return iResult;
			}
		}
		return null;
	}

	// The spec holds the owner class key, the method name and the parameter/return class keys, separated by char 8.
	private static Method resolveMethod(final long encoded) {
		final int index = linkDecodeInt2(encoded);
		final Object cached = cache[index];
		// Resolved entries are Method objects and are returned without any further parsing.
		if (!(cached instanceof String)) return (Method) cached;

		int i1;
		int i2;
		int i3;
		final String spec = strings[index];
		i1 = spec.indexOf(8);
		// The first field is a base-36 class key; the post-increment moves i1 past its separator
		// to the start of the name.
		final Class startClass = linkLoadClass(Long.parseLong(spec.substring(0, i1++), 36));
		i2 = spec.indexOf(8, i1);
		final String name = spec.substring(i1, i2);
		int numSections = -1;
		i3 = i2;
		// Counts the separators after the name. For the spec key, name, P, R with a separator
		// after each field, the count is 2, giving one parameter (P) and R as the return type.
		// Every field, including the last, must end with char 8, or substring fails.
		do {
			numSections++;
			i3++;
		} while ((i3 = spec.indexOf(8, i3)) > -1);

		final Class returnType;
		final Class[] paramTypes = new Class[numSections - 1];
		int idx = 0;
		i1 = i2 + 1;
		Class something = null;
		// Sections are loaded in order; all but the last fill paramTypes, and the last one loaded
		// stays in something and becomes the return type.
		for (int i = 0; i < numSections; i++) {
			idx = spec.indexOf(8, i1);
			something = linkLoadClass2(Long.parseLong(spec.substring(i1, idx), 36));
			if (i < paramTypes.length) {
				paramTypes[i] = something;
			}
			i1 = idx + 1;
		}
		returnType = something;
		Method result;

		// Walks up the superclass chain with the declared-only search; when getSuperclass gives
		// null, the class from a fixed key is tried next, and the walk stops if that class was the
		// one just searched.
		Class currentClass = startClass;
		while (true) {
			result = linkFindMethod3(currentClass, name, returnType, paramTypes.length, paramTypes);
			if (result != null) break;
			if (currentClass.getName().equals("")) break;
			Class searched = currentClass;
			currentClass = currentClass.getSuperclass();
			if (currentClass == null) {
				currentClass = linkLoadClass3(359226857339125L);
				if (currentClass == searched) break;
			}
		}
		// Only successful lookups replace the cache entry, so a failed spec is parsed again on
		// every call.
		if (result != null) {
			cache[index] = result;
			return result;
		}

		// Second pass over the same chain, checking the direct interfaces of each class; the first
		// interface hit is cached and returned.
		currentClass = startClass;
		while (true) {
			final Class[] interfaces = currentClass.getInterfaces();
			if (interfaces != null) {
				Method iResult = null;
				for (int i = 0; i < interfaces.length; i++) {
					iResult = linkFindMethod4(interfaces[i], name, returnType, paramTypes.length, paramTypes);
					if (iResult != null) {
						cache[index] = iResult;
						return iResult;
					}
				}
			}

			if (currentClass.getName().equals("")) break;
			currentClass = currentClass.getSuperclass();
			if (currentClass == null) {
				currentClass = linkLoadClass4(359226857339125L);
			}
		}

		// When nothing matches, the thrown message lists the start class, return type, name and
		// parameter type names.
		final StringBuffer buffer = new StringBuffer();
		buffer.append("")
			  .append(startClass.getName())
			  .append(' ')
			  .append(returnType.getName())
			  .append(' ')
			  .append(name)
			  .append('(');
		for (int i = 0; i < paramTypes.length; i++) {
			buffer.append(paramTypes[i].getName());
			if (i < paramTypes.length - 1) buffer.append("");
		}
		buffer.append(')');
		throw new RuntimeException(buffer.toString());
	}

	// Resolves an encrypted "opcode, class, name, descriptor" spec into a constant call site.
	private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type, final String encrypted) {
		try {
			// The decrypted spec splits into four fields: a handle kind, a class name, a method
			// name and a method descriptor.
			final String irregularDecrypted = decrypt(encrypted, 1289107276);
			final String[] parts = irregularDecrypted.split(decrypt("", 1765640286));
			final int handleType = Integer.valueOf(parts[0]);
			final String className = parts[1];
			final String methodName = parts[2];
			final String methodDesc = parts[3];

			final Object result;
			try {
				final ClassLoader classLoader = ReflectiveRunner2.class.getClassLoader();
				final Class invocationTargetClass = Class.forName(className);
				MethodHandle invocationTarget;
				final MethodType actualType = MethodType.fromMethodDescriptorString(methodDesc, classLoader);
				// Kinds 182 and 185 produce a virtual handle and 184 a static one; any other kind
				// fails linking.
				switch (handleType) {
				case 182:
				case 185: invocationTarget = lookup.findVirtual(invocationTargetClass, methodName, actualType); break;
				case 184: invocationTarget = lookup.findStatic(invocationTargetClass, methodName, actualType); break;
				default: throw new BootstrapMethodError();
				}
				// Adapting the handle to the call-site type lets callers use invokeExact with that
				// exact type.
				invocationTarget = invocationTarget.asType(type);
				final Class consSiteClass = Class.forName(decrypt("", -1398427916));
				final Class resultClass = Class.forName(decrypt("", -1861137299));
				final Constructor consSiteConstructor = consSiteClass.getConstructor(resultClass);
				result = consSiteConstructor.newInstance(invocationTarget);
				final Method consSiteMethodCallMethod = consSiteClass.getMethod(decrypt("", -911781375), resultClass);
				consSiteMethodCallMethod.invoke(result, invocationTarget);
			}
			catch (final Throwable t) {
				// Any failure while building the handle or its holder becomes a
				// BootstrapMethodError without a cause.
				throw new BootstrapMethodError();
			}
			final Method consSiteConstructedMethod = result.getClass().getMethod(decrypt("", 922575290));
			// The final handle comes from a no-argument method on the built object and is fixed in
			// a ConstantCallSite, so its target never changes after linking.
			return new ConstantCallSite((MethodHandle) consSiteConstructedMethod.invoke(result));
		}
		catch (final Throwable t) {
			throw new BootstrapMethodError();
		}
	}

	// The key is mixed with the hash of the calling method's name.
	private static String decrypt(final String cipherText, int key) {
		// Hex text becomes bytes; malformed or odd-length input throws here.
		final byte[] bytes = DatatypeConverter.parseHexBinary(cipherText);
		// Stack frame 1 is the caller, so the same cipher text and key give different output
		// depending on which method calls decrypt.
		final String mkey = new Throwable().getStackTrace()[1].getMethodName();
		final int numericKey = mkey.hashCode();
		for (int i = 0; i < bytes.length; i++) {
			int mask;
			// The base mask cycles through 28 values by byte position.
			switch (i % 28) {
			case 0: mask = 80; break;
			case 1: mask = 78; break;
			case 2: mask = 109; break;
			case 3: mask = 22; break;
			case 4: mask = 97; break;
			case 5: mask = 113; break;
			case 6: mask = -40; break;
			case 7: mask = -118; break;
			case 8: mask = 77; break;
			case 9: mask = -55; break;
			case 10: mask = -56; break;
			case 11: mask = -40; break;
			case 12: mask = 78; break;
			case 13: mask = -46; break;
			case 14: mask = -81; break;
			case 15: mask = -47; break;
			case 16: mask = -21; break;
			case 17: mask = 10; break;
			case 18: mask = -22; break;
			case 19: mask = -13; break;
			case 20: mask = -28; break;
			case 21: mask = -93; break;
			case 22: mask = -81; break;
			case 23: mask = 52; break;
			case 24: mask = 39; break;
			case 25: mask = -112; break;
			case 26: mask = 109; break;
			case 27: mask = 34; break;
			default: throw new BootstrapMethodError();
			}
			int u = 28;
			// The round count is key % 3, which is zero or negative for a negative key, so no
			// rounds run; because key is updated in place, the count can change from byte to byte.
			for (int j = 0; j < key % 3; j++) {
				key ^= numericKey;
				// For j = 0 both shifts are by zero, so u is unchanged; for j = 1 the left shift
				// by -1 is by 31, since int shifts use only the low five bits.
				u = u << -j | u >>> j;
				// Subtraction binds tighter than XOR, so the mask is XORed with u - 1; in round 0
				// u = 28, so the mask is XORed with 27.
				mask = mask ^ u - 1;
				u++;
			}
			// Only the low 8 bits of mask ^ u ^ key affect the byte.
			bytes[i] ^= (byte) (mask ^ u ^ key);
		}
		// The bytes are decoded with the platform default charset.
		return new String(bytes);
	}

	/**
	 * The cast to T is erased, so a checked exception leaves without a throws clause; the method
	 * never returns normally.
	 */
	private static <T extends Throwable>RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Cell 0 holds a no-argument, void call site, and it is invoked once during class
	 * initialization.
	 */
	private static void linkInit() {
		Linkage ___frame = Linkage.cells.get(0);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(0, null, ___error);
			}
		}
		// get rethrows a stored linkage error, so a failed link fails again on every call without
		// relinking.
		try {
			((CallSite) ___frame.get()).getTarget().invokeExact();
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 1 holds the handle to a static method of this class typed like bootstrap; a reflective
	 * failure is stored as the matching LinkageError and rethrown by get.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage ___frame = Linkage.cells.get(1);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveRunner2.class, "", bootstrapType()), null);
			}
			catch (final ReflectiveOperationException ___error) {
				___frame = Linkage.keep(1, null, Linkage.failure(___error));
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(1, null, ___error);
			}
		}
		return (MethodHandle) ___frame.get();
	}

	/**
	 * The shape (Lookup, String, MethodType, String) returning Object matches the bootstrap method
	 * above.
	 */
	private static MethodType bootstrapType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			MethodHandles.Lookup.class,
			String.class,
			MethodType.class,
			String.class,
		};
		return MethodType.methodType(Object.class, ___parameters);
	}

	private static MethodType voidType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
		};
		return MethodType.methodType(void.class, ___parameters);
	}

	/**
	 * Cell 2; Linkage.site rejects a site whose target type is not exactly (Object)Object[].
	 */
	private static Object[] linkWrapArgs(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(2);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(2, null, ___error);
			}
		}
		try {
			// invokeExact needs the static types at the call to match the site type exactly: one
			// Object argument and an Object[] cast.
			return (Object[]) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			// pass rethrows whatever the target threw, checked or not, unchanged.
			throw Linkage.pass(___throwable);
		}
	}

	private static MethodType objectArrayType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			Object.class,
		};
		return MethodType.methodType(Object[].class, ___parameters);
	}

	/**
	 * Cell 3; a site typed (long)Method that turns a numeric key into a reflected Method.
	 */
	private static Method linkLoadMethod(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(3);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(3, null, ___error);
			}
		}
		try {
			// The long argument and the Method cast together form the exact (long)Method type that
			// invokeExact requires.
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	private static MethodType longMethodType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			long.class,
		};
		return MethodType.methodType(Method.class, ___parameters);
	}

	/**
	 * Cell 4; a site typed (Object)RuntimeException, whose result the caller throws.
	 */
	private static RuntimeException linkAsRuntime(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(4);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(4, null, ___error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	private static MethodType objectRuntimeType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			Object.class,
		};
		return MethodType.methodType(RuntimeException.class, ___parameters);
	}

	/**
	 * Cell 5 has the same (Object)Object[] shape as cell 2 but is linked separately.
	 */
	private static Object[] linkArgs(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(5);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(5, null, ___error);
			}
		}
		try {
			return (Object[]) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 6; a second (long)Method site, linked independently of cell 3.
	 */
	private static Method linkLoadMethod2(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(6);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(6, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 7; the first of the two exception wrappers used when the enabled query fails in run.
	 */
	private static RuntimeException linkAsRuntime2(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(7);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(7, null, ___error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 8; receives the exception caught from the cell 7 throw, and its result is what run
	 * throws.
	 */
	private static RuntimeException linkAsRuntime3(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(8);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectRuntimeType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(8, null, ___error);
			}
		}
		try {
			return (RuntimeException) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 9; builds the argument array for the check-data query.
	 */
	private static Object[] linkArgs2(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(9);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(9, null, ___error);
			}
		}
		try {
			return (Object[]) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 10; supplies the Method that returns CheckData.
	 */
	private static Method linkLoadMethod3(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(10);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(10, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 11; wraps the owner for the static time call.
	 */
	private static Object[] linkArgs3(Object ___arg1) {
		Linkage ___frame = Linkage.cells.get(11);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(11, null, ___error);
			}
		}
		try {
			return (Object[]) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 12; supplies the static Method whose result is unboxed as the long stamp.
	 */
	private static Method linkLoadMethod4(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(12);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(12, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 13; a site typed (long)int that maps a key to a table index.
	 */
	private static int linkDecodeInt(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(13);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(13, null, ___error);
			}
		}
		try {
			// The int cast is required for invokeExact to match the (long)int site type.
			return (int) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	private static MethodType longIntType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			long.class,
		};
		return MethodType.methodType(int.class, ___parameters);
	}

	/**
	 * Cell 14; the first three arguments are typed Object to match the site type, although callers
	 * pass a Class, a String and a Class.
	 */
	private static Method linkFindMethod(Object ___arg1,Object ___arg2,Object ___arg3,int ___arg4,Class[] ___arg5) {
		Linkage ___frame = Linkage.cells.get(14);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(14, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1, ___arg2, ___arg3, ___arg4, ___arg5);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Shared shape for the four method-search sites in cells 14, 15, 19 and 21.
	 */
	private static MethodType findMethodType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			Object.class,
			Object.class,
			Object.class,
			int.class,
			Class[].class,
		};
		return MethodType.methodType(Method.class, ___parameters);
	}

	/**
	 * Cell 15; used by findMethod for its interface search.
	 */
	private static Method linkFindMethod2(Object ___arg1,Object ___arg2,Object ___arg3,int ___arg4,Class[] ___arg5) {
		Linkage ___frame = Linkage.cells.get(15);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(15, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1, ___arg2, ___arg3, ___arg4, ___arg5);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 16; resolveMethod's key-to-index site.
	 */
	private static int linkDecodeInt2(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(16);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longIntType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(16, null, ___error);
			}
		}
		try {
			return (int) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 17; loads the start class named by the first spec field.
	 */
	private static Class linkLoadClass(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(17);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(17, null, ___error);
			}
		}
		try {
			return (Class) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Shared (long)Class shape for the class-loading sites in cells 17, 18, 20 and 22.
	 */
	private static MethodType longClassType() {
		Class<?> ___parameters[] = null;
		___parameters = new Class<?>[] {
			long.class,
		};
		return MethodType.methodType(Class.class, ___parameters);
	}

	/**
	 * Cell 18; loads each parameter and return class from the spec.
	 */
	private static Class linkLoadClass2(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(18);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(18, null, ___error);
			}
		}
		try {
			return (Class) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 19; the declared-method search used while walking superclasses.
	 */
	private static Method linkFindMethod3(Object ___arg1,Object ___arg2,Object ___arg3,int ___arg4,Class[] ___arg5) {
		Linkage ___frame = Linkage.cells.get(19);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(19, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1, ___arg2, ___arg3, ___arg4, ___arg5);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 20; loads the fallback class that the superclass walk moves to when getSuperclass
	 * returns null.
	 */
	private static Class linkLoadClass3(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(20);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(20, null, ___error);
			}
		}
		try {
			return (Class) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 21; the interface search in resolveMethod's second pass.
	 */
	private static Method linkFindMethod4(Object ___arg1,Object ___arg2,Object ___arg3,int ___arg4,Class[] ___arg5) {
		Linkage ___frame = Linkage.cells.get(21);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(21, null, ___error);
			}
		}
		try {
			return (Method) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1, ___arg2, ___arg3, ___arg4, ___arg5);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	/**
	 * Cell 22; the fallback class for the second pass, loaded from the same key as cell 20.
	 */
	private static Class linkLoadClass4(long ___arg1) {
		Linkage ___frame = Linkage.cells.get(22);
		if (___frame == null) {
			try {
				___frame = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longClassType(), ""), null);
			}
			catch (final LinkageError ___error) {
				___frame = Linkage.keep(22, null, ___error);
			}
		}
		try {
			return (Class) ((CallSite) ___frame.get()).getTarget().invokeExact(___arg1);
		}
		catch (final Throwable ___throwable) {
			throw Linkage.pass(___throwable);
		}
	}

	// Lazily linked call sites, one cell per site; the first linkage result or error is kept.
	private static final class Linkage {
		/**
		 * Cells 0 to 22 are each used by exactly one method in the enclosing class.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
		final Object value;
		final LinkageError error;

		Linkage(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet keeps the first entry stored in a cell; a later caller gets that stored
		 * entry back, not the one it built.
		 */
		static Linkage keep(final int index, final Object value, final LinkageError error) {
			cells.compareAndSet(index, null, new Linkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) throw this.error;
			return this.value;
		}

		/**
		 * args holds the lookup, the name, the expected MethodType and the spec string, in that
		 * order; the result must be a CallSite whose target type equals args[2] exactly.
		 */
		static Object site(final MethodHandle bootstrap, final Object... args) {
			try {
				final Object result = bootstrap.invokeWithArguments(args);
				if (!(result instanceof CallSite)) throw new ClassCastException();
				if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
				return result;
			}
			catch (final Error error) {
				throw error;
			}
			catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		static Object constant(final MethodHandle bootstrap, final Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			}
			catch (final Error error) {
				throw error;
			}
			catch (final Throwable throwable) {
				throw new BootstrapMethodError(throwable);
			}
		}

		/**
		 * A LinkageError cause is returned as is; otherwise the exception type picks the error, so
		 * an IllegalAccessException with no cause becomes an IllegalAccessError whose cause is
		 * that exception. Unmatched types become IncompatibleClassChangeError.
		 */
		static LinkageError failure(final ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
			if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
			if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		/**
		 * Same erased-cast rethrow as sneakyThrow, letting the wrappers pass on invokeExact's
		 * Throwable without declaring it.
		 */
		static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

}
