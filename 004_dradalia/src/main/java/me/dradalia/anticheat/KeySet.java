/*
 * KeySet presents the keys of an ExpiringCache as a java.util.Set. clear, contains, remove and
 * size forward straight to the cache, and iterator builds an iterator that matches the type of the
 * cache's backing map. Most of the other members are static helpers. Each one lazily links a call
 * site through bootstrap and keeps either the result or the LinkageError in its own slot of
 * CallSiteCache.cells, so later calls reuse that entry. decodeStringAt, resolveClass and
 * resolveMethod share the static arrays objects and strings, and each replaces an encoded entry
 * with its decoded text, Class or Method the first time it is used. The static initializer runs
 * initLinkage when the class loads.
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
 * The set is a raw AbstractSet, so its elements are typed as Object. It holds no keys of its own
 * and keeps only a reference to the cache.
 */
class KeySet extends AbstractSet {

    /**
     * The set is a live view: changes made to the cache later show through it, and changes made
     * through it reach the cache.
     */
    KeySet(ExpiringCache cache) {
        map = cache;
    }

    @Override
    public void clear() {
        // This clears the cache itself, so every entry leaves the map, not just this view of its
        // keys.
        map.clear();
    }

    @Override
    public boolean contains(Object obj) {
        // A key counts as present exactly when the cache's containsKey reports it.
        return map.containsKey(obj);
    }

