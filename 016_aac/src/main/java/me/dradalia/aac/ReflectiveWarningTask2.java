/*
 * Logs a warning on the Bukkit server logger whose text comes from passing a statically built
 * string to a method found by reflection. The static initializer fills two parallel four-slot
 * tables, then builds that string by XOR-ing characters against a seven-entry key cycle. Each long
 * handle packs a table slot, a key offset selector and six key values. decodeString turns a slot's
 * stored text into plain text, and loadClass and resolveMethod then replace the cached text with
 * the Class or Method it names, so later lookups skip parsing. The tables must exist before any
 * handle is used, so the static block calls initTables first.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

final class ReflectiveWarningTask2 implements Runnable {

    private static final String message;

    static {
        // Must run before anything reads cache or dStrings, which resolveMethod does when run()
        // executes.
        initTables();
        char[] chars = StringDecoder.decode("").toCharArray();
        int i = 0;
        int len = chars.length;
        do {
            // Each character is XOR-ed with 140 combined with one of seven constants picked by i %
            // 7, so positions 0, 7 and 14 share one key.
            chars[i] ^= 140 ^
                    (i % 7 == 0 ? 169 : i % 7 == 1 ? 234 : i % 7 == 2 ? 5 : i % 7 == 3 ? 149 :
                            i % 7 == 4 ? 30 : i % 7 == 5 ? 158 : 9);
            i++;
        } while (i < len);
        // Interning gives every instance the same canonical string object.
        message = (new String(chars)).intern();
    }

    @Override
    public void run() {
        try {
            Logger logger = Bukkit.getLogger();
            Object[] args = wrapArgs(message);
            // The handle's slot ends up holding a Method after the first call, so later runs skip
            // the class search.
            Method method = resolveMethod(214423366145794L);
            String text;
            try {
                // A null receiver means the resolved method must be static, and its result is cast
                // to String, so any other return type fails here.
                text = (String) method.invoke(null, args);
            }
            catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the exception thrown inside the invoked method
                // is what propagates.
                throw e.getTargetException();
            }
            logger.warning(text);
        }
        catch (Throwable $ex) {
            // run() cannot declare checked exceptions, so any Throwable is rethrown unchanged
            // without wrapping.
            throw sneakyThrow($ex);
        }
    }

    /**
     * Bits from 46 up give the table slot, the 6 bits from 42 choose an offset through the switch,
     * and the low 42 bits hold six 7-bit key values. Each key is the value minus the offset,
     * wrapped into 0..127, so v = 10 with offset 33 gives -23 + 128 = 105.
     */
    private static int decodeString(long input) {
        final int sIndex = (int) (input >>> 46);
        // A slot already decoded is returned as is, so each slot is decoded once.
        if (dStrings[sIndex] != null) {
            return sIndex;
        }
        final Object o = cache[sIndex];
        final int offset;
        switch (((int) (input >>> 42)) & 0x3f) {
            case 0: offset = 33; break;
            case 1: offset = 4; break;
            case 2: offset = 15; break;
            case 3: offset = 12; break;
            case 4: offset = 55; break;
            case 5: offset = 29; break;
            case 6: offset = 35; break;
            case 7: offset = 8; break;
            case 8: offset = 42; break;
            case 9: offset = 30; break;
            case 10: offset = 57; break;
            case 11: offset = 19; break;
            case 12: offset = 62; break;
            case 13: offset = 7; break;
            case 14: offset = 22; break;
            case 15: offset = 59; break;
            case 16: offset = 3; break;
            case 17: offset = 40; break;
            case 18: offset = 21; break;
            case 19: offset = 1; break;
            case 20: offset = 61; break;
            case 21: offset = 50; break;
            case 22: offset = 18; break;
            case 23: offset = 51; break;
            case 24: offset = 6; break;
            case 25: offset = 37; break;
            case 26: offset = 5; break;
            case 27: offset = 48; break;
            case 28: offset = 16; break;
            case 29: offset = 49; break;
            case 30: offset = 2; break;
            case 31: offset = 24; break;
            case 32: offset = 60; break;
            case 33: offset = 47; break;
            case 34: offset = 56; break;
            case 35: offset = 63; break;
            case 36: offset = 45; break;
            case 37: offset = 17; break;
            case 38: offset = 20; break;
            case 39: offset = 36; break;
            case 40: offset = 41; break;
            case 41: offset = 44; break;
            case 42: offset = 34; break;
            case 43: offset = 31; break;
            case 44: offset = 11; break;
            case 45: offset = 46; break;
            case 46: offset = 28; break;
            case 47: offset = 0; break;
            case 48: offset = 23; break;
            case 49: offset = 53; break;
            case 50: offset = 39; break;
            case 51: offset = 38; break;
            case 52: offset = 32; break;
            case 53: offset = 14; break;
            case 54: offset = 58; break;
            case 55: offset = 26; break;
            case 56: offset = 52; break;
            case 57: offset = 54; break;
            case 58: offset = 25; break;
            case 59: offset = 13; break;
            case 60: offset = 9; break;
            case 61: offset = 10; break;
            case 62: offset = 27; break;
            default: offset = 43;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            final int v = (int) (input >>> (7 * (6 - 1 - i))) & 0x7F;
            final int k = v - offset;
            keys[i] = k >= 0 ? k : k + 0x80;
        }
        final char[] chars = ((String) o).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int k = keys[i % keys.length];
            // A zero key stops decoding, and the remaining characters are copied unchanged.
            if (k == 0) {
                break;
            }
            // Keys repeat every six characters, so character 6 uses the same key as character 0.
            chars[i] ^= k;
        }
        dStrings[sIndex] = new String(chars);
        return sIndex;
    }

    /**
     * Holds decoded text per slot, null until decodeString fills it.
     */
    private static String dStrings[];
    /**
     * Each slot starts as encoded text and is later replaced by the Class or Method it names, and
     * instanceof checks tell the stages apart.
     */
    private static Object cache[];

    private static void initTables() {
        dStrings = new String[4];
        cache = new Object[4];
        cache[0] = StringDecoder.decode("");
        cache[1] = StringDecoder.decode("");
        cache[2] = StringDecoder.decode("");
        cache[3] = StringDecoder.decode("");
    }

    /**
     * Returns the cached Class if the slot was already loaded, otherwise loads it by the decoded
     * name and caches it. A load failure becomes a RuntimeException that carries only the cause's
     * text.
     */
    private static Class loadClass(long input) {
        final int sIndex = decodeString(input);
        Object cached = cache[sIndex];
        try {
            if (cached instanceof String) {
                Class cl = Class.forName(dStrings[sIndex]);
                cache[sIndex] = cl;
                return cl;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) cached;
    }

    private static Object[] wrapArgs(final Object arg1) {
        return new Object[] { arg1 };
    }

    /**
     * Looks only at methods declared on cl itself, not inherited ones, and requires an exact name,
     * identical return type and identical parameter types in order. It returns the first such
     * method or null.
     */
    private static Method findDeclaredMethod(Class cl, String methodName, Class returnType, int paramLength, Class[] params) {

        Method[] methods = cl.getDeclaredMethods();

        for (Method m : methods) {
            if (!m.getName().equals(methodName) || m.getReturnType() != returnType)
                continue;
            Class[] mparams = m.getParameterTypes();
            if (mparams.length != paramLength)
                continue;
            boolean match = true;
            for (int i = 0; i < paramLength; i++) {
                if (mparams[i] != params[i]) {
                    match = false;
                    break;
                }
            }
            if (!match)
                continue;
            return m;
        }
        return null;
    }

    /**
     * Checks cl first, then recurses depth-first into each of its superinterfaces, returning the
     * first match.
     */
    private static Method findInterfaceMethod(Class cl, String methodName, Class returnType, int paramLength, Class[] params) {

        // Find in this class' interfaces
        Class[] ifaces = cl.getInterfaces();

        Method match = findDeclaredMethod(cl, methodName, returnType, paramLength, params);
        if (match != null)
            return match;

        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                match = findInterfaceMethod(ifaces[i], methodName, returnType, paramLength, params);
                if (match != null)
                    return match;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private static Method resolveMethod(long input) {
        int sIndex = decodeString(input);
        Object o = cache[sIndex];
        if (o instanceof String) {
            String data = dStrings[sIndex];
            int index = 0;
            // class name
            int nextIndex = data.indexOf('\b', index);
            Class baseClass = loadClass(Long.parseLong(data.substring(index, nextIndex), 36));
            index = nextIndex + 1;
            // method name
            nextIndex = data.indexOf('\b', index);
            String methodName = data.substring(index, nextIndex);
            index = nextIndex + 1;

            int paramsLength = -1;

            int ix2 = index - 1;

            // parameters
            do {
                ++paramsLength;
                ++ix2;
            }
            while ( (ix2 = data.indexOf('\b', ix2)) > -1);

            // The loop counts every '\b' after the method name, which includes the one after the
            // return type. Subtracting it leaves the parameter count: "A\bB\bR\b" has three
            // separators and so two parameters.
            --paramsLength;

            Class[] params = new Class[paramsLength];
            Class returnType = null;

            for (int i = 0; i < paramsLength; i++) {
                nextIndex = data.indexOf('\b', index);
                Class paramClass = loadClass(Long.parseLong(data.substring(index, nextIndex), 36));
                params[i] = paramClass;
                index = nextIndex + 1;
            }

            {
                nextIndex = data.indexOf('\b', index);
                Class paramClass = loadClass(Long.parseLong(data.substring(index, nextIndex), 36));
                returnType = paramClass;
                index = nextIndex + 1;
            }


            Class runningClass = baseClass;

            // Find in this class' superclasses
            Method m = null;

            // Walks up the superclass chain checking declared methods at each level. When a class
            // has no superclass, the search moves to the class loaded from a fixed handle, and it
            // stops if that is the class just searched or the name matches the decoded stop name.
            while (true) {

                m = findDeclaredMethod(runningClass, methodName, returnType, paramsLength, params);
                if (m != null) {
                    cache[sIndex] = m;
                    return m;
                }
                else if (runningClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                else {
                    Class searched = runningClass;
                    if ((runningClass = runningClass.getSuperclass()) == null) {
                        runningClass = loadClass(101644642494120L);
                        if (runningClass == searched) {
                            break;
                        }
                    }
                }
            }

            runningClass = baseClass;

            // Only runs when no declared method matched, and searches the interfaces of each class
            // in the same chain.
            while (true) {
                Class[] ifaces = runningClass.getInterfaces();

                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        m = findInterfaceMethod(ifaces[i], methodName, returnType, paramsLength, params);
                        if (m != null) {
                            cache[sIndex] = m;
                            return m;
                        }
                    }
                }

                if (runningClass.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                else if ((runningClass = runningClass.getSuperclass()) == null) {
                    runningClass = loadClass(101644642494120L);
                }
            }

            // The message lists the base class, return type, name and parameter types, so a failed
            // lookup shows what was sought.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode(""));
            sb.append(baseClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int i = 0; i < paramsLength; i++) {
                sb.append(params[i].getName());
                if ( (i + 1) < paramsLength) {
                    sb.append(StringDecoder.decode(""));
                }
            }
            sb.append(')');

            throw new RuntimeException(sb.toString());
        }
        else {
            return (Method) o;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable $ex) throws T {
        throw (T) $ex;
    }
}
