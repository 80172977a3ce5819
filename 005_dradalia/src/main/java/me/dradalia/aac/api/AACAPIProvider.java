/*
 * Gives callers a static way to read an AACAPI instance from a static field found by reflection,
 * and to check whether that field is non-null. Each internal helper call goes through a CallSite
 * that is built lazily and kept in a LinkageCell slot. On first use, a helper asks the bootstrap
 * method for a site and stores either the site or the LinkageError in an atomic array. It then
 * invokes the site's target with its own arguments. The bootstrap decodes a descriptor string with
 * decryptHex and links to a virtual or static method. The strings and cache arrays are parallel
 * four-slot tables shared by loadString, resolveClass and resolveField. Class initialisation
 * invokes slot 0's site before either public method can run.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Final, with a constructor that always throws, so the class is used only through its static
 * methods.
 */
public final class AACAPIProvider {
    /**
     * Throws even when the constructor is reached by reflection, so no instance can ever exist.
     */
    private AACAPIProvider() {
        throw new AssertionError();
    }

    /**
     * Resolves the Field through apiField and reads it statically with get(null). The result is
     * whatever the field holds, including null. The cast throws ClassCastException if the field
     * holds some other type, and IllegalAccessException propagates when reflective access is
     * denied.
     */
    public static AACAPI getAPI() throws IllegalAccessException {
        return (AACAPI) apiField(232733667443755L).get(null);
    }

    public static boolean isAPILoaded() {
        try {
            try {
                // True only when the resolved field currently holds a non-null value.
                return (AACAPI) apiFieldChecked(232733667443755L).get(null) != null;
            } catch (RuntimeException e) {
                // A RuntimeException is handed to objectToRuntime, and whatever that returns is
                // thrown.
                throw objectToRuntime(e);
            }
        } catch (Throwable t) {
            // Any Throwable, checked ones included, is rethrown unchanged through rethrow, so this
            // method needs no throws clause.
            throw rethrow(t);
        }
    }

