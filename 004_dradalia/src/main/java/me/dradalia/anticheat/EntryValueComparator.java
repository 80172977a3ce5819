/*
 * Sorts map entries by value, largest first, by routing each comparison through a chain of linked
 * call sites and reflection. compare packs both entries into an argument array through one call
 * site, gets a Method from another using a fixed long key, and invokes that Method on this
 * comparator. Each call site is made by invoking a static bootstrap handle and is cached in one of
 * fourteen fixed cells, and a linkage failure is stored so that every later use throws it again.
 * The shared static tables objects and strings hold raw per-slot entries and their decoded text.
 * The string decoder, class loader and method resolver fill these in lazily and replace raw
 * entries with resolved Class or Method objects.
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
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Raw Comparator over Map.Entry objects: compare casts both arguments to Map.Entry, so any other
 * element type fails with ClassCastException before any lookup happens.
 */
final class EntryValueComparator implements Comparator {
    /**
     * Per-slot raw entries: encoded strings at first, replaced in place by the resolved Class or
     * Method once a lookup succeeds, so a non-String entry means the slot is already resolved.
     */
    private static Object[] objects;
    /**
     * Decoded text per slot, filled lazily by decodeString; a non-null entry marks the slot as
     * decoded, and the class and method resolvers read their names from here.
     */
    private static String[] strings;

    static {
        // Linking and running the no-argument call site during class initialization makes a
        // linkage failure appear as an initializer error, not at the first compare.
        EntryValueComparator.initLinks();
    }

    // Sorts entries by value, largest first.
    public int compareEntries(Map.Entry one, Map.Entry other) {
        // The arguments are swapped (other's value against one's), which reverses natural order.
        // For example, with values 3 and 7, the call is 7.compareTo(3) > 0, so the entry holding 3
        // sorts after the one holding 7. Values must be mutually Comparable, and a null value in
        // other throws NullPointerException.
        return ((Comparable) other.getValue()).compareTo(one.getValue());
    }

