/*
 * Adapts one reflected Field to the Transform contract. convert invokes a resolved method on the
 * field with the instance as its argument and returns the result. accept does the same with the
 * instance and a value and drops the result. test compares a Class read from the field with one
 * read from the instance. Each method and its argument array come from lazily linked
 * invokedynamic-style call sites. The outcome of linking each site is stored once per slot in
 * Linkage.cells, and the static resolved and strings arrays cache decoded text, loaded classes and
 * found methods by index.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

/**
 * Metadata accessor for a field.
 * <p/>
 * This converts methods on {@link Field} to methods on {@link Transform}.
 *
 * @see Field
 * @see Transform
 */
@SuppressWarnings("WeakerAccess")
final class FieldAccessor implements Transform {

    /**
     * The receiver for every reflective call in convert, accept and test; the constructor stores
     * it without checks.
     */
    final Field field;

    FieldAccessor(Field field) {
        this.field = field;
    }

    /**
     * Gets the argument array for the instance from one call site and a Method from the encoded
     * long through another, then invokes it on the field. IllegalAccessException becomes a
     * RuntimeException whose text comes from a second resolved method applied to message.
     * Everything else, including the unwrapped target exception, leaves unchanged through
     * uncheckedThrow.
     */
    @Override
    public Object convert(Object instance) {
        try {
            try {
                // the field method is resolved and invoked reflectively
                Object[] args = linkSite1(instance);
                Method method = linkSite2(581676853421568L);
                try {
                    return method.invoke(field, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the invoked method's own exception instead of the reflective
                    // wrapper, so callers see the real failure type.
                    throw e.getTargetException();
                }
            } catch (IllegalAccessException exception) {
                // The error text is built by invoking a resolved method with a null receiver, so
                // that method must be static, with message as its single argument.
                Object[] args = linkSite3(message);
                Method method = linkSite4(486520122954559L);
                String text;
                try {
                    text = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The original IllegalAccessException is kept as the cause, so the denied access
                // still shows in the stack trace.
                throw new RuntimeException(text, exception);
            }
        } catch (Throwable thrown) {
            // uncheckedThrow never returns; it rethrows the Throwable as is, checked or not. The
            // throw keyword here only satisfies the compiler's flow analysis.
            throw uncheckedThrow(thrown);
        }
    }

    /**
     * Same flow as convert, but packs both instance and value as arguments and discards the
     * invoked method's return value. Its access-failure path uses the same encoded long as
     * convert's, so both request the same message-building method, through separate call-site
     * slots.
     */
    @Override
    public void accept(Object instance, Object value) {
        try {
            try {
                Object[] args = linkSite5(instance, value);
                Method method = linkSite6(503884789441834L);
                try {
                    // The return value is ignored; success is signalled only by not throwing.
                    method.invoke(field, args);
                    return;
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } catch (IllegalAccessException exception) {
                Object[] args = linkSite7(message);
                Method method = linkSite8(486520122954559L);
                String text;
                try {
                    text = (String) method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                throw new RuntimeException(text, exception);
            }
        } catch (Throwable thrown) {
            throw uncheckedThrow(thrown);
        }
    }

    /**
     * Reads a Class by invoking one resolved no-argument method on the field and another on the
     * instance. It then reports whether the instance's class can be assigned to the field's. No
     * IllegalAccessException branch exists here, so access failures surface raw through
     * uncheckedThrow.
     */
    @Override
    public boolean test(Object instance) {
        try {
            Object[] args = linkSite9();
            Method method = linkSite10(744662746372544L);
            Class type;
            try {
                type = (Class) method.invoke(field, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] instanceArgs = linkSite11();
            Method instanceMethod = linkSite12(660833182316103L);
            Class instanceType;
            try {
                instanceType = (Class) instanceMethod.invoke(instance, instanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // True when the instance's class equals the field's class or is a subtype. For
            // example, a field Class of Number with an Integer instance gives true, but the
            // reverse gives false.
            return type.isAssignableFrom(instanceType);
        } catch (Throwable thrown) {
            throw uncheckedThrow(thrown);
        }
    }

    /**
     * Set once by the static initializer and interned. Used only as the argument when building
     * access-failure text.
     */
    private static final String message;


    static {
        // Links and runs call site 0 before message is built, so whatever that target does happens
        // during class initialization, ahead of any instance call.
        linkSite0();
        String scrambledMessage = "";
        char[] chars = scrambledMessage.toCharArray();
        int i = 0;
        // each char is xored with 164 and a key cycling every 7 positions
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 180;
                    break;
                case 3:
                    key = 66;
                    break;
                case 4:
                    key = 16;
                    break;
                case 5:
                    key = 76;
                    break;
                default:
                    key = 148;
                    break;
            }
            // Xor is its own inverse, so applying the same key stream again to the result restores
            // the input.
            chars[i] ^= 164 ^ key;
            i++;
        } while (i < chars.length);
        // Interning makes equal text share one String instance across the JVM.
        message = new String(chars).intern();
    }

    /**
     * Per-index slots shared by cacheString, loadClass and resolveMethod. A slot starts as raw
     * text, or as a Class for slot 4, and is replaced by the loaded Class or found Method, so
     * repeat lookups skip the work.
     */
    private static Object[] resolved;

    /**
     * Decoded text per index, filled lazily by cacheString. Slot 4 is preset by initCaches, so it
     * is never decoded.
     */
    private static String[] strings;

    /**
     * Decodes and caches the raw string at the index held in the top 18 bits of info, and returns
     * that index. A second call with the same index returns immediately. Bits 42 to 47 choose a
     * seed, and the low 42 bits supply six 7-bit groups that, minus the seed modulo 128, form a
     * six-entry repeating xor key.
     */
    private static int cacheString(long info) {
        // With 11 slots, only indices 0 to 10 are in range; a larger value throws
        // ArrayIndexOutOfBoundsException.
        int index = (int) (info >>> 46);
        if (strings[index] != null) {
            return index;
        }
        Object raw = resolved[index];
        int seed;
        // Maps the 6-bit value taken from bits 42 to 47 to a seed below 64.
        switch ((int) (info >>> 42 & 63L)) {
            case 0:
                seed = 10;
                break;
            case 1:
                seed = 57;
                break;
            case 2:
                seed = 47;
                break;
            case 3:
                seed = 45;
                break;
            case 4:
                seed = 38;
                break;
            case 5:
                seed = 7;
                break;
            case 6:
                seed = 60;
                break;
            case 7:
                seed = 41;
                break;
            case 8:
                seed = 56;
                break;
            case 9:
                seed = 22;
                break;
            case 10:
                seed = 17;
                break;
            case 11:
                seed = 40;
                break;
            case 12:
                seed = 51;
                break;
            case 13:
                seed = 34;
                break;
            case 14:
                seed = 0;
                break;
            case 15:
                seed = 21;
                break;
            case 16:
                seed = 49;
                break;
            case 17:
                seed = 52;
                break;
            case 18:
                seed = 6;
                break;
            case 19:
                seed = 36;
                break;
            case 20:
                seed = 28;
                break;
            case 21:
                seed = 46;
                break;
            case 22:
                seed = 16;
                break;
            case 23:
                seed = 24;
                break;
            case 24:
                seed = 14;
                break;
            case 25:
                seed = 13;
                break;
            case 26:
                seed = 55;
                break;
            case 27:
                seed = 30;
                break;
            case 28:
                seed = 25;
                break;
            case 29:
                seed = 12;
                break;
            case 30:
                seed = 48;
                break;
            case 31:
                seed = 63;
                break;
            case 32:
                seed = 2;
                break;
            case 33:
                seed = 1;
                break;
            case 34:
                seed = 26;
                break;
            case 35:
                seed = 35;
                break;
            case 36:
                seed = 59;
                break;
            case 37:
                seed = 20;
                break;
            case 38:
                seed = 62;
                break;
            case 39:
                seed = 44;
                break;
            case 40:
                seed = 50;
                break;
            case 41:
                seed = 8;
                break;
            case 42:
                seed = 61;
                break;
            case 43:
                seed = 37;
                break;
            case 44:
                seed = 54;
                break;
            case 45:
                seed = 32;
                break;
            case 46:
                seed = 58;
                break;
            case 47:
                seed = 5;
                break;
            case 48:
                seed = 3;
                break;
            case 49:
                seed = 18;
                break;
            case 50:
                seed = 27;
                break;
            case 51:
                seed = 29;
                break;
            case 52:
                seed = 9;
                break;
            case 53:
                seed = 11;
                break;
            case 54:
                seed = 15;
                break;
            case 55:
                seed = 42;
                break;
            case 56:
                seed = 19;
                break;
            case 57:
                seed = 43;
                break;
            case 58:
                seed = 39;
                break;
            case 59:
                seed = 23;
                break;
            case 60:
                seed = 33;
                break;
            case 61:
                seed = 4;
                break;
            case 62:
                seed = 53;
                break;
            default:
                seed = 31;
                break;
        }
        int[] data = new int[6];
        for (int i = 0; i < 6; i++) {
            // Group i starts at bit 7*(5-i), so data[0] comes from bits 35 to 41 and data[5] from
            // bits 0 to 6. Subtraction wraps modulo 128: a group of 5 with seed 10 gives -5, then
            // 123.
            int n = (int) (info >>> 7 * (5 - i) & 127L) - seed;
            if (n < 0) n += 128;
            data[i] = n;
        }
        char[] chars = ((String) raw).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = data[i % data.length];
            // A zero key entry stops decoding at that position, leaving the remaining chars as
            // they were.
            if (key == 0) break;
            chars[i] ^= key;
        }
        // Storing the result makes the early return at the top of this method hit on the next
        // call.
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Sizes both caches to 11 slots. It must run before cacheString, loadClass or resolveMethod,
     * which index these arrays without null checks on the arrays themselves.
     */
    private static void initCaches() {
        strings = new String[11];
        resolved = new Object[]{"", "", "", "", void.class, "", "", "", "", "", ""};
        strings[4] = "";
    }

    /**
     * Returns the Class for the index derived from info through call site 14. On first use the
     * slot still holds text, so the decoded name in strings is loaded with Class.forName and
     * replaces the text. Later calls return the stored Class. A load failure becomes a
     * RuntimeException carrying only the exception's toString, with no cause attached.
     */
    private static Class loadClass(long info) {
        int index = linkSite13(info);
        Object raw = resolved[index];
        Class type;
        try {
            if (raw instanceof String) {
                type = Class.forName(strings[index]);
                resolved[index] = type;
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) raw;
        return type;
    }

    /**
     * Each call returns a new empty array, so no two reflective invocations share one.
     */
    private static Object[] noArgs() {
        return new Object[0];
    }

    /**
     * Builds a fresh one-element argument array for Method.invoke.
     */
    private static Object[] packArgs(Object arg0) {
        return new Object[]{arg0};
    }

    /**
     * Two-element variant, in parameter order.
     */
    private static Object[] packArgs(Object arg0, Object arg1) {
        return new Object[]{arg0, arg1};
    }

    /**
     * Looks only at methods declared directly on type, of any access, not inherited ones. A match
     * needs the same name, the identical return Class, and parameter classes equal one by one by
     * reference, so no widening or boxing applies. Returns the first match in getDeclaredMethods
     * order, or null. params must hold at least arity entries.
     */
    private static Method findMethod(Class type, String name, Class ret, int arity, Class[] params) {
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getReturnType() == ret) {
                Class[] mParams = m.getParameterTypes();
                if (mParams.length == arity) {
                    boolean found = true;
                    for (int i = 0; i < arity; i++)
                        if (mParams[i] != params[i]) {
                            found = false;
                            break;
                        }
                    if (found) return m;
                }
            }
        }
        return null;
    }


    /**
     * Tries an exact match on type through call site 15, whose shape is that of findMethod. If
     * none is found, it tries each directly implemented interface in declaration order.
     * Superinterfaces of those interfaces are not searched, and null means no match.
     */
    private static Method findInheritedMethod(Class type, String name,
                                              Class ret, int arity, Class[] params) {
        Method m = null;
        Class[] intfs;
        m = linkSite14(type, name, ret, arity, params);
        if (m != null)
            return m;
        intfs = type.getInterfaces();
        if (intfs != null)
            for (int i = 0; i < intfs.length; i++) {
                m = linkSite15(intfs[i], name, ret, arity, params);
                if (m != null)
                    return m;
            }
        return null;
    }

    /**
     * Rebuilds a method description from the decoded text at the index from info and finds it,
     * caching the Method in resolved so later calls return at the bottom. Fields are each ended by
     * char 8: a base-36 owner class id, the method name, then one base-36 class id per parameter
     * and a final one for the return type. Lookup tries superclasses, then interfaces, and throws
     * RuntimeException if nothing matches.
     */
    private static Method resolveMethod(long info) {
        int index = linkSite16(info);
        Object raw = resolved[index];
        if (raw instanceof String) {
            String unpacked = strings[index];
            // The owner id runs from the start to the first char-8 separator and is parsed as a
            // base-36 long.
            int p0 = unpacked.indexOf(8);
            Class site = linkSite17(Long.parseLong(unpacked.substring(0, p0), 36));
            p0++;
            int p1 = unpacked.indexOf(8, p0);
            String name = unpacked.substring(p0, p1);
            int p2 = p1;
            // number of type entries after the name; the last one is the return type
            int count = -1;
            do {
                count++;
                p2++;
            } while ((p2 = unpacked.indexOf(8, p2)) > -1);
            // Example: three ids after the name give count 3, so arity 2, with the third id as the
            // return type.
            int arity = count - 1;
            Class ret = null;
            Class[] params = new Class[arity];
            int p = p1 + 1;
            for (int i = 0; i < count; i++) {
                p2 = unpacked.indexOf(8, p);
                // Each id goes through call site 19, which has loadClass's shape. After the loop,
                // ret holds the class from the last entry.
                ret = linkSite18(Long.parseLong(unpacked.substring(p, p2), 36));
                if (i < arity)
                    params[i] = ret;
                p = p2 + 1;
            }
            Method m = null;
            Class[] intfs;
            Class klass = site;
            // First pass: tries an exact match on site, then on each superclass in turn. When
            // getSuperclass returns null, a fixed class from a constant long is tried next, and
            // the loop stops if that is the class just searched.
            while (true) {
                m = linkSite19(klass, name, ret, arity, params);
                if (m != null) {
                    resolved[index] = m;
                    return m;
                }
                if (klass.getName().equals(""))
                    break;
                Class searched = klass;
                if ((klass = klass.getSuperclass()) == null) {
                    klass = linkSite20(103895979559603L);
                    if (klass == searched)
                        break;
                }
            }
            // Second pass: checks the direct interfaces of site and of each superclass in order. A
            // null superclass is replaced by the fixed class with no self-check, so this walk ends
            // at a match or at the name check.
            klass = site;
            while (true) {
                intfs = klass.getInterfaces();
                if (intfs != null)
                    for (int i = 0; i < intfs.length; i++) {
                        m = linkSite21(intfs[i], name, ret, arity, params);
                        if (m != null) {
                            resolved[index] = m;
                            return m;
                        }
                    }
                if (klass.getName().equals(""))
                    break;
                if ((klass = klass.getSuperclass()) == null)
                    klass = linkSite22(103895979559603L);
            }
            // No match in either pass. The message names the owner, return type, method name and
            // each parameter type, to show what was sought.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(site.getName()).append(' ').append(ret.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < arity; ) {
                sb.append(params[i].getName());
                if (++i < arity) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) raw;
    }

    /**
     * Bootstrap for the call sites. It decodes info into four fields split by a decoded separator:
     * a JVM invoke opcode, the owner class name, the method name and a descriptor. It resolves the
     * method through the caller's Lookup. 184 (invokestatic) uses findStatic; 182 (invokevirtual)
     * and 185 (invokeinterface) use findVirtual, whose handle takes the receiver as its first
     * argument. Any other kind fails.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String dynMethod, MethodType dynMethodType, String info) {
        MethodType mt;
        try {
            int key = 885905106;
            String uses = decodeText(info, key);
            String[] chunks = uses.split(decodeText("", -1905459223));
            int kind = Integer.valueOf(chunks[0]);
            String owner = chunks[1];
            String name = chunks[2];
            String desc = chunks[3];
            MethodHandle realFunction = null;
            try {
                ClassLoader cl = FieldAccessor.class.getClassLoader();
                Class c = Class.forName(owner);
                // The descriptor is parsed against this class's loader, so its parameter and
                // return types must be visible there.
                mt = MethodType.fromMethodDescriptorString(desc, cl);
                switch (kind) {
                    case 184:
                        realFunction = caller.findStatic(c, name, mt);
                        break;
                    case 182:
                    case 185:
                        realFunction = caller.findVirtual(c, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapts the handle to the call site's type with casts, boxing or unboxing. An
                // impossible conversion throws WrongMethodTypeException, which the catch below
                // turns into BootstrapMethodError.
                realFunction = realFunction.asType(dynMethodType);

                // The handle then passes through a helper class loaded by a decoded name. It is
                // constructed with the handle, a decoded method is called with the handle, and a
                // decoded no-argument method returns the handle that is finally bound.
                Class<?> adapterClass = Class.forName(decodeText("", 246831345));
                Class<?> insnClass = Class.forName(decodeText("", -378092906));
                Object adapter = adapterClass.getConstructor(insnClass).newInstance(realFunction);
                adapterClass.getMethod(decodeText("", -1571508440), insnClass).invoke(adapter, realFunction);
                Method transformMethod = adapter.getClass().getMethod(decodeText("", 906829688));
                realFunction = (MethodHandle) transformMethod.invoke(adapter);
            } catch (Throwable t) {
                // Every failure in lookup, adaptation or the helper collapses into a
                // BootstrapMethodError with no cause or message.
                throw new BootstrapMethodError();
            }
            // A ConstantCallSite fixes the target, so each site links once, and Linkage.site then
            // checks its type.
            return new ConstantCallSite(realFunction);
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }


    /**
     * Hex-parses text and xors each byte with a 25-entry repeating byte table, the key and a
     * rotated counter. The inner loop runs while n is below key % 3, re-evaluated as key changes.
     * A multiple of 3, or a negative key with remainder -1 or -2, runs no rounds. Changes to key
     * carry over to later bytes, so every byte depends on the ones before it.
     */
    private static String decodeText(String text, int key) {
        byte[] crypt = DatatypeConverter.parseHexBinary(text);
        // stack[1] is the direct caller of decodeText, so the same text and key decode differently
        // when called from a method with another name.
        StackTraceElement stack[] = (new Throwable()).getStackTrace();
        // the calling method's name takes part in the key
        int salt = stack[1].getMethodName().hashCode();
        for (int i = 0; i < crypt.length; i++) {
            byte b;
            switch (i % 25) {
                case 0:
                    b = 74;
                    break;
                case 1:
                    b = -16;
                    break;
                case 2:
                    b = -7;
                    break;
                case 3:
                    b = -11;
                    break;
                case 4:
                    b = 125;
                    break;
                case 5:
                    b = -29;
                    break;
                case 6:
                    b = -57;
                    break;
                case 7:
                    b = 84;
                    break;
                case 8:
                    b = 40;
                    break;
                case 9:
                    b = -79;
                    break;
                case 10:
                    b = -97;
                    break;
                case 11:
                    b = -117;
                    break;
                case 12:
                    b = -18;
                    break;
                case 13:
                    b = -27;
                    break;
                case 14:
                    b = 62;
                    break;
                case 15:
                    b = -88;
                    break;
                case 16:
                    b = -33;
                    break;
                case 17:
                    b = -27;
                    break;
                case 18:
                    b = 65;
                    break;
                case 19:
                    b = -11;
                    break;
                case 20:
                    b = -39;
                    break;
                case 21:
                    b = -70;
                    break;
                case 22:
                    b = 39;
                    break;
                case 23:
                    b = -55;
                    break;
                case 24:
                    b = 61;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int truncKey = 25;
            for (int n = 0; n < key % 3; n++) {
                key ^= salt;
                // Shift counts use only their low five bits, so this rotates right by n bits. For
                // n = 0 the two halves are equal and the value stays the same; for n = 1 it is x
                // >>> 1 | x << 31.
                truncKey = truncKey >>> n | truncKey << -n;
                b ^= truncKey - 1;
                truncKey++;
            }
            // The compound assignment narrows to byte, so only the low 8 bits of the xor mix
            // affect each output byte.
            crypt[i] ^= truncKey ^ key ^ b;
        }
        // Builds the String with the platform default charset.
        return new String(crypt);
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked exceptions leave without a
     * throws clause. The cast is erased, so the original Throwable is thrown unwrapped.
     */
    private static <T extends Throwable> RuntimeException uncheckedThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of linking one call-site slot: either the linked value or the LinkageError
     * that linking raised.
     */
    private static final class Linkage {
        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 to 23 hold the call sites for
         * linkSite0 to linkSite22, so all 24 slots are in use.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(24);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first outcome stored for a slot sticks. Threads that link the same slot
         * concurrently may each do the work, but all of them return the single stored cell.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a slot that failed to link fails the same
         * way each time without retrying.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap with args and passes the result through an identity handle for the
         * Class in args[2], which checks the result's type. The bootstrap must take at least two
         * parameters, the first a Lookup. Errors pass through, and any other Throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Invokes the bootstrap with args, which are lookup, name, expected MethodType and the
         * remaining arguments. The result must be a CallSite whose target type equals args[2]
         * exactly. Errors pass unchanged, and other Throwables are wrapped in BootstrapMethodError
         * so the caller's LinkageError catch records them.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError: IllegalAccessError,
         * NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError otherwise. A cause
         * that is already a LinkageError is returned as is. The new error's cause is the
         * exception's own cause, or the exception when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                result = new NoSuchFieldError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same erased-cast rethrow as uncheckedThrow, used by the call-site helpers.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
            throw (T) x;
        }
    }

    /**
     * Matches bootstrap's parameter list: caller Lookup, name, MethodType and an info String,
     * returning Object.
     */
    private static MethodType linkType0() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Finds the static bootstrap method of this class once and keeps it in slot 1. A lookup
     * failure is stored as a LinkageError, so every later call rethrows it instead of retrying.
     */
    private static MethodHandle linkHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) try {
            MethodType type = linkType0();
            cell = Linkage.keep(1, MethodHandles.lookup().findStatic(FieldAccessor.class, "", type), null);
        } catch (ReflectiveOperationException exception) {
            cell = Linkage.keep(1, null, Linkage.failure(exception));
        } catch (LinkageError error) {
            cell = Linkage.keep(1, null, error);
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType linkType1() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    /**
     * Pattern shared by all linkSite helpers: on first use, link the slot through Linkage.site
     * with the bootstrap handle, a fresh Lookup, the expected MethodType and an info string, and
     * store the outcome. Then invoke the target with invokeExact and rethrow whatever it throws
     * unchanged.
     */
    private static void linkSite0() {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) try {
            cell = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType1(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(0, null, error);
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType2() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Has the (Object)Object[] shape of packArgs(Object).
     */
    private static Object[] linkSite1(Object arg0) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) try {
            cell = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType2(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(2, null, error);
        }
        try {
            // The cast to Object[] is part of the exact call type; without it, invokeExact would
            // expect an Object return and throw WrongMethodTypeException.
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType3() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Has the (long)Method shape of resolveMethod.
     */
    private static Method linkSite2(long arg0) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) try {
            cell = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(3, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    /**
     * Same type as linkSite1, but it has its own slot 4, so it links and fails independently.
     */
    private static Object[] linkSite3(Object arg0) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) try {
            cell = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType2(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(4, null, error);
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite4(long arg0) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) try {
            cell = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(5, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType4() {
        Class<?>[] params = {Object.class, Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Has the two-argument shape of packArgs(Object, Object).
     */
    private static Object[] linkSite5(Object arg0, Object arg1) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) try {
            cell = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType4(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(6, null, error);
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite6(long arg0) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) try {
            cell = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(7, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Object[] linkSite7(Object arg0) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) try {
            cell = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType2(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(8, null, error);
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite8(long arg0) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) try {
            cell = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(9, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType5() {
        Class<?>[] params = {};
        return MethodType.methodType(Object[].class, params);
    }

    /**
     * Has the no-argument Object[] shape of noArgs.
     */
    private static Object[] linkSite9() {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) try {
            cell = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType5(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(10, null, error);
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite10(long arg0) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) try {
            cell = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(11, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Object[] linkSite11() {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) try {
            cell = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType5(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(12, null, error);
        }
        try {
            return (Object[]) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite12(long arg0) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) try {
            cell = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType3(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(13, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType6() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    /**
     * Has the (long)int shape of cacheString, and its result serves as the cache index in
     * loadClass.
     */
    private static int linkSite13(long arg0) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) try {
            cell = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType6(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(14, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType7() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    /**
     * Its Object-typed parameters rely on the bootstrap's asType to cast to the target's real
     * Class and String types.
     */
    private static Method linkSite14(Object arg0, Object arg1, Object arg2,
                                     int arg3, Class[] arg4) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) try {
            cell = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType7(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(15, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite15(Object arg0, Object arg1, Object arg2,
                                     int arg3, Class[] arg4) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) try {
            cell = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType7(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(16, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    /**
     * Provides the cache index for resolveMethod; it has its own slot, separate from linkSite13.
     */
    private static int linkSite16(long arg0) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) try {
            cell = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType6(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(17, null, error);
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static MethodType linkType8() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    /**
     * Has the (long)Class shape of loadClass and resolves the owner class in resolveMethod.
     */
    private static Class linkSite17(long arg0) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) try {
            cell = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType8(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(18, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Class linkSite18(long arg0) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) try {
            cell = Linkage.keep(19, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType8(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(19, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite19(Object arg0, Object arg1, Object arg2,
                                     int arg3, Class[] arg4) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) try {
            cell = Linkage.keep(20, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType7(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(20, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    /**
     * Supplies the fixed class used when the first-pass superclass walk reaches null.
     */
    private static Class linkSite20(long arg0) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) try {
            cell = Linkage.keep(21, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType8(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(21, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    private static Method linkSite21(Object arg0, Object arg1, Object arg2,
                                     int arg3, Class[] arg4) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) try {
            cell = Linkage.keep(22, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType7(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(22, null, error);
        }
        try {
            return (Method) ((CallSite) cell.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }

    /**
     * Supplies the fixed class used when the interface-pass walk reaches a null superclass.
     */
    private static Class linkSite22(long arg0) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) try {
            cell = Linkage.keep(23, Linkage.site(linkHandle(), MethodHandles.lookup(),
                    "", linkType8(), ""), null);
        } catch (LinkageError error) {
            cell = Linkage.keep(23, null, error);
        }
        try {
            return (Class) ((CallSite) cell.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw Linkage.rethrow(throwable);
        }
    }
}
