/*
 * Logs a server warning whose text comes from a static method that is found by reflection and
 * called with one string argument. Class loading fills the four cache slots with decoded strings,
 * then builds that argument by XOR-ing a decoded key. When run, resolveMethod turns a packed long
 * into a Method: resolveString picks a slot from the long's top bits and XOR-decodes its text into
 * names, and resolveClass loads the classes that text names. Each resolved slot in cache is
 * replaced in place by its Class or Method while names keeps the text, so each slot is decoded and
 * looked up once.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

final class ReflectiveWarningTask implements Runnable {
    /**
     * The single argument passed to the reflected method, set once in the static initializer.
     */
    private static final String decodedArg;
    /**
     * Per-slot value that holds the encoded string until resolveClass or resolveMethod replaces it
     * with the loaded Class or the found Method.
     */
    private static Object[] cache;
    /**
     * Decoded text for each slot; a non-null entry tells resolveString that the slot is already
     * decoded.
     */
    private static String[] names;

    static {
        // Must run first, because resolveString and resolveMethod index into both arrays, which
        // stay null until this call.
        initCaches();

        char[] key = StringDecoder.decode("").toCharArray();
        int keyLen = key.length;
        int pos = 0;
        // The seed never changes, so each character is XOR-ed with 149 and with a constant picked
        // by its position.
        int seed = 149;

        // a string of at most one character is decoded once before the length check
        boolean decodeNext = keyLen <= 1;

        while (true) {
            if (decodeNext) {
                char keyChar = key[pos];
                int i;

                // The seven constants repeat by position; for example, position 9 gives 9 % 7 = 2
                // and uses ','.
                switch (pos % 7) {
                    case 0:
                        i = seed ^ keyChar ^ '\u00e0';
                        break;
                    case 1:
                        i = seed ^ keyChar ^ 'L';
                        break;
                    case 2:
                        i = seed ^ keyChar ^ ',';
                        break;
                    case 3:
                        i = seed ^ keyChar ^ 'Á';
                        break;
                    case 4:
                        i = seed ^ keyChar ^ '+';
                        break;
                    case 5:
                        i = seed ^ keyChar ^ 'q';
                        break;
                    default:
                        i = seed ^ keyChar ^ '\u00ff';
                        break;
                }

                key[pos] = (char) i;
                pos++;
                decodeNext = false;
                // After each character, control falls to the length check, which either ends the
                // loop or sets the flag to decode the next character.
                continue;
            }

            if (keyLen <= pos) {
                break;
            }
            decodeNext = true;
        }

        // Interning lets the argument share identity with any equal string constant.
        String decoded = (new String(key)).intern();
        decodedArg = decoded;
    }

    @Override
    public void run() {
        // Any failure, checked or not, leaves run as the same throwable through sneakyThrow, since
        // Runnable.run declares no checked exceptions.
        try {
            Logger logger = Bukkit.getLogger();
            Object[] args = toArgs(decodedArg);
            // The first call parses and searches; later calls get the Method already stored in
            // cache.
            Method m = resolveMethod(241844660482176L);
            String r;

            try {
                // A null receiver means the resolved method must be static, and its result must be
                // a String or the cast fails.
                r = (String) m.invoke(null, args);
            } catch (InvocationTargetException ex) {
                // Unwrapping rethrows the called method's own exception instead of the reflection
                // wrapper.
                throw ex.getTargetException();
            }

            logger.warning(r);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // decodes the cached entry selected by the top bits of v and returns its index
    private static int resolveString(long v) {
        // The upper 18 bits give the slot, which must be below the four slots made by initCaches.
        int index = (int) (v >>> 46);

        // An already decoded slot returns at once, so its cache entry, which may by now be a Class
        // or a Method, is never cast to String.
        if (names[index] != null) {
            return index;
        }

        Object raw = cache[index];
        // Bits 42 to 47 give a selector from 0 to 63, which the switch maps to an offset.
        byte selector = (byte) (v >>> 42 & 0x3fl);

        int offset;
        switch (selector) {
            case 0:
                offset = 26;
                break;
            case 1:
                offset = 4;
                break;
            case 2:
                offset = 16;
                break;
            case 3:
                offset = 24;
                break;
            case 4:
                offset = 18;
                break;
            case 5:
                offset = 55;
                break;
            case 6:
                offset = 46;
                break;
            case 7:
                offset = 35;
                break;
            case 8:
                offset = 58;
                break;
            case 9:
                offset = 51;
                break;
            case 10:
                offset = 3;
                break;
            case 11:
                offset = 25;
                break;
            case 12:
                offset = 41;
                break;
            case 13:
                offset = 37;
                break;
            case 14:
                offset = 20;
                break;
            case 15:
                offset = 31;
                break;
            case 16:
                offset = 36;
                break;
            case 17:
                offset = 8;
                break;
            case 18:
                offset = 45;
                break;
            case 19:
                offset = 28;
                break;
            case 20:
                offset = 62;
                break;
            case 21:
                offset = 5;
                break;
            case 22:
                offset = 10;
                break;
            case 23:
                offset = 49;
                break;
            case 24:
                offset = 50;
                break;
            case 25:
                offset = 47;
                break;
            case 26:
                offset = 32;
                break;
            case 27:
                offset = 12;
                break;
            case 28:
                offset = 11;
                break;
            case 29:
                offset = 1;
                break;
            case 30:
                offset = 40;
                break;
            case 31:
                offset = 27;
                break;
            case 32:
                offset = 33;
                break;
            case 33:
                offset = 38;
                break;
            case 34:
                offset = 63;
                break;
            case 35:
                offset = 60;
                break;
            case 36:
                offset = 29;
                break;
            case 37:
                offset = 54;
                break;
            case 38:
                offset = 61;
                break;
            case 39:
                offset = 2;
                break;
            case 40:
                offset = 48;
                break;
            case 41:
                offset = 7;
                break;
            case 42:
                offset = 30;
                break;
            case 43:
                offset = 23;
                break;
            case 44:
                offset = 22;
                break;
            case 45:
                offset = 57;
                break;
            case 46:
                offset = 17;
                break;
            case 47:
                offset = 59;
                break;
            case 48:
                offset = 42;
                break;
            case 49:
                offset = 56;
                break;
            case 50:
                offset = 6;
                break;
            case 51:
                offset = 13;
                break;
            case 52:
                offset = 19;
                break;
            case 53:
                offset = 15;
                break;
            case 54:
                offset = 34;
                break;
            case 55:
                offset = 9;
                break;
            case 56:
                offset = 44;
                break;
            case 57:
                offset = 43;
                break;
            case 58:
                offset = 39;
                break;
            case 59:
                offset = 0;
                break;
            case 60:
                offset = 21;
                break;
            case 61:
                offset = 53;
                break;
            case 62:
                offset = 14;
                break;
            default:
                offset = 52;
                break;
        }

        // Each of the six key values is a 7-bit group of v, from bits 35-41 down to bits 0-6,
        // minus the offset modulo 128; for example, group 10 with offset 55 gives 10 - 55 + 128 =
        // 83.
        int[] keys = new int[6];

        for (int i = 0; i < 6; i++) {
            int k = (int) (v >>> 7 * (5 - i) & 0x7fl);
            int xorVal = k - offset;

            if (xorVal < 0) {
                xorVal += 0x80;
            }

            keys[i] = xorVal;
        }

        char[] chars = ((String) raw).toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // The keys repeat in a cycle of six characters.
            int keyIdx = i % keys.length;
            int key = keys[keyIdx];

            // A zero key ends decoding and leaves the remaining characters as they were.
            if (key == 0) {
                break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        names[index] = new String(chars);

        return index;
    }

    private static void initCaches() {
        // There are four slots, so every packed value used by this class must carry an index below
        // 4.
        names = new String[4];
        cache = new Object[4];

        cache[0] = StringDecoder.decode("");
        cache[1] = StringDecoder.decode("");
        cache[2] = StringDecoder.decode("");
        cache[3] = StringDecoder.decode("");
    }

    private static Object[] toArgs(Object arg) {
        return new Object[]{arg};
    }

    private static Method resolveMethod(long v) {
        // The decoded text uses the character with code 8 as its separator: the owner class, then
        // the method name, then each type, with every token followed by a separator.
        int separator = 8;
        int index = resolveString(v);
        Object cached = cache[index];

        if (cached instanceof String) {
            String val = names[index];
            int next = val.indexOf(separator);
            String mcl = val.substring(0, next);
            // Class tokens are base-36 numbers that are themselves packed values for resolveClass.
            Class owner = resolveClass(Long.parseLong(mcl, 36));
            int pos = next + 1;
            next = val.indexOf(separator, pos);
            String mth = val.substring(pos, next);
            pos = next;
            int cnt = -1;

            // Counts the type tokens after the method name; with S as the separator, the text
            // ASmSPSRS gives cnt = 2, so pcnt = 1, with parameter P and return type R.
            do {
                cnt++;
                pos++;
            } while ((pos = val.indexOf(separator, pos)) > -1);

            int pcnt = cnt - 1;
            Class[] types = new Class[pcnt];
            Class rtp = null;
            int oset = next + 1;

            // the last encoded type is the return type, the ones before it are the parameters
            for (int i = 0; i < cnt; i++) {
                next = val.indexOf(separator, oset);
                mcl = val.substring(oset, next);
                rtp = resolveClass(Long.parseLong(mcl, 36));

                if (i < pcnt) {
                    types[i] = rtp;
                }

                oset = next + 1;
            }

            Class cls = owner;

            // Searches declared methods from owner up the superclass chain. The search stops at a
            // class whose name equals a decoded string; when a superclass is null, it moves to a
            // fallback class and stops if that is the class just searched.
            while (true) {
                Method m = findMethod(cls, mth, rtp, pcnt, types);
                if (m != null) {
                    // Storing the Method in the slot lets later calls return it at the end without
                    // reparsing.
                    cache[index] = m;
                    return m;
                }

                if (cls.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                Class searched = cls;
                if ((cls = cls.getSuperclass()) == null) {
                    cls = resolveClass(89791374261035L);
                    if (cls == searched) {
                        break;
                    }
                }
            }

            cls = owner;

            // The second pass walks the same chain but searches each class's interfaces
            // depth-first, which finds methods declared only on interfaces.
            while (true) {
                Class[] interfaces = cls.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method m = findMethodInInterfaces(interfaces[i], mth, rtp, pcnt, types);
                        if (m != null) {
                            cache[index] = m;
                            return m;
                        }
                    }
                }

                if (cls.getName().equals(StringDecoder.decode(""))) {
                    break;
                }

                if ((cls = cls.getSuperclass()) == null) {
                    cls = resolveClass(89791374261035L);
                }
            }

            // When neither pass matches, the exception message lists the owner, the return type,
            // the name and the parameter types.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode(""));
            sb.append(owner.getName());
            sb.append(' ');
            sb.append(rtp.getName());
            sb.append(' ');
            sb.append(mth);
            sb.append('(');

            for (int i = 0; i < pcnt; i++) {
                sb.append(types[i].getName());

                if (i + 1 < pcnt) {
                    sb.append(StringDecoder.decode(""));
                }
            }

            sb.append(')');
            throw new RuntimeException(sb.toString());
        }

        return (Method) cached;
    }

    private static Method findMethod(Class cls, String name, Class rtp, int pcnt, Class[] types) {
        Method[] methods = cls.getDeclaredMethods();

        // Returns the first declared method, in getDeclaredMethods order, whose name, exact return
        // type, parameter count and exact parameter types all match; inherited methods are not
        // seen here.
        for (Method m : methods) {
            if (!m.getName().equals(name)) {
                continue;
            }

            if (m.getReturnType() != rtp) {
                continue;
            }

            Class[] ptypes = m.getParameterTypes();
            if (ptypes.length != pcnt) {
                continue;
            }

            boolean match = true;

            for (int i = 0; i < pcnt; i++) {
                if (ptypes[i] != types[i]) {
                    match = false;
                    break;
                }
            }

            if (match) {
                return m;
            }
        }

        return null;
    }

    private static Method findMethodInInterfaces(Class cls, String name, Class rtp, int pcnt, Class[] types) {
        Method m = findMethod(cls, name, rtp, pcnt, types);
        if (m != null) {
            return m;
        }

        // Recurses depth-first into the superinterfaces after checking the interface itself.
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = findMethodInInterfaces(interfaces[i], name, rtp, pcnt, types);
                if (m != null) {
                    return m;
                }
            }
        }

        return null;
    }

    private static Class resolveClass(long v) {
        int index = resolveString(v);
        Object cached = cache[index];

        try {
            if (cached instanceof String) {
                // Loads the class by its decoded name and stores it, so the slot is not loaded
                // again; any failure is rethrown unchecked with only the cause's text.
                Class cls = Class.forName(names[index]);
                cache[index] = cls;
                return cls;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }

        return (Class) cached;
    }

    /**
     * T is inferred as an unchecked type at the call site, and the erased cast does no check, so a
     * checked throwable leaves without being declared; the method never returns, and callers write
     * throw to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
