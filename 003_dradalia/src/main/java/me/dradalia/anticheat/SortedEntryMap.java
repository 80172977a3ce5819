/*
 * Keeps a HashMap of keys to DelayedTask values and, beside it, a TreeSet of the same values, so
 * the lowest task by natural order can be read without scanning the map. putTask, removeTask,
 * clear and setTimeValue update both structures together, while put and remove reach their targets
 * indirectly through dynamically linked call sites and reflection. The static half decodes entries
 * of two shared, index-aligned tables and resolves them into classes and methods. It also builds
 * each call site through one bootstrap method and caches the linked site, or its linkage error, in
 * a fixed array of cells. Class initialization links and invokes cell 0 before any instance can be
 * used.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * A raw HashMap whose values must also fit in a comparator-less TreeSet, so each stored task has
 * to be Comparable to the others; otherwise adding it to the set throws ClassCastException.
 */
class SortedEntryMap extends HashMap implements TimedPlayerMap {

    /**
     * Private; within this class it is reached only by chaining from the package-visible
     * constructor.
     */
    private SortedEntryMap() {
    }

    private static final long serialVersionUID = 1L;

    /**
     * Holds the map's values in natural order. A TreeSet treats compareTo == 0 as equality, so two
     * tasks that compare equal occupy one slot here even under different map keys.
     */
    SortedSet sortedEntries = new TreeSet();

    /**
     * With a non-null key array from FlowKeys.current(), this returns null for an empty set, or
     * otherwise the lowest task in the set.
     */
    @Override
    public DelayedTask getTimeValue() {
        int[] flowKeys = FlowKeys.current();
        Object result;
        try {
            result = this.sortedEntries;
            // TreeSet.first() throws NoSuchElementException on an empty set, so the empty case has
            // to return before reaching it.
            if (flowKeys != null && this.sortedEntries.isEmpty()) {
                return null;
            }
        } catch (RuntimeException e) {
            // A runtime failure is passed through the call site in cell 2, and the exception that
            // produces is passed through cell 3 and thrown.
            RuntimeException wrapped;
            try {
                throw toRuntime(e);
            } catch (RuntimeException inner) {
                wrapped = inner;
            }
            throw toRuntime2(wrapped);
        }
        if (flowKeys != null) {
            // This cannot meet an empty set, because that case already returned null above.
            result = this.sortedEntries.first();
        }
        return (DelayedTask) result;
    }

    @Override
    public Iterator entryIterator() {
        // The iterator receives this map itself rather than a copy of its entries.
        return new EntryIterator(this);
    }

    /**
     * Removing the old value from the set before adding the new one keeps each key to one live
     * task in the set. Example: k maps to A, then putTask(k, B) removes A from the set, adds B,
     * and returns A from HashMap.put.
     */
    public DelayedTask putTask(Object key, DelayedTask task) {
        Object previous = super.get(key);
        // HashMap.get gives null both for an absent key and for a key mapped to null, and in
        // either case nothing is removed from the set.
        if (previous != null) {
            this.sortedEntries.remove(previous);
        }
        // Under natural ordering a null task makes TreeSet.add throw NullPointerException before
        // the map is written.
        this.sortedEntries.add(task);
        return (DelayedTask)super.put(key, task);
    }

    /**
     * The map entry is removed first. The set is pruned only when FlowKeys.current() is non-null
     * and the key had a value, and the removed value is returned in every branch.
     */
    public DelayedTask removeTask(Object key) {
        DelayedTask removed = (DelayedTask)super.remove(key);
        int[] flowKeys = FlowKeys.current();
        try {
            if (flowKeys == null || removed == null) {
                return removed;
            }
        } catch (RuntimeException e) {
            // Failures go through the call sites in cells 4 and 5, just as getTimeValue uses cells
            // 2 and 3.
            RuntimeException wrapped;
            try {
                throw toRuntime3(e);
            } catch (RuntimeException inner) {
                wrapped = inner;
            }
            throw toRuntime4(wrapped);
        }
        try {
            // TreeSet.remove finds its element by comparison, so it drops whichever stored task
            // compares equal to the removed one.
            this.sortedEntries.remove(removed);
            return removed;
        } catch (RuntimeException e) {
            throw toRuntime4(e);
        }
    }

