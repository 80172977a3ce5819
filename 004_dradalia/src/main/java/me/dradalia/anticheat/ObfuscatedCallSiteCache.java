/*
 * Keeps a HashMap from keys to ScheduledEntry values and a TreeSet holding the same values, so the
 * smallest value in the set's natural ordering can be read with first() while lookups stay hashed;
 * clear and putEntry update both structures. Several operations reach their work through call
 * sites instead of direct calls: each helper links a site once through the bootstrap method __,
 * stores it (or the LinkageError from linking) in one of the 19 CallSiteCell slots, and then calls
 * its target with invokeExact. Reflection helpers turn packed long keys into decoded strings,
 * classes and methods, and cache each result in the slot tables objects and strings. The static
 * initializer runs initSite first, so a failure there makes class initialization fail.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Map that also keeps its values in a sorted set, with calls linked through an indy table.
 */
class ObfuscatedCallSiteCache extends HashMap implements EntryStore {

    /**
     * HashMap is Serializable, so a fixed id keeps the serialized form stable while fields stay
     * the same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Sorted values.
     */
    SortedSet sortedValues = new TreeSet();

    /**
     * Per-slot cache: a slot holds a String until loadClass or resolveMethod replaces it with the
     * resolved Class or Method, and the instanceof String test in those methods tells the two
     * states apart.
     */
    private static Object[] objects;
    /**
     * Decoded text for each slot, filled lazily by decodeIndexed and read by loadClass and
     * resolveMethod; a null entry means the slot has not been decoded yet.
     */
    private static String[] strings;

    static {
        // Runs when the class loads, before any instance exists; an exception thrown here fails
        // class initialization, and every later use of the class then fails too.
        initSite();
    }

    /**
     * Instances are created only through the package-private constructor below, which delegates
     * here.
     */
    private ObfuscatedCallSiteCache() {
    }

    @Override
    public void clear() {
        // Both collections must be emptied together, or first() could return an entry that the map
        // no longer holds.
        super.clear();
        sortedValues.clear();
    }

    /**
     * Returns the smallest value in the TreeSet's ordering, or null when the set is empty; the
     * labelled blocks replace if/else, with break notEmpty jumping to the read of first() and
     * break failed jumping to the rethrow.
     */
    @Override
    public ScheduledEntry first() {
        String[] keys = FlowGuard.keys();
        Object value;
        done: {
            notEmpty: {
                RuntimeException failure;
                failed: {
                    try {
                        // The set is read before the keys check so that the same variable can
                        // carry either the set or, later, its first element to the cast at the
                        // end.
                        value = this.sortedValues;
                        if (keys == null) {
                            break done;
                        }
                        // TreeSet.first() throws NoSuchElementException on an empty set, so
                        // emptiness is tested first and the empty case falls through to return
                        // null.
                        if (!((SortedSet) value).isEmpty()) {
                            break notEmpty;
                        }
                    } catch (RuntimeException e) {
                        try {
                            // A RuntimeException from the checks is passed through the call site
                            // in cell 2, and whatever that returns or throws is caught and handed
                            // on to the rethrow through cell 3.
                            throw wrapRuntime(e);
                        } catch (RuntimeException wrapped) {
                            failure = wrapped;
                            break failed;
                        }
                    }
                    try {
                        return null;
                    } catch (RuntimeException e) {
                        failure = e;
                    }
                }
                // Any failure is delivered through the call site in cell 3; the throw keyword
                // makes the compiler treat this as the end of the path.
                throw rethrowRuntime(failure);
            }
            // Reached only by break notEmpty, so the set has at least one element here.
            value = this.sortedValues.first();
        }
        return (ScheduledEntry) value;
    }

    /**
     * Puts an entry in both structures and returns the value that was replaced, or null, as
     * HashMap.put does.
     */
    public ScheduledEntry putEntry(Object key, ScheduledEntry entry) {
        // The old value has to leave the TreeSet before the new one goes in, otherwise the set
        // would keep a value the map no longer maps to.
        Object previous = super.get(key);
        if (previous != null) {
            sortedValues.remove(previous);
        }
        // TreeSet treats two values that compare as equal as one element, so if a different value
        // already in the set compares equal to entry, this add leaves the set unchanged while the
        // map still stores entry.
        sortedValues.add(entry);
        return (ScheduledEntry) super.put(key, entry);
    }

