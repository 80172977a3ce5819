/*
 * Gives static access to an API object stored in a static field that is looked up at run time
 * through reflection. Each internal call goes through a method-handle call site that is linked on
 * first use, cached in a slot of Linkage.cells and then invoked exactly. The static initializer
 * runs the slot-0 site before any public method can be used. Class and field references are held
 * as encoded strings in constants; they are decoded into decoded by decodeIndex and then replaced
 * in place by the resolved Class or Field. Strings given to the bootstrap method are hex-decoded
 * by decryptHex, whose output also depends on the name of the method that calls it.
 */
package me.dradalia.aac.api;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Provider class for accessing the AAC API.
 *
 */
public final class AACAPIProvider {
    private AACAPIProvider() {
        // Throwing here, and not only making the constructor private, also stops reflective
        // instantiation from yielding an object.
        throw new AssertionError();
    }

    /**
     * Get the AAC API.
     *
     * @return the AACAPI instance
     * @throws IllegalAccessException if the field holding the API cannot be read
     */
    public static AACAPI getAPI() throws java.lang.IllegalAccessException {
        // The Field comes from the call site in slot 2. get(null) reads it as a static field, so
        // the result is the field's current value. A value of another type fails the cast with
        // ClassCastException.
        return (AACAPI) linkApiField(229189313261506L).get(null);
    }

    /**
     * Check if the AAC API is currently loaded.
     *
     * @return true if the API is loaded, false otherwise
     */
    public static boolean isAPILoaded() {
        // A RuntimeException is sent through the slot-4 call site, and that site's result is
        // thrown. Any other throwable, checked ones included, leaves unchanged through rethrow,
        // even though this method declares none.
        try {
            try {
                // Reads the same kind of static field as getAPI, but through its own slot 3, so
                // the two sites link and fail independently. The method returns false only when
                // the field holds null.
                return (AACAPI) linkIsLoadedField(229189313261506L).get(null) != null;
            } catch (RuntimeException passThrough) {
                throw linkPassThrough(passThrough);
            }
        } catch (java.lang.Throwable $ex) {
            throw rethrow($ex);
        }
    }

    /**
     * Returns its argument unchanged. The (Object)RuntimeException type of passThroughType differs
     * from this signature, which is the kind of gap the asType call in bootstrap adapts across.
     */
    private static RuntimeException passThrough(RuntimeException runtime) {
        return runtime;
    }

    /**
     * Decoded text for each constant slot, filled lazily by decodeIndex and read by resolveClass
     * and resolveField. A non-null entry means that slot is already decoded.
     */
    private static String[] decoded;
    /**
     * Per-slot constant storage. A slot starts as an encoded String and is overwritten with the
     * resolved Class or Field, so later lookups skip decoding and reflection.
     */
    private static Object[] constants;

