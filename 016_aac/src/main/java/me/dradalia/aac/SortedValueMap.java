/*
 * Keeps a hash map of keys to TimedTask values together with a TreeSet of the same values, so the
 * smallest task in natural order can be read without scanning the map. put goes through putEntry,
 * which takes the old value out of the set before adding the new one; clear empties both
 * structures together, and setData re-inserts one task to refresh its place. remove is dispatched
 * reflectively: a static table of four slots starts as encoded text, and decodeIndex, resolveClass
 * and resolveMethod turn entries into decoded strings, Class objects and Method objects, caching
 * each result in its slot so the work happens once.
 */
package me.dradalia.aac;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

@SuppressWarnings({"rawtypes", "unchecked"})
class SortedValueMap extends HashMap implements DataMap {
    private static final long serialVersionUID = 1;
    // Mirrors the map's values in natural order and must be kept in step with every put and
    // remove; values that compare equal share one element, because a TreeSet drops duplicates by
    // comparison.
    SortedSet sortedValues = new TreeSet();
    // Per-slot cache that holds encoded text until resolveClass or resolveMethod replaces the
    // entry with the Class or Method it names; the instanceof String checks tell the two states
    // apart.
    private static Object[] resolvedObjects;
    // Decoded text for each slot, filled lazily by decodeIndex; a non-null entry means the slot is
    // already decoded.
    private static String[] decodedStrings;

    private SortedValueMap() {
    }

    @Override
    public void clear() {
        // Both structures are cleared so getData cannot return a task whose key is gone.
        super.clear();
        sortedValues.clear();
    }

    @Override
    public TimedTask getData() {
        boolean active = CacheBuilder.isActive();
        Object result;
        label19:
        {
            try {
                result = sortedValues;
                if (active) {
                    return (TimedTask) result;
                }
                // When not active, an empty set yields null; otherwise the first element, the
                // smallest in the set's order, is returned.
                if (!sortedValues.isEmpty()) {
                    break label19;
                }
            } catch (RuntimeException e) {
                throw unwrap(e);
            }

            return null;
        }

        return (TimedTask) sortedValues.first();
    }

    public TimedTask putEntry(Object key, TimedTask timedTask) {
        // The replaced value is taken out of the set before the new one is added, otherwise the
        // set would keep a task the map no longer refers to.
        Object previous = super.get(key);
        if (previous != null) {
            sortedValues.remove(previous);
        }

        sortedValues.add(timedTask);
        // super.put is used because put delegates here, so calling put would loop; it returns the
        // previous value or null.
        return (TimedTask) super.put(key, timedTask);
    }