    static {
        // Runs during class initialisation. A failure here escapes the static initialiser, which
        // the JVM reports as ExceptionInInitializerError for non-Error throwables.
        runInit();
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passRuntime(RuntimeException e) {
        return e;
    }

    /**
     * Each slot holds an encoded String until resolveClass or resolveField replaces it with the
     * Class or Field it resolved to.
     */
    private static Object[] cache;
    /**
     * Decoded text for the same index as cache, filled by loadString and read by resolveClass and
     * resolveField.
     */
    private static String[] strings;

    // Decodes the string table entry selected by the upper bits of the key and caches it.
    private static int loadString(long x) {
        // x >>> 46 keeps the top 18 bits of the key. The result must be below the table size of
        // four, or the array access throws ArrayIndexOutOfBoundsException.
        int index = (int) (x >>> 46L);
        // An entry is decoded at most once, and later calls return the cached index at once.
        if (strings[index] != null) return index;
        Object obj = cache[index];
        int t;
        // Six bits (42 to 47, so 0 to 63) choose an offset t. The value 63 falls to the default
        // branch.
        switch ((int) ((x >>> 42L) & 0x3fL)) {
            case 0: { t = 10; break; }
            case 1: { t = 62; break; }
            case 2: { t = 9; break; }
            case 3: { t = 29; break; }
            case 4: { t = 6; break; }
            case 5: { t = 21; break; }
            case 6: { t = 52; break; }
            case 7: { t = 36; break; }
            case 8: { t = 3; break; }
            case 9: { t = 41; break; }
            case 10: { t = 42; break; }
            case 11: { t = 51; break; }
            case 12: { t = 50; break; }
            case 13: { t = 35; break; }
            case 14: { t = 12; break; }
            case 15: { t = 13; break; }
            case 16: { t = 17; break; }
            case 17: { t = 32; break; }
            case 18: { t = 28; break; }
            case 19: { t = 44; break; }
            case 20: { t = 20; break; }
            case 21: { t = 53; break; }
            case 22: { t = 2; break; }
            case 23: { t = 39; break; }
            case 24: { t = 55; break; }
            case 25: { t = 46; break; }
            case 26: { t = 27; break; }
            case 27: { t = 0; break; }
            case 28: { t = 56; break; }
            case 29: { t = 26; break; }
            case 30: { t = 18; break; }
            case 31: { t = 24; break; }
            case 32: { t = 1; break; }
            case 33: { t = 63; break; }
            case 34: { t = 45; break; }
            case 35: { t = 34; break; }
            case 36: { t = 31; break; }
            case 37: { t = 19; break; }
            case 38: { t = 4; break; }
            case 39: { t = 33; break; }
            case 40: { t = 11; break; }
            case 41: { t = 49; break; }
            case 42: { t = 16; break; }
            case 43: { t = 7; break; }
            case 44: { t = 43; break; }
            case 45: { t = 5; break; }
            case 46: { t = 54; break; }
            case 47: { t = 59; break; }
            case 48: { t = 22; break; }
            case 49: { t = 15; break; }
            case 50: { t = 61; break; }
            case 51: { t = 48; break; }
            case 52: { t = 14; break; }
            case 53: { t = 57; break; }
            case 54: { t = 37; break; }
            case 55: { t = 40; break; }
            case 56: { t = 38; break; }
            case 57: { t = 23; break; }
            case 58: { t = 47; break; }
            case 59: { t = 58; break; }
            case 60: { t = 30; break; }
            case 61: { t = 8; break; }
            case 62: { t = 25; break; }
            default: { t = 60; break; }
        }
        int y = t;
        int[] ints = new int[6];
        for (int i = 0; i < ints.length; ++i) {
            // Takes six 7-bit groups from the low 42 bits, most significant first, and subtracts y
            // modulo 128. For example, a group of 5 with y = 10 gives -5, which becomes 123.
            int j = (int) ((x >>> (7L * (5 - i))) & 0x7fL);
            j -= y;
            if (j < 0) j += 128;
            ints[i] = j;
        }
        // The cast throws ClassCastException if the slot already holds a resolved Class or Field.
        char[] chars = ((String) obj).toCharArray();
        // Each char is XORed with the six values in turn, so index 7 uses ints[1]. A zero value
        // stops the loop and leaves the remaining chars unchanged. With ints starting {3, 0, ...},
        // only char 0 is changed.
        for (int i = 0; i < chars.length; ++i) {
            int v = ints[i % ints.length];
            if (v == 0) break;
            chars[i] ^= v;
        }
        // Later lookups of this index return at the early check above.
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Must run before loadString, resolveClass or resolveField, because all three index both
     * arrays. It leaves every slot in the unresolved String state.
     */
    private static void initCaches() {
        strings = new String[4];
        cache = new Object[4];

        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    /**
     * Replaces a String slot with the Class loaded by the name in strings[index], so loadString
     * must already have filled that entry. Later calls return the cached Class directly.
     */
    private static Class resolveClass(long x) {
        Class clazz = null;
        int index = classIndex(x);
        Object obj = cache[index];
        try {
            if (obj instanceof String) {
                clazz = Class.forName(strings[index]);
                cache[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // The new RuntimeException carries only the caught exception's toString text as its
            // message, not the exception as its cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) obj;
    }

    /**
     * Scans only the owner's own declared fields. A field matches only if both its name and its
     * exact type (compared with ==) match, so a same-named field of another type is skipped.
     * Returns null if nothing matches.
     */
    private static Field findDeclaredField(Class owner, String name, Class desc) {
        Field[] fields = owner.getDeclaredFields();
        for (int i = 0; i < fields.length; ++i) {
            Field f = fields[i];
            if (f.getName().equals(name) && f.getType() == desc) return f;
        }
        return null;
    }

    /**
     * Tries the owner's declared fields first, then each of its direct interfaces in order, and
     * the first match wins. Superclasses are not visited, and null means no match.
     */
    private static Field findField(Class owner, String name, Class desc) {
        Field found = declaredField(owner, name, desc);
        if (found != null) return found;
        Class[] ifaces = owner.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; ++i) {
                found = interfaceField(ifaces[i], name, desc);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Resolves a field from an entry of the form "owner\bname\btype", searching superclasses and interfaces.
    private static Field resolveField(long x) {
        // The slot index comes from the key through fieldIndex.
        int index = fieldIndex(x);
        Object obj = cache[index];
        // Only an unresolved String slot is parsed. A resolved slot already holds the Field, which
        // is returned at the end.
        if (obj instanceof String) {
            String meta = strings[index];
            // The entry is split at two '\b' characters into three parts: a base-36 owner key, the
            // field name, and a base-36 type key. For example, "1z\bvalue\bk" gives owner key 71
            // (1*36+35), name "value" and type key 20. A missing separator makes indexOf return
            // -1, and substring then throws.
            int i1 = meta.indexOf('\b');
            Class owner = resolveOwnerClass(Long.parseLong(meta.substring(0, i1), 36));
            int i2 = meta.indexOf('\b', ++i1);
            String name = meta.substring(i1, i2);
            Class desc = resolveOtherClass(Long.parseLong(meta.substring(++i2), 36));
            Field f;
            Class o = owner;
            // Walks up from the owner. Each class's declared fields are checked, then its direct
            // interfaces, then its superclass.
            while (true) {
                f = declaredFieldInHierarchy(o, name, desc);
                if (f != null) {
                    // The found Field replaces the String in the slot, so later calls skip the
                    // search.
                    cache[index] = f;
                    return f;
                }
                Class[] ifaces = o.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; ++i) {
                        f = interfaceFieldInHierarchy(ifaces[i], name, desc);
                        if (f != null) {
                            cache[index] = f;
                            return f;
                        }
                    }
                }
                String exit = "";
                // The loop ends only by finding the field or when the current class's name equals
                // exit. In the second case it throws, with the owner name, type name and field
                // name in the message, separated by spaces.
                if (o.getName().equals(exit)) {
                    StringBuffer s = new StringBuffer();
                    s.append(exit).append(owner.getName()).append(' ').append(desc.getName()).append(' ').append(name);
                    throw new RuntimeException(s.toString());
                }
                o = o.getSuperclass();
                // When the walk passes the top of the hierarchy (getSuperclass returns null),
                // resolveSuperFallback supplies the next class to search.
                if (o == null) o = resolveSuperFallback(195786621610427L);
            }
        }
        return (Field) obj;
    }

    // Bootstrap method for the dynamic call sites: links to the method described by the encoded metadata.
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType mt, String meta) {
        try {
            // The decoded metadata is split on a decoded separator into four parts: a kind number,
            // the owner class name, the method name and the method descriptor.
            String[] parts = decryptHex(meta, -1974161294).split(decryptHex("", -518299743));
            int type = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String desc = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = AACAPIProvider.class.getClassLoader();
                Class ownerClass = Class.forName(owner);
                // The descriptor's types are resolved with this class's own loader.
                MethodType methodType = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle handle;
                // Kinds 182 and 185 link through findVirtual and kind 184 through findStatic. Any
                // other kind fails with BootstrapMethodError.
                switch (type) {
                    case 182:
                    case 185: {
                        handle = l.findVirtual(ownerClass, methodName, methodType);
                        break;
                    }
                    case 184: {
                        handle = l.findStatic(ownerClass, methodName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType adapts the handle to the call site type mt, so the helpers' invokeExact
                // calls match it exactly. This throws WrongMethodTypeException if the handle
                // cannot be adapted.
                MethodHandle target = handle.asType(mt);
                // Builds a holder object reflectively, from a class with a constructor that takes
                // the target. A named method on that class is then called with the same target.
                Class holderClass = Class.forName(decryptHex("", 375139217));
                Class targetType = Class.forName(decryptHex("", -1852345964));
                holder = holderClass.getConstructor(targetType).newInstance(target);
                holderClass.getMethod(decryptHex("", 1153578234), targetType).invoke(holder, target);
            }
            catch (Throwable t) {
                // Every failure in linking becomes a BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decryptHex("", -892975046));
            // A no-argument method on the holder returns a MethodHandle. It is wrapped in a
            // ConstantCallSite, so the site's target never changes after linking.
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        }
        catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method.
    private static String decryptHex(String hex, int k) {
        // parseHexBinary throws IllegalArgumentException for input of odd length or with non-hex
        // characters.
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        // Frame [1] of a fresh stack trace is the direct caller. The hashCode of that caller's
        // method name becomes part of the key.
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        int seed = k;
        for (int i = 0; i < data.length; ++i) {
            byte mask;
            // The mask repeats every 26 bytes of input.
            switch (i % 26) {
                case 0: { mask = 91; break; }
                case 1: { mask = 126; break; }
                case 2: { mask = '3'; break; }
                case 3: { mask = -1; break; }
                case 4: { mask = -82; break; }
                case 5: { mask = 25; break; }
                case 6: { mask = 120; break; }
                case 7: { mask = -6; break; }
                case 8: { mask = 83; break; }
                case 9: { mask = 107; break; }
                case 10: { mask = -34; break; }
                case 11: { mask = 105; break; }
                case 12: { mask = 113; break; }
                case 13: { mask = 89; break; }
                case 14: { mask = 113; break; }
                case 15: { mask = 29; break; }
                case 16: { mask = 106; break; }
                case 17: { mask = 38; break; }
                case 18: { mask = -123; break; }
                case 19: { mask = ')'; break; }
                case 20: { mask = -120; break; }
                case 21: { mask = 16; break; }
                case 22: { mask = -89; break; }
                case 23: { mask = '0'; break; }
                case 24: { mask = -36; break; }
                case 25: { mask = 85; break; }
                default: throw new BootstrapMethodError();
            }
            int next = 26;
            // The loop bound is re-read on every pass using the updated seed. So the number of
            // passes depends on both k and the caller's hash. A negative seed gives a remainder of
            // 0 or below in Java, so the loop is skipped. For example, seed -7 gives -1, and the
            // byte is XORed with mask ^ 26 ^ seed alone.
            for (int j = 0; j < seed % 3; ++j) {
                seed ^= hash;
                // Rotates next right by j bits. With j = 0 it is unchanged.
                next = (next >>> j) | (next << -j);
                mask ^= next - 1;
                next += 1;
            }
            // After the cast to byte, only the low 8 bits of mask ^ next ^ seed take effect.
            data[i] ^= (byte) (mask ^ (next ^ seed));
        }
        // The bytes are turned into text with the platform's default charset.
        return new String(data);
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked Throwable escapes without
     * being declared. The RuntimeException return type only lets callers write throw rethrow(t),
     * and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static void runInit() {
        // Slot 0 holds the no-argument void site. A cached LinkageError makes every later call
        // rethrow that same error instead of linking again.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(0, null, err);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            // invokeExact needs the exact ()void type, which site() has already checked against
            // the requested type.
            target.invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to the static bootstrap method, whose signature is (Lookup,
        // String, MethodType, String)Object. Every other slot's site() call needs this handle
        // first.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AACAPIProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                // A failed reflective lookup is turned into the matching LinkageError and cached,
                // so later calls rethrow it.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(err));
            } catch (LinkageError err) {
                cell = LinkageCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Matches the parameter list and return type of the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ifaces = new Class<?>[] {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class,
                String.class
        };
        return MethodType.methodType(Object.class, ifaces);
    }

    /**
     * The ()void type used by runInit's site.
     */
    private static MethodType voidType() {
        Class<?>[] ifaces = new Class<?>[] {};
        return MethodType.methodType(Void.TYPE, ifaces);
    }

    private static Field apiField(long x) {
        // Slot 2 is a (long)Field site.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(2, null, err);
            }
        }
        try {
            // The (Field) cast placed directly on invokeExact sets the call's symbolic return type
            // to Field. Without it the call would be typed as returning Object and fail with
            // WrongMethodTypeException.
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToField() {
        Class<?>[] ifaces = new Class<?>[] {long.class};
        return MethodType.methodType(java.lang.reflect.Field.class, ifaces);
    }

    private static Field apiFieldChecked(long x) {
        // Slot 3 has the same (long)Field type as slot 2 but is linked and cached separately.
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(3, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static RuntimeException objectToRuntime(Object x) {
        // Slot 4 is an (Object)RuntimeException site.
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeType(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(4, null, err);
            }
        }
        try {
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class<?>[] ifaces = new Class<?>[] {Object.class};
        return MethodType.methodType(RuntimeException.class, ifaces);
    }

    private static int classIndex(long x) {
        // Slot 5 is a (long)int site. Its result is the table index used by resolveClass.
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(5, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToInt() {
        Class<?>[] ifaces = new Class<?>[] {long.class};
        return MethodType.methodType(Integer.TYPE, ifaces);
    }

    /**
     * The parameters are typed Object so that the call matches threeObjToField exactly, even
     * though callers pass a Class, a String and a Class.
     */
    private static Field declaredField(Object owner, Object name, Object desc) {
        // Slot 6 is a three-argument site returning Field, used by findField for declared fields.
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(6, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, desc);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType threeObjToField() {
        Class<?>[] ifaces = new Class<?>[] {Object.class, Object.class, Object.class};
        return MethodType.methodType(java.lang.reflect.Field.class, ifaces);
    }

    private static Field interfaceField(Object owner, Object name, Object desc) {
        // Slot 7 has the same type as slot 6, and findField uses it for each interface.
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(7, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, desc);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static int fieldIndex(long x) {
        // Slot 8 is a (long)int site that gives resolveField its table index.
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToInt(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(8, null, err);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Class resolveOwnerClass(long x) {
        // Slot 9 is a (long)Class site that gives the owner class from its base-36 key.
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(9, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToClass() {
        Class<?>[] ifaces = new Class<?>[] {long.class};
        return MethodType.methodType(java.lang.Class.class, ifaces);
    }

    private static Class resolveOtherClass(long x) {
        // Slot 10 is a (long)Class site that gives the field type from its base-36 key.
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(10, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Field declaredFieldInHierarchy(Object owner, Object name, Object desc) {
        // Slot 11 is used by resolveField to look up the declared fields of each class as the walk
        // climbs.
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(11, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, desc);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Field interfaceFieldInHierarchy(Object owner, Object name, Object desc) {
        // Slot 12 is used by resolveField for each interface of the current class.
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", threeObjToField(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(12, null, err);
            }
        }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(owner, name, desc);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Class resolveSuperFallback(long x) {
        // Slot 13 is the last of the fourteen slots. It supplies the class that follows the top of
        // the hierarchy.
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClass(), ""), null);
            } catch (LinkageError err) {
                cell = LinkageCell.keep(13, null, err);
            }
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it. Both fields are
     * final, so a cell never changes once it is made.
     */
    private static final class LinkageCell {
        /**
         * Fourteen slots, indices 0 to 13, each owned by one helper above.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(14);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot. When threads race, the first cell stored
            // wins and all of them return that one, so a cached error stays in the slot for good.
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrows the same stored error object on every call.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site;
                try {
                    // args must be (Lookup, name, MethodType, metadata). Errors from the bootstrap
                    // pass through unchanged, and anything else is wrapped in
                    // BootstrapMethodError.
                    site = bootstrap.invokeWithArguments(args);
                } catch (Error err) {
                    throw err;
                } catch (Throwable t) {
                    throw new BootstrapMethodError(t);
                }
                // A non-CallSite result, or a target type different from args[2], throws here. The
                // outer catch then wraps it as BootstrapMethodError, which the helpers catch as a
                // LinkageError.
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup.
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result is passed through an identity handle for the Class in
                // args[2]. Because invoke converts its argument to that type, a result of the
                // wrong type fails at this point.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            // A cause that is already a LinkageError is returned as it is.
            if (err.getCause() instanceof LinkageError) return (LinkageError) err.getCause();
            // IncompatibleClassChangeError is the fallback, and the three checks below replace it
            // with a more specific type. For example, a NoSuchMethodException with no cause
            // becomes a NoSuchMethodError with the same message, whose cause is that exception.
            LinkageError e = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) e = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException) e = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException) e = new NoSuchFieldError(err.getMessage());
            e.initCause(err.getCause() == null ? err : err.getCause());
            return e;
        }

        /**
         * Works like rethrow. The helpers write throw LinkageCell.pass(t) so that the Throwable
         * from invokeExact propagates unchanged without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