    /*
     * Decodes the constant whose index is held in the top bits of the key
     * and returns that index.
     */
    private static int decodeIndex(long v) {
        // The slot index is the top 18 bits of the key. A slot already decoded returns at once, so
        // each constant is decoded at most once.
        final int i = (int) (v >>> 46);
        if (decoded[i] != null) return i;
        Object n = constants[i];
        int key = 0;
        // The six bits from bit 42 upward pick a per-constant offset from this table. Any value
        // not listed, which can only be 0x3f, falls to the default.
        switch ((int) (v >>> 42 & 0x3f)) {
            case 0x00:
                key = 59;
                break;
            case 0x01:
                key = 29;
                break;
            case 0x02:
                key = 31;
                break;
            case 0x03:
                key = 32;
                break;
            case 0x04:
                key = 22;
                break;
            case 0x05:
                key = 35;
                break;
            case 0x06:
                key = 23;
                break;
            case 0x07:
                key = 12;
                break;
            case 0x08:
                key = 11;
                break;
            case 0x09:
                key = 38;
                break;
            case 0x0a:
                key = 14;
                break;
            case 0x0b:
                key = 44;
                break;
            case 0x0c:
                key = 49;
                break;
            case 0x0d:
                key = 25;
                break;
            case 0x0e:
                key = 52;
                break;
            case 0x0f:
                key = 54;
                break;
            case 0x10:
                key = 60;
                break;
            case 0x11:
                key = 57;
                break;
            case 0x12:
                key = 28;
                break;
            case 0x13:
                key = 51;
                break;
            case 0x14:
                key = 18;
                break;
            case 0x15:
                key = 1;
                break;
            case 0x16:
                key = 7;
                break;
            case 0x17:
                key = 46;
                break;
            case 0x18:
                key = 36;
                break;
            case 0x19:
                key = 40;
                break;
            case 0x1a:
                key = 6;
                break;
            case 0x1b:
                key = 3;
                break;
            case 0x1c:
                key = 63;
                break;
            case 0x1d:
                key = 56;
                break;
            case 0x1e:
                key = 4;
                break;
            case 0x1f:
                key = 48;
                break;
            case 0x20:
                key = 2;
                break;
            case 0x21:
                key = 10;
                break;
            case 0x22:
                key = 5;
                break;
            case 0x23:
                key = 47;
                break;
            case 0x24:
                key = 30;
                break;
            case 0x25:
                key = 33;
                break;
            case 0x26:
                key = 0;
                break;
            case 0x27:
                key = 39;
                break;
            case 0x28:
                key = 20;
                break;
            case 0x29:
                key = 50;
                break;
            case 0x2a:
                key = 53;
                break;
            case 0x2b:
                key = 24;
                break;
            case 0x2c:
                key = 41;
                break;
            case 0x2d:
                key = 8;
                break;
            case 0x2e:
                key = 17;
                break;
            case 0x2f:
                key = 45;
                break;
            case 0x30:
                key = 55;
                break;
            case 0x31:
                key = 37;
                break;
            case 0x32:
                key = 16;
                break;
            case 0x33:
                key = 13;
                break;
            case 0x34:
                key = 15;
                break;
            case 0x35:
                key = 42;
                break;
            case 0x36:
                key = 27;
                break;
            case 0x37:
                key = 21;
                break;
            case 0x38:
                key = 9;
                break;
            case 0x39:
                key = 34;
                break;
            case 0x3a:
                key = 62;
                break;
            case 0x3b:
                key = 61;
                break;
            case 0x3c:
                key = 19;
                break;
            case 0x3d:
                key = 26;
                break;
            case 0x3e:
                key = 58;
                break;
            default:
                key = 43;
                break;
        }
        // The low 42 bits hold six 7-bit fields, most significant first. Each has the offset
        // subtracted modulo 128. For example, a field of 5 with an offset of 9 gives -4, which
        // wraps to 124.
        int[] dec = new int[6];
        for (int j = 0; j < 6; ++j) {
            int a = (int) (v >>> 7 * (5 - j) & 0x7f) - key;
            if (a < 0) a += 128;
            dec[j] = a;
        }
        char[] vals = ((String) n).toCharArray();

        // The six values are XORed onto the characters in a cycle, so character 7 uses value 1.
        // The first zero value met stops the loop and leaves the remaining characters as stored.
        for (int j = 0; j < vals.length; ++j) {
            int k = dec[j % dec.length];
            if (k == 0) break;
            vals[j] ^= k;
        }
        decoded[i] = new String(vals);
        return i;
    }

    static {
        // Linking and running the slot-0 site here means that a linkage failure surfaces during
        // class initialization, before any public method runs.
        linkStatic();
    }

    private static void initCaches() {
        // Both arrays have four slots, so every index produced from a key must lie in 0..3 or the
        // lookups throw ArrayIndexOutOfBoundsException.
        decoded = new String[4];
        constants = new Object[4];
        constants[0] = "";
        constants[1] = "";
        constants[2] = "";
        constants[3] = "";
    }

    @SuppressWarnings("rawtypes")
    private static Class resolveClass(long v) {
        Class out = null;
        // The slot index comes through the call site in slot 5, not by calling decodeIndex
        // directly.
        int x = linkIndexOf(v);
        Object c = constants[x];
        try {
            if (c instanceof String) {
                // The loaded Class replaces the String in the same slot. A later call then takes
                // the cast at the end of the method and does not reach Class.forName again.
                constants[x] = out = Class.forName(decoded[x]);
                return out;
            }
        } catch (Exception ex) {
            // Only the text of the original exception is kept. Callers receive an unchecked
            // exception with no cause attached.
            throw new RuntimeException(ex.toString());
        }
        return (Class) c;
    }

