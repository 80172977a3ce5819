/*
 * Serves as a Set view of the keys of a StackGuard map. clear, contains, remove and size pass
 * straight to the map, and iterator builds a different iterator class depending on the runtime
 * type of the map that StackGuard.backingMap returns. Before building the iterator, it fetches an
 * argument array and a reflective Method through dynamically linked helpers and invokes that
 * Method on the backing map. Each linked helper links its call site through bootstrap on first use
 * and caches the result, or the linkage error, in its own LinkCell slot. The static initializer
 * runs initLinks when the class loads, and decoded names and resolved classes or methods are
 * cached by index in decodedNames and resolvedObjects.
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
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * AbstractSet builds the remaining Set methods, such as isEmpty and containsAll, on size, contains
 * and iterator. add is not overridden, so AbstractCollection.add throws
 * UnsupportedOperationException.
 */
class KeySetView extends AbstractSet {

    /**
     * The map behind the view; the view keeps no keys of its own, so every read and every removal
     * goes straight to this map.
     */
    final StackGuard map;

    /**
     * Keeps a reference to the given map rather than its keys, so later changes to the map show
     * through the view.
     */
    KeySetView(StackGuard map) {
        super();
        this.map = map;
    }

    @Override
    public void clear() {
        // Empties the whole map, values included, not just a copy of the key set.
        this.map.clear();
    }

    @Override
    public boolean contains(Object o) {
        // Membership is the map's own key lookup, so it follows whatever key equality the map
        // uses.
        return this.map.containsKey(o);
    }