    /**
     * Removes the mapping for key and returns the removed entry, or null when the key was absent;
     * the set is only touched when something was actually removed.
     */
    public ScheduledEntry removeEntry(Object key) {
        String[] keys = FlowGuard.keys();
        // The map is updated before any check, so the mapping is gone even if a later step throws.
        ScheduledEntry entry = (ScheduledEntry) super.remove(key);
        RuntimeException failure;
        failed: {
            try {
                if (keys == null) {
                    return entry;
                }
                // A missing key gives null, and removing null from a TreeSet with natural ordering
                // would throw NullPointerException, so this returns early.
                if (entry == null) {
                    return entry;
                }
            } catch (RuntimeException e) {
                try {
                    // A RuntimeException from the checks goes through the call site in cell 4, and
                    // its result is caught and stored as the failure to throw.
                    throw throwRuntime(e);
                } catch (RuntimeException wrapped) {
                    failure = wrapped;
                    break failed;
                }
            }
            try {
                sortedValues.remove(entry);
                return entry;
            } catch (RuntimeException e) {
                failure = e;
            }
        }
        // Failures from either block are delivered through the call site in cell 5.
        throw failRuntime(failure);
    }

    /**
     * Takes the entry out and inserts it again, so the TreeSet works out its position from the
     * entry's current ordering.
     */
    @Override
    public void reorder(ScheduledEntry entry) {
        sortedValues.remove(entry);
        sortedValues.add(entry);
    }

    /**
     * Iteration is delegated to ViolationCursor, which receives this map.
     */
    @Override
    public Iterator iterator() {
        return new ViolationCursor(this);
    }

