/*
 * Gives callers null, support and state checks, plus a static holder for an AAC array, while
 * routing most internal calls through lazily linked call sites. Every private wrapper looks up its
 * own slot in LinkedCell.cells; on first use it links a call site by invoking the bootstrap
 * handle, memoizes either the result or the LinkageError, and then calls the site's target with
 * invokeExact. The bootstrap method reads a scrambled descriptor to find a virtual or static
 * target and wraps it in a ConstantCallSite. Reflection helpers share the cache and strings
 * tables, keyed by slot numbers packed into long descriptors. The static initializer runs three
 * linked calls before it derives tag.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Final with a private constructor, so it is only a namespace for static state and helpers.
 */
public final class CallSiteBridge {
    private CallSiteBridge() {
    }

    /**
     * Plain static field with no synchronization; setSites stores the caller's array reference and
     * getSites hands the same reference back.
     */
    private static AAC[] sites;

    /**
     * Assigned once at the end of the static initializer and later passed to toObjectArray in
     * checkNonNull; it is still unassigned while runInit runs.
     */
    private static final String tag;

    /**
     * Per-slot entry that holds either a String spec not yet resolved or the Class or Method
     * resolved from it; loadClass and resolveMethod replace the String with the resolved object.
     */
    private static Object[] cache;

    /**
     * Text decoded for each slot by decodeString, where null means the slot has not been decoded
     * yet; it is sized to match cache in initTables.
     */
    private static String[] strings;

    static {
        // Reads through call-site slot 0; a non-null result makes the initializer push a fresh
        // two-element array through slot 2.
        AAC[] current = readSites();
        if (current != null) {
            writeSites(new AAC[2]);
        }
        // Linked through slot 3 before tag is built, so anything reached from here sees tag
        // unassigned.
        runInit();

        // Each character is XORed with key combined with one of seven constants, chosen by its
        // position.
        int key = 20;
        String value = "";
        char[] chars = value.toCharArray();
        int len = chars.length;
        int i = 0;
        // the first character is always processed, even for an empty string
        do {

            char c = chars[i];
            // The position modulo 7 picks the constant; for example, position 8 gives 8 % 7 = 1
            // and uses key ^ 0x02, and positions 6, 13 and 20 fall to the default case.
            switch (i % 7) {
            case 0:
                c ^= (char) (key ^ 0xA6);
                break;

            case 1:
                c ^= (char) (key ^ 0x02);
                break;

            case 2:
                c ^= (char) (key ^ 0xC2);
                break;

            case 3:
                c ^= (char) (key ^ 0xBF);
                break;

            case 4:
                c ^= (char) (key ^ 0xFC);
                break;

            case 5:
                c ^= (char) (key ^ 0x5A);
                break;

            default:
                c ^= (char) (key ^ 0x04);
            }
            chars[i] = c;
            i++;
        } while (i < len);
        // Interning makes tag the canonical String instance for its contents.
        tag = new String(chars).intern();
    }