    @Override
    public Iterator iterator() {
        try {
            try {
                // A LinkedEntryMap gets EntryIterator5; any other backing map is cast to
                // SortedValueMap below and gets EntryIterator2. backingMap is called again for the
                // cast rather than kept from this test.
                if (StackGuard.backingMap(this.map) instanceof LinkedEntryMap) {
                    LinkedEntryMap linkedEntryMap = (LinkedEntryMap) StackGuard.backingMap(this.map);
                    {
                        // The argument array comes from one linked helper and the Method from
                        // another, looked up by the numeric key; that Method then runs on the
                        // backing map before the iterator exists.
                        Object[] args = newLinkedMapArgs();
                        try {
                            // Method.invoke wraps whatever the target throws in
                            // InvocationTargetException; unwrapping it lets the target's own
                            // exception reach the outer catch.
                            methodById(209990919324791L).invoke(linkedEntryMap, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // The backing map itself, not a copy, is handed to the iterator.
                    return new EntryIterator5(linkedEntryMap);
                }
            } catch (RuntimeException e) {
                // Only RuntimeExceptions from the LinkedEntryMap branch pass through
                // wrapIterRuntime, and the exception it returns is the one thrown.
                throw wrapIterRuntime(e);
            }
            // Reached when the backing map is not a LinkedEntryMap. If it is not a SortedValueMap
            // either, the cast throws ClassCastException, which skips wrapIterRuntime and goes to
            // the outer catch.
            SortedValueMap sortedValueMap = (SortedValueMap) StackGuard.backingMap(this.map);
            {
                Object[] sortedArgs = newSortedMapArgs();
                try {
                    // The same key as in the linked branch, but resolved through a separate helper
                    // with its own call-site slot.
                    methodByIdForSortedMap(209990919324791L).invoke(sortedValueMap, sortedArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return new EntryIterator2(sortedValueMap);
        } catch (Throwable thrown) {
            // rethrow throws the Throwable unchanged, so checked exceptions from the reflective
            // call escape iterator() without being declared or wrapped.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean remove(Object o) {
        try {
            // Reports true only when the map's remove returns a non-null value.
            return this.map.remove(o) != null;
        } catch (RuntimeException e) {
            // wrapRemoveRuntime turns the caught exception into the one actually thrown, just as
            // wrapIterRuntime does for iterator().
            throw wrapRemoveRuntime(e);
        }
    }

    @Override
    public int size() {
        // AbstractCollection.isEmpty is built on this count.
        return this.map.size();
    }

    static {
        // Runs when the class is initialized, before any instance method. An unchecked exception
        // thrown here becomes ExceptionInInitializerError and leaves the class unusable.
        initLinks();
    }

    /**
     * Hands back the same exception object it was given.
     */
    private static RuntimeException unwrap(RuntimeException originalException) {
        return originalException;
    }
    /**
     * Cache per index: an entry starts as a String and is replaced by the loaded Class or resolved
     * Method, so an instanceof String check tells whether that entry is still pending.
     */
    private static Object[] resolvedObjects;
    /**
     * Decoded text per index; a non-null entry means decodeName has already filled that index and
     * will not decode it again.
     */
    private static String[] decodedNames;
    // The key's top bits hold the cache index; its lower bits hold the character masks.
    private static int decodeName(long key) {
        // An unsigned shift by 46 leaves the top 18 bits; for example a key of 1L << 46 gives
        // index 1.
        int index = (int) (key >>> 46);
        // Decoding runs once per index; later calls return the cached index without reading the
        // key's other bits.
        if (decodedNames[index] != null) {
            return index;
        }
        Object encoded = resolvedObjects[index];
        int xorKey = 0;
        // Bits 42 to 47 form a six-bit selector, and the switch maps each selector value to an
        // offset between 0 and 63.
        switch ((int) ((key >>> 42) & 63)) {
            case 0: {
                xorKey = 58;
                break;
            }
            case 1: {
                xorKey = 27;
                break;
            }
            case 2: {
                xorKey = 52;
                break;
            }
            case 3: {
                xorKey = 20;
                break;
            }
            case 4: {
                xorKey = 43;
                break;
            }
            case 5: {
                xorKey = 24;
                break;
            }
            case 6: {
                xorKey = 21;
                break;
            }
            case 7: {
                xorKey = 53;
                break;
            }
            case 8: {
                xorKey = 45;
                break;
            }
            case 9: {
                xorKey = 46;
                break;
            }
            case 10: {
                xorKey = 22;
                break;
            }
            case 11: {
                xorKey = 57;
                break;
            }
            case 12: {
                xorKey = 29;
                break;
            }
            case 13: {
                xorKey = 6;
                break;
            }
            case 14: {
                xorKey = 34;
                break;
            }
            case 15: {
                xorKey = 10;
                break;
            }
            case 16: {
                xorKey = 9;
                break;
            }
            case 17: {
                xorKey = 0;
                break;
            }
            case 18: {
                xorKey = 51;
                break;
            }
            case 19: {
                xorKey = 14;
                break;
            }
            case 20: {
                xorKey = 19;
                break;
            }
            case 21: {
                xorKey = 5;
                break;
            }
            case 22: {
                xorKey = 31;
                break;
            }
            case 23: {
                xorKey = 48;
                break;
            }
            case 24: {
                xorKey = 32;
                break;
            }
            case 25: {
                xorKey = 23;
                break;
            }
            case 26: {
                xorKey = 15;
                break;
            }
            case 27: {
                xorKey = 61;
                break;
            }
            case 28: {
                xorKey = 63;
                break;
            }
            case 29: {
                xorKey = 62;
                break;
            }
            case 30: {
                xorKey = 36;
                break;
            }
            case 31: {
                xorKey = 8;
                break;
            }
            case 32: {
                xorKey = 4;
                break;
            }
            case 33: {
                xorKey = 60;
                break;
            }
            case 34: {
                xorKey = 28;
                break;
            }
            case 35: {
                xorKey = 42;
                break;
            }
            case 36: {
                xorKey = 16;
                break;
            }
            case 37: {
                xorKey = 55;
                break;
            }
            case 38: {
                xorKey = 26;
                break;
            }
            case 39: {
                xorKey = 1;
                break;
            }
            case 40: {
                xorKey = 25;
                break;
            }
            case 41: {
                xorKey = 11;
                break;
            }
            case 42: {
                xorKey = 7;
                break;
            }
            case 43: {
                xorKey = 56;
                break;
            }
            case 44: {
                xorKey = 38;
                break;
            }
            case 45: {
                xorKey = 3;
                break;
            }
            case 46: {
                xorKey = 13;
                break;
            }
            case 47: {
                xorKey = 59;
                break;
            }
            case 48: {
                xorKey = 47;
                break;
            }
            case 49: {
                xorKey = 35;
                break;
            }
            case 50: {
                xorKey = 50;
                break;
            }
            case 51: {
                xorKey = 18;
                break;
            }
            case 52: {
                xorKey = 17;
                break;
            }
            case 53: {
                xorKey = 44;
                break;
            }
            case 54: {
                xorKey = 49;
                break;
            }
            case 55: {
                xorKey = 37;
                break;
            }
            case 56: {
                xorKey = 12;
                break;
            }
            case 57: {
                xorKey = 41;
                break;
            }
            case 58: {
                xorKey = 54;
                break;
            }
            case 59: {
                xorKey = 40;
                break;
            }
            case 60: {
                xorKey = 30;
                break;
            }
            case 61: {
                xorKey = 2;
                break;
            }
            case 62: {
                xorKey = 33;
                break;
            }
            // Only selector value 63 reaches this branch, because the selector is masked to six
            // bits.
            default: {
                xorKey = 39;
            }
        }
        int cacheIndex = index;
        int offset = xorKey;
        // The low 42 bits of the key hold six 7-bit fields, read from the most significant field
        // first.
        int partCount = 6;
        int[] masks = new int[partCount];
        int partIndex = 0;
        while (partIndex < partCount) {
            int current = partIndex;
            // Each field minus the offset, wrapped into 0..127. For example, field 5 with offset 9
            // gives -4, which becomes 124.
            int mask = (int) ((key >>> (7 * (5 - current))) & 127) - offset;
            if (mask < 0) {
                mask += 128;
            }
            masks[current] = mask;
            partIndex++;
        }
        // Precondition: the slot at this index must still hold its String, since the cast runs
        // before any check.
        char[] chars = ((String) encoded).toCharArray();
        for (int position = 0; position < chars.length; position++) {
            // The six masks repeat every six characters.
            int mask = masks[position % masks.length];
            // A zero mask stops the loop, so that character and all later ones are left as they
            // were.
            if (mask == 0) {
                break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        // Storing the text lets the check at the top return early on every later call for this
        // index.
        decodedNames[cacheIndex] = new String(chars);
        return index;
    }


    private static void initCaches() {
        // Three slots in each array, so every index taken from a key must be below 3 or the array
        // access throws.
        decodedNames = new String[3];
        // Every slot starts as a String, which marks it as not yet turned into a Class or Method.
        resolvedObjects = new Object[]{"", "", ""};
    }
    private static Class loadClass(long key) {
        // The slot comes from a linked helper rather than straight from the key's bits.
        int classIndex = classIndex(key);
        Object resolved = resolvedObjects[classIndex];
        try {
            // On first use the class is loaded by its decoded name and replaces the String, so
            // later calls skip Class.forName. decodedNames must already hold this index.
            if (resolved instanceof String) {
                Class loaded = Class.forName(decodedNames[classIndex]);
                resolvedObjects[classIndex] = loaded;
                return loaded;
            }
        } catch (Exception e) {
            // Only the failure's toString text survives; its type and stack trace are not carried
            // into the new RuntimeException.
            throw new RuntimeException(e.toString());
        }
        // Already loaded, so the cached Class is returned.
        return (Class) resolved;
    }

    /**
     * Returns a new zero-length array on each call.
     */
    private static Object[] emptyArray() {
        return new Object[0];
    }
    /**
     * Searches only methods declared on owner itself, at any access level. A method matches on
     * name, return type by identity, and each parameter type by identity. Returns the first match
     * in getDeclaredMethods order, or null if none matches.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                // Arity is checked first, so the loop below cannot read past parameterTypes;
                // paramTypes must hold at least paramCount entries.
                if (parameterTypes.length == paramCount) {
                    int param = 0;
                    // Returns once every parameter has matched; the first mismatch breaks out and
                    // the scan moves on to the next declared method.
                    while (true) {
                        if (param >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[param] != paramTypes[param]) {
                            break;
                        }
                        param++;
                    }
                }
            }
        }
        return null;
    }
    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        // Tries owner's own lookup first, then each directly implemented interface in
        // getInterfaces order. Superinterfaces of those interfaces are not searched here.
        Method declaredMethod = lookupMethod(owner, name, returnType, paramCount, paramTypes);
        if (declaredMethod != null) {
            return declaredMethod;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int iface = 0; iface < interfaces.length; iface++) {
                Method interfaceMethod = lookupInterfaceMethod(interfaces[iface], name, returnType, paramCount, paramTypes);
                if (interfaceMethod != null) {
                    return interfaceMethod;
                }
            }
        }
        return null;
    }
    // The decoded descriptor holds the owner, the name and the types, separated by '\b'; the last type is the return type.
    private static Method resolveMethod(long key) {
        // The descriptor is read from decodedNames, so decodeName must have run for this index
        // beforehand.
        int methodIndex = methodIndex(key);
        Object resolved = resolvedObjects[methodIndex];
        if (resolved instanceof String) {
            String descriptor = decodedNames[methodIndex];
            // Character 8 separates the fields; the first field is a base-36 number that
            // ownerClass turns into a Class.
            int separator = descriptor.indexOf(8);
            Class ownerClass = ownerClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int nameStart = separator + 1;
            int nameEnd = descriptor.indexOf(8, nameStart);
            String methodName = descriptor.substring(nameStart, nameEnd);
            // Counts the type fields after the name by counting separators from nameEnd on,
            // starting at -1. For fields A, B and R, each followed by a separator, the count is 3.
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            // All types except the last are parameters, so typeCount must be at least 1; three
            // types give two parameters.
            Class[] paramTypes = new Class[typeCount - 1];
            Class returnType = null;
            int typeStart = nameEnd + 1;
            for (int type = 0; type < typeCount; type++) {
                int typeEnd = descriptor.indexOf(8, typeStart);
                // Every parsed type is assigned to returnType, so after the loop it holds the last
                // one, and the earlier ones are also stored in paramTypes.
                returnType = paramClass(Long.parseLong(descriptor.substring(typeStart, typeEnd), 36));
                if (type < paramTypes.length) {
                    paramTypes[type] = returnType;
                }
                typeStart = typeEnd + 1;
            }
            // Walks from the owner up its superclass chain; the first lookup that finds a match
            // has its Method cached in the slot and returned.
            Class searchClass = ownerClass;
            while (true) {
                Method superMethod = lookupSuperMethod(searchClass, methodName, returnType, paramTypes.length, paramTypes);
                if (superMethod != null) {
                    resolvedObjects[methodIndex] = superMethod;
                    return superMethod;
                } else if (searchClass.getName().equals("")) {
                    break;
                } else {
                    Class searched = searchClass;
                    searchClass = searchClass.getSuperclass();
                    // getSuperclass returns null for Object, interfaces and primitives. A
                    // replacement then comes from a linked helper, and if that is the class just
                    // searched the walk stops instead of repeating it.
                    if (searchClass == null) {
                        searchClass = missingSuperclass(7238594492271L);
                        if (searchClass == searched) {
                            break;
                        }
                    }
                }
            }
            // Second pass: checks the direct interfaces of the owner and of each class above it,
            // and caches the first hit the same way.
            Class ifaceOwner = ownerClass;
            while (true) {
                Class[] interfaces = ifaceOwner.getInterfaces();
                if (interfaces != null) {
                    for (int iface = 0; iface < interfaces.length; iface++) {
                        Method ifaceMethod = lookupIfaceMethod(interfaces[iface], methodName, returnType, paramTypes.length, paramTypes);
                        if (ifaceMethod != null) {
                            resolvedObjects[methodIndex] = ifaceMethod;
                            return ifaceMethod;
                        }
                    }
                }
                if (ifaceOwner.getName().equals("")) {
                    break;
                }
                ifaceOwner = ifaceOwner.getSuperclass();
                // A null superclass is again replaced through a linked helper so the walk can
                // continue.
                if (ifaceOwner == null) {
                    ifaceOwner = missingSuperclassRef(7238594492271L);
                }
            }
            // No match in either walk, so a message listing owner, return type, name and parameter
            // types is thrown. Nothing is cached, so the next call searches again.
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("").append(ownerClass.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int param = 0; param < paramTypes.length; param++) {
                stringBuffer.append(paramTypes[param].getName());
                if (param + 1 < paramTypes.length) {
                    stringBuffer.append("");
                }
            }
            stringBuffer.append(')');
            throw new RuntimeException(stringBuffer.toString());
        }
        // Resolved on an earlier call, so the cached Method is returned.
        return (Method) resolved;
    }
    /**
     * Bootstrap for the linked call sites. It splits its decoded data into an opcode, owner class,
     * member name and method descriptor. It then finds a virtual or static handle, adapts it to
     * the call site's type, and returns it in a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String dynamicMethodName, MethodType methodType, String data) {
        MethodHandle methodHandle;
        Object holder;
        try {
            // At least four fields are needed; fewer make the array reads throw, and the outer
            // catch turns that into BootstrapMethodError.
            String[] parts = decryptString(data, 613001581).split(decryptString("", 1867464603));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            try {
                ClassLoader classLoader = KeySetView.class.getClassLoader();
                // Class.forName here uses this class's own loader, the same loader passed
                // explicitly when parsing the descriptor.
                Class<?> owner = Class.forName(ownerName);
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                // 182 and 185 are the JVM invokevirtual and invokeinterface opcodes, both resolved
                // through findVirtual; 184 is invokestatic.
                switch (opcode) {
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(owner, memberName, targetType);
                        break;
                    case 184:
                        methodHandle = lookup.findStatic(owner, memberName, targetType);
                        break;
                    // Any other opcode, field access included, is refused.
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts the found handle to the call site's exact type; an impossible
                // conversion throws, and the catch below turns that into BootstrapMethodError.
                MethodHandle adapted = methodHandle.asType(methodType);
                // The adapted handle goes through a holder object that is built and called
                // reflectively by decoded class and method names; the final handle is read back
                // from it by a no-argument method.
                Class<?> holderClass = Class.forName(decryptString("", 1763637298));
                Class<?> handleClass = Class.forName(decryptString("", -1058058380));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -338415887), handleClass).invoke(holder, adapted);
            } catch (Throwable thrown) {
                // Every failure while resolving becomes a bare BootstrapMethodError with no cause
                // attached.
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decryptString("", -1124995973));
            // A ConstantCallSite's target is fixed, so each call site is linked once and never
            // relinked.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }
    // The key is mixed with the hash of the calling method's name.
    private static String decryptString(String hex, int key) {
        // parseHexBinary throws IllegalArgumentException for text of odd length or with non-hex
        // characters.
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // Element 1 of the stack trace is the method that called decryptString, so the output
        // depends on the call's location; moving a call into another method changes the result.
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int index = 0; index < bytes.length; index++) {
            byte mask = 0;
            // The per-byte mask repeats every 29 bytes; index is never negative, so the default
            // branch is not reached.
            switch (index % 29) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = -113;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = -119;
                    break;
                case 5:
                    mask = -7;
                    break;
                case 6:
                    mask = 32;
                    break;
                case 7:
                    mask = -73;
                    break;
                case 8:
                    mask = -124;
                    break;
                case 9:
                    mask = 79;
                    break;
                case 10:
                    mask = -106;
                    break;
                case 11:
                    mask = -122;
                    break;
                case 12:
                    mask = -116;
                    break;
                case 13:
                    mask = 51;
                    break;
                case 14:
                    mask = 32;
                    break;
                case 15:
                    mask = 42;
                    break;
                case 16:
                    mask = 44;
                    break;
                case 17:
                    mask = 19;
                    break;
                case 18:
                    mask = 49;
                    break;
                case 19:
                    mask = 72;
                    break;
                case 20:
                    mask = 56;
                    break;
                case 21:
                    mask = -9;
                    break;
                case 22:
                    mask = -41;
                    break;
                case 23:
                    mask = 73;
                    break;
                case 24:
                    mask = 93;
                    break;
                case 25:
                    mask = -70;
                    break;
                case 26:
                    mask = 50;
                    break;
                case 27:
                    mask = 17;
                    break;
                case 28:
                    mask = -79;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 29;
            // The bound key % 3 is re-read each round, and key changes inside the loop, so the
            // round count depends on both key and the caller's hash. Java's remainder keeps the
            // sign of key, so a negative key runs no rounds.
            for (int round = 0; round < key % 3; round++) {
                key ^= hashCode;
                // In round 0 both shifts are by zero and rotation is unchanged. In round 1 the
                // shift count -1 is taken mod 32, giving a 32-bit rotate right by one.
                rotation = (rotation >>> round) | (rotation << (-round));
                mask = (byte) (mask ^ (rotation - 1));
                rotation++;
            }
            // Only the low 8 bits of the combined int survive the byte cast.
            bytes[index] = (byte) (bytes[index] ^ ((rotation ^ key) ^ mask));
        }
        // new String(byte[]) decodes with the platform's default charset.
        return new String(bytes);
    }
    /**
     * The cast to T is erased, so the Throwable is thrown as-is while the compiler sees no checked
     * exception. The RuntimeException return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    private static void initLinks() {
        // Slot 0 holds the call site of a no-argument void target, which is invoked as soon as the
        // site is available.
        LinkCell linkCell = LinkCell.jumps.get(0);
        if (linkCell == null) {
              try {
                  // record stores a cell only while the slot is empty, so when two threads link at
                  // once, both go on with whichever cell was stored first.
                  linkCell = LinkCell.record(0, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
              } catch (LinkageError e) {
                  // A failed link is cached too, so surface() throws that same error on every
                  // later use of this slot.
                  linkCell = LinkCell.record(0, null, e);
              }
          }
          try {
              ((CallSite) linkCell.surface()).getTarget().invokeExact();
          } catch (Throwable thrown) {
              // vault rethrows whatever the target threw, checked or not, without wrapping it.
              throw LinkCell.vault(thrown);
          }
    }
    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches a plain MethodHandle to the bootstrap method rather than a call site;
        // every other helper fetches it from here before linking its own slot.
        LinkCell linkCell = LinkCell.jumps.get(1);
          if (linkCell == null) {
              try {
                  linkCell = LinkCell.record(1,
                                          MethodHandles
                                          .lookup().findStatic(KeySetView.class, "", bootstrapType()),
                                  null);
              } catch (ReflectiveOperationException e) {
                  // failure converts the reflective exception into the matching LinkageError so it
                  // can be cached and thrown like any other link failure.
                  linkCell = LinkCell.record(1, null,
                          LinkCell.failure(e));
              } catch (LinkageError e) {
                  linkCell = LinkCell.record(1, null, e);
              }
          }
          return (MethodHandle) linkCell.surface();
    }
    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters of Lookup, String, MethodType and String, returning
        // Object.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
                return MethodType.methodType(Object.class, parameters);
    }
    private static MethodType voidType() {
          Class<?>[] parameters = new Class<?>[]{};
          return MethodType.methodType(Void.TYPE, parameters);
      }
    private static Object[] newLinkedMapArgs() {
        // Slots 2 and 5 both link a no-argument target returning Object[], but each slot keeps its
        // own call site.
        LinkCell linkCell = LinkCell.jumps.get(2);
                if (linkCell == null) {
                    try {
                        linkCell = LinkCell.record(2, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
                    } catch (LinkageError e) {
                        linkCell = LinkCell.record(2, null, e);
                    }
                }
                try {
                    // The (Object[]) cast makes the invokeExact call type return Object[],
                    // matching objectArrayType; without the cast the types would differ and
                    // invokeExact would throw WrongMethodTypeException.
                    return (Object[]) ((CallSite) linkCell.surface()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw LinkCell.vault(thrown);
                }
        }
    private static MethodType objectArrayType() {
          Class<?>[] parameters = new Class<?>[]{};
          return MethodType.methodType(Object[].class, parameters);
    }
    private static Method methodById(long dynamicMethodIndex) {
        // Slot 3 links a target taking a long and returning a Method; the key is forwarded
        // unchanged.
        LinkCell linkCell = LinkCell.jumps.get(3);
          if (linkCell == null) {
              try {
                  linkCell = LinkCell.record(3, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                                               null);
              } catch (LinkageError e) {
                  linkCell = LinkCell.record(3, null, e);
              }
          }
          try {
              // The long argument and the Method cast make the call's type exactly (long)Method,
              // as invokeExact requires.
              return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact( dynamicMethodIndex);
          } catch (Throwable thrown) {
              throw LinkCell.vault(thrown);
          }
    }
    private static MethodType longToMethodType() {
                Class<?>[] parameters = new Class<?>[]{long.class};
                return MethodType.methodType(Method.class, parameters);
    }
    private static RuntimeException wrapIterRuntime(Object value) {
        // Slot 4 links a target taking an Object and returning a RuntimeException, used by
        // iterator(); slot 7 is the matching one for remove().
        LinkCell linkCell = LinkCell.jumps.get(4);
          if (linkCell == null) {
              try {
                  linkCell = LinkCell.record(4, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
              } catch (LinkageError e) {
                  linkCell = LinkCell.record(4, null, e);
              }
          }
          try {
              return (RuntimeException) ((CallSite) linkCell.surface()).getTarget().invokeExact( value);
          } catch (Throwable thrown) {
              throw LinkCell.vault(thrown);
          }
    }
    private static MethodType objectToRuntimeType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
                return MethodType.methodType(RuntimeException.class, parameters);
    }
    private static Object[] newSortedMapArgs() {
    LinkCell linkCell = LinkCell.jumps.get(5);
                if (linkCell == null) {
                    try {
                        linkCell = LinkCell.record(5, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
                    } catch (LinkageError e) {
                        linkCell = LinkCell.record(5, null, e);
                    }
                }
                try {
                    return (Object[]) ((CallSite) linkCell.surface()).getTarget().invokeExact();
                } catch (Throwable thrown) {
                    throw LinkCell.vault(thrown);
                }
        }
    private static Method methodByIdForSortedMap(long dynamicMethodIndex) {
        // Slot 6 has the same type as slot 3 but its own call site.
        LinkCell linkCell = LinkCell.jumps.get(6);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(6, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""),
                                         null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(6, null, e);
        }
    }
    try {
        return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact( dynamicMethodIndex);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static RuntimeException wrapRemoveRuntime(Object value) {
        LinkCell linkCell = LinkCell.jumps.get(7);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(7, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(7, null, e);
        }
    }
    try {
        return (RuntimeException) ((CallSite) linkCell.surface()).getTarget().invokeExact( value);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static int classIndex(long key) {
        // Slot 8 links a target taking a long and returning an int; the result is used as the
        // cache index in loadClass.
        LinkCell linkCell = LinkCell.jumps.get(8);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(8, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(8, null, e);
        }
    }
    try {
        // The (int) cast keeps the call type (long)int, matching longToIntType.
        return (int) ((CallSite) linkCell.surface()).getTarget().invokeExact(key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
                return MethodType.methodType(Integer.TYPE, parameters);
    }
    private static Method lookupMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        // Slots 9, 10, 14 and 16 share the five-argument lookup type; owner, name and return type
        // are passed as Object, so the call type is (Object,Object,Object,int,Class[])Method.
        LinkCell linkCell = LinkCell.jumps.get(9);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(9, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(9, null, e);
        }
    }
    try {
        return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact(owner, name, returnType, paramCount, paramTypes);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static MethodType lookupMethodType() {
          // Integer.TYPE is the primitive int class, matching the int parameter of the lookup
          // helpers.
          Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
          return MethodType.methodType(Method.class, parameters);
    }
    private static Method lookupInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        LinkCell linkCell = LinkCell.jumps.get(10);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(10, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(10, null, e);
        }
    }
    try {
        return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact(owner, name, returnType, paramCount, paramTypes);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static int methodIndex(long key) {
        // Slot 11 links the same long-to-int type as slot 8; resolveMethod uses its result as the
        // cache index.
        LinkCell linkCell = LinkCell.jumps.get(11);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(11, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(11, null, e);
        }
    }
    try {
        return (int) ((CallSite) linkCell.surface()).getTarget().invokeExact(key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static Class ownerClass(long key) {
        // Slots 12 and 13 turn a base-36 number parsed from a descriptor into a Class: the owner
        // and the parameter or return types.
        LinkCell linkCell = LinkCell.jumps.get(12);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(12, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(12, null, e);
        }
    }
    try {
        return (Class) ((CallSite) linkCell.surface()).getTarget().invokeExact( key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
                return MethodType.methodType(Class.class, parameters);
    }
    private static Class paramClass(long key) {
        LinkCell linkCell = LinkCell.jumps.get(13);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(13, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(13, null, e);
        }
    }
    try {
        return (Class) ((CallSite) linkCell.surface()).getTarget().invokeExact( key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static Method lookupSuperMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        LinkCell linkCell = LinkCell.jumps.get(14);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(14, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(14, null, e);
        }
    }
    try {
        return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact(owner, name, returnType, paramCount, paramTypes);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static Class missingSuperclass(long key) {
        // Slots 15 and 17 supply the class that resolveMethod's walks use when getSuperclass
        // returns null.
        LinkCell linkCell = LinkCell.jumps.get(15);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(15, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(15, null, e);
        }
    }
    try {
        return (Class) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact( key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static Method lookupIfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        LinkCell linkCell = LinkCell.jumps.get(16);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(16, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", lookupMethodType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(16, null, e);
        }
    }
    try {
        return (Method) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact(owner, name, returnType, paramCount, paramTypes);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    private static Class missingSuperclassRef(long key) {
        LinkCell linkCell = LinkCell.jumps.get(17);
    if (linkCell == null) {
        try {
            linkCell = LinkCell.record(17, LinkCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
        } catch (LinkageError e) {
            linkCell = LinkCell.record(17, null, e);
        }
    }
    try {
        return (Class) ((CallSite) linkCell.surface())
                        .getTarget()
                        .invokeExact( key);
    } catch (Throwable thrown) {
        throw LinkCell.vault(thrown);
    }
    }
    // Caches each call site, or the linkage error it failed with, once per cell.
    private static final class LinkCell {

        /**
         * Eighteen slots, numbered 0 to 17, one per linked helper; a null slot means that helper
         * has not been linked yet.
         */
        static final AtomicReferenceArray<LinkCell> jumps = new AtomicReferenceArray<>(18);


        /**
         * The linked result: a CallSite for most slots and a MethodHandle for slot 1; null when
         * linking failed.
         */
        final Object surface;

        /**
         * The error from a failed link; when it is set, surface() throws it instead of returning
         * the value.
         */
        final LinkageError vault;

        LinkCell(Object value, LinkageError error) {
            this.surface = value;
            this.vault = error;
        }

        static LinkCell record(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first cell written to a slot, and the get returns that
            // winning cell, which may have come from another thread.
            jumps.compareAndSet(cell, null, new LinkCell(value, error));
            return jumps.get(cell);
        }

        Object surface() {
            // A cached failure is thrown again on every use; the link is never retried.
            if (this.vault != null) {
                throw this.vault;
            }
            return this.surface;
        }

        /**
         * Invokes the bootstrap handle with the arguments and checks that the result is a CallSite
         * whose target type equals args[2]. Errors pass through unchanged; any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle mh, Object... args) {
            try {
                Object made = mh.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller asked for. For example, methodById passes
                // (long)Method, so a site of any other type is refused here rather than failing
                // later inside invokeExact.
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                // The handle must take at least two parameters, the first being a Lookup, or it is
                // refused before being invoked.
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the handle's result through identity for the class in args[2] makes
                // invoke cast it to that class, so a result of another type throws
                // ClassCastException.
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(ReflectiveOperationException cause) {
            // A reflective exception that already wraps a LinkageError yields that error itself.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it for three specific causes;
            // for example, a NoSuchMethodException becomes a NoSuchMethodError with the same
            // message.
            LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                err = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the wrapped cause when one exists, otherwise the reflective exception
            // itself.
            err.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return err;
        }

        /**
         * The same unchecked throw as rethrow: the erased cast lets any Throwable escape under a
         * RuntimeException return type.
         */
        static <T extends Throwable> RuntimeException vault(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