    /**
     * Packs key into an argument array through cell 6, resolves a Method from the packed long
     * through cell 7, and invokes it reflectively on this map.
     */
    @Override
    public Object remove(Object key) {
        try {
            Object[] args = (Object[]) toArgs(key);
            Method method = methodOf(280765116147505L);
            try {
                return (ScheduledEntry) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the exception the invoked method
                // actually threw, not InvocationTargetException.
                throw e.getTargetException();
            }
        } catch (Throwable undeclared) {
            // Any Throwable, checked ones included, leaves this method unchanged without being
            // declared, because rethrowUnchecked throws it through an unchecked generic cast.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Routes the put through the call site in cell 8; the cast runs first, so a value that is not
     * a ScheduledEntry fails with ClassCastException before the call site is reached.
     */
    @Override
    public Object put(Object key, Object value) {
        return putCall(this, key, (ScheduledEntry) value);
    }

    /**
     * The argument is ignored; this constructor only lets code in the same package create
     * instances through the private constructor.
     */
    ObfuscatedCallSiteCache(EntrySet unused) {
        this();
    }

    /**
     * Static route to the plain HashMap removal, which bypasses the overridden remove and leaves
     * sortedValues as it is.
     */
    static Object superRemove(ObfuscatedCallSiteCache cache, Object key) {
        return cache.removeFromMap(key);
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    // Decodes the string in the slot given by the key and caches it.
    private static int decodeIndexed(long key) {
        // The top 18 bits of the key select the slot, so the same slot number indexes both objects
        // and strings.
        int slot = (int) (key >>> 46);
        // A slot is decoded only once; later calls return the cached string's slot without
        // touching the key's other bits.
        if (strings[slot] != null) {
            return slot;
        }
        Object encoded = objects[slot];
        int shift;
        // Bits 42 to 47 pick one of 64 shift amounts: cases 0 to 62 are listed, and the default
        // covers the only other value, 63.
        switch ((int) (key >>> 42 & 0x3fL)) {
            case 0:
                shift = 31;
                break;
            case 1:
                shift = 45;
                break;
            case 2:
                shift = 1;
                break;
            case 3:
                shift = 22;
                break;
            case 4:
                shift = 60;
                break;
            case 5:
                shift = 54;
                break;
            case 6:
                shift = 55;
                break;
            case 7:
                shift = 34;
                break;
            case 8:
                shift = 6;
                break;
            case 9:
                shift = 62;
                break;
            case 10:
                shift = 29;
                break;
            case 11:
                shift = 10;
                break;
            case 12:
                shift = 51;
                break;
            case 13:
                shift = 59;
                break;
            case 14:
                shift = 27;
                break;
            case 15:
                shift = 3;
                break;
            case 16:
                shift = 40;
                break;
            case 17:
                shift = 56;
                break;
            case 18:
                shift = 13;
                break;
            case 19:
                shift = 38;
                break;
            case 20:
                shift = 49;
                break;
            case 21:
                shift = 39;
                break;
            case 22:
                shift = 28;
                break;
            case 23:
                shift = 50;
                break;
            case 24:
                shift = 52;
                break;
            case 25:
                shift = 63;
                break;
            case 26:
                shift = 41;
                break;
            case 27:
                shift = 24;
                break;
            case 28:
                shift = 46;
                break;
            case 29:
                shift = 58;
                break;
            case 30:
                shift = 16;
                break;
            case 31:
                shift = 43;
                break;
            case 32:
                shift = 19;
                break;
            case 33:
                shift = 35;
                break;
            case 34:
                shift = 4;
                break;
            case 35:
                shift = 11;
                break;
            case 36:
                shift = 32;
                break;
            case 37:
                shift = 15;
                break;
            case 38:
                shift = 5;
                break;
            case 39:
                shift = 42;
                break;
            case 40:
                shift = 18;
                break;
            case 41:
                shift = 37;
                break;
            case 42:
                shift = 2;
                break;
            case 43:
                shift = 23;
                break;
            case 44:
                shift = 57;
                break;
            case 45:
                shift = 12;
                break;
            case 46:
                shift = 0;
                break;
            case 47:
                shift = 21;
                break;
            case 48:
                shift = 36;
                break;
            case 49:
                shift = 8;
                break;
            case 50:
                shift = 47;
                break;
            case 51:
                shift = 20;
                break;
            case 52:
                shift = 26;
                break;
            case 53:
                shift = 25;
                break;
            case 54:
                shift = 33;
                break;
            case 55:
                shift = 61;
                break;
            case 56:
                shift = 7;
                break;
            case 57:
                shift = 48;
                break;
            case 58:
                shift = 14;
                break;
            case 59:
                shift = 44;
                break;
            case 60:
                shift = 17;
                break;
            case 61:
                shift = 9;
                break;
            case 62:
                shift = 53;
                break;
            default:
                shift = 30;
                break;
        }
        // Builds six mask values from six 7-bit fields of the key, taken from bits 35 to 41 first
        // and bits 0 to 6 last.
        int[] mask = new int[6];
        for (int i = 0; i < 6; i++) {
            // Each field has the shift subtracted and is wrapped back into 0 to 127; for example,
            // a field of 10 with a shift of 31 gives minus 21, which becomes 107.
            int value = (int) (key >>> 7 * (5 - i) & 0x7fL) - shift;
            if (value < 0) {
                value += 128;
            }
            mask[i] = value;
        }
        char[] chars = ((String) encoded).toCharArray();
        // Characters are XORed with the mask values in turn, starting again at the first value
        // after the sixth; for example, character 7 uses mask[1].
        for (int i = 0; i < chars.length; i++) {
            int value = mask[i % mask.length];
            // A zero mask value ends decoding, leaving that character and every later one as
            // stored.
            if (value == 0) {
                break;
            }
            chars[i] ^= value;
        }
        // Only strings is written; objects keeps the encoded String, which loadClass and
        // resolveMethod later replace with the resolved Class or Method.
        strings[slot] = new String(chars);
        return slot;
    }

    /**
     * Sizes both slot tables to four entries, so any key whose slot bits give a value above 3
     * would index outside them.
     */
    private static void initArrays() {
        strings = new String[4];
        objects = new Object[4];
        objects[0] = "";
        objects[1] = "";
        objects[2] = "";
        objects[3] = "";
    }

    /**
     * Loads the class named by the decoded string in the slot that the call site in cell 9 maps
     * the key to, and caches the Class in objects.
     */
    private static Class loadClass(long key) {
        int slot = indexOf(key);
        Object cached = objects[slot];
        Class type;
        try {
            // A String in the slot means it has not been resolved yet; a slot already holding a
            // Class skips straight to the cast below.
            if (cached instanceof String) {
                // strings[slot] must have been decoded beforehand; a null name makes Class.forName
                // throw, and that ends up in the RuntimeException below.
                type = Class.forName(strings[slot]);
                objects[slot] = type;
                return type;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept, so the original stack trace and cause
            // are not carried over.
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    /**
     * Wraps a single value in a one-element array.
     */
    private static Object[] wrapArray(Object value) {
        return new Object[]{value};
    }

    /**
     * Looks only at methods declared directly on owner, not inherited ones; name and return type
     * must match exactly, parameter types are compared by identity, and the first match in
     * getDeclaredMethods order wins, an order that Java does not specify.
     */
    private static Method findMethod(Class owner, String name, Class returnType, int count, Class[] types) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == count) {
                    int index = 0;
                    while (true) {
                        // Every one of the count parameter types has matched, so this method is
                        // the result.
                        if (index >= count) {
                            return method;
                        }
                        // One differing parameter type rejects this candidate and moves on to the
                        // next declared method.
                        if (parameterTypes[index] != types[index]) {
                            break;
                        }
                        index++;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tries owner itself through the call site in cell 10, then each interface from getInterfaces
     * in declaration order through cell 11, and returns the first non-null result or null.
     */
    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int count, Class[] types) {
        Method method = lookupMethod(owner, name, returnType, count, types);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = lookupInterfaceMethod(interfaces[i], name, returnType, count, types);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Resolves and caches the method described by the string in the key's slot.
    private static Method resolveMethod(long key) {
        // The spec in the decoded string is split by the character with code 8: owner class id,
        // method name, then type ids with the return type last, each id written in base 36.
        int slot = slotOf(key);
        Object cached = objects[slot];
        if (cached instanceof String) {
            String spec = strings[slot];
            int end = spec.indexOf(8);
            // The first field is parsed as a base-36 long and turned into the owner Class through
            // the call site in cell 13.
            Class owner = classOf(Long.parseLong(spec.substring(0, end), 36));
            end++;
            int nameEnd = spec.indexOf(8, end);
            String name = spec.substring(end, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            // Counts separators after the name; for a spec shaped as owner, name, P, R with a
            // separator after each field, two follow the name, so typeCount is 2 and there is one
            // parameter of type P.
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = typeCount - 1];
            // The last type in the list is the return type.
            Class returnType = null;
            int start = nameEnd + 1;
            // Every type id is resolved through cell 14; each one passes through returnType, so
            // only the last one stays there, while the first parameterCount are also stored as
            // parameter types.
            for (int i = 0; i < typeCount; i++) {
                int typeEnd = spec.indexOf(8, start);
                returnType = classOfSecond(Long.parseLong(spec.substring(start, typeEnd), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = typeEnd + 1;
            }
            // Walks owner and then its superclasses, asking the call site in cell 15 for a match
            // on each class, and caches the first match in the slot.
            Class current = owner;
            while (true) {
                Method method = findInHierarchy(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    objects[slot] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                // When a class has no superclass, the call site in cell 16 supplies the next class
                // to search, and the walk stops if it returns the class just searched.
                if ((current = current.getSuperclass()) == null) {
                    current = failWith(110903684086244L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            // Second pass: checks the interfaces of owner and of each superclass through cell 17,
            // using cell 18 in place of a missing superclass.
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findInInterfaces(interfaces[i], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            objects[slot] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = failSecond(110903684086244L);
                }
            }
            // No match anywhere: the message lists owner, return type, name and parameter types so
            // the failed lookup can be identified.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int index = 0;
            while (index < parameterCount) {
                buffer.append(parameterTypes[index].getName());
                if (++index < parameterCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        // Reached when an earlier call already cached the Method, so the spec is not parsed again.
        return (Method) cached;
    }

    // Bootstrap method; its name is kept because the string decoder keys on its caller's method name.
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String descriptor) {
        try {
            // The descriptor argument decodes to four fields: an opcode number, an owner class
            // name, a method name and a JVM method descriptor.
            String[] parts = decodeString(descriptor, -42073703).split(decodeString("", 2139877258));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String methodDescriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = ObfuscatedCallSiteCache.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(methodDescriptor, classLoader);
                MethodHandle handle;
                // 182, 185 and 184 are the JVM opcode values for invokevirtual, invokeinterface
                // and invokestatic; the first two need a virtual lookup, and any other value fails
                // the bootstrap.
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's own type; a type that cannot be converted
                // throws here and becomes a BootstrapMethodError.
                MethodHandle adapted = handle.asType(type);
                // Loads two classes by decoded names, builds a holder from the adapted handle with
                // the constructor that takes the second class, and passes the handle to a
                // one-argument method on the holder.
                Class holderClass = Class.forName(decodeString("", -1699388277));
                Class handleClass = Class.forName(decodeString("", -957929421));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeString("", 444583161), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                // Every failure in lookup or adaptation is reported as a BootstrapMethodError
                // without a cause, so the original exception is lost.
                throw new BootstrapMethodError();
            }
            // A no-argument method on the holder gives the final target; a ConstantCallSite fixes
            // that target for good, so each site is linked only once.
            Method method = holder.getClass().getMethod(decodeString("", 1037625339));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeString(String hex, int key) {
        // Hex text is turned into raw bytes, and each byte is then XORed with a mask worked out
        // for its position.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Stack frame 1 is the method that called this one, so the same input decodes differently
        // depending on which method asks.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask;
            // The base mask comes from a 24-entry table indexed by the byte's position modulo 24;
            // the position is never negative, so one of the 24 cases always applies.
            switch (index % 24) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = -41;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = -38;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = -101;
                    break;
                case 6:
                    mask = 18;
                    break;
                case 7:
                    mask = -13;
                    break;
                case 8:
                    mask = -87;
                    break;
                case 9:
                    mask = 26;
                    break;
                case 10:
                    mask = -69;
                    break;
                case 11:
                    mask = -55;
                    break;
                case 12:
                    mask = -45;
                    break;
                case 13:
                    mask = 56;
                    break;
                case 14:
                    mask = 17;
                    break;
                case 15:
                    mask = 54;
                    break;
                case 16:
                    mask = 121;
                    break;
                case 17:
                    mask = -40;
                    break;
                case 18:
                    mask = -22;
                    break;
                case 19:
                    mask = -58;
                    break;
                case 20:
                    mask = -91;
                    break;
                case 21:
                    mask = 115;
                    break;
                case 22:
                    mask = -104;
                    break;
                case 23:
                    mask = 110;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 24;
            // key is a parameter changed inside this loop and is never reset, so each byte's
            // rounds depend on every earlier byte, and the round limit key % 3 is worked out again
            // after each XOR; a negative remainder means no rounds.
            for (int round = 0; round < key % 3; round++) {
                key ^= callerHash;
                // This is a right rotation by round bits, the same as Integer.rotateRight; in
                // round 0 it leaves rotation unchanged.
                rotation = rotation >>> round | rotation << -round;
                mask ^= rotation - 1;
                rotation++;
            }
            // Only the low 8 bits of the combined mask, rotation and key value reach the byte.
            bytes[index] ^= (byte) (mask ^ (rotation ^ key));
        }
        // Bytes are turned into text with the platform's default charset.
        return new String(bytes);
    }

    /**
     * T is inferred as an unchecked type at the call site, and the cast is erased at run time, so
     * the original Throwable is thrown as it is without being declared; the return type lets
     * callers write throw in front.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links the void, no-argument site in cell 0 and calls it at once; a LinkageError from linking
     * is cached, so later calls fail the same way without running the bootstrap again.
     */
    private static void initSite() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        // invokeExact needs the call's compile-time type to be exactly ()void, which matches the
        // type given at linking.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Finds the static bootstrap method on this class once and caches the handle in cell 1, and
     * every call-site helper links through it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ObfuscatedCallSiteCache.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // cell 1 can cache them like other linking errors.
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of the bootstrap method __: lookup, name, type and an encoded
     * descriptor, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Cell 2 site of type (Object)RuntimeException; the parameter type and the cast at the
     * invokeExact call must stay exactly as they are, or the call fails with
     * WrongMethodTypeException.
     */
    private static RuntimeException wrapRuntime(Object thrown) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            // Any exception from the target, checked ones included, is thrown on unchanged by
            // CallSiteCell.pass.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Same pattern and type as wrapRuntime, using its own cell 3, so both sites are linked and
     * cached separately.
     */
    private static RuntimeException rethrowRuntime(Object thrown) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Same (Object)RuntimeException pattern using cell 4; removeEntry sends a failure from its
     * checks here.
     */
    private static RuntimeException throwRuntime(Object thrown) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Same pattern using cell 5; removeEntry delivers its final failure through this site.
     */
    private static RuntimeException failRuntime(Object thrown) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(thrown);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Cell 6 site of type (Object)Object[]; remove uses its result as the reflective argument
     * array.
     */
    private static Object[] toArgs(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", argsType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType argsType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 7 site of type (long)Method; remove passes it a packed long to get the method it then
     * invokes.
     */
    private static Method methodOf(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 8 site of type (Object, Object, Object)ScheduledEntry, which carries put's map, key and
     * value.
     */
    private static ScheduledEntry putCall(Object map, Object key, Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", putType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (ScheduledEntry) ((CallSite) linked.get()).getTarget().invokeExact(map, key, value);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType putType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(ScheduledEntry.class, parameters);
    }

    /**
     * Cell 9 site of type (long)int that gives loadClass its slot number.
     */
    private static int indexOf(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Cell 10 site of type (Object, Object, Object, int, Class[])Method, the first lookup step in
     * findMethodWithInterfaces.
     */
    private static Method lookupMethod(Object owner, Object name, Object returnType, int count, Class[] types) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 11 site with the same lookup type, used for each interface in findMethodWithInterfaces.
     */
    private static Method lookupInterfaceMethod(Object owner, Object name, Object returnType, int count, Class[] types) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12 site of type (long)int that gives resolveMethod its slot number.
     */
    private static int slotOf(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13 site of type (long)Class that turns the owner id in resolveMethod's spec into a
     * Class.
     */
    private static Class classOf(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 14 site of the same type as classOf but linked separately; it resolves each parameter
     * and return type id.
     */
    private static Class classOfSecond(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 15 site that resolveMethod asks once for each class on the superclass walk.
     */
    private static Method findInHierarchy(Object owner, Object name, Object returnType, int count, Class[] types) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16 site that stands in for a null superclass in the first walk of resolveMethod.
     */
    private static Class failWith(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17 site that resolveMethod asks for each interface in its second walk.
     */
    private static Method findInInterfaces(Object owner, Object name, Object returnType, int count, Class[] types) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, types);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 18 site that stands in for a null superclass in the second walk; 18 is the last index
     * the cells array holds.
     */
    private static Class failSecond(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Lets superRemove reach HashMap.remove, which only the instance can call through super.
     */
    private Object removeFromMap(Object key) {
        return super.remove(key);
    }

    // One lazily linked call site (or its linkage error) per cell.
    private static final class CallSiteCell {
        /**
         * One slot per call site, indices 0 to 18; a new site needs both a free index and a larger
         * array.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored for an index is kept, so threads that link at the same time
         * all get the winner's cell, even though more than one may have run the bootstrap.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A cached linking error is thrown again on every call, so a site that failed once keeps
         * failing in the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name, type and extra arguments, and checks that it
         * returned a CallSite whose target type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first, then
         * converts its result to the Class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the closest LinkageError: a cause that is already a
         * LinkageError is returned, otherwise the exception type picks the error, with
         * IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        /**
         * Throws any Throwable without declaring it, for the same reason as rethrowUnchecked; it
         * never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