    public TimedTask removeEntry(Object key) {
        boolean active = CacheBuilder.isActive();
        TimedTask result;
        // super.remove skips the overridden remove, so this does not re-enter the reflective
        // dispatch.
        TimedTask removed = (TimedTask) super.remove(key);

        boolean skip = active;
        try {
            result = removed;
            if (skip) {
                return result;
            }

            // A missing key returns null and leaves the set untouched.
            if (removed == null) {
                result = removed;
                return result;
            }
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
        try {
            // On this path the removed task also leaves the set, keeping it equal to the map's
            // values.
            sortedValues.remove((Object) removed);
            result = removed;
            return result;
        } catch (RuntimeException e) {
            throw unwrap(e);
        }
    }

    @Override
    public void setData(TimedTask timedTask) {
        // A TreeSet places an element when it is added, so removing and re-adding is how a task's
        // place in the order is refreshed after its ordering data changes.
        sortedValues.remove((Object) timedTask);
        sortedValues.add(timedTask);
    }

    @Override
    public Iterator entryIterator() {
        // Iteration is handed to ValueIterator2, which receives this map.
        return new ValueIterator2(this);
    }

    // Dispatches to the removal method looked up reflectively from the encoded table.
    @Override
    public Object remove(Object key) {
        try {
            // The key is packed into a one-element argument array and the resolved method is
            // invoked on this instance; its result is cast to TimedTask.
            Object[] args = wrapArgs(key);
            Method method = resolveMethod(218096307117000L);
            try {
                return (TimedTask) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException lets the caller see the exception thrown
                // inside the invoked method rather than the reflection wrapper.
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            // rethrow passes any Throwable on unchanged, checked exceptions included, even though
            // remove declares none.
            throw rethrow(t);
        }
    }

    @Override
    public Object put(Object key, Object value) {
        // The cast means a value of any other type fails with ClassCastException before the map or
        // the set changes.
        return this.putEntry(key, (TimedTask) value);
    }

    SortedValueMap(MapEntrySet entrySet) {
        this();
    }

    // Gives code outside the instance access to HashMap's own remove, skipping the overridden
    // reflective remove.
    static Object superRemove(SortedValueMap map, Object key) {
        return map.callSuperRemove(key);
    }

    // Returns its argument unchanged; callers throw the result.
    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    // Decodes the table entry addressed by the key and returns its slot index.
    private static int decodeIndex(long key) {
        // The bits from 46 upward select the slot, so they must name one of the four table slots.
        int slot = (int) (key >>> 46);
        // Already-decoded slots return at once, so each slot is decoded at most once.
        if (decodedStrings[slot] != null) {
            return slot;
        } else {
            Object encoded = resolvedObjects[slot];
            int shiftValue;
            // Six bits starting at bit 42 pick one of the shift amounts in this fixed table; a
            // value of 63 falls to the default.
            switch ((int) (key >>> 42 & 63L)) {
                case 0:
                    shiftValue = 32;
                    break;
                case 1:
                    shiftValue = 7;
                    break;
                case 2:
                    shiftValue = 17;
                    break;
                case 3:
                    shiftValue = 43;
                    break;
                case 4:
                    shiftValue = 38;
                    break;
                case 5:
                    shiftValue = 42;
                    break;
                case 6:
                    shiftValue = 35;
                    break;
                case 7:
                    shiftValue = 15;
                    break;
                case 8:
                    shiftValue = 13;
                    break;
                case 9:
                    shiftValue = 54;
                    break;
                case 10:
                    shiftValue = 18;
                    break;
                case 11:
                    shiftValue = 55;
                    break;
                case 12:
                    shiftValue = 61;
                    break;
                case 13:
                    shiftValue = 24;
                    break;
                case 14:
                    shiftValue = 56;
                    break;
                case 15:
                    shiftValue = 46;
                    break;
                case 16:
                    shiftValue = 59;
                    break;
                case 17:
                    shiftValue = 31;
                    break;
                case 18:
                    shiftValue = 63;
                    break;
                case 19:
                    shiftValue = 16;
                    break;
                case 20:
                    shiftValue = 26;
                    break;
                case 21:
                    shiftValue = 37;
                    break;
                case 22:
                    shiftValue = 60;
                    break;
                case 23:
                    shiftValue = 5;
                    break;
                case 24:
                    shiftValue = 34;
                    break;
                case 25:
                    shiftValue = 2;
                    break;
                case 26:
                    shiftValue = 23;
                    break;
                case 27:
                    shiftValue = 49;
                    break;
                case 28:
                    shiftValue = 4;
                    break;
                case 29:
                    shiftValue = 25;
                    break;
                case 30:
                    shiftValue = 62;
                    break;
                case 31:
                    shiftValue = 14;
                    break;
                case 32:
                    shiftValue = 48;
                    break;
                case 33:
                    shiftValue = 12;
                    break;
                case 34:
                    shiftValue = 51;
                    break;
                case 35:
                    shiftValue = 27;
                    break;
                case 36:
                    shiftValue = 52;
                    break;
                case 37:
                    shiftValue = 6;
                    break;
                case 38:
                    shiftValue = 11;
                    break;
                case 39:
                    shiftValue = 28;
                    break;
                case 40:
                    shiftValue = 44;
                    break;
                case 41:
                    shiftValue = 57;
                    break;
                case 42:
                    shiftValue = 45;
                    break;
                case 43:
                    shiftValue = 22;
                    break;
                case 44:
                    shiftValue = 50;
                    break;
                case 45:
                    shiftValue = 21;
                    break;
                case 46:
                    shiftValue = 58;
                    break;
                case 47:
                    shiftValue = 9;
                    break;
                case 48:
                    shiftValue = 33;
                    break;
                case 49:
                    shiftValue = 30;
                    break;
                case 50:
                    shiftValue = 1;
                    break;
                case 51:
                    shiftValue = 20;
                    break;
                case 52:
                    shiftValue = 29;
                    break;
                case 53:
                    shiftValue = 3;
                    break;
                case 54:
                    shiftValue = 8;
                    break;
                case 55:
                    shiftValue = 36;
                    break;
                case 56:
                    shiftValue = 19;
                    break;
                case 57:
                    shiftValue = 47;
                    break;
                case 58:
                    shiftValue = 10;
                    break;
                case 59:
                    shiftValue = 39;
                    break;
                case 60:
                    shiftValue = 53;
                    break;
                case 61:
                    shiftValue = 0;
                    break;
                case 62:
                    shiftValue = 40;
                    break;
                default:
                    shiftValue = 41;
            }
            int shift = shiftValue;
            int[] keyParts = new int[6];

            // The low 42 bits split into six 7-bit groups, most significant first; each group
            // minus the shift, wrapped into 0..127, becomes one XOR mask. For example a group of 5
            // with shift 7 gives -2, which wraps to 126.
            for (int part = 0; part < 6; ++part) {
                int value = (int) (key >>> 7 * (5 - part) & 127L) - shift;
                if (value < 0) {
                    value += 128;
                }

                keyParts[part] = value;
            }

            char[] chars = ((String) encoded).toCharArray();

            // Masks repeat every six characters; a zero mask stops decoding there and leaves the
            // remaining characters as they were.
            for (int pos = 0; pos < chars.length; ++pos) {
                int mask = keyParts[pos % keyParts.length];
                if (mask == 0) {
                    break;
                }

                chars[pos] ^= mask;
            }

            // Storing the text here is what the null check at the top relies on.
            decodedStrings[slot] = new String(chars);
            return slot;
        }
    }

    private static void init() {
        // Four slots; each entry of resolvedObjects is later overwritten in place by its resolved
        // Class or Method.
        decodedStrings = new String[4];
        resolvedObjects = new Object[]{ StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
    }

    private static Class resolveClass(long key) {
        Object marker = null;
        int slot = decodeIndex(key);
        Object entry = resolvedObjects[slot];

        try {
            // A String entry means the class is not loaded yet: the decoded name goes to
            // Class.forName and the Class replaces the text in the slot, so later calls return it
            // directly.
            if (entry instanceof String) {
                Class resolved = Class.forName(decodedStrings[slot]);
                resolvedObjects[slot] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            // Loading failures surface as an unchecked RuntimeException carrying the original
            // exception's text.
            throw new RuntimeException(e.toString());
        }

        return (Class) entry;
    }

    private static Object[] wrapArgs(Object arg) {
        return new Object[]{arg};
    }

    // Matches by exact name, exact return type and parameter types compared with == in order; only
    // methods declared directly on owner are checked, and null means none matched.
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (int index = 0; index < methods.length; ++index) {
            Method method = methods[index];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    label49:
                    {
                        for (int param = 0; param < paramCount; ++param) {
                            if (parameterTypes[param] != paramTypes[param]) {
                                break label49;
                            }
                        }

                        return method;
                    }
                }
            }
        }

        return null;
    }

    // Checks owner first, then each superinterface depth-first in declaration order, returning the
    // first match or null.
    private static Method findInterfaceMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findDeclaredMethod(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int index = 0; index < interfaces.length; ++index) {
                    method = findInterfaceMethod(interfaces[index], name, returnType, paramCount, paramTypes);
                    if (method != null) {
                        return method;
                    }
                }
            }