    /**
     * The type is compared with ==, so the field must be declared with exactly that class, not a
     * subtype. The result is null when no field matches.
     */
    private static Field findDeclaredField(Class<?> c, String name, Class<?> t) {
        for (Field f : c.getDeclaredFields())
            if (f.getName().equals(name) && f.getType() == t)
                return f;
        return null;
    }

    /**
     * Searches the class's own declared fields and then each directly implemented interface in
     * declaration order, through slot 7. Superclasses are not searched here, and null means no
     * match.
     */
    private static Field findField(Class<?> c, String name, Class<?> t) {
        Field f = linkFindDeclaredField(c, name, t);
        if (f != null) return f;
        Class<?>[] ii = c.getInterfaces();
        if (ii != null)
            for (int j = 0; j < ii.length; ++j) {
                f = linkFindInterfaceField(ii[j], name, t);
                if (f != null) return f;
            }
        return null;
    }

    /*
     * Resolves a field from its decoded "owner, name, type" description, searching
     * the owner, its interfaces and its superclasses.
     */
    private static Field resolveField(long v) {
        // The entry text has the form owner, separator, name, separator, type. Char 8 is the
        // separator, and the owner and type are base-36 numbers, so "z" parses to 35. Each number
        // is turned into a Class through its own call site.
        int x = linkResolveIndex(v);
        Object c = constants[x];
        if (c instanceof String) {
            String n = decoded[x];
            int pos = n.indexOf((char) 8);
            Class owner = linkDecodeOwner(Long.parseLong(n.substring(0, pos), 36));
            int start = pos + 1;
            pos = n.indexOf((char) 8, start);
            String name = n.substring(start, pos);
            Class t = linkDecodeFieldType(Long.parseLong(n.substring(pos + 1), 36));
            Class<?> searches = (Class<?>) owner;
            // The loop checks the current class, then each of its direct interfaces, then moves
            // one level up. A match is cached in constants, so the walk runs only once per slot.
            while (true) {
                Field f = linkFindFieldInClass(searches, name, t);
                if (f != null) {
                    constants[x] = f;
                    return f;
                }
                Class<?>[] ii = searches.getInterfaces();
                if (ii != null)
                    for (int j = 0; j < ii.length; ++j) {
                        f = linkFindFieldInInterface(ii[j], name, t);
                        if (f != null) {
                            constants[x] = f;
                            return f;
                        }
                    }
                if (searches.getName().equals("")) {
                    // The message names the owner class, the field type and the field name,
                    // separated by spaces.
                    StringBuffer sb = new StringBuffer();
                    sb.append(String.valueOf("")).append(owner.getName()).append((char) 32).append(t.getName())
                            .append((char) 32).append(name);
                    throw new RuntimeException(sb.toString());
                }
                searches = (Class<?>) searches.getSuperclass();
                // Once the hierarchy runs out, the search continues from a class produced by the
                // slot-13 call site rather than stopping.
                if (searches == null) searches = linkDecodeFallbackClass(184671280442263L);
            }
        }
        return (Field) c;
    }

