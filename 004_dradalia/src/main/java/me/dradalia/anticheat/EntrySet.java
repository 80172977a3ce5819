/*
 * Exposes an ExpiringCache as a raw Set of map entries: size, clear, contains and remove delegate
 * to the cache by key, and iterator picks one of two iterator classes from the runtime type of the
 * cache's storage. contains and remove test that the argument is a Map.Entry only when
 * FlowGuard.keys() returns non-null, and their RuntimeExceptions pass through chains of wrap
 * helpers before being thrown. Those helpers, the array and Method lookups, and the int and Class
 * conversions are linked call sites: on first use each one runs the bootstrap handle, stores the
 * call site or the LinkageError in its own slot of LinkageCache.cells, then calls the site's
 * target with invokeExact. The static initializer runs linkInit during class initialization,
 * before any member can be used. The string table, class loader and method resolver resolve a slot
 * lazily and replace its placeholder with the result.
 */
package me.dradalia.anticheat;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no entries itself; an entry counts as present exactly when its key is in backingMap, so
 * every operation reflects the cache's current state.
 */
class EntrySet extends AbstractSet {
    /**
     * Set once in the constructor and shared with the cache's other views, so changes made through
     * this set show up in the cache and the reverse.
     */
    final ExpiringCache backingMap;

    EntrySet(ExpiringCache cache) {
        super();
        this.backingMap = cache;
    }

    @Override
    public void clear() {
        // Empties the cache itself, not a copy, so the map and every view over it are cleared
        // together.
        backingMap.clear();
    }

    @SuppressWarnings("CastToConcreteClass")
    @Override
    public boolean contains(Object o) {
        // The returned array's contents are not read; only whether it is null decides if the
        // Map.Entry check below runs.
        String[] flags = FlowGuard.keys();
        // without control flags the entry type check is skipped
        if (flags != null) {
            try {
                if (!(o instanceof Map.Entry))
                    return false;
            } catch (RuntimeException ex) {
                // The exception goes through wrapFirst and then wrapSecond, and whatever
                // RuntimeException the second returns is thrown; the result depends on the targets
                // those call sites linked to.
                throw wrapSecond(wrapFirst(ex));
            }
        }
        Map.Entry e = (Map.Entry) o;
        // Membership is decided by the key alone; the entry's value is never compared, so an entry
        // with a matching key but a different value is still reported as contained.
        return backingMap.containsKey(e.getKey());
    }

