/*
 * Logs a warning on the Bukkit server logger. The text comes from a static method that is found by
 * reflection and called with a key string built when the class loads. Four encoded entries sit in
 * resolvedCache. decryptEntry decodes one on first use into decodedStrings, and loadClass or
 * resolveMethod then swaps the encoded entry for the loaded Class or Method, so later lookups skip
 * all parsing. The static initializer must finish before run, because it fills both caches and
 * sets lookupKey.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

final class ReflectiveWarningTask3 implements Runnable {
    /**
     * Set once in the static initializer and interned. run passes it as the only argument to the
     * reflected method.
     */
    private static final String lookupKey;
    /**
     * Per slot, this holds the encoded String until the slot is first resolved, then the Class or
     * Method built from it. An instanceof String test tells the two states apart.
     */
    private static Object[] resolvedCache;
    /**
     * Decoded text per slot, or null until decryptEntry handles that slot. It runs parallel to
     * resolvedCache and has the same length, four.
     */
    private static String[] decodedStrings;

    static {
        // Runs first so both caches exist before any lookup can reach them.
        initCaches();
        char[] chars = StringDecoder.decode("").toCharArray();
        int length = chars.length;
        int index = 0;
        char c;

        // XOR every character with 214 and a key that repeats every seven positions
        do {
            switch (index % 7) {
                case 0:
                    c = '\u0049';
                    break;
                case 1:
                    c = '\u006f';
                    break;
                case 2:
                    c = '\u00fd';
                    break;
                case 3:
                    c = '\u0068';
                    break;
                case 4:
                    c = '\u0058';
                    break;
                case 5:
                    c = '\u0035';
                    break;
                default:
                    c = '\u005f';
                    break;
            }

            // XOR is its own inverse, so applying the same mask to each char again restores the
            // input.
            chars[index] = (char) (chars[index] ^ (214 ^ c));
            ++index;
        } while (length > index);

        lookupKey = (new String(chars)).intern();
    }

    @Override
    public void run() {
        try {
            Logger logger = Bukkit.getLogger();
            // Method.invoke takes its arguments as an Object array, so the key is wrapped as a
            // single element.
            Object[] arguments = wrapArgs(lookupKey);
            Method method = resolveMethod(248539304571897L);

            String message;
            try {
                // The receiver is null, so the resolved method must be static, and its result is
                // cast to String.
                message = (String) method.invoke(null, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the exception the target method itself threw, rather than
                // the reflection wrapper.
                throw e.getTargetException();
            }

            logger.warning(message);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows any Throwable, checked ones included, without wrapping. Writing
            // throw here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decodes the cached string at the slot held in the top bits of the key
     * and returns that slot.
     */
    private static int decryptEntry(long key) {
        // The slot is the key's bits 46 and above. If those bits name a slot past index 3, the
        // array access fails.
        int slot = (int) (key >>> 46);
        // A slot already decoded is returned at once, so each entry is decoded at most once.
        if (decodedStrings[slot] != null) {
            return slot;
        }
        Object encoded = resolvedCache[slot];
        int offset;
        // Bits 42 to 47 pick one of 64 offsets. These bits overlap the low two bits of the slot
        // field.
        switch ((int) (key >>> 42 & 63L)) {
            case 0:
                offset = 44;
                break;
            case 1:
                offset = 35;
                break;
            case 2:
                offset = 7;
                break;
            case 3:
                offset = 37;
                break;
            case 4:
                offset = 34;
                break;
            case 5:
                offset = 10;
                break;
            case 6:
                offset = 18;
                break;
            case 7:
                offset = 24;
                break;
            case 8:
                offset = 19;
                break;
            case 9:
                offset = 58;
                break;
            case 10:
                offset = 25;
                break;
            case 11:
                offset = 59;
                break;
            case 12:
                offset = 4;
                break;
            case 13:
                offset = 17;
                break;
            case 14:
                offset = 61;
                break;
            case 15:
                offset = 47;
                break;
            case 16:
                offset = 40;
                break;
            case 17:
                offset = 57;
                break;
            case 18:
                offset = 38;
                break;
            case 19:
                offset = 16;
                break;
            case 20:
                offset = 5;
                break;
            case 21:
                offset = 33;
                break;
            case 22:
                offset = 32;
                break;
            case 23:
                offset = 60;
                break;
            case 24:
                offset = 45;
                break;
            case 25:
                offset = 20;
                break;
            case 26:
                offset = 52;
                break;
            case 27:
                offset = 14;
                break;
            case 28:
                offset = 3;
                break;
            case 29:
                offset = 50;
                break;
            case 30:
                offset = 41;
                break;
            case 31:
                offset = 55;
                break;
            case 32:
                offset = 15;
                break;
            case 33:
                offset = 36;
                break;
            case 34:
                offset = 1;
                break;
            case 35:
                offset = 27;
                break;
            case 36:
                offset = 6;
                break;
            case 37:
                offset = 8;
                break;
            case 38:
                offset = 42;
                break;
            case 39:
                offset = 54;
                break;
            case 40:
                offset = 29;
                break;
            case 41:
                offset = 9;
                break;
            case 42:
                offset = 22;
                break;
            case 43:
                offset = 31;
                break;
            case 44:
                offset = 13;
                break;
            case 45:
                offset = 28;
                break;
            case 46:
                offset = 63;
                break;
            case 47:
                offset = 26;
                break;
            case 48:
                offset = 62;
                break;
            case 49:
                offset = 12;
                break;
            case 50:
                offset = 56;
                break;
            case 51:
                offset = 43;
                break;
            case 52:
                offset = 39;
                break;
            case 53:
                offset = 30;
                break;
            case 54:
                offset = 49;
                break;
            case 55:
                offset = 46;
                break;
            case 56:
                offset = 0;
                break;
            case 57:
                offset = 53;
                break;
            case 58:
                offset = 23;
                break;
            case 59:
                offset = 48;
                break;
            case 60:
                offset = 51;
                break;
            case 61:
                offset = 21;
                break;
            case 62:
                offset = 11;
                break;
            default:
                offset = 2;
                break;
        }

        // six 7-bit key parts are packed into the low bits of the key
        int[] keyParts = new int[6];
        for (int part = 0; part < 6; ++part) {
            // Part 0 is taken from bits 35 to 41 and part 5 from bits 0 to 6. The offset is then
            // subtracted modulo 128. For example, a part of 5 with offset 10 gives -5, which
            // becomes 123.
            int value = (int) (key >>> 7 * (5 - part) & 127L) - offset;
            if (value < 0) {
                value += 128;
            }

            keyParts[part] = value;
        }

        char[] chars = ((String) encoded).toCharArray();

        for (int position = 0; position < chars.length; ++position) {
            int value = keyParts[position % keyParts.length];
            // A part that works out to zero ends decoding at that position, and every char from
            // there on is left unchanged.
            if (value == 0) {
                break;
            }

            chars[position] ^= value;
        }

        // The decoded text is stored before resolvedCache is replaced, so the String cast above
        // only ever sees the encoded form.
        decodedStrings[slot] = new String(chars);
        return slot;
    }

    private static void initCaches() {
        decodedStrings = new String[4];
        Object[] cache = new Object[4];
        resolvedCache = cache;
        cache[0] = StringDecoder.decode("");
        cache[1] = StringDecoder.decode("");
        cache[2] = StringDecoder.decode("");
        cache[3] = StringDecoder.decode("");
    }

    /**
     * Returns the Class for a slot, loading it by name on first use and caching it in place of the
     * encoded name.
     */
    private static Class loadClass(long key) {
        int slot = decryptEntry(key);
        Object cached = resolvedCache[slot];

        Class loaded;
        try {
            if (cached instanceof String) {
                loaded = Class.forName(decodedStrings[slot]);
                resolvedCache[slot] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Any failure from Class.forName is rethrown unchecked. Only its toString text is
            // kept, not the cause.
            throw new RuntimeException(e.toString());
        }

        loaded = (Class) cached;
        return loaded;
    }

    private static Object[] wrapArgs(Object argument) {
        return new Object[]{argument};
    }

    /**
     * Searches only the methods the class itself declares. A match needs an equal name, the same
     * return type and the same parameter types by identity, in order. Returns the first match, or
     * null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] declaredTypes = method.getParameterTypes();
                if (declaredTypes.length == parameterCount) {
                    int index = 0;
                    while (true) {
                        if (index >= parameterCount) {
                            return method;
                        }
                        // Any mismatch leaves the parameter loop and moves on to the next declared
                        // method.
                        if (declaredTypes[index] != parameterTypes[index]) {
                            break;
                        }
                        ++index;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Checks the type itself first, then each superinterface depth-first in declaration order, and
     * returns the first match found.
     */
    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int index = 0; index < interfaces.length; ++index) {
                Method found = findInterfaceMethod(interfaces[index], name, returnType, parameterCount, parameterTypes);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Builds a Method from a descriptor slot on first use and caches it. The search covers the
     * owner and its superclass chain, then the interfaces along that chain. If nothing matches, it
     * throws with a readable signature.
     */
    private static Method resolveMethod(long key) {
        int slot = decryptEntry(key);
        Object cached = resolvedCache[slot];
        if (cached instanceof String) {
            // owner key, method name, then parameter type keys and the return type key,
            // each followed by '\b'; keys are in base 36
            String descriptor = decodedStrings[slot];
            int separator = descriptor.indexOf('\b');
            Class owner = loadClass(Long.parseLong(descriptor.substring(0, separator), 36));
            ++separator;
            int nameEnd = descriptor.indexOf('\b', separator);
            String name = descriptor.substring(separator, nameEnd);
            // This counts the separators after the one that ends the name. In "a\bm\bp\br\b",
            // nameEnd is 3 and separators at 5 and 7 follow, so typeCount is 2 and parameterCount
            // is 1.
            int typeCount = -1;
            int searchFrom = nameEnd;

            do {
                ++typeCount;
                ++searchFrom;
            } while ((searchFrom = descriptor.indexOf('\b', searchFrom)) > -1);

            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            // the last type read is the return type
            Class returnType = null;
            int start = nameEnd + 1;

            for (int index = 0; index < typeCount; ++index) {
                int end = descriptor.indexOf('\b', start);
                // Each type is loaded by its base-36 key through loadClass, which also caches it.
                returnType = loadClass(Long.parseLong(descriptor.substring(start, end), 36));
                if (index < parameterCount) {
                    parameterTypes[index] = returnType;
                }

                start = end + 1;
            }

            Class searched = owner;
            while (true) {
                Method method = findDeclaredMethod(searched, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolvedCache[slot] = method;
                    return method;
                }
                // The walk stops at the class whose name matches the decoded text.
                if (searched.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                Class searchedClass = searched;
                if ((searched = searched.getSuperclass()) == null) {
                    // When the superclass chain ends, the walk moves on to the class at a fixed
                    // key. If that is the class just searched, the walk stops so it cannot repeat.
                    searched = loadClass(98815015630589L);
                    if (searched == searchedClass) {
                        break;
                    }
                }
            }

            Class interfaceOwner = owner;
            while (true) {
                Class[] interfaces;
                // Each interface is searched through findInterfaceMethod, so inherited interfaces
                // are covered too.
                if ((interfaces = interfaceOwner.getInterfaces()) != null) {
                    for (int index = 0; index < interfaces.length; ++index) {
                        Method method = findInterfaceMethod(interfaces[index], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            resolvedCache[slot] = method;
                            return method;
                        }
                    }
                }
                if (interfaceOwner.getName().equals(StringDecoder.decode(""))) {
                    break;
                }
                // This walk falls back to the same fixed-key class as the superclass walk, but has
                // no same-class check. Ending it relies on the name test.
                if ((interfaceOwner = interfaceOwner.getSuperclass()) == null) {
                    interfaceOwner = loadClass(98815015630589L);
                }
            }

            // Reached only when both searches fail. The message lists the owner, return type, name
            // and parameter types with a decoded separator between them.
            StringBuffer buffer = new StringBuffer();
            buffer.append(StringDecoder.decode(""))
                    .append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int index = 0;

            while (index < parameterCount) {
                buffer.append(parameterTypes[index].getName());
                if (++index < parameterCount) {
                    buffer.append(StringDecoder.decode(""));
                }
            }

            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }

        return (Method) cached;
    }

    /**
     * The cast to T is erased at run time, so the Throwable leaves unchanged while the compiler
     * treats it as unchecked. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