    @Override
    public int compare(Object first, Object second) {
        try {
            // The casts fail fast on non-entries; call site cell 2 returns the two entries as an
            // Object[] in argument order, ready for Method.invoke.
            Object[] args = (Object[]) pairArgs((Map.Entry) first, (Map.Entry) second);
            // The fixed key passes unchanged through call site cell 3, which returns the
            // reflective Method to run.
            Method target = methodFor(320626728949827L);
            try {
                // The result is unboxed from Integer, so a target returning null would throw
                // NullPointerException here.
                return (Integer) target.invoke(this, args);
            } catch (InvocationTargetException e) {
                // Method.invoke wraps anything the target throws; unwrapping it lets callers see
                // the original exception type.
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping them, even though
            // Comparator.compare declares none; the returned value is never reached.
            throw rethrowUnchecked(thrown);
        }
    }

    // Decodes the string in the slot given by the top bits of the key, once.
    private static int decodeString(long encoded) {
        // With five-slot tables, only keys whose top bits give 0 to 4 are valid; for example,
        // encoded = 3L << 46 selects slot 3, and a larger slot throws
        // ArrayIndexOutOfBoundsException.
        int slot = (int) (encoded >>> 46);
        // Caching the decoded text means each slot is decoded at most once, and later calls return
        // at once.
        if (strings[slot] != null) {
            return slot;
        }
        Object object = objects[slot];
        int base2;
        // A six-bit field gives values 0 to 63, so cases 0 to 62 plus default cover every possible
        // value, and each yields a base in 0 to 63.
        switch ((int) (encoded >>> 42 & 63L)) {
            case 0:
                base2 = 46;
                break;
            case 1:
                base2 = 11;
                break;
            case 2:
                base2 = 42;
                break;
            case 3:
                base2 = 15;
                break;
            case 4:
                base2 = 41;
                break;
            case 5:
                base2 = 23;
                break;
            case 6:
                base2 = 56;
                break;
            case 7:
                base2 = 1;
                break;
            case 8:
                base2 = 47;
                break;
            case 9:
                base2 = 38;
                break;
            case 10:
                base2 = 17;
                break;
            case 11:
                base2 = 2;
                break;
            case 12:
                base2 = 8;
                break;
            case 13:
                base2 = 58;
                break;
            case 14:
                base2 = 22;
                break;
            case 15:
                base2 = 57;
                break;
            case 16:
                base2 = 31;
                break;
            case 17:
                base2 = 9;
                break;
            case 18:
                base2 = 3;
                break;
            case 19:
                base2 = 37;
                break;
            case 20:
                base2 = 51;
                break;
            case 21:
                base2 = 44;
                break;
            case 22:
                base2 = 24;
                break;
            case 23:
                base2 = 20;
                break;
            case 24:
                base2 = 28;
                break;
            case 25:
                base2 = 14;
                break;
            case 26:
                base2 = 29;
                break;
            case 27:
                base2 = 7;
                break;
            case 28:
                base2 = 54;
                break;
            case 29:
                base2 = 35;
                break;
            case 30:
                base2 = 59;
                break;
            case 31:
                base2 = 32;
                break;
            case 32:
                base2 = 39;
                break;
            case 33:
                base2 = 61;
                break;
            case 34:
                base2 = 36;
                break;
            case 35:
                base2 = 27;
                break;
            case 36:
                base2 = 12;
                break;
            case 37:
                base2 = 63;
                break;
            case 38:
                base2 = 18;
                break;
            case 39:
                base2 = 45;
                break;
            case 40:
                base2 = 26;
                break;
            case 41:
                base2 = 43;
                break;
            case 42:
                base2 = 40;
                break;
            case 43:
                base2 = 5;
                break;
            case 44:
                base2 = 19;
                break;
            case 45:
                base2 = 0;
                break;
            case 46:
                base2 = 49;
                break;
            case 47:
                base2 = 4;
                break;
            case 48:
                base2 = 13;
                break;
            case 49:
                base2 = 52;
                break;
            case 50:
                base2 = 53;
                break;
            case 51:
                base2 = 25;
                break;
            case 52:
                base2 = 34;
                break;
            case 53:
                base2 = 50;
                break;
            case 54:
                base2 = 48;
                break;
            case 55:
                base2 = 10;
                break;
            case 56:
                base2 = 30;
                break;
            case 57:
                base2 = 33;
                break;
            case 58:
                base2 = 21;
                break;
            case 59:
                base2 = 55;
                break;
            case 60:
                base2 = 62;
                break;
            case 61:
                base2 = 16;
                break;
            case 62:
                base2 = 60;
                break;
            default:
                base2 = 6;
                break;
        }
        int base = base2;
        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            // For i = 0 the key value comes from bits 35 to 41, and for i = 5 from bits 0 to 6.
            // Subtracting the base and adding 128 when negative keeps each value in 0 to 127. For
            // example, a field of 5 with base 11 gives -6, which wraps to 122.
            int value = (int) (encoded >>> 7 * (5 - i) & 127L) - base;
            if (value < 0) {
                value += 128;
            }
            key[i] = value;
        }
        // Assumes the slot holds a String; a slot already holding a Class or Method throws
        // ClassCastException here.
        char[] chars = ((String) object).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The six key values repeat cyclically, so character 6 reuses key[0], character 7
            // reuses key[1], and so on.
            int k = key[i % key.length];
            // A zero key value ends decoding early, and every character from that point on stays
            // as stored.
            if (k == 0) {
                break;
            }
            chars[i] ^= k;
        }
        // Only strings[slot] receives the result; objects[slot] keeps the raw String, so the
        // resolvers still treat the slot as unresolved until they replace it.
        strings[slot] = new String(chars);
        return slot;
    }

    /**
     * Allocates both five-slot tables. Slot 2 gets a primitive class and a preset strings entry,
     * so decodeString returns at once for it and the resolvers treat it as resolved because it is
     * not a String.
     */
    private static void initTables() {
        strings = new String[5];
        objects = new Object[5];
        objects[0] = "";
        objects[1] = "";
        objects[2] = Integer.TYPE;
        strings[2] = "";
        objects[3] = "";
        objects[4] = "";
    }

    /**
     * Finds the slot through call site cell 4. If the raw entry is still a String, it loads the
     * class named by the decoded text and caches the Class in objects. Otherwise it casts and
     * returns the cached entry.
     */
    private static Class loadClass(long encoded) {
        Class clazz = null;
        int slot = indexOf(encoded);
        Object object = objects[slot];
        try {
            if (object instanceof String) {
                // Depends on strings[slot] having been decoded first; if it is still null,
                // Class.forName throws, and the catch below wraps that error.
                clazz = Class.forName(strings[slot]);
                objects[slot] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the exception's toString text is kept, so the original stack trace and cause
            // are not carried in the RuntimeException.
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) object;
        return clazz;
    }

    private static Object[] pack(Object first, Object second) {
        // Returns a new two-element array with the arguments in call order.
        return new Object[]{first, second};
    }

    /**
     * Searches only the methods declared on clazz itself, with no inherited ones. A method matches
     * when its name is equal, its return type is the same Class, its parameter count is the same,
     * and each parameter type is the same Class. It returns the first match in getDeclaredMethods
     * order, or null.
     */
    private static Method findDeclaredMethod(Class clazz, String methodname, Class returntype, int paramcount, Class[] params) {
        Method[] methods = clazz.getDeclaredMethods();
        label0:
        for (Method method : methods) {
            if (method.getName().equals(methodname) && method.getReturnType() == returntype) {
                Class[] parameters = method.getParameterTypes();
                // Checking the count first means the loop below reads params only up to
                // paramcount, so params must have at least that many entries.
                if (parameters.length != paramcount) {
                    continue;
                }
                for (int j = 0; j < paramcount; j++) {
                    if (parameters[j] != params[j]) {
                        // A labeled continue moves to the next candidate as soon as one parameter
                        // type differs.
                        continue label0;
                    }
                }
                return method;
            }
        }
        return null;
    }

    /**
     * Tries clazz itself through call site cell 5 first, then each directly implemented interface
     * through cell 6, in declaration order. It returns the first non-null Method, or null;
     * superinterfaces of those interfaces are not searched here.
     */
    private static Method findMethodWithInterfaces(Class clazz, String methodname, Class returntype, int paramcount, Class[] params) {
        Method method = findMethodSite(clazz, methodname, returntype, paramcount, params);
        if (method != null) {
            return method;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces == null) {
            return null;
        }
        for (int i = 0; i < interfaces.length; i++) {
            Method method2 = interfaceMethodSite(interfaces[i], methodname, returntype, paramcount, params);
            if (method2 != null) {
                return method2;
            }
        }
        return null;
    }

    // The slot's string holds owner, name, parameter types and return type, separated by '\b'.
    private static Method resolveMethod(long encoded) {
        int slot = slotOf(encoded);
        Object object = objects[slot];
        if (object instanceof String) {
            String descr = strings[slot];
            // Character 8 is the '\b' separator, so the owner token runs from the start of the
            // string to the first separator.
            int p1 = descr.indexOf(8);
            Class clazz = classFor(Long.parseLong(descr.substring(0, p1), 36));
            p1++;
            int p3 = descr.indexOf(8, p1);
            String methodname = descr.substring(p1, p3);
            // Counts the separators after the name. For the layout owner\bname\bA\bB\bR\b, the
            // loop finds three (after A, B and R), so i = 3 and paramCount = 2, and the last token
            // R is the return type. The layout needs a trailing separator after the return type.
            int i = -1;
            int pos = p3;
            do {
                i++;
                ++pos;
            } while ((pos = descr.indexOf(8, pos)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = i - 1];
            Class returntype = null;
            pos = p3 + 1;
            // Each pass parses one token. The first paramCount tokens also fill params, and the
            // final pass leaves returntype set to the last token's class.
            for (int j = 0; j < i; j++) {
                int nextpos = descr.indexOf(8, pos);
                returntype = classOf(Long.parseLong(descr.substring(pos, nextpos), 36));
                if (j < paramCount) {
                    params[j] = returntype;
                }
                pos = nextpos + 1;
            }
            Class searchin = clazz;
            // First pass: walks up the superclass chain looking for a declared method that
            // matches, through call site cell 10.
            while (true) {
                Method method = findDeclaredMethodSite(searchin, methodname, returntype, paramCount, params);
                if (method != null) {
                    objects[slot] = method;
                    return method;
                }
                if (searchin.getName().equals("")) {
                    break;
                }
                Class searched = searchin;
                // When getSuperclass returns null (for interfaces, primitives or Object), the
                // search continues in the class from superClassOrFail. If that class is the one
                // just searched, the loop stops instead of repeating it.
                if ((searchin = searchin.getSuperclass()) == null) {
                    searchin = superClassOrFail(240730969176506L);
                    if (searchin == searched) {
                        break;
                    }
                }
            }
            // Second pass: starts again at the owner and checks the direct interfaces of each
            // class up the chain, through call site cell 12.
            searchin = clazz;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searchin.getInterfaces()) != null) {
                    for (int i2 = 0; i2 < interfaces.length; i2++) {
                        Method found = interfaceOwner(interfaces[i2], methodname, returntype, paramCount, params);
                        if (found != null) {
                            objects[slot] = found;
                            return found;
                        }
                    }
                }
                if (searchin.getName().equals("")) {
                    break;
                }
                if ((searchin = searchin.getSuperclass()) == null) {
                    searchin = interfaceOwnerFallback(240730969176506L);
                }
            }
            // No match on either pass: the message lists owner, return type, name and parameter
            // type names, and is thrown as a RuntimeException.
            StringBuffer b = new StringBuffer();
            b.append("").append(clazz.getName()).append(' ').append(returntype.getName()).append(' ').append(methodname).append('(');
            int i2 = 0;
            while (i2 < paramCount) {
                b.append(params[i2].getName());
                if (++i2 < paramCount) {
                    b.append("");
                }
            }
            b.append(')');
            throw new RuntimeException(b.toString());
        }
        return (Method) object;
    }

    /**
     * Decodes its string argument and splits it into four fields: a number, a class name, a method
     * name and a method descriptor. It finds a matching MethodHandle and adapts it to the
     * requested call site type. It then passes the handle through a holder object built
     * reflectively, and wraps the handle the holder returns in a ConstantCallSite. Every failure,
     * including a bad field count or a non-numeric first field, ends as a BootstrapMethodError
     * without a cause.
     */
    private static Object bootstrap(MethodHandles.Lookup handles, String startargs, MethodType methodtype, String stringargs) {
        try {
            String args = unscramble(stringargs, 277615849);
            String[] argsarr = args.split(unscramble("", 140395182));
            int opcode = Integer.valueOf(argsarr[0]);
            String cls = argsarr[1];
            String method = argsarr[2];
            String descr = argsarr[3];

            Object holder;
            try {
                ClassLoader cl = EntryValueComparator.class.getClassLoader();
                // The class is loaded through Class.forName from this class's context; the loader
                // cl is used only to resolve the types named in the descriptor.
                Class<?> clazz = Class.forName(cls);
                MethodType mt = MethodType.fromMethodDescriptorString(descr, cl);
                MethodHandle mh;
                // These values follow the JVM invoke opcodes: 182 (invokevirtual) and 185
                // (invokeinterface) both use findVirtual, 184 (invokestatic) uses findStatic, and
                // any other value fails.
                switch (opcode) {
                    case 182: {
                        mh = handles.findVirtual(clazz, method, mt);
                        break;
                    }
                    case 184: {
                        mh = handles.findStatic(clazz, method, mt);
                        break;
                    }
                    case 185: {
                        mh = handles.findVirtual(clazz, method, mt);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts argument and return types to the call site type;
                // CallSiteCache.link then checks that the final target type equals the requested
                // type exactly.
                mh = mh.asType(methodtype);

                Class<?> chclz = Class.forName(unscramble("", -1742379909));
                Class<?> lookuphandleclz = Class.forName(unscramble("", 1890452872));
                holder = chclz.getConstructor(lookuphandleclz).newInstance(mh);

                Method m = chclz.getMethod(unscramble("", -1227056338), lookuphandleclz);
                m.invoke(holder, mh);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // This lookup is outside the inner try but still inside the outer one, so its failure
            // also becomes a BootstrapMethodError.
            Method m = holder.getClass().getMethod(unscramble("", -2060963613));
            return new ConstantCallSite((MethodHandle) m.invoke(holder));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs with a key mixed with the calling method's name.
    private static String unscramble(String args, int startint) {
        byte[] bytes = DatatypeConverter.parseHexBinary(args);
        // Frame 1 of a fresh stack trace is the caller, so the output depends on the caller's
        // name. Calling this from a renamed or extra wrapper method changes every result.
        int hashcode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b = 0;
            switch (i % 23) {
                case 0:
                    b = -39;
                    break;
                case 1:
                    b = -3;
                    break;
                case 2:
                    b = 67;
                    break;
                case 3:
                    b = -114;
                    break;
                case 4:
                    b = 36;
                    break;
                case 5:
                    b = -99;
                    break;
                case 6:
                    b = 74;
                    break;
                case 7:
                    b = 21;
                    break;
                case 8:
                    b = -34;
                    break;
                case 9:
                    b = 104;
                    break;
                case 10:
                    b = 46;
                    break;
                case 11:
                    b = 58;
                    break;
                case 12:
                    b = -9;
                    break;
                case 13:
                    b = -30;
                    break;
                case 14:
                    b = -72;
                    break;
                case 15:
                    b = -35;
                    break;
                case 16:
                    b = -103;
                    break;
                case 17:
                    b = 1;
                    break;
                case 18:
                    b = 89;
                    break;
                case 19:
                    b = -73;
                    break;
                case 20:
                    b = 105;
                    break;
                case 21:
                    b = -78;
                    break;
                case 22:
                    b = -40;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // The loop condition re-evaluates startint % 3 each round, and startint stays changed
            // for later bytes. A negative or multiple-of-3 value gives no rounds, so the byte is
            // XORed only with the table value and 23 ^ startint.
            int state = 23;
            for (int j = 0; j < startint % 3; j++) {
                startint ^= hashcode;
                // This is a right rotation by j bits (a negative left shift count wraps to 32 -
                // j), so the first round, with j = 0, leaves state unchanged.
                state = (state >>> j) | (state << -j);
                b = (byte) ((b ^ (state - 1)));
                ++state;
            }
            bytes[i] ^= ((byte) (b ^ (state ^ startint)));
        }
        // Builds the String with the platform default charset.
        return new String(bytes);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is rethrown unwrapped;
     * declaring a RuntimeException return lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Uses cell 0. The first call links the site or caches the LinkageError, and every call then
     * runs the cached target. invokeExact with no arguments needs the target type ()void, which
     * link has already checked.
     */
    private static void initLinks() {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // keep stores with compareAndSet, so if threads race, the first stored entry wins
                // and every thread uses it.
                cache = CallSiteCache.keep(0,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 1 to cache the static bootstrap handle. A reflective lookup failure is turned into
     * a LinkageError by failure and cached, so every later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle h = MethodHandles.lookup().findStatic(EntryValueComparator.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, h, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, matching the parameters and return
     * type of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramtypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, paramtypes);
    }

    /**
     * Type ()void, which initLinks needs for its exact no-argument invoke.
     */
    private static MethodType initType() {
        Class<?>[] paramtypes = {};
        return MethodType.methodType(Void.TYPE, paramtypes);
    }

    /**
     * Uses cell 2 with type (Object, Object) returning Object[]; the arguments go to the linked
     * target unchanged.
     */
    private static Object[] pairArgs(Object first, Object second) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", pairType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            // The cast is part of the invokeExact call type; removing it would change the type and
            // throw WrongMethodTypeException.
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodType pairType() {
        Class<?>[] paramtypes = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, paramtypes);
    }

    /**
     * Uses cell 3 with type (long) returning Method; compare is its only caller shown.
     */
    private static Method methodFor(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodForType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodType methodForType() {
        Class<?>[] paramtypes = {Long.TYPE};
        return MethodType.methodType(Method.class, paramtypes);
    }

    /**
     * Uses cell 4 with type (long) returning int, kept separate from slotOf's cell 7 so that each
     * site holds its own link.
     */
    private static int indexOf(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", intForLongType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodType intForLongType() {
        Class<?>[] paramtypes = {Long.TYPE};
        return MethodType.methodType(Integer.TYPE, paramtypes);
    }

    /**
     * Uses cell 5. The argument types Object, Object, Object, int and Class[] must match
     * methodLookupType exactly for invokeExact.
     */
    private static Method findMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] paramtypes = {Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, paramtypes);
    }

    /**
     * Uses cell 6 with the same type as cell 5, linked separately and used for the interface step
     * of findMethodWithInterfaces.
     */
    private static Method interfaceMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 7 with type (long) returning int; resolveMethod uses it to find its slot.
     */
    private static int slotOf(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", intForLongType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 8 with type (long) returning Class; resolveMethod uses it for the owner token.
     */
    private static Class classFor(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classForType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    private static MethodType classForType() {
        Class<?>[] paramtypes = {Long.TYPE};
        return MethodType.methodType(Class.class, paramtypes);
    }

    /**
     * Uses cell 9 with the same type as cell 8; resolveMethod uses it for each parameter and
     * return type token.
     */
    private static Class classOf(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classForType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 10 for the superclass-chain pass of resolveMethod, with the five-argument lookup
     * type.
     */
    private static Method findDeclaredMethodSite(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 11 to give the class the first pass moves to when getSuperclass returns null.
     */
    private static Class superClassOrFail(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classForType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 12 to check one interface in the second pass of resolveMethod.
     */
    private static Method interfaceOwner(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Uses cell 13 to give the class the interface pass moves to when getSuperclass returns null.
     */
    private static Class interfaceOwnerFallback(long key) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                        CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", classForType(), ""),
                        null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (Class) ((CallSite) cache.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Immutable result of one link attempt: either a value or a LinkageError. The static cells
     * array holds at most one such result per call site.
     */
    private static final class CallSiteCache {
        /**
         * Fourteen cells, indices 0 to 13, each fixed by one caller above.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cellIndex, Object value, LinkageError error) {
            // Stores only into an empty cell, then reads the cell back, so a losing thread returns
            // the winner's entry, not its own.
            cells.compareAndSet(cellIndex, null, new CallSiteCache(value, error));
            return cells.get(cellIndex);
        }

        /**
         * A failure cached at link time is thrown on every use, so linking is tried only once per
         * cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are lookup, name, type and extra string, in that order. The result must be a
         * CallSite whose target type equals args[2]. Errors pass through unchanged, and other
         * throwables are wrapped in BootstrapMethodError with the original as cause.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters. Its result is passed through an identity handle for the class in args[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * A cause that is already a LinkageError is returned unchanged. Otherwise the type is
         * chosen by the exception's class, for example NoSuchMethodException becomes
         * NoSuchMethodError, with IncompatibleClassChangeError as the default. The new error's
         * cause is the exception's cause, or the exception itself when it has none.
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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used by each call site method so that the
         * target's exceptions reach the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