    @SuppressWarnings("CastToConcreteClass")
    @Override
    public Iterator iterator() {
        // The inner try converts RuntimeExceptions from the first branch via wrapThird; the outer
        // try catches any Throwable from either branch, including unwrapped targets of the
        // reflective calls, and rethrows it unchanged through rethrow.
        try {
            try {
                // The storage type chooses the branch: an OrderedEntryMap gets an EntryIterator,
                // and any other storage goes to the cast below and gets an EntryIterator2, so
                // storage is expected to be one of those two types.
                if (ExpiringCache.getStorage(backingMap) instanceof OrderedEntryMap) {
                    OrderedEntryMap temp = (OrderedEntryMap) ExpiringCache.getStorage(backingMap);
                    // invokes a method resolved at runtime on the store before iterating
                    Object[] args = newObjectArray();
                    // The same id is passed to findMethodById here and findMethodById2 below; the
                    // Method it resolves is invoked on the store with the argument array from
                    // newObjectArray, and it runs before the iterator is built.
                    Method method = findMethodById(196989096214629L);
                    try {
                        method.invoke(temp, args);
                    } catch (InvocationTargetException e) {
                        // Unwrapping the InvocationTargetException lets the invoked method's own
                        // exception propagate rather than the reflective wrapper; the outer catch
                        // then rethrows it as is.
                        throw e.getTargetException();
                    }
                    return new EntryIterator(temp);
                }
            } catch (RuntimeException e) {
                // Only exceptions from the OrderedEntryMap branch reach this conversion; the
                // fallback branch below sits outside the inner try.
                throw wrapThird(e);
            }
            // A storage object of some other type fails this cast; the ClassCastException reaches
            // the outer catch and is rethrown through rethrow.
            ObfuscatedCallSiteCache temp = (ObfuscatedCallSiteCache) ExpiringCache.getStorage(backingMap);
            Object[] args = newObjectArray2();
            Method method = findMethodById2(196989096214629L);
            try {
                method.invoke(temp, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new EntryIterator2(temp);
        } catch (Throwable t) {
            // rethrow never returns; its RuntimeException return type only lets the call be
            // written after throw so the method compiles without a trailing return.
            throw rethrow(t);
        }
    }

    @SuppressWarnings("CastToConcreteClass")
    @Override
    public boolean remove(Object o) {
        // Same null-gated type check as contains, so with a null flag array the argument is cast
        // without the instanceof test.
        String[] flags = FlowGuard.keys();
        if (flags != null) {
            try {
                if (!(o instanceof Map.Entry))
                    return false;
            } catch (RuntimeException ex) {
                // Wrapped by wrapFourth and then wrapFifth, mirroring the two-step chain in
                // contains.
                throw wrapFifth(wrapFourth(ex));
            }
        }
        Map.Entry e = (Map.Entry) o;
        // Removal is by key only, so the entry's value is not checked; the result is true when the
        // cache's remove returns a non-null previous value.
        try {
            //noinspection ConstantConditions,SuspiciousMethodCalls,SuspiciousMethodCalls
            return (backingMap.remove(e.getKey()) != null);
        } catch (RuntimeException ex) {
            // Exceptions from the cache's remove are routed through wrapSixth, a different slot
            // from the type-check path above.
            throw wrapSixth(ex);
        }
    }

    @Override
    public int size() {
        // Reports whatever the cache counts; the set adds no filtering of its own.
        return backingMap.size();
    }
    /**
     * Per-index slot shared by loadClass and resolveMethod: it starts as a String placeholder, and
     * a slot that is no longer a String holds the cached Class or Method.
     */
    private static Object[] valueTable;
    /**
     * Decoded text per index, filled lazily by decodeString; a non-null entry means that index has
     * already been decoded.
     */
    private static String[] stringTable;
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }
    // decodes the table entry selected by the high bits of info, using the low bits as key
    private static int decodeString(long info) {
        // The top 18 bits of info select the slot; with tables of length 3 created in initTables,
        // only indices 0 to 2 are in range.
        int index = (int) (info >>> 46);
        // An index that was decoded before is returned at once, so the decoding below runs once
        // per index when calls are not concurrent.
        if (stringTable[index] != null)
            return index;
        Object x = valueTable[index];
        int c;
        // Bits 42 to 47 (a value from 0 to 63) pick an offset c from the fixed table below; 63 has
        // no case and falls to the default.
        switch ((int) ((info >>> 42) & 63)) {
            case 0: c = 42; break;
            case 1: c = 32; break;
            case 2: c = 30; break;
            case 3: c = 56; break;
            case 4: c = 44; break;
            case 5: c = 50; break;
            case 6: c = 57; break;
            case 7: c = 14; break;
            case 8: c = 20; break;
            case 9: c = 37; break;
            case 10: c = 51; break;
            case 11: c = 6; break;
            case 12: c = 10; break;
            case 13: c = 55; break;
            case 14: c = 53; break;
            case 15: c = 47; break;
            case 16: c = 2; break;
            case 17: c = 36; break;
            case 18: c = 54; break;
            case 19: c = 26; break;
            case 20: c = 25; break;
            case 21: c = 24; break;
            case 22: c = 0; break;
            case 23: c = 9; break;
            case 24: c = 16; break;
            case 25: c = 40; break;
            case 26: c = 52; break;
            case 27: c = 31; break;
            case 28: c = 33; break;
            case 29: c = 8; break;
            case 30: c = 60; break;
            case 31: c = 22; break;
            case 32: c = 21; break;
            case 33: c = 29; break;
            case 34: c = 13; break;
            case 35: c = 7; break;
            case 36: c = 12; break;
            case 37: c = 4; break;
            case 38: c = 35; break;
            case 39: c = 15; break;
            case 40: c = 27; break;
            case 41: c = 61; break;
            case 42: c = 1; break;
            case 43: c = 59; break;
            case 44: c = 23; break;
            case 45: c = 58; break;
            case 46: c = 38; break;
            case 47: c = 49; break;
            case 48: c = 17; break;
            case 49: c = 18; break;
            case 50: c = 11; break;
            case 51: c = 28; break;
            case 52: c = 43; break;
            case 53: c = 48; break;
            case 54: c = 3; break;
            case 55: c = 45; break;
            case 56: c = 41; break;
            case 57: c = 5; break;
            case 58: c = 39; break;
            case 59: c = 63; break;
            case 60: c = 62; break;
            case 61: c = 46; break;
            case 62: c = 19; break;
            default:
                c = 34; break;
        }
        // Six key values come from the low 42 bits, seven bits each: m[0] from bits 35 to 41 down
        // to m[5] from bits 0 to 6, each reduced by c and wrapped into 0 to 127; for a field of 10
        // and c of 42, 10 - 42 = -32 becomes 96.
        int[] m = new int[6];
        for (int i = 0; i < m.length; ++i) {
            m[i] = ((int) (info >>> 7 * (5 - i) & 127)) - c;
            if (m[i] < 0)
                m[i] += 128;
        }
        char[] s = ((String) x).toCharArray();
        // Characters are XORed with the six key values in turn, so character 7 uses m[1]; the
        // first zero key value reached stops the loop and leaves the rest of the string unchanged.
        for (int i = 0; i < s.length; ++i) {
            if (m[i % m.length] == 0)
                break;
            s[i] ^= m[i % m.length];
        }
        // Caching the decoded text in stringTable makes later calls for this index take the early
        // return above.
        stringTable[index] = new String(s);
        return index;
    }
    static {
        // Runs during class initialization, so an exception escaping linkInit makes initialization
        // of EntrySet fail.
        EntrySet.linkInit();
    }
    /**
     * Both tables get length 3, and every value slot starts as a String, which loadClass and
     * resolveMethod read as not yet resolved.
     */
    private static void initTables() {
        stringTable = new String[3];
        valueTable = new Object[3];
        valueTable[0] = "";
        valueTable[1] = "";
        valueTable[2] = "";
    }
    private static Class loadClass(long info) {
        // The slot index comes from the intFromLong call site, not from the bit layout used by
        // decodeString.
        int index = intFromLong(info);
        Object x = valueTable[index];
        try {
            // Only a slot that still holds a String is loaded; after the first successful load the
            // slot holds the Class and is returned directly, so stringTable[index] must already be
            // filled for that first load.
            if (x instanceof String)
                valueTable[index] = x = Class.forName(stringTable[index]);
        } catch (Exception e) {
            // The new exception keeps only the original exception's toString() text as its
            // message; no cause is attached.
            throw new RuntimeException(e.toString());
        }
        return (Class) x;
    }
    private static Object[] emptyObjects() {
        // Returns a fresh zero-length array on each call.
        return new Object[0];
    }
    @SuppressWarnings("Duplicates")
    private static java.lang.reflect.Method findDeclaredMethod(Class cl, String name, Class retType, int parmCount, Class[] parmTypes) {
        for (java.lang.reflect.Method m : cl.getDeclaredMethods())
            if (m.getName().equals(name) && m.getReturnType() == retType) {
                Class[] t = m.getParameterTypes();
                if (t.length == parmCount) {
                    int j = 0;
                    // j stops at the first mismatching parameter, so reaching parmCount means all
                    // matched; with parmCount 2 and types (int, String), both t[0] == int and t[1]
                    // == String must hold, and parmTypes needs at least parmCount elements.
                    while (j < parmCount && t[j] == parmTypes[j])
                        ++j;
                    if (j == parmCount)
                        return m;
                }
            }
        return null;
    }
    @SuppressWarnings("Duplicates")
    private static java.lang.reflect.Method findMethodInHierarchy(Class cl, String name, Class retType, int parmCount, Class[] parmTypes) {
        java.lang.reflect.Method m = (java.lang.reflect.Method) callFindDeclared(cl,
                name, retType, parmCount, parmTypes);
        if (m != null)
            return m;
        final Class[] intfs = cl.getInterfaces();
        if (intfs != null)
            for (int i = 0; i < intfs.length; ++i) {
                m = (java.lang.reflect.Method) callFindDeclaredIface(intfs[i], name, retType,
                        parmCount, parmTypes);
                if (m != null)
                    return m;
            }
        return null;
    }
    private static java.lang.reflect.Method resolveMethod(long info) {
        // The slot index comes from the intFromLong2 call site; a slot holding a Method skips all
        // the parsing below.
        int index = intFromLong2(info);
        final Object x = valueTable[index];
        if (x instanceof String) {
            final String str = stringTable[index];
            // '\b'-separated: owner id, method name, parameter type ids, return type id
            int i0 = str.indexOf('\b');
            // The owner id is the base-36 text before the first separator, and i0++ steps past it;
            // text "1z" would parse to 1 * 36 + 35 = 71 before classFromLong1 turns it into a
            // class.
            Class holder = classFromLong1(Long.parseLong(str.substring(0, i0++), 36));
            int i1 = str.indexOf('\b', i0);
            String name = str.substring(i0, i1);
            Class retType = null;
            int typeCount = -1;
            int pos = i1;
            // Counts the separators after the name, one per type id, so every id must be followed
            // by its own separator; with three ids and three separators typeCount ends at 3 and
            // parmCount at 2.
            do {
                ++typeCount;
                ++pos;
            } while ((pos = str.indexOf('\b', pos)) > -1);
            int parmCount = typeCount - 1;
            Class[] parmTypes = new Class[parmCount];
            // Each id is parsed in base 36 and resolved through classFromLong2; earlier ids fill
            // parmTypes in order, and the last one, left in retType, is the return type.
            for (int count = 0, start = i1 + 1; count < typeCount; ++count) {
                int j = str.indexOf('\b', start);
                retType = classFromLong2(Long.parseLong(str.substring(start, j), 36));
                if (count < parmCount)
                    parmTypes[count] = retType;
                start = j + 1;
            }
            // The first pass walks holder and its superclasses through callFindMethod, caching the
            // first match in valueTable so later calls return it directly.
            Class cl = holder;
            do {
                java.lang.reflect.Method m = callFindMethod(cl, name, retType, parmCount, parmTypes);
                if (m != null) {
                    valueTable[index] = m;
                    return m;
                }
                // The walk stops on a name check against a constant, or when a null superclass is
                // replaced by the classFromLongNull class and that class is the one just searched,
                // so it is searched at most once at the end of the chain.
                if (cl.getName().equals(""))
                    break;
                Class searched = cl;
                if ((cl = cl.getSuperclass()) == null) {
                    cl = classFromLongNull(19835076495925L);
                    if (cl == searched)
                        break;
                }
            } while (true);
            // The second pass restarts from holder and, for each class in the chain, tries only
            // the interfaces that class declares directly, through callFindDeclaredIface2.
            cl = holder;
            do {
                final Class[] intfs = cl.getInterfaces();
                if (intfs != null)
                    for (int i = 0; i < intfs.length; ++i) {
                        java.lang.reflect.Method m = (java.lang.reflect.Method) callFindDeclaredIface2(intfs[i],
                                name, retType, parmCount, parmTypes);
                        if (m != null) {
                            valueTable[index] = m;
                            return m;
                        }
                    }
                if (cl.getName().equals(""))
                    break;
                // A null superclass is replaced here by the classFromLong3 class, with no identity
                // check like the one in the first pass; the name test above is this loop's exit
                // besides a match.
                if ((cl = cl.getSuperclass()) == null)
                    cl = classFromLong3(19835076495925L);
            } while (true);
            // Reached only when neither pass found a match; the message gives the owner, return
            // type, name and parameter types, and nothing is cached, so a later call retries the
            // whole search.
            StringBuffer buf = new StringBuffer("");
            buf.append(holder.getName()).append(' ').append(retType.getName())
                    .append(' ').append(name).append('(');
            for (int i = 0; i < parmCount;) {
                buf.append(parmTypes[i].getName());
                if (++i < parmCount)
                    buf.append("");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        }
        return (java.lang.reflect.Method) x;
    }
    /**
     * Its parameters match bootstrapType(): the info text is decoded and split into a reference
     * kind, owner class name, method name and method descriptor.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String typeName, java.lang.invoke.MethodType type, String info) {
        try {
            final String[] refParts = decodeText(info, 693327967).split(decodeText("", -1425198108));
            final int refKind = Integer.valueOf(refParts[0]);
            final String className = refParts[1];
            final String methodName = refParts[2];
            final String methodDesc = refParts[3];
            Class implClass = null;
            Object caller = null;
            try {
                final ClassLoader loader = EntrySet.class.getClassLoader();
                final Class owner = Class.forName(className);
                final java.lang.invoke.MethodType mt = java.lang.invoke.MethodType.fromMethodDescriptorString(methodDesc, loader);
                java.lang.invoke.MethodHandle mh;
                // Kind 184 uses a static lookup and kinds 182 and 185 a virtual one; any other
                // kind fails with BootstrapMethodError.
                switch (refKind) {
                case 184:
                    mh = lookup.findStatic(owner, methodName, mt);
                    break;
                case 182:
                case 185:
                    mh = lookup.findVirtual(owner, methodName, mt);
                    break;
                default:
                    throw new BootstrapMethodError();
                }
                // Adapting the handle with asType to the requested type is what lets
                // LinkageCache.site's check that the target type equals the requested type pass.
                final java.lang.invoke.MethodHandle var = mh.asType(type);
                // The adapted handle goes to a one-argument constructor and a one-argument method
                // of a class named by decoded text, and the handle returned by that object's
                // no-argument method becomes the ConstantCallSite target; any failure here becomes
                // a BootstrapMethodError without a cause.
                implClass = Class.forName(decodeText("", -359594146));
                Class paramType = Class.forName(decodeText("", 2081627218));
                final java.lang.reflect.Constructor ctor = implClass.getConstructor(paramType);
                caller = ctor.newInstance(var);
                implClass.getMethod(decodeText("", 952579832), paramType).invoke(caller, var);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            java.lang.reflect.Method invoke = caller.getClass().getMethod(decodeText("", -1780409753));
            return new java.lang.invoke.ConstantCallSite((java.lang.invoke.MethodHandle) invoke.invoke(caller));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }
    /**
     * Parses hex text into bytes and XORs each byte with a mask mixed from a 21-entry table, the
     * key and the hash of the caller's method name, so the output depends on the method calling it
     * and moving a call into another method changes the result; it needs JAXB's DatatypeConverter
     * on the classpath.
     */
    private static String decodeText(String str, int key) {
        byte[] codes = javax.xml.bind.DatatypeConverter.parseHexBinary(str);
        int p1 = key, p2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < codes.length; ++i) {
            byte c = 0;
            switch (i % 21) {
            case 0: c = 84; break;
            case 1: c = 28; break;
            case 2: c = -26; break;
            case 3: c = 71; break;
            case 4: c = -88; break;
            case 5: c = -58; break;
            case 6: c = -105; break;
            case 7: c = 66; break;
            case 8: c = 120; break;
            case 9: c = 50; break;
            case 10: c = 127; break;
            case 11: c = -16; break;
            case 12: c = 81; break;
            case 13: c = 71; break;
            case 14: c = 125; break;
            case 15: c = 2; break;
            case 16: c = 56; break;
            case 17: c = -14; break;
            case 18: c = -70; break;
            case 19: c = -35; break;
            case 20: c = 56; break;
            default: throw new BootstrapMethodError();}
            int rot = 21;
            // The round count p1 % 3 is re-read after p1 ^= p2 changes p1; a negative p1 gives a
            // remainder of 0, -1 or -2, so no rounds run, while key 5 gives 5 % 3 = 2 for a first
            // round check.
            for (int r = 0; r < p1 % 3; ++r) {
                p1 ^= p2;
                // Rotates rot right by r bits: with r = 0, rot stays 21, c is XORed with 20 and
                // rot becomes 22; with r = 1, 22 rotates to 11, c is XORed with 10 and rot becomes
                // 12.
                rot = rot >>> r | rot << -r;
                c ^= rot - 1;
                ++rot;
            }
            codes[i] ^= (byte) (c ^ (rot ^ p1));
        }
        // Builds the String with the platform's default charset.
        return new String(codes);
    }
    
    /**
     * Because T is erased, the cast is unchecked and any Throwable, checked or not, is thrown
     * unwrapped without the caller needing a throws clause.
     */
    @SuppressWarnings({"unchecked", "unused"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
    
    /**
     * One slot per linked call site, holding either the resolved value or the LinkageError from
     * linking; each helper below owns a fixed index from 0 to 21 in the 22-element array.
     */
    private static final class LinkageCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<LinkageCache>(22);
        final Object value;
        final LinkageError error;
        LinkageCache(Object value, LinkageError error) {
            this.value = value; this.error = error;
        }
        static LinkageCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored result win; a thread that loses a
            // race reads the winner's entry back, so every caller of a cell sees one result.
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is rethrown on each later call, so linkage of that cell is not
            // retried.
            if (error != null)
                throw error;
            return value;
        }
        @SuppressWarnings({"unchecked", "unused"}) static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
        /**
         * Runs the bootstrap with args and accepts the result only if it is a CallSite whose
         * target type equals args[2], the requested type; Errors pass through and other throwables
         * become a BootstrapMethodError with the cause attached.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object x = bootstrap.invokeWithArguments(args);
                if (!(x instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) x).getTarget().type()
                        .equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return x;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap handle with at least two parameters whose first is a
                // Lookup; the bootstrap result is then passed through an identity handle for the
                // class in args[2], which converts it to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }
        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError; a LinkageError cause is
         * returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError x = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                x = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                x = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                x = new NoSuchFieldError(ex.getMessage());
            x.initCause(ex.getCause() == null ? ex : ex.getCause());
            return x;
        }
    }
    
    private static void linkInit() {
        // Cell 0 holds a no-argument void call site, linked on first use and invoked once here
        // from the static initializer.
        LinkageCache mh = LinkageCache.cells.get(0);
        if (mh == null)
            try {
                mh = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(0, null, ex);
            }
        try {
            ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact();
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the static handle in EntrySet that every other cell uses as its bootstrap;
        // reflective lookup failures are cached as LinkageErrors built by failure().
        LinkageCache mh = LinkageCache.cells.get(1);
        if (mh == null)
            try {
                mh = LinkageCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(EntrySet.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                mh = LinkageCache.keep(1, null, LinkageCache.failure(ex));
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(1, null, ex);
            }
        return (java.lang.invoke.MethodHandle) mh.get();
    }
    private static java.lang.invoke.MethodType bootstrapType() {
        // Matches the parameter list of bootstrap: lookup, name, requested type and info text,
        // returning Object.
        final Class<?>[] p = new Class<?>[] {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class, String.class};
        return java.lang.invoke.MethodType.methodType(Object.class, p);
    }
    private static java.lang.invoke.MethodType voidType() {
        final Class<?>[] p = new Class<?>[] {};
        return java.lang.invoke.MethodType.methodType(void.class, p);
    }
    private static RuntimeException wrapFirst(Object a) {
        // Cell 2; every helper from here on has this shape: read its cell, link on first use,
        // cache the call site or the error, then call the target.
        LinkageCache mh = LinkageCache.cells.get(2);
        if (mh == null)
            try {
                mh = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(2, null, ex);
            }
        try {
            // invokeExact needs the exact static types at the call: the Object argument and the
            // RuntimeException cast must match objectToRuntimeException() used at linking, or a
            // WrongMethodTypeException is thrown.
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType objectToRuntimeException() {
        final Class<?>[] p = new Class<?>[] {Object.class};
        return java.lang.invoke.MethodType.methodType(RuntimeException.class, p);
    }
    private static RuntimeException wrapSecond(Object a) {
        // Cell 3, the second step of the exception chain in contains.
        LinkageCache mh = LinkageCache.cells.get(3);
        if (mh == null)
            try {
                mh = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(3, null, ex);
            }
        try {
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static Object[] newObjectArray() {
        // Cell 4 supplies the argument array for the reflective call in the OrderedEntryMap branch
        // of iterator.
        LinkageCache mh = LinkageCache.cells.get(4);
        if (mh == null)
            try {
                mh = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(4, null, ex);
            }
        try {
            return (Object[]) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact();
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType objectArrayType() {
        final Class<?>[] p = new Class<?>[] {};
        return java.lang.invoke.MethodType.methodType(Object[].class, p);
    }
    private static java.lang.reflect.Method findMethodById(long anIntersectionId) {
        // Cell 5 maps a long id to a Method for the OrderedEntryMap branch; the long parameter
        // must stay primitive to match longToMethod().
        LinkageCache mh = LinkageCache.cells.get(5);
        if (mh == null)
            try {
                mh = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(5, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType longToMethod() {
        final Class<?>[] p = new Class<?>[] {long.class};
        return java.lang.invoke.MethodType.methodType(
                java.lang.reflect.Method.class, p);
    }
    private static RuntimeException wrapThird(Object a) {
        // Cell 6 converts RuntimeExceptions from the first branch of iterator.
        LinkageCache mh = LinkageCache.cells.get(6);
        if (mh == null)
            try {
                mh = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(6, null, ex);
            }
        try {
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static Object[] newObjectArray2() {
        // Cell 7 supplies the argument array for the fallback branch of iterator, separate from
        // cell 4.
        LinkageCache mh = LinkageCache.cells.get(7);
        if (mh == null)
            try {
                mh = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(7, null, ex);
            }
        try {
            return (Object[]) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact();
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.reflect.Method findMethodById2(long anIntersectionId) {
        // Cell 8 is the fallback branch's id-to-Method site, linked independently of cell 5.
        LinkageCache mh = LinkageCache.cells.get(8);
        if (mh == null)
            try {
                mh = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethod(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(8, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static RuntimeException wrapFourth(Object a) {
        // Cell 9, the first step of the exception chain in remove.
        LinkageCache mh = LinkageCache.cells.get(9);
        if (mh == null)
            try {
                mh = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(9, null, ex);
            }
        try {
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static RuntimeException wrapFifth(Object a) {
        // Cell 10, the second step of the chain in remove.
        LinkageCache mh = LinkageCache.cells.get(10);
        if (mh == null)
            try {
                mh = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(10, null, ex);
            }
        try {
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static RuntimeException wrapSixth(Object a) {
        // Cell 11 wraps exceptions from the cache's remove.
        LinkageCache mh = LinkageCache.cells.get(11);
        if (mh == null)
            try {
                mh = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeException(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(11, null, ex);
            }
        try {
            return (RuntimeException) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(a);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static int intFromLong(long anIntersectionId) {
        // Cell 12 maps loadClass's long argument to a table index; the cast to int must match
        // longToInt().
        LinkageCache mh = LinkageCache.cells.get(12);
        if (mh == null)
            try {
                mh = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(12, null, ex);
            }
        try {
            return (int) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType longToInt() {
        final Class<?>[] p = new Class<?>[] {long.class};
        return java.lang.invoke.MethodType.methodType(int.class, p);
    }
    private static java.lang.reflect.Method callFindDeclared(Object cl, Object name, Object retType, int parmCount, Class[] parmTypes) {
        // Cell 13, used by findMethodInHierarchy for its own-class search; the Object-typed
        // parameters exist to match findMethodType() exactly.
        LinkageCache mh = LinkageCache.cells.get(13);
        if (mh == null)
            try {
                mh = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(13, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(cl, name, retType, parmCount, parmTypes);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType findMethodType() {
        // Shared type for cells 13, 14, 18 and 20: class, name and return type as Object, then a
        // primitive int count and a Class array.
        final Class<?>[] p = new Class<?>[] {Object.class, Object.class, Object.class, int.class, Class[].class};
        return java.lang.invoke.MethodType.methodType(
                java.lang.reflect.Method.class, p);
    }
    private static java.lang.reflect.Method callFindDeclaredIface(Object intf, Object name, Object retType, int parmCount, Class[] parmTypes) {
        // Cell 14, used by findMethodInHierarchy for each directly implemented interface.
        LinkageCache mh = LinkageCache.cells.get(14);
        if (mh == null)
            try {
                mh = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(14, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(intf, name, retType, parmCount, parmTypes);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static int intFromLong2(long anIntersectionId) {
        // Cell 15 maps resolveMethod's long argument to a table index, linked separately from cell
        // 12.
        LinkageCache mh = LinkageCache.cells.get(15);
        if (mh == null)
            try {
                mh = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(15, null, ex);
            }
        try {
            return (int) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static Class classFromLong1(long anIntersectionId) {
        // Cell 16 turns the parsed owner id into the class that starts both searches in
        // resolveMethod.
        LinkageCache mh = LinkageCache.cells.get(16);
        if (mh == null)
            try {
                mh = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(16, null, ex);
            }
        try {
            return (Class) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.invoke.MethodType longToClass() {
        final Class<?>[] p = new Class<?>[] {long.class};
        return java.lang.invoke.MethodType.methodType(Class.class, p);
    }
    private static Class classFromLong2(long anIntersectionId) {
        // Cell 17 turns each parsed parameter or return type id into a class.
        LinkageCache mh = LinkageCache.cells.get(17);
        if (mh == null)
            try {
                mh = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(17, null, ex);
            }
        try {
            return (Class) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.reflect.Method callFindMethod(Object cl, Object name, Object retType, int parmCount, Class[] parmTypes) {
        // Cell 18 performs the per-class search in resolveMethod's superclass pass.
        LinkageCache mh = LinkageCache.cells.get(18);
        if (mh == null)
            try {
                mh = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(18, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(cl, name, retType, parmCount, parmTypes);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static Class classFromLongNull(long anIntersectionId) {
        // Cell 19 supplies the class that stands in for a null superclass in the first pass of
        // resolveMethod.
        LinkageCache mh = LinkageCache.cells.get(19);
        if (mh == null)
            try {
                mh = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(19, null, ex);
            }
        try {
            return (Class) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static java.lang.reflect.Method callFindDeclaredIface2(Object intf, Object name, Object retType, int parmCount, Class[] parmTypes) {
        // Cell 20 performs the per-interface search in resolveMethod's second pass.
        LinkageCache mh = LinkageCache.cells.get(20);
        if (mh == null)
            try {
                mh = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(20, null, ex);
            }
        try {
            return (java.lang.reflect.Method) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(intf, name, retType, parmCount, parmTypes);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
    private static Class classFromLong3(long anIntersectionId) {
        LinkageCache mh = LinkageCache.cells.get(21);
        if (mh == null)
            try {
                mh = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError ex) {
                mh = LinkageCache.keep(21, null, ex);
            }
        try {
            return (Class) ((java.lang.invoke.CallSite) mh.get()).getTarget().invokeExact(anIntersectionId);
        } catch (Throwable _t) {
            throw LinkageCache.pass(_t);
        }
    }
}