    /**
     * The value is cast to DelayedTask before linking, so a value of another type fails with
     * ClassCastException here. The map, key and task then go through the call site in cell 8.
     */
    @Override
    public Object put(Object key, Object value) {
        return putSite(this, key, (DelayedTask)value);
    }

    @Override
    public Object remove(Object key) {
        try {
            // The key is packed into an argument array by cell 6, and a Method is resolved from
            // the encoded constant by cell 7. That method is then invoked reflectively on this
            // map.
            Object[] arguments = (Object[])toArgs(key);
            Method method = lookupMethod(259146398594379L);
            try {
                return (DelayedTask)method.invoke(this, arguments);
            } catch (InvocationTargetException e) {
                // Unwrapping the InvocationTargetException makes the target method's own exception
                // the one that leaves remove.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // rethrow lets checked throwables escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    @Override
    public void clear() {
        // Both structures are emptied so that neither keeps tasks the other has dropped.
        super.clear();
        this.sortedEntries.clear();
    }

    @Override
    public void setTimeValue(DelayedTask task) {
        this.sortedEntries.remove(task);
        this.sortedEntries.add(task);
    }

    /**
     * Package-visible way to construct the map; it chains to the private constructor, where the
     * sortedEntries initializer runs.
     */
    SortedEntryMap(EntrySetView view) {
        this();
    }

    /**
     * Calls HashMap.remove directly, skipping the overridden remove, and leaves sortedEntries
     * untouched.
     */
    private Object superRemove(Object key) {
        return super.remove(key);
    }

    /**
     * Static form that takes the map as an explicit first argument.
     */
    static Object removeFromSuper(SortedEntryMap map, Object key) {
        return map.superRemove(key);
    }

    /**
     * Index-aligned with resolvedCache: a slot here holds the decoded text for the matching source
     * slot.
     */
    private static String[] decodedStrings;
    /**
     * Each slot starts as a source String and is later replaced by the Class or Method resolved
     * from it. A slot that is no longer a String marks it as resolved.
     */
    private static Object[] resolvedCache;
    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException identity(RuntimeException exception) {
        return exception;
    }
    // Decodes the cached string selected by the upper bits of the key and returns its index.
    private static int decodeString(long encoded) {
        // The top 18 bits of the key give the table index, and the slot is decoded once, then
        // reused.
        int index = (int)(encoded >>> 46);
        if (decodedStrings[index] != null) {
            return index;
        } else {
            Object source = resolvedCache[index];
            int shift;
            // Bits 42 to 47 form a 6-bit selector from 0 to 63. Cases 0 through 62 each give an
            // offset, and 63 falls to the default.
            switch ((int)(encoded >>> 42 & 63L)) {
            case 0:
                shift = 31;
                break;
            case 1:
                shift = 8;
                break;
            case 2:
                shift = 0;
                break;
            case 3:
                shift = 53;
                break;
            case 4:
                shift = 50;
                break;
            case 5:
                shift = 11;
                break;
            case 6:
                shift = 62;
                break;
            case 7:
                shift = 17;
                break;
            case 8:
                shift = 44;
                break;
            case 9:
                shift = 48;
                break;
            case 10:
                shift = 46;
                break;
            case 11:
                shift = 13;
                break;
            case 12:
                shift = 61;
                break;
            case 13:
                shift = 27;
                break;
            case 14:
                shift = 47;
                break;
            case 15:
                shift = 37;
                break;
            case 16:
                shift = 19;
                break;
            case 17:
                shift = 2;
                break;
            case 18:
                shift = 23;
                break;
            case 19:
                shift = 59;
                break;
            case 20:
                shift = 45;
                break;
            case 21:
                shift = 4;
                break;
            case 22:
                shift = 42;
                break;
            case 23:
                shift = 54;
                break;
            case 24:
                shift = 20;
                break;
            case 25:
                shift = 49;
                break;
            case 26:
                shift = 39;
                break;
            case 27:
                shift = 28;
                break;
            case 28:
                shift = 14;
                break;
            case 29:
                shift = 24;
                break;
            case 30:
                shift = 15;
                break;
            case 31:
                shift = 16;
                break;
            case 32:
                shift = 21;
                break;
            case 33:
                shift = 26;
                break;
            case 34:
                shift = 36;
                break;
            case 35:
                shift = 43;
                break;
            case 36:
                shift = 5;
                break;
            case 37:
                shift = 7;
                break;
            case 38:
                shift = 57;
                break;
            case 39:
                shift = 29;
                break;
            case 40:
                shift = 6;
                break;
            case 41:
                shift = 12;
                break;
            case 42:
                shift = 25;
                break;
            case 43:
                shift = 35;
                break;
            case 44:
                shift = 58;
                break;
            case 45:
                shift = 63;
                break;
            case 46:
                shift = 40;
                break;
            case 47:
                shift = 55;
                break;
            case 48:
                shift = 52;
                break;
            case 49:
                shift = 41;
                break;
            case 50:
                shift = 18;
                break;
            case 51:
                shift = 1;
                break;
            case 52:
                shift = 22;
                break;
            case 53:
                shift = 3;
                break;
            case 54:
                shift = 32;
                break;
            case 55:
                shift = 9;
                break;
            case 56:
                shift = 34;
                break;
            case 57:
                shift = 51;
                break;
            case 58:
                shift = 56;
                break;
            case 59:
                shift = 38;
                break;
            case 60:
                shift = 30;
                break;
            case 61:
                shift = 10;
                break;
            case 62:
                shift = 33;
                break;
            default:
                shift = 60;
                break;
            }

            int offset = shift;
            // The low 42 bits hold six 7-bit fields, one per key.
            int[] keys = new int[6];

            for (int position = 0; position < 6; ++position) {
                // Position 0 reads bits 35 to 41 and position 5 reads bits 0 to 6. Subtracting the
                // offset and adding 128 when negative keeps each key in 0 to 127; for example, a
                // field of 5 with offset 8 gives -3, which becomes 125.
                int key = (int)(encoded >>> 7 * (5 - position) & 127L) - offset;
                if (key < 0) {
                    key += 128;
                }

                keys[position] = key;
            }

            char[] chars = ((String)source).toCharArray();

            for (int position = 0; position < chars.length; ++position) {
                // The keys repeat in a cycle of six over the characters.
                int key = keys[position % keys.length];
                // A zero key ends the pass, so every character from that position onward stays as
                // stored.
                if (key == 0) {
                    break;
                }

                chars[position] ^= key;
            }

            // The decoded text is cached so that later calls with the same index return at once.
            decodedStrings[index] = new String(chars);
            return index;
        }
    }
    /**
     * Sizes both tables to four slots and places the source strings in resolvedCache;
     * decodedStrings starts empty.
     */
    private static void initTables() {
        decodedStrings = new String[4];
        resolvedCache = new Object[4];
        resolvedCache[0] = "";
        resolvedCache[1] = "";
        resolvedCache[2] = "";
        resolvedCache[3] = "";
    }
    private static Class loadClass(long encoded) {
        // The index comes from the call site in cell 9.
        int index = indexOf(encoded);
        Object cached = resolvedCache[index];

        try {
            // The first call with a slot still holding its String loads the class named by the
            // decoded text. It then swaps the Class into the slot so that later calls return it
            // directly.
            if (cached instanceof String) {
                Class loaded = Class.forName(decodedStrings[index]);
                resolvedCache[index] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // The rethrown exception carries only the original's toString text, not the original
            // as its cause.
            throw new RuntimeException(e.toString());
        }
        return (Class)cached;
    }
    private static Object[] wrapArgs(Object argument) {
        // Wraps one argument in a single-element array, the shape Method.invoke expects.
        return new Object[]{argument};
    }
    /**
     * Searches only methods declared on owner itself, not inherited ones. The name must match, and
     * the return type and every parameter type must be the identical Class, with no subtype
     * matching. The first hit in getDeclaredMethods order wins, and null means no match.
     * parameterTypes must hold at least parameterCount entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] methods = owner.getDeclaredMethods();

        for (int methodIndex = 0; methodIndex < methods.length; ++methodIndex) {
            Method method = methods[methodIndex];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] actualTypes = method.getParameterTypes();
                if (actualTypes.length == parameterCount) {
                    boolean matches = true;

                    for (int parameterIndex = 0; parameterIndex < parameterCount; ++parameterIndex) {
                        if (actualTypes[parameterIndex] != parameterTypes[parameterIndex]) {
                            matches = false;
                            break;
                        }
                    }

                    if (matches) {
                        return method;
                    }
                }
            }
        }

        return null;
    }
    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        // The owner is tried first through cell 10, then each directly implemented interface
        // through cell 11, and the first non-null result is returned. Superclasses are not walked
        // here.
        Method method = findDeclaredMethodSite(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        } else {
            Class[] interfaces = owner.getInterfaces();
            if (interfaces != null) {
                for (int interfaceIndex = 0; interfaceIndex < interfaces.length; ++interfaceIndex) {
                    Method interfaceMethod = findMethodSite(interfaces[interfaceIndex], name, returnType, parameterCount, parameterTypes);
                    if (interfaceMethod != null) {
                        return interfaceMethod;
                    }
                }
            }

            return null;
        }
    }
    // The decoded descriptor holds owner, name and types separated by '\b'; the last type is the return type.
    private static Method resolveMethod(long encoded) {
        // The index comes from cell 12, and a slot already holding a Method skips all parsing.
        int index = indexSite(encoded);
        Object cached = resolvedCache[index];
        if (cached instanceof String) {
            Class returnType = null;
            String descriptor = decodedStrings[index];
            int start = descriptor.indexOf(8);
            String ownerKey = descriptor.substring(0, start);
            // Owner and type keys are base-36 longs that are resolved to classes through cells 13
            // and 14.
            Class owner = loadClassSite(Long.parseLong(ownerKey, 36));
            ++start;
            int nameEnd = descriptor.indexOf(8, start);
            String name = descriptor.substring(start, nameEnd);
            int typeCount = -1;
            int separator = nameEnd;

            // This counts the separators after the name. Each type is followed by one, so the
            // count equals the number of types. Example: owner, name, then A, B, R, each ending in
            // a separator, gives typeCount 3, two parameters A and B, and return type R.
            do {
                ++typeCount;
                ++separator;
            } while((separator = descriptor.indexOf(8, separator)) > -1);

            Class[] parameterTypes = new Class[typeCount - 1];
            int typeStart = nameEnd + 1;

            for (int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                int typeEnd = descriptor.indexOf(8, typeStart);
                String typeKey = descriptor.substring(typeStart, typeEnd);
                // Every parsed type passes through returnType, so after the loop it holds the last
                // one, and only the first typeCount - 1 types are stored as parameters.
                returnType = loadClassSite2(Long.parseLong(typeKey, 36));
                if (typeIndex < parameterTypes.length) {
                    parameterTypes[typeIndex] = returnType;
                }

                typeStart = typeEnd + 1;
            }

            Class current = owner;

            // Superclasses are walked upward through cell 15, and the first match is cached in the
            // slot in place of the descriptor.
            while (true) {
                Method method = findMethodSite2(current, name, returnType, parameterTypes.length, parameterTypes);
                if (method != null) {
                    resolvedCache[index] = method;
                    return method;
                }

                if (current.getName().equals("")) {
                    break;
                }

                Class searchedClass = current;
                current = current.getSuperclass();
                // When getSuperclass returns null, the search continues from the class given by
                // cell 16. It stops if that is the class just searched, which prevents an endless
                // loop on the same class.
                if (current == null) {
                    current = loadClassSite3(115275108067643L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }

            Class searched = owner;

            // Second pass: starting from owner and moving up its superclasses, each class's direct
            // interfaces are checked through cell 17, again caching any hit.
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; ++interfaceIndex) {
                        Class candidate = interfaces[interfaceIndex];
                        Method method = findMethodSite3(candidate, name, returnType, parameterTypes.length, parameterTypes);
                        if (method != null) {
                            resolvedCache[index] = method;
                            return method;
                        }
                    }
                }

                if (searched.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    // The failure message lists the owner, return type, name and parameter types.
                    message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');

                    for (int parameterIndex = 0; parameterIndex < parameterTypes.length; ++parameterIndex) {
                        message.append(parameterTypes[parameterIndex].getName());
                        if (parameterIndex + 1 < parameterTypes.length) {
                            message.append("");
                        }
                    }

                    message.append(')');
                    throw new RuntimeException(message.toString());
                }

                searched = searched.getSuperclass();
                if (searched == null) {
                    searched = loadClassSite4(115275108067643L);
                }
            }
        } else {
            return (Method)cached;
        }
    }
    // Bootstrap for the dynamic call sites: the encoded argument names the opcode, owner, method and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String siteName, MethodType siteType, String encodedTarget) {
        try {
            // The decoded argument splits into four parts: a numeric kind, an owner class name, a
            // method name and a JVM method descriptor string.
            String[] parts = decodeText(encodedTarget, -866026833).split(decodeText("", 1980861681));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            Object holder;
            try {
                ClassLoader classLoader = SortedEntryMap.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                // The descriptor is resolved with this class's loader, so the types it names must
                // be visible from there.
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                // Kinds 182 and 185 link to an instance method through findVirtual, 184 links to a
                // static one through findStatic, and any other value fails linking.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                // asType adapts the handle to the call site's declared type, so that the
                // invokeExact calls in the site helpers match it exactly.
                handle = handle.asType(siteType);
                // The handle passes through a holder object built reflectively: it is constructed
                // with the handle, a setter receives it, and a getter reads it back below.
                Class holderClass = Class.forName(decodeText("", -1966431879));
                Class handleClass = Class.forName(decodeText("", 1112031928));
                Constructor constructor = holderClass.getConstructor(handleClass);
                holder = constructor.newInstance(handle);
                Method setter = holderClass.getMethod(decodeText("", 1975537342), handleClass);
                setter.invoke(holder, handle);
            } catch (Throwable e) {
                // Every failure in this block becomes a bare BootstrapMethodError, and the
                // original cause is discarded.
                throw new BootstrapMethodError();
            }

            Class holderType = holder.getClass();
            Method getter = holderType.getMethod(decodeText("", -1085608785));
            MethodHandle target = (MethodHandle)getter.invoke(holder);
            // A ConstantCallSite fixes the target, so it never changes after linking.
            return new ConstantCallSite(target);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }
    // Decodes a hex string; the key depends on the seed and on the calling method's name.
    private static String decodeText(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the immediate caller, so moving a call into another
        // method changes the key.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int position = 0; position < bytes.length; ++position) {
            byte key;
            // position is never negative, so position % 27 is always 0 to 26 and the default
            // branch is never reached.
            switch (position % 27) {
                case 0:
                    key = -125;
                    break;
                case 1:
                    key = -73;
                    break;
                case 2:
                    key = -115;
                    break;
                case 3:
                    key = -127;
                    break;
                case 4:
                    key = -99;
                    break;
                case 5:
                    key = -44;
                    break;
                case 6:
                    key = 100;
                    break;
                case 7:
                    key = 103;
                    break;
                case 8:
                    key = 97;
                    break;
                case 9:
                    key = -30;
                    break;
                case 10:
                    key = 97;
                    break;
                case 11:
                    key = -66;
                    break;
                case 12:
                    key = -11;
                    break;
                case 13:
                    key = -16;
                    break;
                case 14:
                    key = 125;
                    break;
                case 15:
                    key = 89;
                    break;
                case 16:
                    key = -7;
                    break;
                case 17:
                    key = 48;
                    break;
                case 18:
                    key = 37;
                    break;
                case 19:
                    key = -85;
                    break;
                case 20:
                    key = -63;
                    break;
                case 21:
                    key = -122;
                    break;
                case 22:
                    key = -3;
                    break;
                case 23:
                    key = -82;
                    break;
                case 24:
                    key = -88;
                    break;
                case 25:
                    key = 102;
                    break;
                case 26:
                    key = -58;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int rotation = 27;
            // Java's remainder takes the dividend's sign, so a negative seed gives no rounds. The
            // bound is re-evaluated against the changing seed, and that change carries on to later
            // bytes.
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= callerHash;
                // This is a right rotation of rotation by round bits; at round 0 both shifts are
                // zero, so the value is unchanged.
                rotation = rotation >>> round | rotation << -round;
                key ^= rotation - 1;
                ++rotation;
            }

            // With no rounds, rotation stays 27 and each byte is XORed with key ^ 27 ^ seed,
            // truncated to a byte.
            bytes[position] ^= (byte)(key ^ (rotation ^ seed));
        }

        // new String(bytes) uses the platform default charset.
        return new String(bytes);
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any throwable, checked or not, leaves without a throws
        // clause. The RuntimeException return type lets callers write throw rethrow(x).
        throw (T)thrown;
    }

    static {
        // A failure here propagates out of class initialization: an Error unchanged, and other
        // throwables wrapped in ExceptionInInitializerError.
        initBootstrap();
    }
    private static void initBootstrap() {
        // Cell 0 holds a site of type ()void. It is linked once, then its target is invoked once
        // with invokeExact, which demands exactly that type.
        Object linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The arguments are lookup, name, type and encoded text, and site compares the
                // linked target's type against the third of these.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, (Object)null, error);
            }
        }

        try {
            ((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the static bootstrap of this class; a reflective failure is
        // stored as a matching LinkageError and rethrown by get().
        Object linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SortedEntryMap.class, "", bootstrapType());
                linked = CallSiteLinker.keep(1, handle, (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)((CallSiteLinker)linked).get();
    }

    private static MethodType bootstrapType() {
        // Matches the bootstrap signature of Lookup, name, MethodType and encoded String,
        // returning Object.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    // Links the call site kept in the given cell on first use.
    private static Object linkSite(int cell, MethodType type) {
        Object linked = CallSiteLinker.cells.get(cell);
        if (linked == null) {
            try {
                // keep uses compareAndSet, so concurrent first calls may each run the bootstrap,
                // but only the first stored result survives and every caller receives it. A stored
                // LinkageError is rethrown on each later use.
                linked = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", type, ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(cell, (Object)null, error);
            }
        }
        return linked;
    }

    private static RuntimeException toRuntime(Object value) {
        // Each helper owns its own cell, so sites with identical types still link and cache
        // independently.
        Object linked = linkSite(2, exceptionType());

        try {
            // invokeExact matches the call's static types, so value must stay declared as Object
            // and the result cast must stay RuntimeException to equal exceptionType().
            return (RuntimeException)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType exceptionType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException toRuntime2(Object value) {
        // Cell 3 is used by getTimeValue to produce the exception it finally throws.
        Object linked = linkSite(3, exceptionType());

        try {
            return (RuntimeException)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException toRuntime3(Object value) {
        // Cell 4 is the first step of removeTask's failure path.
        Object linked = linkSite(4, exceptionType());

        try {
            return (RuntimeException)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException toRuntime4(Object value) {
        // Cell 5 serves both catch blocks of removeTask.
        Object linked = linkSite(5, exceptionType());

        try {
            return (RuntimeException)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Object[] toArgs(Object value) {
        // Cell 6 turns one Object into the Object[] that remove passes to Method.invoke.
        Object linked = linkSite(6, argsArrayType());

        try {
            return (Object[])((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType argsArrayType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method lookupMethod(long encoded) {
        // The primitive long parameter must stay primitive to match methodLookupType for
        // invokeExact.
        Object linked = linkSite(7, methodLookupType());

        try {
            return (Method)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static DelayedTask putSite(Object map, Object key, Object task) {
        // All three parameters are declared Object so that the exact invocation matches putType.
        Object linked = linkSite(8, putType());

        try {
            return (DelayedTask)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(map, key, task);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType putType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(DelayedTask.class, parameters);
    }

    private static int indexOf(long encoded) {
        // Cell 9 supplies the table index for loadClass.
        Object linked = linkSite(9, indexType());

        try {
            return (int)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType indexType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findDeclaredMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Owner, name and return type are declared Object to match findMethodType exactly, even
        // though callers pass Class and String.
        Object linked = linkSite(10, findMethodType());

        try {
            return (Method)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType findMethodType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodSite(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Cell 11 is used for the interface step of findMethodInHierarchy.
        Object linked = linkSite(11, findMethodType());

        try {
            return (Method)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static int indexSite(long encoded) {
        // Cell 12 supplies the table index for resolveMethod.
        Object linked = linkSite(12, indexType());

        try {
            return (int)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Class loadClassSite(long encoded) {
        // Cell 13 resolves the owner class of a method descriptor.
        Object linked = linkSite(13, classType());

        try {
            return (Class)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType classType() {
        Class[] parameters = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadClassSite2(long encoded) {
        // Cell 14 resolves each parameter and return type of a descriptor.
        Object linked = linkSite(14, classType());

        try {
            return (Class)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Method findMethodSite2(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Cell 15 serves the superclass walk in resolveMethod.
        Object linked = linkSite(15, findMethodType());

        try {
            return (Method)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Class loadClassSite3(long encoded) {
        // Cell 16 supplies the fallback class when a superclass chain ends.
        Object linked = linkSite(16, classType());

        try {
            return (Class)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Method findMethodSite3(Object owner, Object name, Object returnType, int parameterCount, Class[] parameterTypes) {
        // Cell 17 serves the interface pass in resolveMethod.
        Object linked = linkSite(17, findMethodType());

        try {
            return (Method)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(owner, name, returnType, parameterCount, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Class loadClassSite4(long encoded) {
        // Cell 18 supplies the fallback class for the interface pass.
        Object linked = linkSite(18, classType());

        try {
            return (Class)((CallSite)((CallSiteLinker)linked).get()).getTarget().invokeExact(encoded);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds the outcome of a single link: exactly one of value or error is used.
     */
    private static final class CallSiteLinker {
        /**
         * Nineteen cells, 0 to 18: cell 0 is the initializer site, cell 1 the bootstrap handle,
         * and cells 2 to 18 one site each.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(19);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // The first writer wins; later calls store nothing and return what is already there.
            cells.compareAndSet(cell, (Object)null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            // A stored linkage failure is thrown on every access instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The result must be a CallSite whose target type equals arguments[2]. Errors pass
                // through unchanged, and any other throwable, including the ClassCastException and
                // WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap handle must take at least two parameters, with a Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through identity of the class in arguments[2] casts it to
                // that type, failing if it does not fit.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                LinkageError error;
                // Picks the LinkageError subtype matching the reflective exception, with
                // IncompatibleClassChangeError as the fallback. Example:
                // NoSuchMethodException("m") becomes NoSuchMethodError("m") whose cause is that
                // exception.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erased-cast rethrow as the outer rethrow, so checked throwables escape without
            // a throws clause.
            throw (T)thrown;
        }
    }

}