    /*
     * Bootstrap for the call sites below: the encoded data names the opcode,
     * owner, method name and descriptor of the target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt, String data) {
        try {
            // The decoded data is split into four parts: an operation code, an owner class name, a
            // member name and a method descriptor. The descriptor is parsed against this class's
            // loader.
            String[] decrypted = decryptHex(data, 448366807).split(decryptHex("", 707608978));
            int op = Integer.valueOf(decrypted[0]);
            String owner = decrypted[1],
                    n = decrypted[2],
                    mtd = decrypted[3];
            Object mh = null;
            try {
                ClassLoader cl = AACAPIProvider.class.getClassLoader();
                Class<?> type = Class.forName(owner);
                MethodType rt = MethodType.fromMethodDescriptorString(mtd, cl);
                MethodHandle mhr = null;
                // Codes 182 and 185 both resolve a virtual method, 184 resolves a static one, and
                // any other code aborts linking.
                switch (op) {
                    case 185:
                    case 182:
                        mhr = lookup.findVirtual(type, n, rt);
                        break;
                    case 184:
                        mhr = lookup.findStatic(type, n, rt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType adapts the found handle to the exact type requested by the call site.
                // Linkage.site later checks that the target type equals this requested type.
                MethodHandle mhs = mhr.asType(mt);
                // A class and a constructor parameter type are loaded by name, an instance is
                // built from the adapted handle, and a method is also invoked on it with that
                // handle. A no-argument method on the instance then supplies the final handle.
                Class<?> fmh = Class.forName(decryptHex("", -1977596465));
                Class<?> mt1 = Class.forName(decryptHex("", -456983513));
                Constructor<?> c = fmh.getConstructor(mt1);
                mh = c.newInstance(mhs);
                fmh.getMethod(decryptHex("", -1527220065), mt1).invoke(mh, mhs);
            } catch (Throwable ex) {
                // Every failure becomes a BootstrapMethodError with no message or cause, so the
                // reason for a failed link is not kept.
                throw new BootstrapMethodError();
            }
            Method getMh = mh.getClass().getMethod(decryptHex("", 838711206));
            mh = getMh.invoke(mh);
            // A ConstantCallSite keeps one target for its lifetime, so each cached slot always
            // calls the same method.
            return new ConstantCallSite((MethodHandle) mh);

        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /*
     * Decrypts a hex string; the key depends on the calling method's name.
     */
    private static String decryptHex(String data, int k) {
        byte[] dd = DatatypeConverter.parseHexBinary(data);
        // The hash of the immediate caller's method name feeds the decoding. The same input and
        // salt therefore give different output when called from a differently named method.
        StackTraceElement[] stacke = new Throwable().getStackTrace();
        int hash = stacke[1].getMethodName().hashCode();
        int key, state;
        for (int j = 0; j < dd.length; ++j) {
            // Each byte takes a base value from a 23-entry table by its position, so byte 25 uses
            // entry 2. The default case cannot run for non-negative positions.
            switch (j % 23) {
                case 0x00:
                    key = 0x96;
                    break;
                case 0x01:
                    key = 0x6a;
                    break;
                case 0x02:
                    key = 0xab;
                    break;
                case 0x03:
                    key = 0x6b;
                    break;
                case 0x04:
                    key = 0xe4;
                    break;
                case 0x05:
                    key = 0xfa;
                    break;
                case 0x06:
                    key = 0xbd;
                    break;
                case 0x07:
                    key = 0xc4;
                    break;
                case 0x08:
                    key = 0xb4;
                    break;
                case 0x09:
                    key = 0x84;
                    break;
                case 0x0a:
                    key = 0xfd;
                    break;
                case 0x0b:
                    key = 0xb9;
                    break;
                case 0x0c:
                    key = 0xac;
                    break;
                case 0x0d:
                    key = 0xfc;
                    break;
                case 0x0e:
                    key = 0x51;
                    break;
                case 0x0f:
                    key = 0x02;
                    break;
                case 0x10:
                    key = 0x92;
                    break;
                case 0x11:
                    key = 0x46;
                    break;
                case 0x12:
                    key = 0xfb;
                    break;
                case 0x13:
                    key = 0xe9;
                    break;
                case 0x14:
                    key = 0xe3;
                    break;
                case 0x15:
                    key = 0xa0;
                    break;
                case 0x16:
                    key = 0x53;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            state = 23;
            // the salt keeps its changes from one byte to the next
            for (int q = 0; q < k % 3; ++q) {
                k ^= hash;
                state = state >>> q | state << -q;
                key ^= state - 1;
                ++state;
            }
            // The byte is XORed with the table value, the round state and the current salt. Only
            // the low 8 bits of that mix reach the byte.
            dd[j] ^= (byte) (key ^ (state ^ k));
        }
        // The decoded bytes are turned into text with the platform's default charset.
        return new String(dd);
    }

    /**
     * The unchecked generic cast lets a checked throwable be thrown without being declared. The
     * RuntimeException return type lets callers write throw rethrow(x), although the method never
     * returns.
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrow(java.lang.Throwable x) throws T {
        throw (T) x;
    }

    /*
     * Runs the static initialisation through a linked call site.
     */
    private static void linkStatic() {
        // Every link method follows this pattern. It reads its slot, links a call site if the slot
        // is empty and stores the result. A LinkageError is also stored, so every later call
        // throws that same error instead of linking again.
        Linkage cell = Linkage.cells.get(0);
        if (cell == null)
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkStaticType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    /*
     * Handle of the bootstrap method, cached on first use.
     */
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the bootstrap method handle shared by all call sites, so the reflective
        // lookup runs once. A failed lookup is turned into a LinkageError and stored.
        Linkage cell = Linkage.cells.get(1);
        if (cell == null)
            try {
                cell = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(AACAPIProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // The parameter list and return type match those of bootstrap: a lookup, a name, the
        // requested call-site type and a data string, returning Object.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType linkStaticType() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    private static Field linkApiField(long p0) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null)
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        try {
            // The (Field) cast fixes the return type that invokeExact expects, so it must agree
            // with fieldLookupType. Otherwise the call throws WrongMethodTypeException.
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType fieldLookupType() {
        return MethodType.methodType(Field.class, new Class<?>[]{long.class});
    }

    private static Field linkIsLoadedField(long p0) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null)
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static RuntimeException linkPassThrough(Object p0) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null)
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", passThroughType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        try {
            // The call-site type takes Object and returns RuntimeException, and the casts at this
            // call must keep that exact shape for invokeExact.
            return (RuntimeException) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType passThroughType() {
        return MethodType.methodType(RuntimeException.class, new Class<?>[]{Object.class});
    }

    private static int linkIndexOf(long p0) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null)
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        try {
            // The int cast matches the (long)int type of indexType, which slots 5 and 8 share.
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType indexType() {
        return MethodType.methodType(int.class, new Class<?>[]{long.class});
    }

    private static Field linkFindDeclaredField(Object p0, Object p1, Object p2) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null)
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        try {
            // All arguments are passed as Object to match fieldSearchType. The field search sites
            // in slots 6, 7, 11 and 12 share that type.
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType fieldSearchType() {
        return MethodType.methodType(Field.class, new Class<?>[]{Object.class, Object.class, Object.class});
    }

    private static Field linkFindInterfaceField(Object p0, Object p1, Object p2) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null)
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static int linkResolveIndex(long p0) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null)
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static Class linkDecodeOwner(long p0) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null)
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        try {
            // Slots 9, 10 and 13 share classLookupType, from long to Class. Each still has its own
            // slot, so each is linked and cached separately.
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static MethodType classLookupType() {
        return MethodType.methodType(Class.class, new Class<?>[]{long.class});
    }

    private static Class linkDecodeFieldType(long p0) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null)
            try {
                cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static Field linkFindFieldInClass(Object p0, Object p1, Object p2) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null)
            try {
                cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static Field linkFindFieldInInterface(Object p0, Object p1, Object p2) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null)
            try {
                cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldSearchType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        try {
            return (Field) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    private static Class linkDecodeFallbackClass(long p0) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null)
            try {
                cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        } catch (java.lang.Throwable $ex) {
            throw Linkage.pass($ex);
        }
    }

    /*
     * Caches the first linkage result (value or error) of each call site.
     */
    private static final class Linkage {
        /**
         * Holds fourteen slots. Slot 0 is the static initializer site, slot 1 the bootstrap
         * handle, and slots 2 to 13 one call site per link method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result into an empty slot. The slot is then re-read,
         * so threads that race to link a site all use the winning value or error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a site that failed to link keeps
            // failing the same way.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The arguments are the lookup, the name, the requested type and the data. Index 2
                // is therefore the type that the returned site's target must equal exactly.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unchanged. Any other throwable is
                // wrapped as the cause of a BootstrapMethodError.
                throw error;
            } catch (java.lang.Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup. The
                // result is passed through an identity handle of the class in args[2], which
                // converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (java.lang.Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /*
         * Converts a reflective failure into the matching LinkageError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error, with IncompatibleClassChangeError as the default. A
            // NoSuchMethodException with no cause, for example, becomes a NoSuchMethodError whose
            // cause is that exception.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends java.lang.Throwable> RuntimeException pass(java.lang.Throwable t) throws T {
            // Works like rethrow: the throwable leaves unchanged and undeclared, and the return
            // type exists only so callers can write throw Linkage.pass(t).
            throw (T) t;
        }
    }
}