            return null;
        }
    }

    // Resolves and caches a method from its encoded owner, name, parameter and return types.
    private static Method resolveMethod(long key) {
        int slot = decodeIndex(key);
        Object entry = resolvedObjects[slot];
        // A Method cached on an earlier call is returned from the else branch without any parsing.
        if (entry instanceof String) {
            String descriptor = decodedStrings[slot];
            // Fields are separated by character code 8: the owner's class key in base 36, the
            // method name, then type keys each followed by a separator.
            int separator = descriptor.indexOf(8);
            Class ownerClass = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int nameStart = separator + 1;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String methodName = descriptor.substring(nameStart, nameEnd);
            int cursor = nameEnd;
            int typeCount = -1;

            // Counts separators after the name's separator, which equals the number of type
            // fields; a descriptor with two parameter types and a return type counts 3, giving
            // paramCount 2.
            do {
                ++typeCount;
                ++cursor;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);

            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class returnType = null;

            int index;
            // Each field is resolved through resolveClass; earlier fields fill paramTypes and the
            // last one, the return type, is what returnType holds when the loop ends.
            for (int typeStart = nameEnd + 1, type = 0; type < typeCount; ++type) {
                index = descriptor.indexOf(8, typeStart);
                returnType = resolveClass(Long.parseLong(descriptor.substring(typeStart, index), 36));
                if (type < paramCount) {
                    paramTypes[type] = returnType;
                }

                typeStart = index + 1;
            }

            Class current = ownerClass;

            Method method;
            // First pass walks declared methods up the superclass chain, stopping at the class
            // whose name matches the decoded string; when getSuperclass returns null, as for
            // interfaces, the class from the fixed key is tried, and the loop ends if that is the
            // class just searched.
            while (true) {
                method = findDeclaredMethod(current, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    // The Method replaces the descriptor text so later calls skip parsing and
                    // searching.
                    resolvedObjects[slot] = method;
                    return method;
                }

                if (current.getName().equals(StringCipher.decode(""))) {
                    break;
                }

                Class searchedClass = current;
                current = current.getSuperclass();
                if (current == null) {
                    current = resolveClass(102799802623009L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            Class searched = ownerClass;
            // Second pass searches the interfaces of each class in the same chain; reaching the
            // stop class without a match throws a RuntimeException naming owner, return type,
            // method name and parameter types.
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (index = 0; index < interfaces.length; ++index) {
                        method = findInterfaceMethod(interfaces[index], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            resolvedObjects[slot] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals(StringCipher.decode(""))) {
                    StringBuffer message = new StringBuffer();
                    message.append(StringCipher.decode(""));
                    message.append(ownerClass.getName());
                    message.append(' ');
                    message.append(returnType.getName());
                    message.append(' ');
                    message.append(methodName);
                    message.append('(');

                    for (index = 0; index < paramCount; ++index) {
                        message.append(paramTypes[index].getName());
                        if (index + 1 < paramCount) {
                            message.append(StringCipher.decode(""));
                        }
                    }

                    message.append(')');
                    throw new RuntimeException(message.toString());
                }

                searched = searched.getSuperclass();
                if (searched == null) {
                    searched = resolveClass(102799802623009L);
                }
            }
        } else {
            return (Method) entry;
        }
    }

    // The unchecked cast to T lets a checked Throwable be thrown without a throws clause; the
    // RuntimeException return type lets callers write throw rethrow(t) as a statement that ends
    // the branch.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Plain HashMap removal reached through superRemove; it does not touch sortedValues.
    private Object callSuperRemove(Object key) {
        return super.remove(key);
    }

    static {
        // Runs once when the class loads, so the slot tables exist before remove can look anything
        // up.
        init();
    }
}