    /**
     * Returns param when the slot-4 read gives a non-null array (even if param is null) or when
     * param is non-null. Otherwise it appends a reflectively computed suffix to message, throws
     * that as a NullPointerException, passes it through wrapNpeAlt and throws the result. The
     * outer catch re-throws whatever escapes unchanged, checked exceptions included.
     */
    public static Object checkNonNull(Object param, String message) {
        try {
            // When this read returns non-null, the null test on param is skipped entirely.
            AAC[] current = readSitesFallback();
            NullPointerException failure;
            check: {
                try {
                    Object p = param;
                    if (current != null) {
                        return p;
                    }
                    if (p != null) {
                        return param;
                    }
                } catch (NullPointerException explicit) {
                    try {
                        throw wrapNpe(explicit);
                    } catch (NullPointerException wrapped) {
                        failure = wrapped;
                        break check;
                    }
                }
                try {
                    StringBuilder builder = new StringBuilder().append(message);
                    // tag is turned into an argument array through slot 6, and the static method
                    // comes from slot 7 by its packed descriptor.
                    Object[] args = toObjectArray(tag);
                    Method method = lookupMethod(242425329904276L);
                    String suffix;
                    try {
                        suffix = (String) method.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Thrown only to be caught just below, so both failure paths end at the same
                    // wrapNpeAlt call.
                    throw new NullPointerException(builder.append(suffix).toString());
                } catch (NullPointerException explicit) {
                    failure = explicit;
                }
            }
            // Whatever NullPointerException wrapNpeAlt returns for the failure is what gets
            // thrown.
            throw wrapNpeAlt(failure);
        } catch (Throwable ignore) {
            // rethrow never returns; writing throw here only satisfies the compiler's flow
            // analysis.
            throw rethrow(ignore);
        }
    }

    /**
     * Throws UnsupportedOperationException carrying message when condition is false, and does
     * nothing when it is true. A NullPointerException raised in the check is replaced by whatever
     * the slot-9 wrapper returns.
     */
    public static void requireSupported(boolean condition, String message) {
        try {
            if (!condition) {
                throw new UnsupportedOperationException(message);
            }
        } catch (NullPointerException explicit) {
            throw wrapNpeReq(explicit);
        }
    }

    /**
     * Formats pattern with args only when condition is false, so format errors show up only on
     * that path. A NullPointerException, such as the one String.format throws for a null pattern,
     * is replaced by the slot-10 wrapper's result, while IllegalFormatException propagates
     * unchanged.
     */
    public static void requireState(boolean condition, String pattern, Object[] args) {
        try {
            if (!condition) {
                throw new IllegalStateException(String.format(pattern, args));
            }
        } catch (NullPointerException explicit) {
            throw wrapNpeState(explicit);
        }
    }

    public static void setSites(AAC[] value) {
        sites = value;
    }

    public static AAC[] getSites() {
        return sites;
    }

    /**
     * Identity function that returns the exception it is given.
     */
    private static NullPointerException passThrough(NullPointerException e) {
        return e;
    }

    /**
     * Decodes the string for a slot at most once. Bits 46 and up give the slot, bits 42 to 47 pick
     * a seed from a table of values 0 to 63, and the six 7-bit fields in bits 0 to 41 give six
     * keys, each being field minus seed modulo 128. The slot must be below the table length, and
     * cache[slot] must still be a String.
     */
    private static int decodeString(long descriptor) {
        int slot = (int) (descriptor >>> 46);
        if (strings[slot] != null) {
            return slot;
        }

        Object ref = cache[slot];
        int seed;
        // The low six bits of descriptor >>> 42 select the seed; for example, a field value of 3
        // gives seed 56, and anything that reaches default (only 63) gives 35.
        switch ((int) (descriptor >>> 42 & 63L)) {
        case 0 :
            seed = 2;
            break;
        case 1 :
            seed = 34;
            break;
        case 2 :
            seed = 3;
            break;
        case 3 :
            seed = 56;
            break;
        case 4 :
            seed = 8;
            break;
        case 5 :
            seed = 37;
            break;
        case 6 :
            seed = 10;
            break;
        case 7 :
            seed = 21;
            break;
        case 8 :
            seed = 5;
            break;
        case 9 :
            seed = 14;
            break;
        case 10 :
            seed = 63;
            break;
        case 11 :
            seed = 19;
            break;
        case 12 :
            seed = 51;
            break;
        case 13 :
            seed = 38;
            break;
        case 14 :
            seed = 57;
            break;
        case 15 :
            seed = 36;
            break;
        case 16 :
            seed = 48;
            break;
        case 17 :
            seed = 54;
            break;
        case 18 :
            seed = 7;
            break;
        case 19 :
            seed = 27;
            break;
        case 20 :
            seed = 18;
            break;
        case 21 :
            seed = 43;
            break;
        case 22 :
            seed = 0;
            break;
        case 23 :
            seed = 58;
            break;
        case 24 :
            seed = 26;
            break;
        case 25 :
            seed = 62;
            break;
        case 26 :
            seed = 15;
            break;
        case 27 :
            seed = 47;
            break;
        case 28 :
            seed = 20;
            break;
        case 29 :
            seed = 13;
            break;
        case 30 :
            seed = 25;
            break;
        case 31 :
            seed = 29;
            break;
        case 32 :
            seed = 42;
            break;
        case 33 :
            seed = 12;
            break;
        case 34 :
            seed = 32;
            break;
        case 35 :
            seed = 61;
            break;
        case 36 :
            seed = 16;
            break;
        case 37 :
            seed = 17;
            break;
        case 38 :
            seed = 59;
            break;
        case 39 :
            seed = 4;
            break;
        case 40 :
            seed = 24;
            break;
        case 41 :
            seed = 6;
            break;
        case 42 :
            seed = 46;
            break;
        case 43 :
            seed = 31;
            break;
        case 44 :
            seed = 40;
            break;
        case 45 :
            seed = 53;
            break;
        case 46 :
            seed = 9;
            break;
        case 47 :
            seed = 55;
            break;
        case 48 :
            seed = 50;
            break;
        case 49 :
            seed = 45;
            break;
        case 50 :
            seed = 39;
            break;
        case 51 :
            seed = 1;
            break;
        case 52 :
            seed = 60;
            break;
        case 53 :
            seed = 11;
            break;
        case 54 :
            seed = 44;
            break;
        case 55 :
            seed = 41;
            break;
        case 56 :
            seed = 22;
            break;
        case 57 :
            seed = 28;
            break;
        case 58 :
            seed = 49;
            break;
        case 59 :
            seed = 23;
            break;
        case 60 :
            seed = 30;
            break;
        case 61 :
            seed = 33;
            break;
        case 62 :
            seed = 52;
            break;
        default:
            seed = 35;
            break;
        }

        int k0 = seed;
        int[] keys = new int[6];
        for (int i = 0; i < keys.length; i++) {
            // Field i sits at shift 7 * (5 - i), so i = 0 reads bits 35 to 41 and i = 5 reads bits
            // 0 to 6. For example, field 10 with seed 2 gives key 8, and field 1 with seed 2 gives
            // -1 + 128 = 127.
            int k = (int) (descriptor >>> 7 * (5 - i) & 127L) - k0;
            if (k < 0) {
                k += 128;
            }
            keys[i] = k;
        }

        char[] chars = ((String) ref).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = keys[i % keys.length];
            // A zero key ends the pass early, so every character from that index on is left
            // unchanged.
            if (k == 0) {
                break;
            }
            chars[i] ^= k;
        }
        // Caching the decoded text makes later calls for the same slot return at the early check
        // above.
        strings[slot] = new String(chars);
        return slot;
    }

