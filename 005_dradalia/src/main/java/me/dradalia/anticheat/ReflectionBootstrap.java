/*
 * Builds, when the class loads, an unmodifiable list of ToolKind values returned by a method found
 * through reflection, and offers generateName, which joins parts returned by a second reflected
 * method and may add a random number. Reflective targets are reached through lazily linked call
 * sites. Each small accessor owns one slot in Linkage.cells, builds its CallSite once through the
 * bootstrap handle, and then calls the target with invokeExact. The bootstrap step decodes a
 * descriptor string into an opcode, owner, name and descriptor, and wraps the resulting handle in
 * a ConstantCallSite. The arrays strings and resolved are shared caches keyed by the same index:
 * decoded text goes into strings, and resolved moves from the encoded String to the resolved Class
 * or Method.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.environment.ToolKind;

public class ReflectionBootstrap {
    /**
     * Filled once in the static initializer from the ToolKind array that the reflected call
     * returns. If that array is empty, randomItemName throws, because Random.nextInt(0) rejects a
     * zero bound.
     */
    private static final List<ToolKind> items;
    /**
     * Decoded text by index. A null slot means decryptString has not run for that index yet, and
     * it is written only once per index.
     */
    private static String[] strings;
    /**
     * For each index, holds either the still-encoded String or, after resolveClass or
     * resolveMethod succeeds, the cached Class or Method. The instanceof String test is what tells
     * the two states apart.
     */
    private static Object[] resolved;
    /**
     * Assigned in the static initializer after items. generateName and randomItemName both draw
     * from this one instance.
     */
    private static Random random;

    // Decodes the cached string at the index packed into the upper bits of the id.
    private static int decryptString(long id) {
        // A 46-bit unsigned shift leaves the top 18 bits as the index. The index must fall inside
        // the seven slots that initCaches creates, or an ArrayIndexOutOfBoundsException follows.
        int index = (int) (id >>> 46);
        // An index that is already decoded costs one array read, so repeated lookups never decode
        // twice.
        if (strings[index] != null) {
            return index;
        }

        // Reached only while strings[index] is null. The cast further down requires this slot to
        // still hold the encoded String.
        Object loads = resolved[index];
        // Bits 42 to 47 (mask (1L << 6) - 1 = 63) pick one of 64 seeds. Values 0 to 62 have their
        // own case, and 63 falls to the default.
        int bits = (int) (id >>> 42 & (1L << 6) - 1), seed;
        switch (bits) {
            case 0:
                seed = 58;
                break;

            case 1:
                seed = 47;
                break;

            case 2:
                seed = 40;
                break;

            case 3:
                seed = 0;
                break;

            case 4:
                seed = 4;
                break;

            case 5:
                seed = 63;
                break;

            case 6:
                seed = 37;
                break;

            case 7:
                seed = 56;
                break;

            case 8:
                seed = 59;
                break;

            case 9:
                seed = 57;
                break;

            case 10:
                seed = 13;
                break;

            case 11:
                seed = 33;
                break;

            case 12:
                seed = 42;
                break;

            case 13:
                seed = 43;
                break;

            case 14:
                seed = 5;
                break;

            case 15:
                seed = 17;
                break;

            case 16:
                seed = 14;
                break;

            case 17:
                seed = 45;
                break;

            case 18:
                seed = 50;
                break;

            case 19:
                seed = 29;
                break;

            case 20:
                seed = 52;
                break;

            case 21:
                seed = 34;
                break;

            case 22:
                seed = 28;
                break;

            case 23:
                seed = 25;
                break;

            case 24:
                seed = 49;
                break;

            case 25:
                seed = 12;
                break;

            case 26:
                seed = 39;
                break;

            case 27:
                seed = 31;
                break;

            case 28:
                seed = 48;
                break;

            case 29:
                seed = 15;
                break;

            case 30:
                seed = 51;
                break;

            case 31:
                seed = 10;
                break;

            case 32:
                seed = 1;
                break;

            case 33:
                seed = 20;
                break;

            case 34:
                seed = 21;
                break;

            case 35:
                seed = 23;
                break;

            case 36:
                seed = 46;
                break;

            case 37:
                seed = 44;
                break;

            case 38:
                seed = 55;
                break;

            case 39:
                seed = 35;
                break;

            case 40:
                seed = 53;
                break;

            case 41:
                seed = 16;
                break;

            case 42:
                seed = 41;
                break;

            case 43:
                seed = 22;
                break;

            case 44:
                seed = 24;
                break;

            case 45:
                seed = 3;
                break;

            case 46:
                seed = 8;
                break;

            case 47:
                seed = 7;
                break;

            case 48:
                seed = 38;
                break;

            case 49:
                seed = 36;
                break;

            case 50:
                seed = 62;
                break;

            case 51:
                seed = 27;
                break;

            case 52:
                seed = 18;
                break;

            case 53:
                seed = 54;
                break;

            case 54:
                seed = 32;
                break;

            case 55:
                seed = 19;
                break;

            case 56:
                seed = 2;
                break;

            case 57:
                seed = 26;
                break;

            case 58:
                seed = 11;
                break;

            case 59:
                seed = 30;
                break;

            case 60:
                seed = 6;
                break;

            case 61:
                seed = 9;
                break;

            case 62:
                seed = 61;
                break;

            default:
                seed = 60;
                break;
        }

        // Splits the low 42 bits into six 7-bit fields, highest first, so i = 0 reads bits 35 to
        // 41. Each field minus the seed is wrapped into 0..127. Example: a field of 5 with a seed
        // of 10 gives -5, which becomes -5 + 128 = 123.
        int[] diffs = new int[6];
        for (int i = 0; i < 6; ++i) {
            int diff = ((int) (id >>> (7 * (6 - 1 - i)) & (1L << 7) - 1)) - seed;
            if (diff < 0) diff += (1 << 7);
            diffs[i] = diff;
        }

        char[] chars = ((String) loads).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            // The six keys repeat every six characters. The first zero key stops the loop, so with
            // keys {9, 0, ...} only character 0 is XORed and the rest stay as stored.
            int diff = diffs[i % diffs.length];
            if (diff == 0) break; else chars[i] ^= diff;
        }

        strings[index] = new String(chars);
        return index;
    }

    private static void initCaches() {
        // Must run before any decode or resolve, or those methods hit a NullPointerException.
        // Every strings slot starts null and every resolved slot starts as a String, so each index
        // begins undecoded and unresolved.
        strings = new String[7];
        resolved = new Object[]{"","","","","","",""};
    }

    /**
     * Gets the index through the linked site for decryptIndex, then resolves on first use and
     * caches the result. Later calls return the cached Class without a lookup.
     */
    private static Class resolveClass(long id) {
        Object cached = null;
        int index = ReflectionBootstrap.decryptIndex(id);
        cached = resolved[index];
        if (cached instanceof String) {
            try {
                // Class.forName(String) uses the class loader that defined ReflectionBootstrap and
                // initializes the named class.
                cached = Class.forName(strings[index]);
                resolved[index] = cached;
            } catch (Exception ex) {
                // Any failure, such as ClassNotFoundException, becomes an unchecked exception that
                // carries only the original's toString as its message. The slot stays a String, so
                // the next call tries again.
                throw new RuntimeException(ex.toString());
            }
        }
        return (Class) cached;
    }

    /**
     * Returns a new zero-length array on every call.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Looks only at methods declared directly on owner, of any access, and never at inherited
     * ones. The name must match with equals, while the return type and each parameter type must be
     * the identical Class object, so a subtype or a boxed type does not match. Returns the first
     * match in getDeclaredMethods order, or null.
     */
    private static Method findDeclaredMethod(Class owner, String name, Class type, int length, Class[] arguments) {
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(name)) {
                continue;
            }
            if (m.getReturnType() != type) {
                continue;
            }
            Class[] ms = m.getParameterTypes();
            if (ms.length != length) {
                continue;
            }
            // Walks the parameters in order. Reaching length means every one matched, and with
            // length 0 the method returns at once.
            int i = 0;
            while (true) {
                if (i >= length) {
                    return m;
                }
                if (ms[i] != arguments[i]) {
                    break;
                }
                i++;
            }
        }
        return null;
    }

    /**
     * Tries owner through the first linked site, then each direct interface of owner through the
     * second linked site. Interfaces that owner gets only through a superclass are not visited
     * here. Returns null when nothing matches.
     */
    private static Method findMethod(Class owner, String name, Class type, int length, Class[] arguments) {
        Method m;
        if ((m = findMethodLinked(owner, name, type, length, arguments)) != null) {
            return m;
        }
        Class[] is;
        if ((is = owner.getInterfaces()) != null) {
            for (int i = 0; i < is.length; i++) {
                if ((m = findMethodLinked2(is[i], name, type, length, arguments)) != null) {
                    return m;
                }
            }
        }
        return null;
    }

    // The decoded entry holds the owner key, the method name and the parameter and return type keys, separated by '\b'.
    private static Method resolveMethod(long id) {
        // The index comes from the linked site for decryptIndex2. Parsing happens only while the
        // slot still holds the encoded String.
        int index = ReflectionBootstrap.decryptIndex2(id);
        Object cached = resolved[index];
        if (cached instanceof String) {
            String str = strings[index];
            // Character code 8 is the backspace '\b'. The first one ends the owner key, which is
            // parsed as a base-36 long.
            int delim = str.indexOf(8);
            Class owner = ReflectionBootstrap.classByKey(Long.parseLong(str.substring(0, delim), 36));
            int lastDelim = delim + 1;
            delim = str.indexOf(8, lastDelim);
            String name = str.substring(lastDelim, delim);
            // Counts the separators after the one that ends the name, and that count equals the
            // number of type keys. Example: "O\bN\bA\bR\b" gives delims = 2, so arguments = [A]
            // and the return type is R. Every key, the last included, must be followed by '\b'.
            int delims = -1;
            lastDelim = delim;
            do {
                ++delims;
            } while ((lastDelim = str.indexOf(8, lastDelim + 1)) > -1);
            Class type = null;
            // The last key is the return type, so there is one fewer parameter slot than keys.
            // With no type keys, delims is 0 and new Class[-1] throws NegativeArraySizeException.
            Class[] arguments = new Class[delims - 1];
            lastDelim = delim + 1;
            // type is overwritten on every pass, so once the loop ends it holds the class from the
            // last key, which is the return type.
            for (int i = 0; i < delims; i++) {
                delim = str.indexOf(8, lastDelim);
                long classId = Long.parseLong(str.substring(lastDelim, delim), 36);
                type = ReflectionBootstrap.classByKey2(classId);
                if (i < arguments.length) {
                    arguments[i] = type;
                }
                lastDelim = delim + 1;
            }
            Method m;
            // First pass: searches owner and then each superclass through the linked site, and
            // caches the first hit.
            Class superClass = owner;
            while (true) {
                if ((m = findMethodLinked3(superClass, name, type, arguments.length, arguments)) != null) {
                    resolved[index] = m;
                    return m;
                }
                if (superClass.getName().equals("")) {
                    break;
                }
                Class searched = superClass;
                // When getSuperclass returns null (for an interface, Object or a primitive), the
                // search moves to the class returned for a fixed key. It stops if that class is
                // the one just searched.
                if ((superClass = superClass.getSuperclass()) == null) {
                    superClass = ReflectionBootstrap.classByKey3(309205066891408L);
                    if (superClass == searched) {
                        break;
                    }
                }
            }
            // Second pass: walks the same chain again, this time checking the direct interfaces of
            // each class. The first hit is cached in resolved.
            superClass = owner;
            while (true) {
                Class[] is;
                if ((is = superClass.getInterfaces()) != null) {
                    for (int i = 0; i < is.length; i++) {
                        if ((m = findMethodLinked4(is[i], name, type, arguments.length, arguments)) != null) {
                            resolved[index] = m;
                            return m;
                        }
                    }
                }
                if (superClass.getName().equals("")) {
                    break;
                }
                if ((superClass = superClass.getSuperclass()) == null) {
                    superClass = ReflectionBootstrap.classByKey4(309205066891408L);
                }
            }
            // When no pass finds a match, the message lists the owner, the return type, the name
            // and the parameter class names. resolved keeps its String, so a later call parses and
            // searches again.
            StringBuffer error = new StringBuffer();
            error.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < arguments.length; i++) {
                error.append(arguments[i].getName());
                if (i + 1 < arguments.length) {
                    error.append("");
                }
            }
            error.append(')');
            throw new RuntimeException(error.toString());
        }
        // A Method cached by an earlier call is returned without parsing.
        return (Method) cached;
    }

    /**
     * The parameter list matches bootstrapType(): lookup, name, call type and an encoded
     * descriptor. The result is a CallSite whose target type is callType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType callType, String encoded) {
        MethodHandle m = null;
        try {
            // decodeString keys on the calling method's name, so the text decoded here depends on
            // this method being named bootstrap. After the split, parts must hold at least four
            // fields; fewer throws inside the try and ends as a BootstrapMethodError.
            String[] parts = ReflectionBootstrap.decodeString(encoded, 656419832).split(ReflectionBootstrap.decodeString("", -1417973515));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            ClassLoader loader = ReflectionBootstrap.class.getClassLoader();
            Class owner = Class.forName(ownerName);
            // The descriptor is resolved with this class's loader, while the owner is loaded
            // through Class.forName.
            MethodType type = MethodType.fromMethodDescriptorString(descriptor, loader);
            // The JVM opcodes are mapped as follows: 184 is invokestatic, and 182 and 185 are
            // invokevirtual and invokeinterface. Both of the last two use findVirtual, whose
            // handle takes the receiver as its first parameter.
            switch (opcode) {
                case 184:
                    m = lookup.findStatic(owner, methodName, type);
                    break;

                case 182:
                case 185:
                    m = lookup.findVirtual(owner, methodName, type);
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            // Adapts the handle to the call site's type. If no conversion exists,
            // WrongMethodTypeException is thrown and caught below.
            m = m.asType(callType);
        } catch (Throwable ex) {
            // Every failure in this stage becomes a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        Object fm = null;
        try {
            // Loads two classes by decoded name and builds the first with a constructor whose
            // single parameter is of the second class, passing m. It then calls a one-argument
            // method on that instance, again with m.
            Class fmc = Class.forName(ReflectionBootstrap.decodeString("", -1118992079));
            Class mhc = Class.forName(ReflectionBootstrap.decodeString("", -597112885));
            fm = fmc.getConstructor(mhc).newInstance(m);
            Method fr = fmc.getMethod(ReflectionBootstrap.decodeString("", -1403537482), mhc);
            fr.invoke(fm, m);
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
        try {
            // A no-argument method on the same instance returns the handle that becomes the fixed
            // target. Linkage.site still checks that its type equals the requested type.
            Method em = fm.getClass().getMethod(ReflectionBootstrap.decodeString("", -1622709090));
            return new ConstantCallSite((MethodHandle) em.invoke(fm));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream depends on the calling method's name.
    private static String decodeString(String str, int magic) {
        // Parses the hex text into bytes. Odd length or non-hex characters throw
        // IllegalArgumentException.
        byte[] otp = DatatypeConverter.parseHexBinary(str);
        // els[1] is the frame of the caller. A JVM may omit stack frames, and in that case the
        // hash comes from a different name.
        StackTraceElement[] els = new Throwable().getStackTrace();
        int hash = els[1].getMethodName().hashCode();
        int modulo = magic;
        for (int i = 0; i < otp.length; i++) {
            byte seed;
            // The per-byte seed repeats every 20 bytes. Because i is never negative, i % 20 stays
            // in 0..19 and the default branch is not reached.
            switch (i % 20) {
                case 0:
                    seed = -20;
                    break;

                case 1:
                    seed = 59;
                    break;

                case 2:
                    seed = 103;
                    break;

                case 3:
                    seed = 18;
                    break;

                case 4:
                    seed = 108;
                    break;

                case 5:
                    seed = -21;
                    break;

                case 6:
                    seed = 9;
                    break;

                case 7:
                    seed = -68;
                    break;

                case 8:
                    seed = 107;
                    break;

                case 9:
                    seed = -95;
                    break;

                case 10:
                    seed = 48;
                    break;

                case 11:
                    seed = 121;
                    break;

                case 12:
                    seed = -47;
                    break;

                case 13:
                    seed = 83;
                    break;

                case 14:
                    seed = -124;
                    break;

                case 15:
                    seed = -11;
                    break;

                case 16:
                    seed = 38;
                    break;

                case 17:
                    seed = -37;
                    break;

                case 18:
                    seed = 89;
                    break;

                case 19:
                    seed = 42;
                    break;

                default:
                    throw new BootstrapMethodError();
            }
            int factor = 20;
            // The bound is checked again on every pass, and modulo changes inside the loop, so the
            // pass count is not fixed in advance. A negative modulo gives a remainder of zero or
            // less, so no passes run. modulo also carries over from one byte to the next.
            for (int j = 0; j < modulo % 3; ++j) {
                modulo ^= hash;
                // Rotates factor right by j, the same as Integer.rotateRight. When j = 0, factor
                // stays 20, seed is XORed with 19, and factor becomes 21.
                factor = (factor >>> j) | (factor << -j);
                seed ^= (factor - 1);
                factor++;
            }
            // Only the low 8 bits of the combined key take part in the XOR with the byte.
            otp[i] ^= (byte) ((seed) ^ (factor ^ modulo));
        }
        // new String(byte[]) decodes with the platform default charset.
        return new String(otp);
    }

    /**
     * Because of type erasure the cast does nothing, so any Throwable, checked ones included,
     * escapes without a throws clause. The RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order matters. runBootstrap runs its linked target first, then the arguments are loaded,
        // and only then is the reflected method looked up and called statically with a null
        // receiver.
        try {
            ReflectionBootstrap.runBootstrap();
            Object[] args = ReflectionBootstrap.loadArgs();
            Method method = ReflectionBootstrap.methodByKey(429096103428822L);
            ToolKind[] entries;
            try {
                entries = (ToolKind[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the catch below rethrows the target's own
                // exception.
                throw e.getTargetException();
            }
            // random is assigned only after items, so an exception in any earlier step leaves both
            // fields unset.
            items = Collections.unmodifiableList(Arrays.asList(entries));
            random = new Random();
        } catch (Throwable t) {
            // In a static initializer, the JVM wraps a thrown non-Error in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw ReflectionBootstrap.<RuntimeException>rethrow(t);
        }
    }

    public static String generateName() {
        try {
            int flag = Tuning.getFlag();
            // Random.nextInt(9) returns 0..8, so the planned part count is 2..10.
            int length = 2 + random.nextInt(9);
            StringBuilder builder = new StringBuilder();
            while (true) {
                if (length > 0) {
                    try {
                        length--;
                        // Arguments and target are fetched anew on every pass, but each through a
                        // call site linked only once.
                        Object[] args = ReflectionBootstrap.loadArgs2();
                        Method method = ReflectionBootstrap.methodByKey2(387471171073562L);
                        String part;
                        try {
                            part = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        builder.append(part);
                        // With a nonzero flag the loop leaves after the first part, and no number
                        // is added.
                        if (flag != 0) {
                            break;
                        }
                        if (flag == 0) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        // Only RuntimeException passes through wrapRuntime. Other throwables from
                        // the target go to the outer catch.
                        throw ReflectionBootstrap.wrapRuntime(e);
                    }
                }
                // Reached once length hits 0 with a zero flag. Adds 0..998, so a length of 3
                // yields three parts and then the number.
                builder.append(random.nextInt(999));
                break;
            }
            return builder.toString();
        } catch (Throwable t) {
            throw ReflectionBootstrap.<RuntimeException>rethrow(t);
        }
    }

    /**
     * Picks a uniformly random entry of items and returns its name.
     */
    private static String randomItemName() {
        return items.get(random.nextInt(items.size())).name();
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static void runBootstrap() {
        // Uses cell 0. The site is built only while the cell is empty, and a LinkageError raised
        // while building is stored so every later call rethrows it without retrying.
        Linkage link = Linkage.cells.get(0);
        if (link == null) {
            try {
                link = Linkage.keep(0, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.voidType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(0, null, linkError);
            }
        }
        // The call site's type must be exactly ()void for invokeExact. Linkage.site has already
        // checked the target against voidType().
        try {
            ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Uses cell 1. A ReflectiveOperationException from findStatic is turned into a
        // LinkageError by failure, then stored like any other linkage error.
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1, MethodHandles.lookup().findStatic(ReflectionBootstrap.class, "", ReflectionBootstrap.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError linkError) {
                link = Linkage.keep(1, null, linkError);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // This type must equal the parameter list of the static method that bootstrapHandle finds,
        // or findStatic fails.
        Class[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType voidType() {
        Class[] parameterTypes = new Class[]{};
        return MethodType.methodType(Void.TYPE, parameterTypes);
    }

    private static Object[] loadArgs() {
        // Uses cell 2. The Object[] cast fixes the static return type that invokeExact must match
        // against objectArrayType().
        Linkage link = Linkage.cells.get(2);
        if (link == null) {
            try {
                link = Linkage.keep(2, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.objectArrayType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(2, null, linkError);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectArrayType() {
        Class[] parameterTypes = new Class[]{};
        return MethodType.methodType(Object[].class, parameterTypes);
    }

    private static Method methodByKey(long key) {
        // Uses cell 3. key stays a primitive long, so the call's static type (long)Method matches
        // longToMethodType().
        Linkage link = Linkage.cells.get(3);
        if (link == null) {
            try {
                link = Linkage.keep(3, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(3, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        Class[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Object[] loadArgs2() {
        // Has the same shape as loadArgs but uses cell 4, so it links its own call site, and that
        // site's target can differ.
        Linkage link = Linkage.cells.get(4);
        if (link == null) {
            try {
                link = Linkage.keep(4, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.objectArrayType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(4, null, linkError);
            }
        }
        try {
            return (Object[]) ((CallSite) link.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method methodByKey2(long key) {
        // Uses cell 5. It is linked separately from methodByKey even though both share the type
        // (long)Method.
        Linkage link = Linkage.cells.get(5);
        if (link == null) {
            try {
                link = Linkage.keep(5, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(5, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException wrapRuntime(Object error) {
        // Uses cell 6. error is declared Object so that the static type matches
        // objectToRuntimeType() exactly.
        Linkage link = Linkage.cells.get(6);
        if (link == null) {
            try {
                link = Linkage.keep(6, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.objectToRuntimeType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(6, null, linkError);
            }
        }
        try {
            return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(error);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType objectToRuntimeType() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameterTypes);
    }

    private static int decryptIndex(long id) {
        // Uses cell 7, type (long)int. resolveClass relies on it to turn an id into a cache index.
        Linkage link = Linkage.cells.get(7);
        if (link == null) {
            try {
                link = Linkage.keep(7, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToIntType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(7, null, linkError);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameterTypes);
    }

    private static Method findMethodLinked(Object owner, Object name, Object type, int length, Class[] arguments) {
        // Uses cell 8. Arguments are passed unchanged, and null is a valid result that findMethod
        // reads as no match.
        Linkage link = Linkage.cells.get(8);
        if (link == null) {
            try {
                link = Linkage.keep(8, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.resolveMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(8, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, type, length, arguments);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType resolveMethodType() {
        // The first three parameters are declared Object rather than Class or String. That is why
        // the findMethodLinked methods take Object, and any other static type would make
        // invokeExact throw WrongMethodTypeException.
        Class[] parameterTypes = new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, new Class[0].getClass()};
        return MethodType.methodType(Method.class, parameterTypes);
    }

    private static Method findMethodLinked2(Object owner, Object name, Object type, int length, Class[] arguments) {
        // Uses cell 9. findMethod uses it for interface lookups, apart from the owner lookup on
        // cell 8.
        Linkage link = Linkage.cells.get(9);
        if (link == null) {
            try {
                link = Linkage.keep(9, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.resolveMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(9, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, type, length, arguments);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static int decryptIndex2(long id) {
        // Uses cell 10. This is the index source for resolveMethod, separate from decryptIndex.
        Linkage link = Linkage.cells.get(10);
        if (link == null) {
            try {
                link = Linkage.keep(10, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToIntType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(10, null, linkError);
            }
        }
        try {
            return (int) ((CallSite) link.get()).getTarget().invokeExact(id);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classByKey(long key) {
        // Uses cell 11. resolveMethod resolves the owner key through it.
        Linkage link = Linkage.cells.get(11);
        if (link == null) {
            try {
                link = Linkage.keep(11, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToClassType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(11, null, linkError);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameterTypes);
    }

    private static Class classByKey2(long key) {
        // Uses cell 12. resolveMethod resolves each parameter and return type key through it.
        Linkage link = Linkage.cells.get(12);
        if (link == null) {
            try {
                link = Linkage.keep(12, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToClassType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(12, null, linkError);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method findMethodLinked3(Object owner, Object name, Object type, int length, Class[] arguments) {
        // Uses cell 13. This is the superclass-chain search used in resolveMethod's first pass.
        Linkage link = Linkage.cells.get(13);
        if (link == null) {
            try {
                link = Linkage.keep(13, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.resolveMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(13, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, type, length, arguments);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classByKey3(long key) {
        // Uses cell 14. resolveMethod calls it with a fixed key once the superclass chain ends.
        Linkage link = Linkage.cells.get(14);
        if (link == null) {
            try {
                link = Linkage.keep(14, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToClassType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(14, null, linkError);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Method findMethodLinked4(Object owner, Object name, Object type, int length, Class[] arguments) {
        // Uses cell 15. This is the interface search used in resolveMethod's second pass.
        Linkage link = Linkage.cells.get(15);
        if (link == null) {
            try {
                link = Linkage.keep(15, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.resolveMethodType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(15, null, linkError);
            }
        }
        try {
            return (Method) ((CallSite) link.get()).getTarget().invokeExact(owner, name, type, length, arguments);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static Class classByKey4(long key) {
        // Uses cell 16. It is the fallback class for the second pass when getSuperclass returns
        // null.
        Linkage link = Linkage.cells.get(16);
        if (link == null) {
            try {
                link = Linkage.keep(16, Linkage.site(ReflectionBootstrap.bootstrapHandle(), MethodHandles.lookup(), "", ReflectionBootstrap.longToClassType(), ""), null);
            } catch (LinkageError linkError) {
                link = Linkage.keep(16, null, linkError);
            }
        }
        try {
            return (Class) ((CallSite) link.get()).getTarget().invokeExact(key);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on every use.
    private static final class Linkage {
        /**
         * Holds 17 cells. Each index from 0 to 16 is used by exactly one accessor in the enclosing
         * class, and an empty cell means that site is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * Set through keep, where one of value and error is always null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets the first thread to store a Linkage win. A thread that loses the
            // race drops its own result and returns the winner, and a filled cell is never
            // replaced.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            Object made;
            try {
                // args are ordered lookup, name, type, encoded, so args[2] is the MethodType the
                // target must have.
                made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return made;
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                // Accepts only a bootstrap handle whose first parameter is MethodHandles.Lookup
                // and that has at least two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in args[2] casts it,
                // or unboxes it, to that type. A mismatch ends as a BootstrapMethodError.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error was made without a cause, so initCause can be called once here. It
            // links the original's cause, or the original itself if it has none.
            linkage.initCause(error.getCause() == null ? (Throwable) error : error.getCause());
            return linkage;
        }

        /**
         * Works like rethrow: erasure lets any Throwable escape undeclared, and the return type
         * allows throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