    @Override
    public Iterator iterator() {
        try {
            try {
                // getBackingMap is called once for the type test and again for the cast. Both
                // calls must return the same object for the cast to hold.
                if (ExpiringCache.getBackingMap(map) instanceof OrderedEntryMap) {
                    OrderedEntryMap ordered = (OrderedEntryMap) ExpiringCache.getBackingMap(map);
                    // The array must fit the parameters of the resolved method. If it does not,
                    // Method.invoke throws IllegalArgumentException, and because that is a
                    // RuntimeException it goes through wrapIteratorException.
                    Object args[] = orderedIteratorArgs();
                    // The long key is only handed on to the linked target. The cache path below
                    // passes the same key to its own lookup.
                    Method method = orderedIteratorMethod(168824575161703L);
                    // Runs the resolved method on the backing map before iterating it.
                    try {
                        method.invoke(ordered, args);
                    } catch (InvocationTargetException e) {
                        // This unwraps the reflection wrapper, so the caller sees the exception
                        // that the invoked method itself threw.
                        throw e.getTargetException();
                    }
                    return new NodeIterator(ordered);
                }
            } catch (RuntimeException e) {
                // The exception actually thrown is whatever the linked target returns for e. The
                // outer catch then rethrows it unchanged.
                throw wrapIteratorException(e);
            }
            // This step sits outside the inner try, so its RuntimeExceptions are not passed
            // through a wrap helper. A backing map of neither type fails here with
            // ClassCastException.
            ObfuscatedCallSiteCache cache = (ObfuscatedCallSiteCache) ExpiringCache.getBackingMap(map);
            Object args[] = cacheIteratorArgs();
            Method method = cacheIteratorMethod(168824575161703L);
            try {
                method.invoke(cache, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new ValueIterator2(cache);
        } catch (Throwable thrown) {
            // iterator() cannot declare checked exceptions, so sneakyThrow rethrows any Throwable,
            // checked ones included, as it is.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean remove(Object obj) {
        try {
            // true means the cache returned a non-null previous value. If the cache can hold null
            // values, removing such a key reports false.
            return map.remove(obj) != null;
        } catch (RuntimeException e) {
            // A RuntimeException from the cache is replaced by whatever wrapRemoveException's
            // linked target returns for it.
            throw wrapRemoveException(e);
        }
    }

    @Override
    public int size() {
        return map.size();
    }

    /**
     * The top 18 bits select the table index i, bits 42 to 47 select the shift k through the
     * switch, and bits 0 to 41 hold six 7-bit key parts. If strings[i] is already filled, i is
     * returned at once and nothing is decoded twice. strings and objects must already exist, as
     * initTables creates them, and objects[i] must be a String.
     */
    private static int decodeStringAt(long l) {
        int i = (int) (l >>> 46);
        if (strings[i] != null) {
            return i;
        }
        Object obj = objects[i];
        int j = 0;
        int k;
        // The six bits can only be 0 to 63. Cases 0 to 62 are listed, so the default branch serves
        // the value 63 alone.
        switch ((int) (l >>> 42 & 63L)) {
            case 0:
                k = 49;
                break;
            case 1:
                k = 43;
                break;
            case 2:
                k = 2;
                break;
            case 3:
                k = 16;
                break;
            case 4:
                k = 24;
                break;
            case 5:
                k = 40;
                break;
            case 6:
                k = 51;
                break;
            case 7:
                k = 39;
                break;
            case 8:
                k = 21;
                break;
            case 9:
                k = 20;
                break;
            case 10:
                k = 4;
                break;
            case 11:
                k = 33;
                break;
            case 12:
                k = 32;
                break;
            case 13:
                k = 47;
                break;
            case 14:
                k = 58;
                break;
            case 15:
                k = 45;
                break;
            case 16:
                k = 11;
                break;
            case 17:
                k = 53;
                break;
            case 18:
                k = 34;
                break;
            case 19:
                k = 41;
                break;
            case 20:
                k = 9;
                break;
            case 21:
                k = 10;
                break;
            case 22:
                k = 54;
                break;
            case 23:
                k = 44;
                break;
            case 24:
                k = 37;
                break;
            case 25:
                k = 28;
                break;
            case 26:
                k = 57;
                break;
            case 27:
                k = 30;
                break;
            case 28:
                k = 17;
                break;
            case 29:
                k = 29;
                break;
            case 30:
                k = 12;
                break;
            case 31:
                k = 50;
                break;
            case 32:
                k = 60;
                break;
            case 33:
                k = 36;
                break;
            case 34:
                k = 52;
                break;
            case 35:
                k = 48;
                break;
            case 36:
                k = 1;
                break;
            case 37:
                k = 46;
                break;
            case 38:
                k = 8;
                break;
            case 39:
                k = 35;
                break;
            case 40:
                k = 6;
                break;
            case 41:
                k = 31;
                break;
            case 42:
                k = 26;
                break;
            case 43:
                k = 18;
                break;
            case 44:
                k = 14;
                break;
            case 45:
                k = 15;
                break;
            case 46:
                k = 56;
                break;
            case 47:
                k = 13;
                break;
            case 48:
                k = 61;
                break;
            case 49:
                k = 42;
                break;
            case 50:
                k = 27;
                break;
            case 51:
                k = 5;
                break;
            case 52:
                k = 38;
                break;
            case 53:
                k = 25;
                break;
            case 54:
                k = 0;
                break;
            case 55:
                k = 63;
                break;
            case 56:
                k = 55;
                break;
            case 57:
                k = 59;
                break;
            case 58:
                k = 3;
                break;
            case 59:
                k = 23;
                break;
            case 60:
                k = 62;
                break;
            case 61:
                k = 22;
                break;
            case 62:
                k = 7;
                break;
            default:
                k = 19;
                break;
        }
        // Six 7-bit key parts packed in the low bits, each shifted by k.
        int keys[] = new int[6];
        // Part 0 comes from the highest 7-bit group, bits 35 to 41, and part 5 from the lowest.
        // Subtracting k wraps modulo 128: for example a part of 5 with k of 9 gives -4, which
        // becomes 124.
        for (int pos = 0; pos < 6; pos++) {
            int key = (int) (l >>> 7 * (5 - pos) & 127L) - k;
            if (key < 0) {
                key += 128;
            }
            keys[pos] = key;
        }

        char chars[] = ((String) obj).toCharArray();
        // The key parts are applied in a cycle, so char 6 reuses part 0. A part of zero ends the
        // loop, and every later char keeps its stored value.
        for (int pos = 0; pos < chars.length; pos++) {
            int key = keys[pos % keys.length];
            if (key == 0) {
                break;
            }
            chars[pos] ^= key;
        }

        // The decoded text is cached in strings[i], while objects[i] keeps the encoded form.
        strings[i] = new String(chars);
        return i;
    }

    /**
     * This sets up three parallel slots. strings starts all null, meaning nothing is decoded yet,
     * and objects holds each slot's stored form. Indices used later must therefore be 0 to 2.
     */
    private static void initTables() {
        strings = new String[3];
        Object values[] = new Object[3];
        values[0] = "";
        values[1] = "";
        values[2] = "";
        objects = values;
    }

    /**
     * The slot index comes from the linked classIndex target. A String entry means the class has
     * not been loaded yet, and Class.forName uses the decoded text in strings[i], so that slot
     * must already be decoded.
     */
    private static Class resolveClass(long l) {
        Class resolved = null;
        int i = classIndex(l);
        Object obj = objects[i];
        if (obj instanceof String) {
            try {
                // The loaded Class overwrites the String in objects, so later calls take the else
                // branch and skip Class.forName.
                objects[i] = resolved = Class.forName(strings[i]);
            } catch (Exception exception) {
                // Any failure is rethrown as a RuntimeException that carries only the original
                // exception's toString text.
                throw new RuntimeException(exception.toString());
            }
        } else {
            resolved = (Class) obj;
        }
        return resolved;
    }

    /**
     * A new zero-length array is returned on each call.
     */
    private static Object[] emptyObjectArray() {
        return new Object[0];
    }

    /**
     * The method scans only the methods declared on owner itself, not inherited ones. Name, return
     * type and each parameter type must match, and types are compared by identity. It returns the
     * first hit in the order getDeclaredMethods gives, or null. params needs at least count
     * entries.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int count, Class params[]) {
        Method methods[] = owner.getDeclaredMethods();
        for (int k = 0; k < methods.length; k++) {
            Method method = methods[k];
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class paramTypes[] = method.getParameterTypes();
                if (paramTypes.length == count) {
                    int index = 0;
                    // The loop reaches index == count only when every parameter matched. The first
                    // mismatch breaks out and the outer loop moves to the next method.
                    while (true) {
                        if (index >= count) {
                            return method;
                        }
                        if (paramTypes[index] != params[index]) {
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
     * The lookup tries owner through the linked findInDeclared, then each interface owner declares
     * directly, through findInInterface. Superclasses and their interfaces are not searched here.
     */
    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int count, Class params[]) {
        Method method = findInDeclared(owner, name, returnType, count, params);
        if (method != null) {
            return method;
        }
        Class interfaces[] = owner.getInterfaces();
        if (interfaces != null) {
            for (int k = 0; k < interfaces.length; k++) {
                Class iface = interfaces[k];
                Method found = findInInterface(iface, name, returnType, count, params);
                if (found != null) {
                    return found;
                }
            }

        }
        return null;
    }

    /**
     * On the first call a slot holding a String is decoded into owner, name and types, and the
     * matching Method is searched for. Later calls return the Method stored in objects.
     */
    private static Method resolveMethod(long l) {
        int j = methodIndex(l);
        Object obj = objects[j];
        if (obj instanceof String) {
            // Format: owner, name, then parameter and return types, each ended by '\b'.
            String s = strings[j];
            int start = s.indexOf('\b');
            // The owner token is a base-36 number, which the linked ownerClass target turns into a
            // Class.
            Class owner = ownerClass(Long.parseLong(s.substring(0, start), 36));
            start++;
            int nameEnd = s.indexOf('\b', start);
            String name = s.substring(start, nameEnd);
            // typeCount ends as the number of '\b' terminators after the name. For example,
            // "a\bb\bc\b" after the name gives 3, so paramCount is 2 and the token "c" is the
            // return type.
            int typeCount = -1;
            int pos = nameEnd;
            do {
                typeCount++;
                pos++;
            } while ((pos = s.indexOf('\b', pos)) > -1);
            int paramCount;
            // At least one token must follow the name. With none, paramCount would be -1 and the
            // array allocation would throw NegativeArraySizeException.
            Class paramTypes[] = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int tokenStart = nameEnd + 1;
            for (int t = 0; t < typeCount; t++) {
                int tokenEnd = s.indexOf('\b', tokenStart);
                // Every token is resolved, so returnType ends as the class of the last token. Only
                // the earlier tokens are stored as parameters.
                returnType = signatureClass(Long.parseLong(s.substring(tokenStart, tokenEnd), 36));
                if (t < paramCount) {
                    paramTypes[t] = returnType;
                }
                tokenStart = tokenEnd + 1;
            }

            // The first pass walks the superclass chain from owner, asking findInClass at each
            // level. It stops on a match or when the class name passes the equals check.
            Class current = owner;
            while (true) {
                Method method = findInClass(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    // The found Method replaces the String in objects, so the next call returns it
                    // directly.
                    objects[j] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    // When the chain runs out, the linked fallback supplies the next class. If
                    // that class is the one just searched, the loop stops so it does not search
                    // the same class again and again.
                    current = superclassFallback(19132865984970L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // The second pass goes through the same chain again, this time searching each level's
            // directly declared interfaces through findInInterfaces.
            current = owner;
            while (true) {
                Class interfaces[] = current.getInterfaces();
                if (interfaces != null) {
                    for (int k = 0; k < interfaces.length; k++) {
                        Method method = findInInterfaces(interfaces[k], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            objects[j] = method;
                            return method;
                        }
                    }

                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    // When getSuperclass returns null, the next class comes from
                    // interfaceFallback. This loop has no check for revisiting the same class.
                    current = interfaceFallback(19132865984970L);
                }
            }
            // This is reached only when neither pass found a method. The message lists owner,
            // return type, name and parameter types.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int k = 0;
            while (k < paramCount) {
                buffer.append(paramTypes[k].getName());
                if (++k < paramCount) {
                    buffer.append("");
                }
            }

            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        } else {
            return (Method) obj;
        }
    }

    /**
     * The bootstrap method every linked helper calls through linkedHandle. It decodes s1 into four
     * fields: an opcode, an owner class name, a member name and a method descriptor. It then
     * resolves a handle through lookup and adapts it to the call site's type with asType. The
     * handle is passed through a reflectively built holder object and read back before it is
     * wrapped in a ConstantCallSite, so the target never changes. Every failure becomes a
     * BootstrapMethodError without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type, String s1) {
        try {
            // decryptString mixes in the hash of its caller's method name, so these results depend
            // on this method being named bootstrap.
            String parts[] = decryptString(s1, 719609735).split(decryptString("", -200867963));
            int i = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            Object obj = null;
            try {
                ClassLoader loader = KeySet.class.getClassLoader();
                Class target = Class.forName(owner);
                MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                // 182 and 185 are invokevirtual and invokeinterface, 184 is invokestatic.
                switch (i) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(target, name, targetType);
                        break;
                    case 184:
                        handle = lookup.findStatic(target, name, targetType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // If the resolved handle cannot be adapted to type, asType throws
                // WrongMethodTypeException. The catch below turns that into BootstrapMethodError.
                handle = handle.asType(type);
                Class holderClass = Class.forName(decryptString("", 1934861432));
                Class handleClass = Class.forName(decryptString("", -1251998166));
                // The holder class must have a public constructor that takes the handle class, and
                // a public method that accepts it.
                obj = holderClass.getConstructor(handleClass).newInstance(handle);
                holderClass.getMethod(decryptString("", 1998172174), handleClass).invoke(obj, handle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            // The getter is looked up on the holder's runtime class, takes no arguments, and its
            // result is cast to MethodHandle.
            Method getter = obj.getClass().getMethod(decryptString("", 1348216997));
            return new ConstantCallSite((MethodHandle) getter.invoke(obj));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex text is turned into bytes, and each byte is XORed with a value built from a 27-entry
     * position table, the caller's method-name hash and i. The same inputs always give the same
     * output only when the call comes from a method with the same name.
     */
    private static String decryptString(String s, int i) {
        byte data[] = DatatypeConverter.parseHexBinary(s);
        // The key also depends on the name of the calling method.
        final int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int pos = 0; pos < data.length; pos++) {
            byte key;
            // pos % 27 stays between 0 and 26 for every position reached, so each byte takes a
            // table entry.
            switch (pos % 27) {
                case 0:
                    key = -24;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = -88;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = -122;
                    break;
                case 5:
                    key = -8;
                    break;
                case 6:
                    key = -85;
                    break;
                case 7:
                    key = -95;
                    break;
                case 8:
                    key = 38;
                    break;
                case 9:
                    key = -20;
                    break;
                case 10:
                    key = -114;
                    break;
                case 11:
                    key = -105;
                    break;
                case 12:
                    key = 119;
                    break;
                case 13:
                    key = 27;
                    break;
                case 14:
                    key = -91;
                    break;
                case 15:
                    key = -57;
                    break;
                case 16:
                    key = 120;
                    break;
                case 17:
                    key = -94;
                    break;
                case 18:
                    key = -62;
                    break;
                case 19:
                    key = 26;
                    break;
                case 20:
                    key = 120;
                    break;
                case 21:
                    key = -24;
                    break;
                case 22:
                    key = -93;
                    break;
                case 23:
                    key = -9;
                    break;
                case 24:
                    key = 102;
                    break;
                case 25:
                    key = 56;
                    break;
                case 26:
                    key = -23;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // j restarts at 27 for every byte. i does not restart: each round XORs the hash into
            // i, so i and the round count carry over from byte to byte.
            int j = 27;
            // Java's % keeps the sign, so the round count depends on i's sign as well as its
            // value. For example, i of 7 gives one round, while i of -4 gives -1 and no round
            // runs.
            for (int round = 0; round < i % 3; round++) {
                i ^= hash;
                // With round 0 this leaves j unchanged. With round 1 it rotates j right by one
                // bit, because a shift by -1 counts as 31.
                j = j >>> round | j << -round;
                key ^= j - 1;
                j++;
            }
            // Only the low byte of key ^ j ^ i takes part in the XOR.
            data[pos] ^= (byte) (key ^ (j ^ i));
        }

        // The bytes are read in the platform default charset.
        return new String(data);
    }

    /**
     * The argument is returned unchanged.
     */
    private static RuntimeException passException(RuntimeException exception) {
        return exception;
    }

    /**
     * The cast to T is erased, so any Throwable is thrown without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t). The method never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 is linked with a no-argument void type, and its target is invoked once. Like every
     * helper below, it creates the call site only when its slot is empty, stores either the site
     * or the LinkageError, and reads the slot back with get. A failed link is therefore stored and
     * rethrown on every later call, not retried.
     */
    private static void initLinkage() {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the handle to a static method of KeySet with the bootstrap signature. Each
     * other helper links its call site by invoking this handle. Reflection failures are turned
     * into LinkageErrors by failure before they are stored.
     */
    private static MethodHandle linkedHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KeySet.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This matches bootstrap's parameters and Object return type, which findStatic needs in order
     * to find it.
     */
    private static MethodType bootstrapType() {
        Class<?> parameters[] = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * CallSiteCache.site compares each site's target type with the MethodType passed here using
     * equals. Each type helper must therefore describe exactly what its invokeExact call uses.
     */
    private static MethodType voidType() {
        Class<?> parameters[] = new Class[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * Slot 2 supplies the argument array for the ordered-map path of iterator.
     */
    private static Object[] orderedIteratorArgs() {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type, Object[] with no arguments, to equal the
            // target's type, so the cast here is part of the signature.
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType argsType() {
        Class<?> parameters[] = new Class[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Slot 3 maps the long key to the Method that iterator invokes on an OrderedEntryMap.
     */
    private static Method orderedIteratorMethod(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType methodByKeyType() {
        Class<?> parameters[] = {Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 4 maps the caught exception, passed as Object, to the RuntimeException that iterator
     * throws.
     */
    private static RuntimeException wrapIteratorException(Object obj) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType exceptionType() {
        Class<?> parameters[] = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    /**
     * Slot 5 has the same type as slot 2 but its own call site, and it feeds the cache path of
     * iterator.
     */
    private static Object[] cacheIteratorArgs() {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", argsType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 6 supplies the Method for the cache path, linked separately from slot 3 even though the
     * type is the same.
     */
    private static Method cacheIteratorMethod(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", methodByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 7 maps a RuntimeException from remove to the exception that remove actually throws.
     */
    private static RuntimeException wrapRemoveException(Object obj) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 8 turns a long key into the objects index that resolveClass uses.
     */
    private static int classIndex(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType indexType() {
        Class<?> parameters[] = {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Slot 9 is the declared-method search that findMethodInHierarchy runs on owner first. The
     * Object parameters must stay Object to match lookupType.
     */
    private static Method findInDeclared(Object owner, Object name, Object returnType, int count, Class params[]) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType lookupType() {
        Class<?> parameters[] = {Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Slot 10 is the per-interface search used by findMethodInHierarchy.
     */
    private static Method findInInterface(Object owner, Object name, Object returnType, int count, Class params[]) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 11 turns a long key into the objects index that resolveMethod uses.
     */
    private static int methodIndex(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 12 turns the base-36 owner token of resolveMethod into a Class.
     */
    private static Class ownerClass(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodType classByKeyType() {
        Class<?> parameters[] = {Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Slot 13 turns each parameter or return-type token into a Class.
     */
    private static Class signatureClass(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 14 is the per-class search in resolveMethod's superclass pass.
     */
    private static Method findInClass(Object owner, Object name, Object returnType, int count, Class params[]) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 15 gives the class to continue with when the superclass chain ends. If it returns the
     * same class, the first pass stops.
     */
    private static Class superclassFallback(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 16 is the per-interface search in resolveMethod's second pass.
     */
    private static Method findInInterfaces(Object owner, Object name, Object returnType, int count, Class params[]) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", lookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, count, params);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 17 gives the next class for the interface pass when getSuperclass returns null.
     */
    private static Class interfaceFallback(long l) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(linkedHandle(), MethodHandles.lookup(), "", classByKeyType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(l);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    static {
        // This runs once when the class is initialized. A linkage failure here makes
        // initialization fail, and the class cannot be used after that.
        initLinkage();
    }

    /**
     * Each instance holds either a value or a LinkageError. The shared cells array keeps one
     * instance per helper slot.
     */
    private static final class CallSiteCache {

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type chooses the
         * error: IllegalAccessException, NoSuchMethodException and NoSuchFieldException get their
         * matching errors, and anything else gets IncompatibleClassChangeError. The cause is the
         * original cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? ((Throwable) (exception)) : exception.getCause());
            return error;
        }

        /**
         * compareAndSet only fills an empty slot, so if two threads race the first entry stored
         * wins. Both threads then read back and use that same entry.
         */
        static CallSiteCache keep(int i, Object obj, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(obj, error));
            return cells.get(i);
        }

        /**
         * The stored error is checked first and thrown on every call, so a slot that failed never
         * returns a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * The arguments are lookup, name, type and extra data, so arguments[2] is the expected
         * MethodType. Errors pass through unchanged, and other throwables are wrapped in
         * BootstrapMethodError with the cause kept.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object obj = bootstrap.invokeWithArguments(arguments);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return obj;
                }
            } catch (Error error1) {
                throw error1;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. The result goes
         * through an identity handle for arguments[2] treated as a Class, so invoke casts it to
         * that class and a mismatch ends as BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    Object obj = bootstrap.invokeWithArguments(arguments);
                    return identity.invoke(obj);
                }
            } catch (Error error1) {
                throw error1;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * This rethrows any Throwable unchecked, in the same way as sneakyThrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

        CallSiteCache(Object obj, LinkageError error) {
            value = obj;
            this.error = error;
        }

        /**
         * There are 18 slots, one for each linking helper, indexed 0 to 17. A slot stays null
         * until its first use.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;
    }


    /**
     * This is the cache every instance method reads from and writes to.
     */
    final ExpiringCache map;
    /**
     * Each entry holds the stored String until resolveClass or resolveMethod replaces it with the
     * resolved Class or Method.
     */
    private static Object objects[];
    /**
     * The decoded text, indexed like objects. An entry stays null until decodeStringAt fills it.
     */
    private static String strings[];
}