    /**
     * Must run before decodeString, loadClass or resolveMethod, since they index both arrays. It
     * gives four slots whose cache entries start as Strings and whose strings entries start as
     * null.
     */
    private static void initTables() {
        strings = new String[4];
        cache = new Object[4];
        cache[0] = "";
        cache[1] = "";
        cache[2] = "";
        cache[3] = "";
    }

    /**
     * Gets the slot from decodeIndex (call-site slot 11), loads the class named by strings[slot]
     * on first use and caches it over the String entry. Later calls return the cached Class. Any
     * failure, including a slot whose name was never decoded, becomes a RuntimeException that
     * keeps only the original's toString and no cause.
     */
    private static Class loadClass(long descriptor) {
        Object ref = null;
        int slot = decodeIndex(descriptor);
        Object current = cache[slot];
        try {
            if (current instanceof String) {
                ref = Class.forName(strings[slot]);
                cache[slot] = ref;
                return (Class) ref;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) current;
    }

    private static Object[] wrapArgs(Object value) {
        return new Object[] {value};
    }

    /**
     * Returns the first declared method, in getDeclaredMethods order, whose name equals name,
     * whose return type is exactly ret and whose parameter types match the first length entries of
     * params exactly. It returns null when none matches, and params must hold at least length
     * entries.
     */
    private static Method findDeclaredMethod(Class owner, String name,
            Class ret, int length, Class[] params) {

        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                if (m.getReturnType() == ret) {
                    Class[] methodParams = m.getParameterTypes();
                    if (methodParams.length == length) {
                        // The loop ends either with a return once all length parameters have
                        // matched or with a break on the first mismatch.
                        for (int i = 0; ; i++) {
                            if (i >= length) {
                                return m;
                            }
                            if (methodParams[i] != params[i]) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches the owner's declared methods through slot 12, then each directly implemented
     * interface through slot 13. It does not walk superclasses, and it returns null when nothing
     * matches.
     */
    private static Method findMethodInHierarchy(Class owner, String name,
            Class ret, int length, Class[] params) {
        Method result;

        result = findDeclaredSite(owner, name, ret, length, params);
        if (result != null) {
            return result;
        }

        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                if ((result = findInterfaceSite(interfaces[i], name, ret,
                        length, params)) != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Resolves and caches the Method for a slot from its decoded spec. The spec has the owner and
     * then each type as base-36 numbers, and every field ends with the separator, so the last type
     * field is the return type. For example, owner, name, A, B and R each followed by a separator
     * gives typeCount 3, paramCount 2 and ret R.
     */
    private static Method resolveMethod(long descriptor) {
        int slot = decodeSlot(descriptor);
        Object current = cache[slot];
        if (current instanceof String) {
            // entries are separated by '\b': owner, name, parameter types, return type
            String spec = strings[slot];
            int start = spec.indexOf(8);
            // The owner field is parsed as a base-36 long and resolved through slot 15.
            Class owner = resolveClassAt(Long.parseLong(spec.substring(0, start), 36));
            start++;
            int nameEnd = spec.indexOf(8, start);
            String name = spec.substring(start, nameEnd);
            int typeCount = -1;
            int pos = nameEnd;
            // Counts the separators after the name's terminator; each one closes a type field, so
            // the spec must end with a separator.
            do {
                typeCount++;
                pos++;
            } while ((pos = spec.indexOf(8, pos)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = typeCount - 1];
            Class ret = null;
            int from = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = spec.indexOf(8, from);
                // Every type goes through slot 16; the loop keeps only the first paramCount as
                // parameters, and the last one resolved stays in ret.
                ret = resolveParamClass(Long.parseLong(spec.substring(from, end), 36));
                if (i < paramCount) {
                    params[i] = ret;
                }
                from = end + 1;
            }
            // The first pass walks the superclass chain through slot 17. When a class has no
            // superclass, slot 18 supplies the next class, and the pass stops if that is the class
            // just searched or when the name check matches.
            Class cursor = owner;
            while (true) {
                Method result = findInHierarchySite(cursor, name, ret, paramCount, params);
                if (result != null) {
                    cache[slot] = result;
                    return result;
                }
                if (cursor.getName().equals("")) {
                    break;
                }
                Class searched = cursor;
                if ((cursor = cursor.getSuperclass()) == null) {
                    cursor = fallbackClass(113391578231218L);
                    if (cursor == searched) {
                        break;
                    }
                }
            }
            // The second pass checks the direct interfaces of each class in the chain through slot
            // 19, and uses slot 20 where a superclass is missing. Here only the name comparison
            // ends the loop.
            Class search = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = search.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method result = findInterfacesSite(interfaces[i], name, ret, paramCount, params);
                        if (result != null) {
                            cache[slot] = result;
                            return result;
                        }
                    }
                }
                if (search.getName().equals("")) {
                    break;
                }
                if ((search = search.getSuperclass()) == null) {
                    search = fallbackClassAlt(113391578231218L);
                }
            }
            // When neither pass finds a match, the exception text lists the owner, the return
            // type, the name and the parameter types.
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(ret.getName()).append(' ')
                    .append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                buffer.append(params[i].getName());
                if (++i < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) current;
    }

    /**
     * Bootstrap for the linked call sites. The unscrambled descriptor splits into kind, owner
     * class name, member name and method descriptor. Kinds 182 and 185 (the invokevirtual and
     * invokeinterface opcodes) use findVirtual, 184 (invokestatic) uses findStatic, and anything
     * else fails. Every failure surfaces as a BootstrapMethodError with no cause.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name,
            MethodType type, String descriptor) {
        try {
            String[] info = unscramble(descriptor, -779482397).split(unscramble(
                    "", -1718012063));
            int kind = Integer.valueOf(info[0]);
            String owner = info[1];
            String member = info[2];
            String signature = info[3];
            Class clazz;
            MethodType methodType;
            MethodHandle handle;
            Object localCell;
            try {
                ClassLoader loader = CallSiteBridge.class.getClassLoader();
                // Class.forName(String) uses the loader of this class, and loader is used only to
                // parse the method descriptor.
                clazz = Class.forName(owner);
                methodType = MethodType.fromMethodDescriptorString(signature,
                        loader);
                switch (kind) {
                case 182:
                case 185:
                    handle = caller.findVirtual(clazz, member, methodType);
                    break;

                case 184:
                    handle = caller.findStatic(clazz, member, methodType);
                    break;

                default:
                    throw new BootstrapMethodError();
                }
                // Adapting to the call site's own type lets the result pass the type check in
                // LinkedCell.site.
                handle = handle.asType(type);

                Class cellClass = Class.forName(unscramble("",
                        1703484670));
                Class mhClass = Class.forName(unscramble("",
                        1259999263));
                // A holder class named by a scrambled string is built around the handle and then
                // given the handle again through a one-argument method. Its no-argument getter,
                // called below, supplies the handle for the ConstantCallSite.
                localCell = cellClass.getConstructor(mhClass).newInstance(handle);
                cellClass.getMethod(unscramble("", -77438550), mhClass)
                        .invoke(localCell, handle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method getter = localCell.getClass().getMethod(unscramble("", 39888548));
            return new ConstantCallSite((MethodHandle) getter.invoke(localCell));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Hex-decodes the input and XORs each byte with a mix of a cyclic KEYS byte, a per-byte key2
     * starting at 29, and key1. key3 is the hash of the calling method's name taken from the stack
     * trace, so the result depends on which method calls this.
     */
    private static String unscramble(String descriptor, int seed) {
        final byte[] KEYS = new byte[] { -119, -119, 108, 7, 60, -30, -44, 56,
                3, 47, 10, 13, 6, 7, 123, -17, 115, 23, 7, -111, -37, -9, -79,
                72, -104, 80, -28, 3, -103 };

        byte[] encrypted = DatatypeConverter.parseHexBinary(descriptor);
        int key1 = seed;
        int key3 =
                new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < encrypted.length; i++) {
            byte k1 = KEYS[i % KEYS.length];
            int key2 = 29;
            // The rounds are recounted from key1 % 3 after each key1 ^= key3, so the count can
            // change mid-loop, and a negative key1 runs no rounds. key2 >>> k2 | key2 << -k2 is a
            // right rotation by k2. key1 is never reset, so each byte depends on the bytes before
            // it.
            for (int k2 = 0; k2 < key1 % 3; key1 ^= key3, key2 =
                            key2 >>> k2 | key2 << -k2, k1 ^= key2 - 1,
                    key2++, k2++)
                ;
            encrypted[i] ^= (byte) (k1 ^ key2 ^ key1);
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(encrypted);
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, escapes without being
     * declared; the RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }

    /**
     * Call-site slot 0 with type ()AAC[]. On first use it links the site through bootstrapHandle
     * and LinkedCell.site. A LinkageError is memoized so every later call rethrows the same error,
     * and keep makes concurrent first callers settle on a single cell.
     */
    private static AAC[] readSites() {
        LinkedCell current = LinkedCell.cells.get(0);

        if (current == null) {
            final MethodType type = arrayGetterType();
            try {
                current = LinkedCell.keep(0,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(0, null, e);
            }
        }

        try {
            // invokeExact takes its expected type from the cast and the arguments at this call, so
            // it must equal the site's ()AAC[] exactly, or a WrongMethodTypeException is thrown.
            return (AAC[]) ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrap signature.
     * Reflective failures are turned into LinkageErrors by LinkedCell.failure and memoized just
     * like linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        LinkedCell current = LinkedCell.cells.get(1);

        if (current == null) {
            final MethodType type = bootstrapType();
            try {
                current = LinkedCell.keep(1,
                        (MethodHandles.lookup().findStatic(
                        CallSiteBridge.class, "", type)), null);
            } catch (ReflectiveOperationException e) {
                current = LinkedCell.keep(1, null, LinkedCell.failure(e));
            } catch (LinkageError e) {
                current = LinkedCell.keep(1, null, e);
            }
        }

        return (MethodHandle) current.get();
    }

    /**
     * Matches the parameter list of bootstrap: lookup, name, requested type and descriptor string,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class[] { MethodHandles.Lookup.class,
                String.class, MethodType.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType arrayGetterType() {
        final Class<?>[] parameters = new Class[] {  };
        return MethodType.methodType(AAC[].class, parameters);
    }

    /**
     * Call-site slot 2 with type (AAC[])void.
     */
    private static void writeSites(AAC[] value) {
        LinkedCell current = LinkedCell.cells.get(2);

        if (current == null) {
            final MethodType type = arraySetterType();
            try {
                current = LinkedCell.keep(2,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(2, null, e);
            }
        }

        try {
            ((CallSite) current.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    private static MethodType arraySetterType() {
        final Class<?>[] parameters = new Class[] { AAC[].class };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Call-site slot 3 with type ()void, called once from the static initializer.
     */
    private static void runInit() {
        LinkedCell current = LinkedCell.cells.get(3);

        if (current == null) {
            final MethodType type = voidType();
            try {
                current = LinkedCell.keep(3,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(3, null, e);
            }
        }

        try {
            ((CallSite) current.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    private static MethodType voidType() {
        final Class<?>[] parameters = new Class[] {  };
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Uses the same getter type as slot 0 but its own slot 4, so it is linked and memoized
     * separately from readSites.
     */
    private static AAC[] readSitesFallback() {
        LinkedCell current = LinkedCell.cells.get(4);

        if (current == null) {
            final MethodType type = arrayGetterType();
            try {
                current = LinkedCell.keep(4,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(4, null, e);
            }
        }

        try {
            return (AAC[]) ((CallSite) current.get()).getTarget()
                    .invokeExact();
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 5 with type (Object)NullPointerException; its result is thrown by
     * checkNonNull.
     */
    private static NullPointerException wrapNpe(Object message) {
        LinkedCell current = LinkedCell.cells.get(5);

        if (current == null) {
            final MethodType type = throwableWrapType();
            try {
                current = LinkedCell.keep(5,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(5, null, e);
            }
        }

        try {
            return (NullPointerException) ((CallSite) current.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Shared by slots 5, 8, 9 and 10.
     */
    private static MethodType throwableWrapType() {
        final Class<?>[] parameters = new Class[] { Object.class };
        return MethodType.methodType(NullPointerException.class, parameters);
    }

    /**
     * Call-site slot 6 with type (Object)Object[].
     */
    private static Object[] toObjectArray(Object value) {
        LinkedCell current = LinkedCell.cells.get(6);

        if (current == null) {
            final MethodType type = objectArrayType();
            try {
                current = LinkedCell.keep(6,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(6, null, e);
            }
        }

        try {
            return (Object[]) ((CallSite) current.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    private static MethodType objectArrayType() {
        final Class<?>[] parameters = new Class[] { Object.class };
        return MethodType.methodType(Object[].class, parameters);
    }

    /**
     * Call-site slot 7 with type (long)Method, fed a packed descriptor by checkNonNull.
     */
    private static Method lookupMethod(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(7);

        if (current == null) {
            final MethodType type = methodLookupType();
            try {
                current = LinkedCell.keep(7,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(7, null, e);
            }
        }

        try {
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    private static MethodType methodLookupType() {
        final Class<?>[] parameters = new Class[] { long.class };
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Call-site slot 8, used for the final exception in checkNonNull.
     */
    private static NullPointerException wrapNpeAlt(Object message) {
        LinkedCell current = LinkedCell.cells.get(8);

        if (current == null) {
            final MethodType type = throwableWrapType();
            try {
                current = LinkedCell.keep(8,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(8, null, e);
            }
        }

        try {
            return (NullPointerException) ((CallSite) current.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 9, used by requireSupported.
     */
    private static NullPointerException wrapNpeReq(Object message) {
        LinkedCell current = LinkedCell.cells.get(9);

        if (current == null) {
            final MethodType type = throwableWrapType();
            try {
                current = LinkedCell.keep(9,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(9, null, e);
            }
        }

        try {
            return (NullPointerException) ((CallSite) current.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 10, used by requireState.
     */
    private static NullPointerException wrapNpeState(Object message) {
        LinkedCell current = LinkedCell.cells.get(10);

        if (current == null) {
            final MethodType type = throwableWrapType();
            try {
                current = LinkedCell.keep(10,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(10, null, e);
            }
        }

        try {
            return (NullPointerException) ((CallSite) current.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 11 with type (long)int, giving loadClass its slot number.
     */
    private static int decodeIndex(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(11);

        if (current == null) {
            final MethodType type = intLongType();
            try {
                current = LinkedCell.keep(11,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(11, null, e);
            }
        }

        try {
            return (int) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Shared by slots 11 and 14.
     */
    private static MethodType intLongType() {
        final Class<?>[] parameters = new Class[] { long.class };
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * The parameters are declared as Object so the call's exact type is (Object, Object, Object,
     * int, Class[])Method, matching findMethodType, even though callers pass Class and String
     * values. This is slot 12.
     */
    private static Method findDeclaredSite(Object owner, Object name,
            Object ret, int count, Class[] params) {
        LinkedCell current = LinkedCell.cells.get(12);

        if (current == null) {
            final MethodType type = findMethodType();
            try {
                current = LinkedCell.keep(12,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(12, null, e);
            }
        }

        try {
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(owner, name, ret, count, params);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Shared by slots 12, 13, 17 and 19.
     */
    private static MethodType findMethodType() {
        final Class<?>[] parameters = new Class[] { Object.class, Object.class,
                Object.class, int.class, Class[].class };
        return MethodType.methodType(Method.class, parameters);
    }

    /**
     * Call-site slot 13, used for each interface in findMethodInHierarchy.
     */
    private static Method findInterfaceSite(Object owner, Object name,
            Object ret, int count, Class[] params) {
        LinkedCell current = LinkedCell.cells.get(13);

        if (current == null) {
            final MethodType type = findMethodType();
            try {
                current = LinkedCell.keep(13,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(13, null, e);
            }
        }

        try {
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(owner, name, ret, count, params);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 14, giving resolveMethod its slot number.
     */
    private static int decodeSlot(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(14);

        if (current == null) {
            final MethodType type = intLongType();
            try {
                current = LinkedCell.keep(14,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(14, null, e);
            }
        }

        try {
            return (int) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 15 with type (long)Class, resolving the owner parsed from a method spec.
     */
    private static Class resolveClassAt(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(15);

        if (current == null) {
            final MethodType type = classLongType();
            try {
                current = LinkedCell.keep(15,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(15, null, e);
            }
        }

        try {
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Shared by slots 15, 16, 18 and 20.
     */
    private static MethodType classLongType() {
        final Class<?>[] parameters = new Class[] { long.class };
        return MethodType.methodType(Class.class, parameters);
    }

    /**
     * Call-site slot 16, resolving each parameter and return type in a method spec.
     */
    private static Class resolveParamClass(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(16);

        if (current == null) {
            final MethodType type = classLongType();
            try {
                current = LinkedCell.keep(16,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(16, null, e);
            }
        }

        try {
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 17, used at each class in the first pass of resolveMethod.
     */
    private static Method findInHierarchySite(Object owner, Object name,
            Object ret, int count, Class[] params) {
        LinkedCell current = LinkedCell.cells.get(17);

        if (current == null) {
            final MethodType type = findMethodType();
            try {
                current = LinkedCell.keep(17,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(17, null, e);
            }
        }

        try {
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(owner, name, ret, count, params);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 18, supplying the next class when the first pass finds no superclass.
     */
    private static Class fallbackClass(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(18);

        if (current == null) {
            final MethodType type = classLongType();
            try {
                current = LinkedCell.keep(18,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(18, null, e);
            }
        }

        try {
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 19, used for each interface in the second pass of resolveMethod.
     */
    private static Method findInterfacesSite(Object owner, Object name,
            Object ret, int count, Class[] params) {
        LinkedCell current = LinkedCell.cells.get(19);

        if (current == null) {
            final MethodType type = findMethodType();
            try {
                current = LinkedCell.keep(19,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(19, null, e);
            }
        }

        try {
            return (Method) ((CallSite) current.get()).getTarget().invokeExact(owner, name, ret, count, params);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Call-site slot 20, supplying the next class when the second pass finds no superclass.
     */
    private static Class fallbackClassAlt(long descriptor) {
        LinkedCell current = LinkedCell.cells.get(20);

        if (current == null) {
            final MethodType type = classLongType();
            try {
                current = LinkedCell.keep(20,
                        LinkedCell.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", type,
                                ""), null);
            } catch (LinkageError e) {
                current = LinkedCell.keep(20, null, e);
            }
        }

        try {
            return (Class) ((CallSite) current.get()).getTarget().invokeExact(descriptor);
        } catch (Throwable t) {
            throw LinkedCell.pass(t);
        }
    }

    /**
     * Immutable record of one slot's linkage outcome, holding either a value or the error that
     * linking produced.
     */
    private static final class LinkedCell {
        /**
         * One entry for each slot 0 to 20 used by the wrappers above; an entry is null until its
         * first link attempt.
         */
        static final AtomicReferenceArray<LinkedCell> cells =
                new AtomicReferenceArray<>(21);

        final Object value;

        final LinkageError error;

        LinkedCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first cell stored wins. A later caller's cell is dropped and the stored one is
         * returned, so a recorded failure stays even if a retry would succeed.
         */
        static LinkedCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkedCell(value, error));
            return cells.get(slot);
        }

        /**
         * Throws the same stored error instance on every call, so a failed slot fails the same way
         * every time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. A result that is not a CallSite, or whose
         * target type differs, raises a runtime exception that the Throwable catch below wraps as
         * a BootstrapMethodError with that cause. Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. The result goes
         * through identity on the class in arguments[2], which casts it, or unboxes it when that
         * class is primitive.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching Error types, and anything else becomes IncompatibleClassChangeError. For
         * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow; it lets each wrapper's catch of Throwable from
         * invokeExact rethrow checked throwables without declaring them.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
