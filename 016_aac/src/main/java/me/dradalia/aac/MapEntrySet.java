/*
 * Presents the entries of an ExpiringCache2 as a java.util.Set view, passing size, clear, contains
 * and remove to the cache by key. Iteration first checks which kind of map the cache wraps, calls
 * a no-argument method on it that is found by reflection, and then returns an iterator matching
 * that map type. Each reflection target is named by a packed long that selects a slot in two
 * parallel static tables. The slot's encoded string is XOR-decoded once and later replaced by the
 * Class or Method it names, so repeated lookups return the cached object directly.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class MapEntrySet extends AbstractSet {

    /**
     * Backing cache. The set keeps no state of its own, so every change made through the set shows
     * up in the cache and the other way round.
     */
    final ExpiringCache2 map;

    /**
     * Per-slot cache that starts with encoded strings. resolveClass or resolveMethod swaps a
     * slot's string for the Class or Method once resolved. decodeString reads a slot as a String
     * only while decodedStrings for that slot is still null.
     */
    private static Object[] cachedObjects;
    /**
     * Decoded text for each slot, filled lazily by decodeString. A non-null entry marks the slot
     * as already decoded.
     */
    private static String[] decodedStrings;

    static {
        // The tables must exist before any call to iterator, because decodeString indexes them
        // without a null check.
        initTables();
    }

    /**
     * The set wraps the given cache without copying it.
     */
    MapEntrySet(ExpiringCache2 map) {
        this.map = map;
    }

    /**
     * Empties the backing cache, not just this view.
     */
    public void clear() {
        map.clear();
    }

    /**
     * Only the entry's key is checked against the cache. An entry whose value differs from the
     * stored one still counts as contained.
     */
    public boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = ((Map.Entry) obj);
        return map.containsKey(entry.getKey());
    }

    /**
     * Any failure, including a ClassCastException when the wrapped map is neither type, passes
     * through sneakyThrow unchanged.
     */
    public Iterator iterator() {
        try {
            // A no-argument method of the backing map, resolved by reflection, is called before iterating.
            if (ExpiringCache2.getMap(map) instanceof ViolationHistoryMap) {
                ViolationHistoryMap violationHistoryMap = ((ViolationHistoryMap) ExpiringCache2.getMap(map));
                Object[] args = emptyArgs();
                Method method = resolveMethod(165738136495803L);
                try {
                    method.invoke(violationHistoryMap, args);
                } catch (InvocationTargetException ex) {
                    // Unwraps the reflective wrapper so callers see the exception the target
                    // method itself threw.
                    throw ex.getTargetException();
                }
                return new EntryIterator(violationHistoryMap);
            }
            // Every wrapped map that is not a ViolationHistoryMap is assumed to be a
            // SortedValueMap.
            SortedValueMap sortedValueMap = ((SortedValueMap) ExpiringCache2.getMap(map));
            Object[] args = emptyArgs();
            Method method = resolveMethod(165738136495803L);
            try {
                method.invoke(sortedValueMap, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            return new TreeEntryIterator(sortedValueMap);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Removal goes by key only. It reports true only when the cache's remove returns a non-null
     * previous value.
     */
    public boolean remove(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry ent = ((Map.Entry) obj);
        return map.remove(ent.getKey()) != null;
    }

    /**
     * The size comes straight from the cache, so it can change between calls without any call on
     * this set.
     */
    public int size() {
        return map.size();
    }

    /**
     * The packed long is read in three fields. The bits from 46 up give the slot index, bits 42 to
     * 47 pick an offset from the switch, and the low 42 bits hold six 7-bit key groups. The method
     * returns the slot index, not the text. A slot that is already decoded returns at once.
     */
    private static int decodeString(long j) {
        int i = (int) (j >>> 46);
        if (decodedStrings[i] != null) {
            return i;
        }
        Object str = cachedObjects[i];
        int p1;
        // Six bits reach values 0 to 63. Only 63 falls to the default branch.
        switch ((int) (j >>> 42) & 0x3f) {
            case 0:
                p1 = 45;
                break;

            case 1:
                p1 = 2;
                break;

            case 2:
                p1 = 54;
                break;

            case 3:
                p1 = 4;
                break;

            case 4:
                p1 = 36;
                break;

            case 5:
                p1 = 17;
                break;

            case 6:
                p1 = 3;
                break;

            case 7:
                p1 = 7;
                break;

            case 8:
                p1 = 15;
                break;

            case 9:
                p1 = 18;
                break;

            case 10:
                p1 = 30;
                break;

            case 11:
                p1 = 14;
                break;

            case 12:
                p1 = 48;
                break;

            case 13:
                p1 = 23;
                break;

            case 14:
                p1 = 50;
                break;

            case 15:
                p1 = 12;
                break;

            case 16:
                p1 = 42;
                break;

            case 17:
                p1 = 39;
                break;

            case 18:
                p1 = 25;
                break;

            case 19:
                p1 = 19;
                break;

            case 20:
                p1 = 1;
                break;

            case 21:
                p1 = 21;
                break;

            case 22:
                p1 = 63;
                break;

            case 23:
                p1 = 29;
                break;

            case 24:
                p1 = 11;
                break;

            case 25:
                p1 = 32;
                break;

            case 26:
                p1 = 8;
                break;

            case 27:
                p1 = 44;
                break;

            case 28:
                p1 = 37;
                break;

            case 29:
                p1 = 16;
                break;

            case 30:
                p1 = 34;
                break;

            case 31:
                p1 = 5;
                break;

            case 32:
                p1 = 31;
                break;

            case 33:
                p1 = 28;
                break;

            case 34:
                p1 = 40;
                break;

            case 35:
                p1 = 56;
                break;

            case 36:
                p1 = 53;
                break;

            case 37:
                p1 = 52;
                break;

            case 38:
                p1 = 41;
                break;

            case 39:
                p1 = 20;
                break;

            case 40:
                p1 = 0;
                break;

            case 41:
                p1 = 26;
                break;

            case 42:
                p1 = 9;
                break;

            case 43:
                p1 = 38;
                break;

            case 44:
                p1 = 62;
                break;

            case 45:
                p1 = 49;
                break;

            case 46:
                p1 = 13;
                break;

            case 47:
                p1 = 27;
                break;

            case 48:
                p1 = 43;
                break;

            case 49:
                p1 = 33;
                break;

            case 50:
                p1 = 47;
                break;

            case 51:
                p1 = 59;
                break;

            case 52:
                p1 = 60;
                break;

            case 53:
                p1 = 35;
                break;

            case 54:
                p1 = 55;
                break;

            case 55:
                p1 = 22;
                break;

            case 56:
                p1 = 10;
                break;

            case 57:
                p1 = 51;
                break;

            case 58:
                p1 = 6;
                break;

            case 59:
                p1 = 46;
                break;

            case 60:
                p1 = 61;
                break;

            case 61:
                p1 = 24;
                break;

            case 62:
                p1 = 58;
                break;

            default:
                p1 = 57;
                break;
        }
        int offset = p1;

        int[] key = new int[6];

        // Group 0 comes from bits 35 to 41 and group 5 from bits 0 to 6. Each group has the offset
        // subtracted modulo 128. For example, a group of 3 with an offset of 45 gives -42, which
        // wraps to 86.
        for (int j1 = 0; j1 < 6; j1++) {
            int value = (int) (j >>> 7 * (5 - j1) & 0x7f) - offset;
            if (value < 0) {
                value += 128;
            }
            key[j1] = value;
        }

        char[] buffer = ((String) str).toCharArray();

        // The six key values repeat across the string. A zero key value stops the loop, so every
        // character from there on keeps its encoded value.
        for (int j1 = 0; j1 < buffer.length; j1++) {
            int k = key[j1 % key.length];
            if (k == 0) {
                break;
            }
            buffer[j1] ^= k;
        }

        decodedStrings[i] = new String(buffer);
        return i;
    }

    /**
     * Sets up three slots in both tables. Every packed long used in this class must carry a slot
     * index below three.
     */
    private static void initTables() {
        decodedStrings = new String[3];
        Object[] objects = new Object[3];
        cachedObjects = objects;
        objects[0] = StringDecoder.decode("");
        objects[1] = StringDecoder.decode("");
        objects[2] = StringDecoder.decode("");
    }

    /**
     * Resolves a slot to a Class. Class.forName runs only the first time, and its result replaces
     * the string in the slot. A lookup failure becomes a RuntimeException that carries only the
     * original exception's text.
     */
    private static Class resolveClass(long j) {
        Class c = null;
        int index = decodeString(j);
        Object className = cachedObjects[index];
        try {
            if (className instanceof String) {
                c = Class.forName(decodedStrings[index]);
                cachedObjects[index] = c;
                return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        c = (Class) className;
        return c;

    }

    /**
     * Returns a new zero-length argument array on each call, used for the no-argument reflective
     * calls.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * A method matches only when its name is equal and its return type and every parameter type
     * are the same Class object. The labeled continue drops a candidate at its first mismatched
     * parameter. The method returns null when nothing in the class matches, and it checks only the
     * given class, not inherited members.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int numParams, Class[] paramTypes) {
        Method[] ms = clazz.getDeclaredMethods();

        methodLoop:
        for (int i = 0; i < ms.length; i++) {
            Method m = ms[i];
            if (m.getName().equals(name) && m.getReturnType() == returnType) {
                Class[] types = m.getParameterTypes();
                if (types.length == numParams) {
                    for (int j = 0; j < numParams; j++) {
                        if (types[j] != paramTypes[j]) {
                            continue methodLoop;
                        }
                    }
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Tries the class itself first, then each super-interface depth-first in the order
     * getInterfaces returns them, and returns the first match.
     */
    private static Method findMethod(Class clazz, String name, Class returnType, int numParams, Class[] paramTypes) {
        Method method = findDeclaredMethod(clazz, name, returnType, numParams, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] ifaces = clazz.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                Method candidate = findMethod(ifaces[i], name, returnType, numParams, paramTypes);
                if (candidate != null) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a slot to a Method and caches it in that slot. Each type segment after the name is
     * a base-36 packed long passed to resolveClass, and each segment ends with '\b'. The last
     * segment is the return type and the ones before it are parameters.
     */
    private static Method resolveMethod(long j) {
        int index = decodeString(j);
        Object method = cachedObjects[index];
        if (method instanceof String) {
            // Signature layout: class key, name, parameter type keys and finally the return type key, separated by '\b'.
            String signature = decodedStrings[index];
            int pos = signature.indexOf('\b');
            Class targetClass = resolveClass(Long.parseLong(signature.substring(0, pos), 36));
            pos++;
            int nameEnd = signature.indexOf('\b', pos);
            String name = signature.substring(pos, nameEnd);
            int typeCount = -1;
            int scan = nameEnd;
            // Counts the '\b' separators after the name, which equals the number of type segments.
            // For example, "C\bm\bA\bR\b" gives typeCount 2, so cnt is 1: one parameter A and
            // return type R.
            do {
                typeCount++;
                scan++;
            } while ((scan = signature.indexOf('\b', scan)) > -1);
            int cnt = typeCount - 1;
            Class[] paramTypes = new Class[cnt];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = signature.indexOf('\b', start);
                // Every segment passes through returnType, so once the loop ends it holds the last
                // segment's class.
                returnType = resolveClass(Long.parseLong(signature.substring(start, end), 36));
                if (i < cnt) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class currentClass = targetClass;
            // The first pass walks the superclass chain looking at declared methods only. It stops
            // at a class whose name equals the NameDecoder result. When getSuperclass returns
            // null, it falls back to a fixed resolved class and stops if that is the class it just
            // searched.
            do {
                Method found = findDeclaredMethod(currentClass, name, returnType, cnt, paramTypes);
                if (found != null) {
                    cachedObjects[index] = found;
                    return found;
                }
                if (currentClass.getName().equals(NameDecoder.decode(""))) {
                    break;
                }
                Class searched = currentClass;
                currentClass = currentClass.getSuperclass();
                if (currentClass == null) {
                    currentClass = resolveClass(6329918416115L);
                    if (currentClass == searched) {
                        break;
                    }
                }
            } while (true);
            // The second pass walks the same chain but searches each class's interfaces,
            // recursively, through findMethod.
            currentClass = targetClass;
            for (; ; ) {
                Class[] interfaces = currentClass.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method found = findMethod(interfaces[i], name, returnType, cnt, paramTypes);
                        if (found != null) {
                            cachedObjects[index] = found;
                            return found;
                        }
                    }
                }
                if (currentClass.getName().equals(NameDecoder.decode(""))) {
                    break;
                }
                currentClass = currentClass.getSuperclass();
                if (currentClass == null) {
                    currentClass = resolveClass(6329918416115L);
                }
            }
            // No match in either pass: the method throws a RuntimeException whose message lists
            // the target class, return type, name and parameter type names.
            StringBuffer msgBuffer = new StringBuffer();
            msgBuffer.append(NameDecoder.decode("")).append(targetClass.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int pos1 = 0;
            while (pos1 < cnt) {
                msgBuffer.append(paramTypes[pos1].getName());
                if (++pos1 < cnt) {
                    msgBuffer.append(NameDecoder.decode(""));
                }
            }
            msgBuffer.append(')');
            throw new RuntimeException(msgBuffer.toString());
        }
        return (Method) method;

    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables are rethrown
     * without being declared. The method never returns normally. Callers write "throw
     * sneakyThrow(t)" only so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
