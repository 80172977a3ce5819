/*
 * Exposes the values of a TimedCache as a Collection. clear, contains and size forward straight to
 * the cache. iterator checks which backing map the cache holds, invokes a reflectively found
 * method on that map, and wraps the map in a matching iterator. The static helpers decode masked
 * table strings, resolve classes and methods by numeric id through reflection, and build constant
 * call sites from decrypted descriptors. Each small accessor links its call site once and stores
 * it, or the linkage error, in a shared 17-slot atomic array before calling the target with
 * invokeExact; class initialization runs cell 0 first.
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
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * View of the values of a TimedCache.
 */
class MapValues extends AbstractCollection {
    /**
     * The cache behind this view. No copy is kept here, so every operation reads or changes this
     * instance directly.
     */
    final TimedCache map;
    /**
     * Slots shared by index with decoded. Each slot holds either its original String or, after
     * resolveClass or resolveMethod, the Class or Method built from it.
     */
    private static Object[] resolved;
    /**
     * Decoded text per table index. A non-null slot makes decodeString return at once, so each
     * entry is decoded at most once.
     */
    private static String[] decoded;

    static {
        // Runs while the class is being initialized. A linkage or invocation failure in cell 0
        // therefore fails the first use of MapValues itself, not a later call.
        init();
    }

    /**
     * The cache is stored without a null check, so a null map only fails later, with a
     * NullPointerException from the first delegated call.
     */
    MapValues(TimedCache map) {
        this.map = map;
    }

    @Override
    public void clear() {
        // Clearing the view clears the cache itself, because no separate storage exists here.
        map.clear();
    }

    @Override
    public boolean contains(Object v) {
        // Membership is whatever the cache's containsValue decides, including its rules for
        // equality and null.
        return map.containsValue(v);
    }

