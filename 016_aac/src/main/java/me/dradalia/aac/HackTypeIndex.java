/*
 * Builds a table, indexed by HackType ordinal, that gives seven HackType constants the numbers 1
 * to 7 and leaves every other ordinal at 0. Each constant is read by reflection from a static
 * field whose owner class, name and type are packed into a long descriptor. prepareString turns a
 * descriptor into text from the cached entry, and loadClass and lookupField turn that text into a
 * Class or Field. Each result replaces its string in the cache, so a later lookup of the same
 * index skips the work. initStrings must run before any lookup, and the static initializer calls
 * it first.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;

class HackTypeIndex {
    /**
     * Per index, holds the stored encoded string until it is resolved, then the Class or Field it
     * resolved to.
     */
    private static Object[] cache;
    /**
     * Per index, holds the decoded text, or null until prepareString has processed that index; a
     * non-null entry marks the index as done.
     */
    private static String[] strings;
    private static void initStrings() {
        // Both arrays have nine slots, so every descriptor's index (its top bits) must be 0 to 8.
        strings = new String[9];
        java.lang.Object[] lcache = new java.lang.Object[9];
        cache = lcache;
        lcache[0] = AltStringDecoder.j("");
        lcache[1] = AltStringDecoder.j("");
        lcache[2] = AltStringDecoder.j("");
        lcache[3] = AltStringDecoder.j("");
        lcache[4] = AltStringDecoder.j("");
        lcache[5] = AltStringDecoder.j("");
        lcache[6] = AltStringDecoder.j("");
        lcache[7] = AltStringDecoder.j("");
        lcache[8] = AltStringDecoder.j("");
    }
    // Decodes the packed string entry selected by p once and caches it.
    private static int prepareString(long p) {
        // The bits above 46 select the slot; a value of 9 or more throws
        // ArrayIndexOutOfBoundsException.
        int index = (int) (p >>> 46);
        if (strings[index] != null) return index;
        java.lang.Object s = cache[index];
        int key;
        // Bits 42 to 47 pick one of 64 keys from this table, each key from 0 to 63 used once; for
        // example, selector 0 gives key 33.
        switch ((int) (p >>> 42 & 63l)) {
            case 0: key = 33; break;
            case 1: key = 51; break;
            case 2: key = 29; break;
            case 3: key = 61; break;
            case 4: key = 54; break;
            case 5: key = 62; break;
            case 6: key = 8; break;
            case 7: key = 11; break;
            case 8: key = 59; break;
            case 9: key = 45; break;
            case 10: key = 20; break;
            case 11: key = 13; break;
            case 12: key = 34; break;
            case 13: key = 48; break;
            case 14: key = 56; break;
            case 15: key = 16; break;
            case 16: key = 53; break;
            case 17: key = 18; break;
            case 18: key = 10; break;
            case 19: key = 14; break;
            case 20: key = 3; break;
            case 21: key = 6; break;
            case 22: key = 32; break;
            case 23: key = 50; break;
            case 24: key = 31; break;
            case 25: key = 27; break;
            case 26: key = 0; break;
            case 27: key = 22; break;
            case 28: key = 21; break;
            case 29: key = 5; break;
            case 30: key = 55; break;
            case 31: key = 52; break;
            case 32: key = 23; break;
            case 33: key = 46; break;
            case 34: key = 44; break;
            case 35: key = 37; break;
            case 36: key = 25; break;
            case 37: key = 47; break;
            case 38: key = 30; break;
            case 39: key = 28; break;
            case 40: key = 9; break;
            case 41: key = 4; break;
            case 42: key = 7; break;
            case 43: key = 39; break;
            case 44: key = 2; break;
            case 45: key = 42; break;
            case 46: key = 58; break;
            case 47: key = 36; break;
            case 48: key = 19; break;
            case 49: key = 63; break;
            case 50: key = 43; break;
            case 51: key = 1; break;
            case 52: key = 60; break;
            case 53: key = 24; break;
            case 54: key = 40; break;
            case 55: key = 35; break;
            case 56: key = 57; break;
            case 57: key = 26; break;
            case 58: key = 38; break;
            case 59: key = 17; break;
            case 60: key = 41; break;
            case 61: key = 15; break;
            case 62: key = 49; break;
            default: key = 12;
        }
        int[] k = new int[6];
        // The low 42 bits hold six 7-bit values, highest first, and each is reduced by the key
        // modulo 128, so a field of 10 with key 33 gives 10 - 33 + 128 = 105.
        for (int i=0; i < 6; i++) {
            k[i] = (int) (p >>> (7 * (5 - i)) & 127l) - key;
            if (k[i] < 0) k[i] += 128;
        }
        char[] v = ((String) s).toCharArray();
        // The six values are XORed onto the characters in rotation; a zero value stops the pass
        // and leaves that character and all later ones unchanged.
        for (int i=0; i < v.length; i++) {
            int ki = k[i % k.length];
            if (ki == 0) break;
            v[i] ^= ki;
        }
        strings[index] = new String(v);
        return index;
    }
    /**
     * Turns a descriptor into a Class by name; once loaded, the Class replaces the string in the
     * cache, so a repeated call returns it through the else branch without calling forName again.
     */
    private static Class loadClass(long p) {
        Class r = null;
        int index = prepareString(p);
        java.lang.Object s = cache[index];
        try {
            if (s instanceof String)
                r = Class.forName(strings[index]);
            else
                return (Class) s;
        }
        catch (Exception x) {
            // Only the text of the loading failure is kept in the RuntimeException, not its cause.
            throw new RuntimeException(x.toString());
        }
        cache[index] = r;
        return r;
    }

    /**
     * Matches only fields declared directly on ownerClass, with an equal name and the identical
     * type.
     */
    private static java.lang.reflect.Field findDeclaredField(Class ownerClass, String fieldName, Class fieldType) {
        for (java.lang.reflect.Field declaredField : ownerClass.getDeclaredFields())
            if (declaredField.getName().equals(fieldName))
                if (declaredField.getType() == fieldType)
                    return declaredField;
        return null;
    }
    /**
     * Searches ownerClass and then, depth first, each interface it extends, and returns the first
     * match.
     */
    private static java.lang.reflect.Field findFieldInInterfaces(Class ownerClass, String fieldName, Class fieldType) {
        Class[] interfaces;
        java.lang.reflect.Field f;
        f = findDeclaredField(ownerClass, fieldName, fieldType);
        if (f != null) return f;
        if ((interfaces = ownerClass.getInterfaces()) != null)
            for (int i = 0; i < interfaces.length; i++) {
                f = findFieldInInterfaces(interfaces[i], fieldName, fieldType);
                if (f != null) return f;
            }
        return null;
    }
    // Resolves a field from its packed descriptor (owner, name, type) and caches it.
    private static java.lang.reflect.Field lookupField(long p) {
        Class nextClass,mClass,fType;
        java.lang.reflect.Field f;
        String mName;
        int start, end;
        Class[] interfaces;
        // The decoded text has the form owner, '\b', field name, '\b', type, where owner and type
        // are base-36 numbers that are themselves descriptors passed to loadClass.
        int index = prepareString(p);
        java.lang.Object s = cache[index];
        if (s instanceof String) {
            String data = strings[index];
            start = 0;
            end = data.indexOf('\b');
            mClass = loadClass(Long.parseLong(data.substring(start, end), 36));
            start = end + 1;
            end = data.indexOf('\b', start);
            mName = data.substring(start, end);
            start = end + 1;
            fType = loadClass(Long.parseLong(data.substring(start), 36));
            nextClass = mClass;
            // Walks up from the owner class, checking its declared fields and then its interfaces
            // at each level, until a match is found or the class name equals the decoded stop
            // name.
            while (true) {
                if ((f = findDeclaredField(nextClass, mName, fType)) != null) {
                    cache[index] = f;
                    return f;
                }
                if ((interfaces = nextClass.getInterfaces()) != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        f = findFieldInInterfaces(interfaces[i], mName, fType);
                        if (f != null) {
                            cache[index] = f;
                            return f;
                        }
                    }
                if (nextClass.getName().equals(StringDecoder.p("")))
                    break;
                nextClass = nextClass.getSuperclass();
                // When a class has no superclass, the search goes on from a fixed class loaded by
                // descriptor instead of ending.
                if (nextClass == null)
                    nextClass = loadClass(137908969661888l);
            }
            // Reached only after the stop name matched with no field found; the message names the
            // owner, the type and the field.
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringDecoder.p(""))
                  .append(mClass.getName())
                  .append(' ')
                  .append(fType.getName())
                  .append(' ')
                  .append(mName);
            throw new RuntimeException(buffer.toString());
        }
        // A non-string cache entry is the Field stored by an earlier call.
        return (java.lang.reflect.Field) s;
    }

	/**
	 * Indexed by HackType.ordinal(); holds 1 to 7 for the seven resolved constants and 0 for all
	 * others.
	 */
	static final int[] hackTypeOrdinals;

	static {
		try {
			initStrings();

			// Sized to the number of HackType constants, so any ordinal is a valid index.
			int[] test = new int[HackType.values().length];
			try {
				// get(null) reads the static field, and the ordinal of its HackType value receives
				// this entry's number; a NoSuchFieldError leaves the slot at 0.
				test[((HackType)lookupField(595202664239083l).get(null)).ordinal()] = 1;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(362902690108001l).get(null)).ordinal()] = 2;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(512343536123544l).get(null)).ordinal()] = 3;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(178385162004032l).get(null)).ordinal()] = 4;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(286874409382919l).get(null)).ordinal()] = 5;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(469300258145774l).get(null)).ordinal()] = 6;
			} catch (NoSuchFieldError x) {}
			try {
				test[((HackType)lookupField(251909449401563l).get(null)).ordinal()] = 7;
			} catch (NoSuchFieldError x) {}

			// Assigned only after all seven attempts, so the final field is set once.
			hackTypeOrdinals = test;
		} catch (Throwable undeclared) {
			// Any failure, checked or not, leaves the initializer unchecked, so the class fails to
			// initialize with the original throwable.
			throw sneakyThrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable is thrown unchanged; the return
		// type only lets callers write throw.
		throw (T) thrown;
	}
}
