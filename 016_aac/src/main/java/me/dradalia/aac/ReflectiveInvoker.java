/*
 * Builds random strings from text pieces returned by static methods that are located and called
 * through reflection. The methods are found at run time from packed long ids. Each id picks one of
 * seven slots, and its bits unscramble that slot's pooled text into a descriptor. The descriptor
 * names an owner class, a method name and type ids, which are then resolved. Two parallel arrays
 * cache, per slot, the decoded text and the resolved Class or Method, so each slot is resolved at
 * most once. The static initializer must fill the tables before any lookup, and it loads an
 * unmodifiable NamePart list plus a shared Random.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ReflectiveInvoker {

    /**
     * Unmodifiable view over the NamePart array returned by the method the static initializer
     * resolves and calls.
     */
    private static final List entries;
    private static Random random;
    /**
     * Per-slot cache that starts as pooled text and is overwritten with the Class or Method once
     * that slot is resolved.
     */
    private static Object[] resolvedRefs;
    /**
     * Decoded text per slot; a slot stays null until decodeString fills it, and a non-null slot
     * makes later decodes return at once.
     */
    private static String[] decodedStrings;

    static {
        try {
            // Must run first, because every later resolve reads both tables it allocates.
            initTables();
            Object[] args = emptyArgs();
            Method m = resolveMethod(470892455153776L);
            NamePart[] arr;
            try {
                arr = (NamePart[]) m.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the invoked method's own exception propagates.
                throw e.getTargetException();
            }
            List list = Arrays.asList(arr);
            entries = Collections.unmodifiableList(list);
            ReflectiveInvoker.random = new Random();
        } catch (Throwable t) {
            // Rethrows any failure, checked or not, unchanged; a failed static initializer leaves
            // the class unusable.
            throw sneakyThrow(t);
        }
    }

    public static String buildRandomString() {
        try {
            int[] key = AesStringDecryptor.getKeyCache();
            // Picks a piece limit from 2 to 10 inclusive.
            int count = 2 + random.nextInt(9);
            int[] start = key;
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (count > 0) {
                    try {
                        count--;
                        Object[] args = emptyArgs();
                        Method m = resolveMethod(398831989655712L);
                        String s;
                        try {
                            s = (String) m.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        sb.append(s);
                        if (start != null) break;
                        if (start == null) continue;
                    } catch (RuntimeException result) {
                        // Returns the same exception object, so this rethrows it as is.
                        throw passThrough(result);
                    }
                }
                sb.append(random.nextInt(999));
                break;
            }
            String sb2 = sb.toString();
            return sb2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String randomName() {
        // Uniform pick; if entries is empty, nextInt(0) throws IllegalArgumentException.
        return ((NamePart) entries.get(random.nextInt(entries.size()))).name();
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the pooled string selected by the high bits of l, XOR-ing it with a key derived from the low bits.
    private static int decodeString(long l) {
        // The top 18 bits are used directly as the slot index, so they must be below the table
        // length of 7.
        int offset = (int) (l >>> 46);
        if (decodedStrings[offset] != null)
            return offset;
        Object src = resolvedRefs[offset];
        int key = 0;
        // Bits 42 to 47 give a 6-bit selector, and the switch maps each value from 0 to 63 to a
        // distinct offset from 0 to 63.
        switch ((int) (l >>> 42 & 63)) {
            case 0:
                key = 60;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 1;
                break;
            case 3:
                key = 36;
                break;
            case 4:
                key = 25;
                break;
            case 5:
                key = 26;
                break;
            case 6:
                key = 43;
                break;
            case 7:
                key = 34;
                break;
            case 8:
                key = 13;
                break;
            case 9:
                key = 6;
                break;
            case 10:
                key = 35;
                break;
            case 11:
                key = 32;
                break;
            case 12:
                key = 52;
                break;
            case 13:
                key = 10;
                break;
            case 14:
                key = 11;
                break;
            case 15:
                key = 18;
                break;
            case 16:
                key = 61;
                break;
            case 17:
                key = 58;
                break;
            case 18:
                key = 40;
                break;
            case 19:
                key = 14;
                break;
            case 20:
                key = 48;
                break;
            case 21:
                key = 33;
                break;
            case 22:
                key = 57;
                break;
            case 23:
                key = 59;
                break;
            case 24:
                key = 0;
                break;
            case 25:
                key = 27;
                break;
            case 26:
                key = 45;
                break;
            case 27:
                key = 15;
                break;
            case 28:
                key = 46;
                break;
            case 29:
                key = 42;
                break;
            case 30:
                key = 19;
                break;
            case 31:
                key = 62;
                break;
            case 32:
                key = 41;
                break;
            case 33:
                key = 47;
                break;
            case 34:
                key = 23;
                break;
            case 35:
                key = 50;
                break;
            case 36:
                key = 8;
                break;
            case 37:
                key = 37;
                break;
            case 38:
                key = 20;
                break;
            case 39:
                key = 21;
                break;
            case 40:
                key = 56;
                break;
            case 41:
                key = 5;
                break;
            case 42:
                key = 31;
                break;
            case 43:
                key = 38;
                break;
            case 44:
                key = 53;
                break;
            case 45:
                key = 12;
                break;
            case 46:
                key = 7;
                break;
            case 47:
                key = 3;
                break;
            case 48:
                key = 63;
                break;
            case 49:
                key = 55;
                break;
            case 50:
                key = 44;
                break;
            case 51:
                key = 54;
                break;
            case 52:
                key = 17;
                break;
            case 53:
                key = 28;
                break;
            case 54:
                key = 49;
                break;
            case 55:
                key = 2;
                break;
            case 56:
                key = 29;
                break;
            case 57:
                key = 4;
                break;
            case 58:
                key = 9;
                break;
            case 59:
                key = 24;
                break;
            case 60:
                key = 51;
                break;
            case 61:
                key = 39;
                break;
            case 62:
                key = 16;
                break;
            default:
                key = 22;
                break;
        }
        int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // Six 7-bit fields are read from bit 35 down to bit 0, and the offset is subtracted
            // modulo 128. For example, a field of 5 with offset 10 gives -5, which becomes 123.
            int bits = (int) (l >>> 7 * (5 - i) & 127) - key;
            if (bits < 0) bits += 128;
            keys[i] = bits;
        }
        char[] chars = ((String) src).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int k = keys[i % keys.length];
            // A zero key stops the pass, so the remaining characters keep their pooled values.
            if (k == 0) break;
            chars[i] ^= k;
        }
        // The pooled entry in resolvedRefs is left untouched here, so the callers can still see it
        // is unresolved text.
        decodedStrings[offset] = new String(chars);
        return offset;
    }

    private static void initTables() {
        // Both arrays have seven slots, matching the slot indices that ids can select.
        decodedStrings = new String[7];
        resolvedRefs = new Object[7];
        resolvedRefs[0] = StringTable.get("");
        resolvedRefs[1] = StringTable.get("");
        resolvedRefs[2] = StringTable.get("");
        resolvedRefs[3] = StringTable.get("");
        resolvedRefs[4] = StringTable.get("");
        resolvedRefs[5] = StringTable.get("");
        resolvedRefs[6] = StringTable.get("");
    }

    private static Class resolveClass(long l) {
        Class cls = null;
        // Decoding is cached, so repeated calls for the same slot skip the XOR pass.
        int offset = decodeString(l);
        Object src = resolvedRefs[offset];
        try {
            if (src instanceof String) {
                cls = Class.forName(decodedStrings[offset]);
                resolvedRefs[offset] = cls;
                return cls;
            }
        } catch (Exception ex) {
            // Only the exception's toString text survives as the message; the original exception
            // is not attached as the cause.
            throw new RuntimeException(ex.toString());
        }
        cls = (Class) src;
        return cls;
    }

    private static Object[] emptyArgs() {
        // A fresh zero-length array for each no-argument invoke.
        return new Object[0];
    }

    private static Method findDeclaredMethod(Class<?> cls, String name, Class returnType, int argc, Class[] argTypes) {
        for (Method method : cls.getDeclaredMethods()) {
            // The return type and every parameter type must be the identical Class object;
            // subtypes do not match. The first match in getDeclaredMethods order wins.
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] params = method.getParameterTypes();
                if (params.length == argc) {
                    int i = 0;
                    while (true) {
                        if (i >= argc) {
                            return method;
                        }
                        if (params[i] != argTypes[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInInterfaces(Class cls, String name, Class returnType, int argc, Class[] argTypes) {
        // Checks the interface's own declarations first, then recurses depth first through its
        // super-interfaces, returning null when none match.
        Method result = findDeclaredMethod(cls, name, returnType, argc, argTypes);
        if (result != null)
            return result;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = findMethodInInterfaces(interfaces[i], name, returnType, argc, argTypes);
                if (result != null)
                    return result;
            }
        }
        return null;
    }

    // The descriptor holds owner class id, method name and type ids separated by char 8; the last type is the return type.
    private static Method resolveMethod(long l) {
        int offset = decodeString(l);
        Object src = resolvedRefs[offset];
        if (src instanceof String) {
            String descriptor = decodedStrings[offset];
            int idx = descriptor.indexOf(8);
            // The owner id and each type id are base-36 longs that are fed back into resolveClass,
            // so they are themselves slot-selecting ids.
            Class instanceCls = resolveClass(Long.parseLong(descriptor.substring(0, idx), 36));
            int nameStart = idx + 1;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String name = descriptor.substring(nameStart, nameEnd);
            int tokenCount = -1;
            int pos = nameEnd;
            // Counts the separators after the name's terminator. For example, with the text owner,
            // sep, name, sep, B, sep, C, sep, the count is 2. B becomes the single parameter and C
            // the return type, so every type token must end with a separator.
            do {
                ++tokenCount;
                ++pos;
            } while ((pos = descriptor.indexOf(8, pos)) > -1);
            int paramCount = tokenCount - 1;
            Class[] argTypes = new Class[paramCount];
            Class returnType = null;
            int cursor = nameEnd + 1;
            for (int i = 0; i < tokenCount; ++i) {
                int next = descriptor.indexOf(8, cursor);
                // After the loop this holds the last token's class, which serves as the return
                // type.
                returnType = resolveClass(Long.parseLong(descriptor.substring(cursor, next), 36));
                if (i < paramCount)
                    argTypes[i] = returnType;
                cursor = next + 1;
            }
            Class scanning = instanceCls;
            Method matched;
            // Walks the superclass chain using exact declared-method matching. It stops at the
            // class whose name equals the decoded constant. When getSuperclass returns null, it
            // falls back to the class of a fixed id, and it breaks if that fallback is the class
            // just searched.
            do {
                matched = findDeclaredMethod(scanning, name, returnType, paramCount, argTypes);
                if (matched != null) {
                    resolvedRefs[offset] = matched;
                    return matched;
                }
                if (scanning.getName().equals(StringDecoder.decode(""))) break;
                Class searched = scanning;
                scanning = scanning.getSuperclass();
                if (scanning == null) {
                    scanning = resolveClass(323459510270212L);
                    if (scanning == searched) break;
                }
            } while (true);
            // Second pass: for the owner and each superclass, searches the interfaces it directly
            // implements and their super-interfaces.
            scanning = instanceCls;
            while (true) {
                Class[] ifaces = scanning.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; ++i) {
                        matched = findMethodInInterfaces(ifaces[i], name, returnType, paramCount, argTypes);
                        if (matched != null) {
                            resolvedRefs[offset] = matched;
                            return matched;
                        }
                    }
                }
                if (scanning.getName().equals(StringDecoder.decode(""))) break;
                scanning = scanning.getSuperclass();
                if (scanning == null) {
                    scanning = resolveClass(323459510270212L);
                }
            }
            // The message lists owner, return type, name and the parameter types joined by a
            // decoded separator, so a failed lookup shows the full expected signature.
            StringBuffer sb = new StringBuffer();
            sb.append(StringDecoder.decode(""));
            sb.append(instanceCls.getName());
            sb.append(' ');
            sb.append(returnType.getName());
            sb.append(' ');
            sb.append(name);
            sb.append('(');
            for (int i = 0; i < paramCount; ++i) {
                sb.append(argTypes[i].getName());
                if (i + 1 >= paramCount) continue;
                sb.append(StringDecoder.decode(""));
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) src;
        }
    }

    /**
     * The unchecked cast to T lets checked exceptions escape without a throws clause. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler treats
     * the call as terminating.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