    @Override
    public Iterator iterator() {
        // The outer try sends every Throwable, checked ones included, through rethrow. This is
        // needed because iterator() cannot declare checked exceptions.
        try {
            try {
                // The linked-entry backing map is tested first. Any other backing map falls
                // through to the SortedValueMap cast below, so a third map type ends in a
                // ClassCastException, passed on by rethrow.
                if (TimedCache.getBackingMap(map) instanceof LinkedEntryMap) {
                    LinkedEntryMap linkedMap = (LinkedEntryMap) TimedCache.getBackingMap(map);
                    // The argument array comes from call-site cell 2. The Method comes from cell
                    // 3, keyed by a fixed id.
                    Object[] arguments = getObjectArray();
                    Method method = findMethodById(183628891436194L);
                    try {
                        // The reflective call runs before the iterator is built, and its return
                        // value is discarded. Only its side effects on linkedMap matter here.
                        method.invoke(linkedMap, arguments);
                    } catch (InvocationTargetException invocationTargetException) {
                        // Unwraps the reflection wrapper, so callers see the exception the invoked
                        // method itself threw.
                        throw invocationTargetException.getTargetException();
                    }
                    return new NodeIterator(linkedMap);
                }
            }
                catch (RuntimeException runtimeException) {
                // A RuntimeException from the linked branch is passed through unwrapCall (cell 4)
                // and whatever it returns is thrown. The outer catch then rethrows that result
                // unchanged.
                throw unwrapCall(runtimeException);
            }

            // getBackingMap is called again rather than reusing the earlier result, so the map is
            // read at this point.
            SortedValueMap sortedMap = (SortedValueMap) TimedCache.getBackingMap(map);
            // This branch uses cells 5 and 6. Although the id equals the one above, its own cells
            // may link to different targets than cells 2 and 3.
            Object[] arguments = newObjectArray();
            Method method = findMethodById2(183628891436194L);
            try {
                method.invoke(sortedMap, arguments);
            } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getTargetException();
            }
            return new EntryIterator(sortedMap);
        }
        catch (Throwable throwable) {
            // rethrow only declares a RuntimeException return so that this throw statement
            // compiles. It actually throws the original throwable unchanged.
            throw rethrow(throwable);
        }
    }

    @Override
    public int size() {
        return map.size();
    }

    /**
     * Returns its argument as is, with no wrapping or unwrapping.
     */
    private static RuntimeException unwrap(RuntimeException runtimeException) {
        return runtimeException;
    }

    // Decodes the string table entry selected by the pointer and caches it.
    private static int decodeString(long pointer) {
        // Bits 46–63 of the pointer pick the slot. With three-slot tables, only 0–2 are in range;
        // any larger value throws ArrayIndexOutOfBoundsException.
        int index = (int)(pointer >>> 46);
        if (decoded[index] != null) {
            return index;
        }
        Object object = resolved[index];
        int offset = 0;
        // Six bits (42–47) select one of 64 shift amounts. The cases below, plus the default of
        // 24, assign each selector a distinct shift from 0 to 63. For example, selector 1 gives
        // shift 4.
        int selector = (int)(pointer >>> 42 & 0x3FL);
        switch (selector) {
            case 0: {
                offset = 58;
                break;
            }
            case 1: {
                offset = 4;
                break;
            }
            case 2: {
                offset = 43;
                break;
            }
            case 3: {
                offset = 29;
                break;
            }
            case 4: {
                offset = 51;
                break;
            }
            case 5: {
                offset = 42;
                break;
            }
            case 6: {
                offset = 11;
                break;
            }
            case 7: {
                offset = 25;
                break;
            }
            case 8: {
                offset = 13;
                break;
            }
            case 9: {
                offset = 49;
                break;
            }
            case 10: {
                offset = 45;
                break;
            }
            case 11: {
                offset = 3;
                break;
            }
            case 12: {
                offset = 46;
                break;
            }
            case 13: {
                offset = 28;
                break;
            }
            case 14: {
                offset = 50;
                break;
            }
            case 15: {
                offset = 8;
                break;
            }
            case 16: {
                offset = 18;
                break;
            }
            case 17: {
                offset = 31;
                break;
            }
            case 18: {
                offset = 39;
                break;
            }
            case 19: {
                offset = 7;
                break;
            }
            case 20: {
                offset = 59;
                break;
            }
            case 21: {
                offset = 33;
                break;
            }
            case 22: {
                offset = 12;
                break;
            }
            case 23: {
                offset = 19;
                break;
            }
            case 24: {
                offset = 10;
                break;
            }
            case 25: {
                offset = 6;
                break;
            }
            case 26: {
                offset = 0;
                break;
            }
            case 27: {
                offset = 60;
                break;
            }
            case 28: {
                offset = 23;
                break;
            }
            case 29: {
                offset = 63;
                break;
            }
            case 30: {
                offset = 20;
                break;
            }
            case 31: {
                offset = 15;
                break;
            }
            case 32: {
                offset = 17;
                break;
            }
            case 33: {
                offset = 62;
                break;
            }
            case 34: {
                offset = 56;
                break;
            }
            case 35: {
                offset = 27;
                break;
            }
            case 36: {
                offset = 14;
                break;
            }
            case 37: {
                offset = 1;
                break;
            }
            case 38: {
                offset = 48;
                break;
            }
            case 39: {
                offset = 37;
                break;
            }
            case 40: {
                offset = 57;
                break;
            }
            case 41: {
                offset = 61;
                break;
            }
            case 42: {
                offset = 47;
                break;
            }
            case 43: {
                offset = 44;
                break;
            }
            case 44: {
                offset = 35;
                break;
            }
            case 45: {
                offset = 52;
                break;
            }
            case 46: {
                offset = 53;
                break;
            }
            case 47: {
                offset = 22;
                break;
            }
            case 48: {
                offset = 30;
                break;
            }
            case 49: {
                offset = 2;
                break;
            }
            case 50: {
                offset = 36;
                break;
            }
            case 51: {
                offset = 16;
                break;
            }
            case 52: {
                offset = 55;
                break;
            }
            case 53: {
                offset = 40;
                break;
            }
            case 54: {
                offset = 32;
                break;
            }
            case 55: {
                offset = 26;
                break;
            }
            case 56: {
                offset = 5;
                break;
            }
            case 57: {
                offset = 41;
                break;
            }
            case 58: {
                offset = 34;
                break;
            }
            case 59: {
                offset = 9;
                break;
            }
            case 60: {
                offset = 21;
                break;
            }
            case 61: {
                offset = 54;
                break;
            }
            case 62: {
                offset = 38;
                break;
            }
            default: {
                offset = 24;
            }
        }
        int shift = offset;
        int[] keys = new int[6];
        for (int i = 0; i < 6; ++i) {
            // The low 42 bits hold six 7-bit fields, read from the top down: i = 0 reads bits
            // 35–41 and i = 5 reads bits 0–6. The shift is subtracted modulo 128. With shift 4,
            // field 10 gives 6, and field 3 gives −1 + 128 = 127.
            int value = (int)(pointer >>> 7 * (5 - i) & 0x7FL) - shift;
            if (value < 0) {
                value += 128;
            }
            keys[i] = value;
        }
        // This cast only runs on the first decode of a slot, while resolved still holds the
        // original String.
        char[] chars = ((String)object).toCharArray();
        for (int j = 0; j < chars.length; ++j) {
            int key = keys[j % keys.length];
            // Each key XORs the characters at positions key-index, +6, +12 and so on. A zero key
            // stops the loop and leaves the rest unchanged. With keys {5, 9, 0, …}, only
            // characters 0 and 1 change.
            if (key == 0) break;
            int position = j;
            chars[position] = (char)(chars[position] ^ key);
        }
        // Caching the result here is what lets the early return at the top skip all later work for
        // this index.
        MapValues.decoded[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        // Both tables get three slots, so valid indexes are 0–2. The decoded slots start null, so
        // each index is decoded on its first request.
        decoded = new String[3];
        Object[] entries = new Object[3];
        MapValues.resolved = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
    }

    /**
     * Turns the slot's name into a Class on first use and caches it over the String. It reads
     * decoded[index] as the name, so that slot must already be filled when the slot still holds a
     * String.
     */
    private static Class resolveClass(long pointer) {
        Object unused = null;
        int index = MapValues.decodeIndex(pointer);
        Object object = MapValues.resolved[index];
        try {
            if (object instanceof String) {
                Class cls = Class.forName(MapValues.decoded[index]);
                MapValues.resolved[index] = cls;
                return cls;
            }
        }
        catch (Exception ex) {
            // Any loading failure becomes a RuntimeException that carries only the original's
            // toString text. The original exception is not chained as a cause.
            throw new RuntimeException(ex.toString());
        }
        // Reached once the slot holds a resolved object. A slot holding something other than a
        // Class, such as a Method, would throw ClassCastException here.
        return (Class)object;
    }

    private static Object[] emptyArray() {
        return new Object[0];
    }

    /**
     * Scans only the methods declared directly on cls, not inherited ones. A match needs an equal
     * name, the identical return type and identical parameter types in order. The first match is
     * returned, otherwise null. paramTypes needs at least paramCount entries.
     */
    private static Method findDeclaredMethod(Class<?> cls, String name, Class<?> returnType, int paramCount, Class[] paramTypes) {
        for (Method method : cls.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != returnType) continue;
            Class<?>[] declaredTypes = method.getParameterTypes();
            if (declaredTypes.length != paramCount) continue;
            int i = 0;
            while (i < paramCount && declaredTypes[i] == paramTypes[i]) {
                ++i;
            }
            if (i == paramCount) {
                return method;
            }
        }
        return null;
    }

    /**
     * Tries cls's own declared methods through cell 8 first. It then tries each directly listed
     * interface through cell 9, in getInterfaces order. The first non-null result wins, and null
     * means neither search matched.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?> returnType, int paramCount, Class[] paramTypes) {
        Method method = MapValues.findDeclaredMethodLinked(cls, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class<?>[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Method interfaceMethod = MapValues.findMethodLinked(interfaces[i], name, returnType, paramCount, paramTypes);
                if (interfaceMethod == null) continue;
                return interfaceMethod;
            }
        }
        return null;
    }

    private static Method resolveMethod(long pointer) {
        // The spec is read from decoded after cell 10 returns the index. It is a run of fields,
        // each ended by char 8: an owner id, then a name, then one type id per type.
        int index = MapValues.decodeString2(pointer);
        Object entry = MapValues.resolved[index];
        if (entry instanceof String) {
            Method method;
            String spec = decoded[index];
            int start = spec.indexOf(8);
            // Owner and type ids are base-36 numbers. For example, the field "1k" parses to 1×36 +
            // 20 = 56.
            Class<?> owner = MapValues.resolveClassId(Long.parseLong(spec.substring(0, start), 36));
            ++start;
            int nameEnd = spec.indexOf(8, start);
            String name = spec.substring(start, nameEnd);
            int typeCount = -1;
            int cursor = nameEnd;
            // Counts the separators after the name, which equals the number of type fields. The
            // last type is the return type and the earlier ones are parameters. For example, types
            // "3", "7", "f" give typeCount 3, paramCount 2, parameters 3 and 7, and return id 15.
            do {
                ++typeCount;
                ++cursor;
            } while ((cursor = spec.indexOf(8, cursor)) > -1);
            int paramCount = typeCount - 1;
            Class[] paramTypes = new Class[paramCount];
            Class<?> returnType = null;
            int typeStart = nameEnd + 1;
            // returnType is overwritten on every pass, so after the loop it holds the last type
            // field. Only the first paramCount types go into paramTypes.
            for (int i = 0; i < typeCount; ++i) {
                int typeEnd = spec.indexOf(8, typeStart);
                returnType = MapValues.resolveParamClass(Long.parseLong(spec.substring(typeStart, typeEnd), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            Class<?> current = owner;
            // Walks the superclass chain looking at declared methods through cell 13. When
            // getSuperclass returns null, it asks cell 14 for a class by a fixed id. It stops if
            // that returns the class it just searched.
            while ((method = MapValues.findDeclaredMethodInHierarchy(current, name, returnType, paramCount, paramTypes)) == null) {
                if (current.getName().equals("")) break;
                Class<?> searchedClass = current;
                if ((current = current.getSuperclass()) != null) continue;
                current = MapValues.resolveSuperClassId(55082022812701L);
                if (current == searchedClass) break;
            }
            if (method != null) {
                // Caching the Method over the String makes later calls for this index skip parsing
                // and searching.
                MapValues.resolved[index] = method;
                return method;
            }
            Class<?> searched = owner;
            // A second pass checks the interfaces of each class in the chain through cell 15. It
            // uses cell 16 for the next class when getSuperclass returns null.
            while (true) {
                Class<?>[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        method = MapValues.findInterfaceMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            MapValues.resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) break;
                if ((searched = searched.getSuperclass()) != null) continue;
                searched = MapValues.resolveFallbackClass(55082022812701L);
            }
            // Reached only when neither pass found a method. The message lists owner, return type,
            // name and parameter type names.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                stringBuffer.append(paramTypes[i].getName());
                if (++i >= paramCount) continue;
                stringBuffer.append("");
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        // Later calls return the cached Method without touching decoded.
        return (Method)entry;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String string) {
        try {
            // The decrypted argument splits into four fields: an opcode, a class name, a method
            // name and a method descriptor.
            String[] parts = MapValues.decrypt(string, 944447456).split(MapValues.decrypt("", -978037527));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder = null;
            block4: {
                try {
                    ClassLoader classLoader = MapValues.class.getClassLoader();
                    Class<?> cls = Class.forName(className);
                    // The descriptor's types are resolved through MapValues' own class loader.
                    MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                    MethodHandle handle = null;
                    // The opcode values are the JVM's invokestatic (184), invokevirtual (182) and
                    // invokeinterface (185). Static calls use findStatic, and both instance forms
                    // use findVirtual. Any other opcode fails linking.
                    switch (opcode) {
                        case 184: {
                            handle = lookup.findStatic(cls, methodName, targetType);
                            break;
                        }
                        case 182: 
                        case 185: {
                            handle = lookup.findVirtual(cls, methodName, targetType);
                            break;
                        }
                        default: {
                            throw new BootstrapMethodError();
                        }
                    }
                    // asType adapts the found handle to the call-site type. An incompatible
                    // signature throws here and ends as BootstrapMethodError.
                    MethodHandle methodHandle = handle.asType(methodType);
                    Class<?> holderClass = Class.forName(MapValues.decrypt("", 751004696));
                    Class<?> handleClass = Class.forName(MapValues.decrypt("", -1833249197));
                    // Builds a holder of a class named by a decrypted string, passing the adapted
                    // handle to its one-argument constructor. It then calls one of its
                    // one-argument methods with the same handle.
                    holder = holderClass.getConstructor(handleClass).newInstance(methodHandle);
                    holderClass.getMethod(MapValues.decrypt("", 763387192), handleClass).invoke(holder, methodHandle);
                    break block4;
                }
                catch (Throwable throwable) {
                    // Every failure inside becomes a BootstrapMethodError with no cause, so the
                    // original reason is not kept.
                    throw new BootstrapMethodError();
                }
            }
            Method method = holder.getClass().getMethod(MapValues.decrypt("", 524282436), new Class[0]);
            // A no-argument method on the holder yields the final handle. ConstantCallSite fixes
            // it as the target for good.
            return new ConstantCallSite((MethodHandle)method.invoke(holder, new Object[0]));
        }
        catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Key stream also depends on the hash of the calling method's name.
    private static String decrypt(String s2, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(s2);
        // Frame 1 of a fresh stack trace is the method that called decrypt. Its name's hash feeds
        // the seed mixing below.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            int key;
            // For the non-negative i used here, i % 28 is always 0–27, so the default branch is
            // never reached.
            switch (i % 28) {
                case 0: {
                    key = 108;
                    break;
                }
                case 1: {
                    key = -75;
                    break;
                }
                case 2: {
                    key = -110;
                    break;
                }
                case 3: {
                    key = -83;
                    break;
                }
                case 4: {
                    key = -87;
                    break;
                }
                case 5: {
                    key = -46;
                    break;
                }
                case 6: {
                    key = -83;
                    break;
                }
                case 7: {
                    key = -117;
                    break;
                }
                case 8: {
                    key = -36;
                    break;
                }
                case 9: {
                    key = 73;
                    break;
                }
                case 10: {
                    key = -25;
                    break;
                }
                case 11: {
                    key = 14;
                    break;
                }
                case 12: {
                    key = -84;
                    break;
                }
                case 13: {
                    key = -90;
                    break;
                }
                case 14: {
                    key = 9;
                    break;
                }
                case 15: {
                    key = 117;
                    break;
                }
                case 16: {
                    key = 15;
                    break;
                }
                case 17: {
                    key = -82;
                    break;
                }
                case 18: {
                    key = 74;
                    break;
                }
                case 19: {
                    key = -21;
                    break;
                }
                case 20: {
                    key = 108;
                    break;
                }
                case 21: {
                    key = 81;
                    break;
                }
                case 22: {
                    key = -88;
                    break;
                }
                case 23: {
                    key = 40;
                    break;
                }
                case 24: {
                    key = 40;
                    break;
                }
                case 25: {
                    key = -65;
                    break;
                }
                case 26: {
                    key = -97;
                    break;
                }
                case 27: {
                    key = 47;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int rot = 28;
            // Java's % keeps the sign of seed, so a negative seed gives 0, −1 or −2 and skips the
            // rounds. A positive seed gives 0–2 rounds. seed also changes inside the loop, so the
            // count is recomputed for each byte.
            for (int round = 0; round < seed % 3; ++round) {
                seed ^= hash;
                // In round 0 the rotate leaves rot unchanged. Starting from 28, that round XORs
                // key with 27 and leaves rot at 29. Round 1 then rotates 29 right by one bit.
                rot = rot >>> round | rot << -round;
                key = (byte)(key ^ (rot - 1));
                ++rot;
            }
            // The byte cast keeps only the low 8 bits of key ^ rot ^ seed, so higher bits of rot
            // and seed have no effect on the output.
            bytes[i] = (byte)(bytes[i] ^ (key ^ (rot ^ seed)));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(bytes);
    }

    /**
     * At the call site, T is inferred as RuntimeException, so a checked Throwable escapes without
     * being declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }
    /**
     * Reads cell 0 and links it only if it is empty. A LinkageError during linking is stored in
     * the cell, so every later use rethrows that same error instead of retrying.
     */
    private static void init() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // keep installs with compareAndSet. If two threads race, the losing call site is
                // dropped and both use the one stored first.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.voidType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            // pass rethrows the throwable as is, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the MethodHandle of a static MapValues method with the bootstrap signature.
     * Every other cell's site is built by invoking this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MapValues.class, "", MapValues.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into the matching LinkageError subtype,
                // so the stored error has the same shape as a JVM linking failure.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches bootstrap's parameter list and return type exactly, because findStatic needs an
     * exact type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Cell 2 holds a ()Object[] call site. iterator uses its result as the reflective argument
     * array for the linked-map branch.
     */
    private static Object[] getObjectArray() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.objectArrayType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            // invokeExact checks the call's static type, so the Object[] cast is needed. Changing
            // it makes the call throw WrongMethodTypeException.
            return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] parameters = new Class[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Cell 3 holds a (long)Method call site. invokeExact needs a primitive long argument and the
     * Method cast to match methodByIdType.
     */
    private static Method findMethodById(long methodId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodByIdType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linked.get()).getTarget().invokeExact(methodId);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType methodByIdType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * The parameter is typed Object so the exact call type, (Object)RuntimeException, matches
     * runtimeExceptionType.
     */
    private static RuntimeException unwrapCall(Object runtimeException) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.runtimeExceptionType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            RuntimeException result = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(runtimeException);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType runtimeExceptionType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Has the same type as getObjectArray but uses its own cell 5, so the two accessors link and
     * cache separately.
     */
    private static Object[] newObjectArray() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.objectArrayType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (Object[])((CallSite)linked.get()).getTarget().invokeExact();
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same type as findMethodById, but uses cell 6. It serves the sorted-map branch of iterator.
     */
    private static Method findMethodById2(long methodId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodByIdType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (Method)((CallSite)linked.get()).getTarget().invokeExact(methodId);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7 holds a (long)int call site. resolveClass uses it to get the table index for a
     * pointer.
     */
    private static int decodeIndex(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.intLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            // The (int) cast keeps the exact return type that invokeExact compares against
            // intLongType.
            int index = (int)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return index;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType intLongType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 8. The Object-typed parameters keep the exact call type equal to methodLookupType.
     * Passing a Class or String here simply widens to Object.
     */
    private static Method findDeclaredMethodLinked(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodLookupType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            Method method = (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
            return method;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 8, 9, 13 and 15. Any change must stay in step with the five-argument
     * invokeExact calls in those accessors.
     */
    private static MethodType methodLookupType() {
        Class<?>[] parameters = new Class[5];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        parameters[3] = Integer.TYPE;
        parameters[4] = Class[].class;
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Cell 9 serves findMethod's per-interface search.
     */
    private static Method findMethodLinked(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodLookupType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            Method method = (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
            return method;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10 gives resolveMethod the index of its decoded spec.
     */
    private static int decodeString2(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.intLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            int index = (int)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return index;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11 resolves the owner class of a method spec from its base-36 id.
     */
    private static Class resolveClassId(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.classLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            Class cls = (Class)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return cls;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 11, 12, 14 and 16, all of which map a long id to a Class.
     */
    private static MethodType classLongType() {
        Class<?>[] parameters = new Class[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Cell 12 resolves each parameter and return type id of a method spec.
     */
    private static Class resolveParamClass(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.classLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            Class cls = (Class)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return cls;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13 runs the declared-method search at each level of resolveMethod's superclass walk.
     */
    private static Method findDeclaredMethodInHierarchy(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodLookupType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            Method method = (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
            return method;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14 supplies the class searched after getSuperclass returns null in the first walk.
     */
    private static Class resolveSuperClassId(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.classLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            Class cls = (Class)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return cls;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15 searches one interface during resolveMethod's second pass.
     */
    private static Method findInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.methodLookupType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            Method method = (Method)((CallSite)linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
            return method;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 16 supplies the next class when the second pass's superclass walk reaches null.
     */
    private static Class resolveFallbackClass(long staticId) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(MapValues.bootstrapHandle(), MethodHandles.lookup(), "", MapValues.classLongType(), ""), null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            Class cls = (Class)((CallSite)linked.get()).getTarget().invokeExact(staticId);
            return cls;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * A write-once memo holding either a linked value or the LinkageError from trying to link it.
     */
    private static final class CallSiteLinkage {
        /**
         * Indexes 0–16 are taken by the accessors above. Adding an accessor needs a new index and
         * a larger array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }
        /**
         * compareAndSet only fills an empty slot, and the slot is re-read afterwards. So every
         * caller gets the first stored instance, even if that is an error another thread recorded.
         */
        static CallSiteLinkage keep(int cell, Object object, LinkageError linkageError) {
            CallSiteLinkage fresh = new CallSiteLinkage(object, linkageError);
            cells.compareAndSet(cell, null, fresh);
            return cells.get(cell);
        }
        /**
         * Rethrows the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The arguments are lookup, name, expected type and extra string. objectArray[2]
                // is the expected MethodType that the result's target type must equal.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors pass through unchanged. Any other throwable is wrapped in a
                // BootstrapMethodError that keeps it as the cause.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // Requires a handle with at least two parameters whose first is a Lookup. Anything
                // else is rejected before invoking.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The handle's result goes through an identity handle for the class at
                // objectArray[2]. invoke's conversion checks the value against that class.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // An existing LinkageError cause is returned as is. Otherwise, IllegalAccessException,
            // NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
            // anything else becomes IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }
        /**
         * Same unchecked-rethrow pattern as rethrow: it throws t unchanged and never returns
         * normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
