/*
 * Builds a random name string from one or more strings returned by a reflectively invoked method,
 * and when MathUtil.getState() is 0 it adds a trailing random number. The static initializer first
 * runs call site 0, then loads an argument array, resolves a Method from a long key, invokes it
 * statically and keeps the returned Check3 array as an unmodifiable list. Every dynamic call goes
 * through a call site that is linked lazily and cached in CallSiteLinker.cells at a fixed index
 * from 0 to 16, and its target is then invoked with invokeExact. oarr and sarr are parallel
 * per-index caches: decodeString fills sarr from the String in oarr, and loadClass and
 * resolveMethod later replace that oarr slot with the resolved Class or Method. Checked throwables
 * are rethrown unchanged through generic-cast helpers.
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

/**
 * Builds random names from check names. The remaining members resolve strings,
 * classes and methods for the class's dynamic call sites.
 */
public class DynamicCalls {

    /**
     * Filled once in the static initializer. randomCheckName indexes it with r.nextInt(size), so
     * an empty list would make that call throw IllegalArgumentException.
     */
    private static final List<Check3> checks;
    /**
     * Assigned after checks in the static initializer. generateName and randomCheckName both use
     * it, so they need initialization to have completed.
     */
    private static Random r;
    /**
     * Per-index slot that starts as an encoded String and is later replaced by the resolved Class
     * or Method. An instanceof String test tells whether resolution is still pending.
     */
    private static Object[] oarr;
    /**
     * Decoded strings, parallel to oarr. A slot stays null until decodeString fills it, and
     * initArrays sizes the array to 7.
     */
    private static String[] sarr;

    static {
        try {
            // Runs call site 0 with type ()V before any other site is used by the initializer.
            runInit();
            Object[] args = loadArgs();
            // Call site 3 maps the long key to a Method. The returned Method is invoked statically
            // with a null receiver on the next lines.
            Method method = lookupMethod(366342771534183L);
            Check3[] values;
            try {
                // The target's own exception is unwrapped from InvocationTargetException so that
                // callers see the real cause.
                values = (Check3[]) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Arrays.asList gives a fixed-size view of values, and the unmodifiable wrapper also
            // rejects set(), so the list cannot change after this line.
            checks = Collections.unmodifiableList(Arrays.asList(values));
            r = new Random();
        } catch (Throwable undeclared) {
            // Any Throwable is rethrown as-is. Because this happens in a static initializer, the
            // JVM wraps anything that is not an Error in ExceptionInInitializerError, and later
            // uses of the class fail with NoClassDefFoundError.
            throw rethrowUnchecked(undeclared);
        }
    }

    public static String generateName() {
        try {
            // nextInt(9) gives 0..8, so i starts between 2 and 10 and bounds how many strings can
            // be appended.
            int i = 2 + r.nextInt(9);
            // The state value chooses the path. When it is nonzero, one string is appended and the
            // loop ends with no number. When it is 0, i strings are appended and then a number.
            int s = MathUtil.getState();
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                if (i > 0) {
                    try {
                        i--;
                        // Sites 4 and 5 are separate cells from sites 2 and 3, so they are linked
                        // independently the first time generateName runs and reused after that.
                        Object[] args = loadArgsAgain();
                        Method method = lookupMethodAgain(485969609565060L);
                        String name;
                        try {
                            // Example with s == 0 and r.nextInt(9) returning 3: i is 5, so five
                            // strings are appended here before the numeric suffix is added.
                            name = (String) method.invoke(null, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        stringBuilder.append(name);
                        // Ends the loop right after the first string, so the nextInt(999) suffix
                        // below is skipped in this case.
                        if (s != 0) {
                            break;
                        }
                        // This test always holds when reached, so control returns to the top and
                        // the loop repeats until i reaches 0.
                        if (s == 0) {
                            continue;
                        }
                    } catch (RuntimeException e) {
                        // A RuntimeException from the inner block is passed to site 6, and the
                        // exception it returns is thrown in its place.
                        throw wrapException(e);
                    }
                }
                // Reached only once i is 0, which happens only when the state was 0. The suffix is
                // in the range 0..998.
                stringBuilder.append(r.nextInt(999));
                break;
            }
            return stringBuilder.toString();
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Picks a uniformly random Check3 and returns its name(). It needs checks to be non-empty.
     */
    private static String randomCheckName() {
        return checks.get(r.nextInt(checks.size())).name();
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException sameException(RuntimeException e) {
        return e;
    }

    // Decodes the string at the index held in the high bits and caches it.
    private static int decodeString(final long l) {
        // The unsigned shift keeps the index non-negative even for negative keys. It must be below
        // 7, the length of both arrays after initArrays.
        final int i1 = (int) (l >>> 46);
        // An already decoded slot returns at once, so repeated calls do no work and do not depend
        // on what oarr now holds.
        if (sarr[i1] != null) {
            return i1;
        }

        final Object encoded = oarr[i1];
        // Bits 42 to 47 of the key select the case. Bits 46 and 47 are shared with the index. The
        // switch maps each of the 64 selectors to an offset from 0 to 63, and selector 63 falls to
        // the default.
        final int i2 = (int) ((l >>> 42) & 0x3f);
        final int i3;
        switch (i2) {
            case 0:
                i3 = 45;
                break;
            case 1:
                i3 = 61;
                break;
            case 2:
                i3 = 46;
                break;
            case 3:
                i3 = 51;
                break;
            case 4:
                i3 = 62;
                break;
            case 5:
                i3 = 33;
                break;
            case 6:
                i3 = 6;
                break;
            case 7:
                i3 = 18;
                break;
            case 8:
                i3 = 14;
                break;
            case 9:
                i3 = 17;
                break;
            case 10:
                i3 = 63;
                break;
            case 11:
                i3 = 22;
                break;
            case 12:
                i3 = 12;
                break;
            case 13:
                i3 = 3;
                break;
            case 14:
                i3 = 2;
                break;
            case 15:
                i3 = 41;
                break;
            case 16:
                i3 = 32;
                break;
            case 17:
                i3 = 48;
                break;
            case 18:
                i3 = 26;
                break;
            case 19:
                i3 = 7;
                break;
            case 20:
                i3 = 1;
                break;
            case 21:
                i3 = 5;
                break;
            case 22:
                i3 = 16;
                break;
            case 23:
                i3 = 11;
                break;
            case 24:
                i3 = 52;
                break;
            case 25:
                i3 = 8;
                break;
            case 26:
                i3 = 36;
                break;
            case 27:
                i3 = 0;
                break;
            case 28:
                i3 = 21;
                break;
            case 29:
                i3 = 49;
                break;
            case 30:
                i3 = 13;
                break;
            case 31:
                i3 = 50;
                break;
            case 32:
                i3 = 24;
                break;
            case 33:
                i3 = 4;
                break;
            case 34:
                i3 = 19;
                break;
            case 35:
                i3 = 38;
                break;
            case 36:
                i3 = 34;
                break;
            case 37:
                i3 = 25;
                break;
            case 38:
                i3 = 58;
                break;
            case 39:
                i3 = 23;
                break;
            case 40:
                i3 = 35;
                break;
            case 41:
                i3 = 59;
                break;
            case 42:
                i3 = 40;
                break;
            case 43:
                i3 = 55;
                break;
            case 44:
                i3 = 31;
                break;
            case 45:
                i3 = 54;
                break;
            case 46:
                i3 = 30;
                break;
            case 47:
                i3 = 10;
                break;
            case 48:
                i3 = 60;
                break;
            case 49:
                i3 = 15;
                break;
            case 50:
                i3 = 43;
                break;
            case 51:
                i3 = 47;
                break;
            case 52:
                i3 = 27;
                break;
            case 53:
                i3 = 44;
                break;
            case 54:
                i3 = 28;
                break;
            case 55:
                i3 = 20;
                break;
            case 56:
                i3 = 42;
                break;
            case 57:
                i3 = 29;
                break;
            case 58:
                i3 = 9;
                break;
            case 59:
                i3 = 39;
                break;
            case 60:
                i3 = 37;
                break;
            case 61:
                i3 = 53;
                break;
            case 62:
                i3 = 57;
                break;
            default:
                i3 = 56;
                break;
        }
        final int i4 = i3;
        // Six 7-bit fields are taken from the low 42 bits of the key. keys[0] comes from bits 35
        // to 41 and keys[5] from bits 0 to 6.
        final int[] keys = new int[6];
        for (int i5 = 0; i5 < keys.length; ++i5) {
            // The shift is 7*(5-i5), so it goes 35, 28, 21, 14, 7, 0 as i5 runs 0 to 5. The offset
            // i4 is subtracted from each field.
            final int i6 = (int) ((l >>> (7 * (keys.length - 1 - i5))) & 0x7f) - i4;
            // Negative results wrap by 128, so every key lies in 0..127. Example: field 10 with
            // offset 45 gives -35, which becomes 93.
            keys[i5] = (i6 < 0) ? (i6 + 128) : i6;
        }
        // The cast needs oarr[i1] to still hold a String at this point, before it is replaced by a
        // resolved Class or Method.
        final char[] chars = ((String) encoded).toCharArray();
        // Character i7 is XORed with keys[i7 % 6], so the six keys repeat across the string.
        for (int i7 = 0; i7 < chars.length; ++i7) {
            final int n = keys[i7 % keys.length];
            // A zero key stops decoding at that position. The characters from there on are kept
            // unchanged.
            if (n == 0) {
                break;
            }
            chars[i7] ^= (char) n;
        }
        // Caches the decoded text. Two threads racing here compute the same content from the same
        // inputs, so either write is acceptable.
        sarr[i1] = new String(chars);
        return i1;
    }

    /**
     * Both arrays get length 7, so any index that is valid for one is valid for the other.
     */
    private static void initArrays() {
        // Every slot starts null, which is what tells decodeString that the string still needs
        // decoding.
        DynamicCalls.sarr = new String[7];

        DynamicCalls.oarr = new Object[]{
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
    }

    /**
     * Resolves the index from site 7, loads the class named by the decoded string in sarr, and
     * caches the Class in oarr so that later calls skip Class.forName.
     */
    private static Class loadClass(final long l) {
        final Object o = null;
        final int n = decodeIndex(l);
        final Object o2 = oarr[n];
        Class<?> forName;
        try {
            // A String still in the slot means the class has not been loaded yet. Otherwise the
            // slot already holds the Class.
            if (o2 instanceof String) {
                // Class.forName uses this class's defining loader and initializes the named class.
                // It reads sarr, so the decoded name must already be stored at index n.
                forName = Class.forName(sarr[n]);
                oarr[n] = forName;
                return forName;
            }
        } catch (Exception ex) {
            // The failure is rethrown with only its toString() as the message, so the original
            // exception is not attached as a cause.
            throw new RuntimeException(ex.toString());
        }
        forName = (Class) o2;
        return forName;
    }

    /**
     * Returns a new zero-length array on each call.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Scans only the methods declared on class1, not inherited ones, and returns the first one
     * whose name, exact return type, parameter count and each parameter type match. The order
     * follows getDeclaredMethods, which is unspecified. It returns null when nothing matches.
     */
    private static Method findDeclaredMethod(final Class class1,
                                             final String name, final Class returnType, final int length,
                                             final Class[] parameterTypes) {
        for (Method method : class1.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Uses identity comparison, so a covariant or otherwise different return type does
                // not match.
                if (method.getReturnType() == returnType) {
                    final Class[] declaredTypes = method.getParameterTypes();
                    if (declaredTypes.length == length) {
                        int i = 0;
                        while (true) {
                            // Every position up to length has matched. With length 0 this returns
                            // on the first pass.
                            if (i >= length) {
                                return method;
                            }
                            // parameterTypes must have at least length entries. The first mismatch
                            // moves the scan on to the next declared method.
                            if (declaredTypes[i] != parameterTypes[i]) {
                                break;
                            }
                            i++;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Asks site 8 about the class itself, then asks site 9 about each directly implemented
     * interface in getInterfaces order. It returns the first non-null result, or null.
     */
    private static Method findMethodWithInterfaces(final Class<?> class1,
                                                   final String s, final Class<?> class2, final int n, final Class<?>[] array) {
        Method method = findDeclaredMethodSite(class1, s, class2, n, array);
        if (method != null) {
            return method;
        }
        Class<?>[] interfaces = class1.getInterfaces();
        if (interfaces != null) {

            for (int n2 = 0; n2 < interfaces.length; ++n2) {
                method = findMethodSite(interfaces[n2], s, class2, n,
                        array);
                if (method != null) {
                    return method;
                }
            }
        }

        return null;
    }

    /**
     * Turns a keyed descriptor into a Method by searching the owner's class chain first and its
     * interfaces second. The result is cached in oarr so that only the first call for an index
     * does the search.
     */
    private static Method resolveMethod(final long l) {
        final int n = decodeIndexAgain(l);
        final Object o = oarr[n];
        if (o instanceof String) {
            // '\b'-separated entries: owner class key, method name, parameter class keys, return class key
            final String s = sarr[n];
            // The owner class key is everything before the first separator, parsed as a base-36
            // long.
            int nameStart = s.indexOf('\b');
            final Class owner = loadClassSite(Long.parseLong(
                    s.substring(0, nameStart),
                    36));
            nameStart++;
            final int nameEnd = s.indexOf('\b', nameStart);
            final String name = s.substring(nameStart, nameEnd);
            // Counts the separators that follow the name, so each key must end with a separator,
            // the last one included. Example: "K\bfoo\bP\bR\b" gives tokenCount 2 and
            // parameterCount 1.
            int tokenCount = -1;
            int position = nameEnd;
            do {
                ++tokenCount;
                ++position;
            } while ((position = s.indexOf('\b', position)) > -1);
            // The last token is the return type, so the parameter count is one less than the token
            // count.
            final int parameterCount = tokenCount - 1;
            final Class[] parameterTypes = new Class[parameterCount];
            Class returnType = null;
            int tokenStart = nameEnd + 1;
            // Each token is loaded through site 12. The loop leaves returnType holding the last
            // one, and the earlier tokens fill parameterTypes in order.
            for (int j = 0; j < tokenCount; ++j) {
                final int tokenEnd = s.indexOf('\b', tokenStart);
                returnType = loadClassSiteAgain(
                        Long.parseLong(s.substring(tokenStart, tokenEnd), 36));
                if (j < parameterCount) {
                    parameterTypes[j] = returnType;
                }
                tokenStart = tokenEnd + 1;
            }
            // First pass: asks site 13 about the owner and then each superclass in turn.
            Class<?> superclass = owner;
            while (true) {
                final Method method = findSuperMethodSite(superclass, name,
                        returnType, parameterCount, parameterTypes);
                if (method != null) {
                    // Replaces the descriptor string with the Method, so the instanceof String
                    // check below fails on later calls.
                    oarr[n] = method;
                    return method;
                }
                if (superclass.getName().equals("")) {
                    break;
                }
                Class<?> searched = superclass;
                // When there is no superclass, the class that site 14 returns for a fixed key is
                // searched next. If that class is the one just searched, the walk stops.
                if ((superclass = superclass.getSuperclass()) == null) {
                    superclass = classForSite(283741435174452L);
                    if (superclass == searched) {
                        break;
                    }
                }
            }
            // Second pass: starts again from the owner and asks site 15 about every direct
            // interface of each class on the chain.
            superclass = owner;
            while (true) {
                final Class<?>[] interfaces = superclass.getInterfaces();
                if (interfaces != null) {

                    int j = 0;
                    while (j < interfaces.length) {
                        final Method method = findInterfaceMethodSite(
                                interfaces[j], name, returnType, parameterCount,
                                parameterTypes);
                        if (method != null) {
                            oarr[n] = method;
                            return method;
                        }
                        ++j;
                    }
                }

                if (superclass.getName().equals("")) {
                    break;
                }

                // The same substitution as the first pass, taken from site 16 instead.
                if ((superclass = superclass.getSuperclass()) == null) {
                    superclass = classForSiteAgain(283741435174452L);
                }
            }
            // The search failed, so the message lists the owner, the return type, the name and the
            // parameter types. The oarr slot keeps its String, so a later call searches again.
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ')
                    .append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int j = 0;
            while (j < parameterCount) {
                sb.append(parameterTypes[j].getName());
                if (++j < parameterCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }

        // Reached only when the slot already holds the Method cached by an earlier call.
        return (Method) o;
    }

    /**
     * Has the invokedynamic bootstrap shape that bootstrapType describes: lookup, call name,
     * call-site type and one extra string. It returns a ConstantCallSite whose target reaches the
     * decoded method.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup,
                                    final String name, final MethodType type, final String s) {
        final Object result;
        try {
            // The decoded text splits into four fields: opcode, owner class name, method name and
            // method descriptor.
            final String[] split = decrypt(s, 2121091798).split(decrypt("", -1178253738));
            final int opcode = Integer.valueOf(split[0]);
            final String className = split[1];
            final String methodName = split[2];
            final String descriptor = split[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = DynamicCalls.class.getClassLoader();
                final Class<?> owner = Class.forName(className);
                final MethodType methodType = MethodType.fromMethodDescriptorString(
                        descriptor,
                        classLoader);
                MethodHandle handle;
                // The numbers are the JVM opcodes invokestatic (184), invokevirtual (182) and
                // invokeinterface (185). The virtual and interface cases are both resolved with
                // findVirtual.
                switch (opcode) {
                    case 184: {
                        handle = lookup.findStatic(owner, methodName,
                                methodType);
                        break;
                    }
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(owner, methodName,
                                methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // Adapts the handle to the exact call-site type. An incompatible type throws
                // WrongMethodTypeException, which the catch below turns into BootstrapMethodError.
                final MethodHandle adapted = handle.asType(type);
                final Class<?> holderClass = Class.forName(decrypt("",
                        -397178742));
                final Class<?> handleClass = Class.forName(decrypt("",
                        -827907072));
                // A holder class named by decoded text is built with the adapted handle, and the
                // handle is then passed to one of its methods.
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decrypt("",
                        -87805875), handleClass).invoke(holder, adapted);
            } catch (Throwable t) {
                // Any failure while resolving or building the holder becomes a
                // BootstrapMethodError with no cause attached.
                throw new BootstrapMethodError();
            }
            final Method getter = holder.getClass().getMethod(decrypt("",
                    -1816232885));
            // The handle returned by the holder's no-argument getter becomes the fixed target, and
            // a ConstantCallSite never changes its target afterwards.
            result = new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
        return result;
    }

    /**
     * Decodes hex text and XORs each byte with a mask built from a 28-entry table, the integer key
     * and the caller's method name. Renaming a calling method therefore changes what it returns.
     */
    private static String decrypt(final String s, final int n) {
        final byte[] data = DatatypeConverter.parseHexBinary(s);
        // The key also depends on the name of the calling method.
        final int hashCode = new Throwable().getStackTrace()[1]
                .getMethodName().hashCode();
        // key is declared outside the byte loop, so each change made to it carries over to the
        // following bytes.
        int key = n;
        for (int i = 0; i < data.length; ++i) {
            byte b;
            // i is never negative, so i % 28 stays within 0..27 and the default branch cannot be
            // reached.
            switch (i % 28) {
                case 0:
                    b = 67;
                    break;
                case 1:
                    b = -111;
                    break;
                case 2:
                    b = 5;
                    break;
                case 3:
                    b = 55;
                    break;
                case 4:
                    b = -43;
                    break;
                case 5:
                    b = 112;
                    break;
                case 6:
                    b = -31;
                    break;
                case 7:
                    b = 101;
                    break;
                case 8:
                    b = -85;
                    break;
                case 9:
                    b = -7;
                    break;
                case 10:
                    b = 81;
                    break;
                case 11:
                    b = -66;
                    break;
                case 12:
                    b = -55;
                    break;
                case 13:
                    b = -90;
                    break;
                case 14:
                    b = 65;
                    break;
                case 15:
                    b = 29;
                    break;
                case 16:
                    b = -82;
                    break;
                case 17:
                    b = 71;
                    break;
                case 18:
                    b = 71;
                    break;
                case 19:
                    b = 16;
                    break;
                case 20:
                    b = 3;
                    break;
                case 21:
                    b = 98;
                    break;
                case 22:
                    b = 127;
                    break;
                case 23:
                    b = -26;
                    break;
                case 24:
                    b = 122;
                    break;
                case 25:
                    b = -28;
                    break;
                case 26:
                    b = -121;
                    break;
                case 27:
                    b = 83;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            // When key % 3 is 0 or negative the inner loop does not run. rotation then stays 28
            // and the byte is XORed with the low 8 bits of b ^ 28 ^ key.
            int rotation = 28;
            // The bound is re-read on every pass because key changes inside the loop, so it
            // toggles between the key and the key XORed with the caller's hash.
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                // With j = 0 both shifts are by zero, so rotation is unchanged. With j = 1 this
                // rotates the int right by one bit.
                rotation = (rotation >>> j | rotation << -j);
                b ^= rotation - 1;
                ++rotation;
            }
            // Only the low 8 bits of the combined mask reach the data, because of the byte cast.
            data[i] ^= (byte) (b ^ (rotation ^ key));
        }
        // The bytes are decoded with the platform default charset.
        return new String(data);
    }

    /**
     * T is inferred as RuntimeException where this is called, so the compiler needs no throws
     * clause. The cast is erased, so any Throwable is thrown unchanged and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links call site 0 with type ()V on first use, then invokes its target. A linkage failure is
     * stored in the cell, so later calls rethrow the same error instead of linking again.
     */
    private static void runInit() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Several threads may all call the bootstrap, but keep stores only the first
                // result and every caller continues with whatever the cell holds.
                callSiteLinker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                voidNoArgsType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        // invokeExact needs the call-site type to be exactly ()V. site() has already checked that
        // the target type equals voidNoArgsType().
        try {
            ((CallSite) callSiteLinker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // The target's throwable, checked or not, is rethrown unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class typed by bootstrapType. Every other
     * site is linked with this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(DynamicCalls.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // each later call throws that same error.
                callSiteLinker = CallSiteLinker.keep(1, null,
                        CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * (Lookup, String, MethodType, String)Object, the same shape as the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType voidNoArgsType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(void.class, ptypes);
    }

    /**
     * Cell 2 holds a site of type ()Object[]. The (Object[]) cast fixes the symbolic type of
     * invokeExact, so changing the cast would cause WrongMethodTypeException.
     */
    private static Object[] loadArgs() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] ptypes = {};
        return MethodType.methodType(Object[].class, ptypes);
    }

    /**
     * Cell 3 holds a site of type (long)Method. Passing the key as a long, not a boxed Long, is
     * needed for invokeExact to match.
     */
    private static Method lookupMethod(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Has the same type as cell 2 but a separate cell, so it is linked by its own bootstrap call.
     */
    private static Object[] loadArgsAgain() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                objectArrayType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Has the same type as cell 3 but its own cell 5. generateName uses it on every iteration.
     */
    private static Method lookupMethodAgain(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6 is typed (Object)RuntimeException. The argument is declared Object so that it matches
     * that type exactly.
     */
    private static RuntimeException wrapException(final Object o) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker
                        .keep(6,
                                CallSiteLinker.site(
                                        bootstrapHandle(), MethodHandles
                                                .lookup(),
                                        "",
                                        objectToRuntimeExceptionType(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) callSiteLinker.get())
                    .getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeExceptionType() {
        Class<?>[] ptypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, ptypes);
    }

    /**
     * Cell 7 maps a key to an array index. loadClass uses the result to index both oarr and sarr.
     */
    private static int decodeIndex(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(int.class, ptypes);
    }

    /**
     * Cell 8 is typed (Object, Object, Object, int, Class[])Method. The first three parameters are
     * declared Object so that the exact invocation matches fiveArgType().
     */
    private static Method findDeclaredMethodSite(final Object o,
                                                 final Object o2, final Object o3, final int n,
                                                 final Class[] array) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                fiveArgType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(o, o2, o3, n, array);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType fiveArgType() {
        Class<?>[] ptypes = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, ptypes);
    }

    /**
     * Has the same five-argument type as cell 8 and is used for each interface in
     * findMethodWithInterfaces.
     */
    private static Method findMethodSite(final Object o,
                                         final Object o2, final Object o3, final int n,
                                         final Class[] array) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                fiveArgType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(o, o2, o3, n, array);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Gives the index that resolveMethod reads from oarr and sarr.
     */
    private static int decodeIndexAgain(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToIntType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (int) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Loads the owner class for resolveMethod from a base-36 key.
     */
    private static Class loadClassSite(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] ptypes = {long.class};
        return MethodType.methodType(Class.class, ptypes);
    }

    /**
     * Loads each parameter and return class for resolveMethod.
     */
    private static Class loadClassSiteAgain(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Searches one class on the superclass walk in resolveMethod. A null result moves the walk to
     * the next class.
     */
    private static Method findSuperMethodSite(final Object o,
                                              final Object o2, final Object o3, final int n,
                                              final Class[] array) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                fiveArgType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(o, o2, o3, n, array);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the class used when the superclass walk reaches a class with no superclass.
     */
    private static Class classForSite(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Searches a single interface during the second pass of resolveMethod.
     */
    private static Method findInterfaceMethodSite(final Object o,
                                                  final Object o2, final Object o3, final int n,
                                                  final Class[] array) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                fiveArgType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (Method) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(o, o2, o3, n, array);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Supplies the class used when the interface pass reaches a class with no superclass.
     */
    private static Class classForSiteAgain(final long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                longToClassType(), ""),
                        null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (Class) ((CallSite) callSiteLinker.get()).getTarget()
                    .invokeExact(l);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One immutable cell per call-site index, holding either the linked value or the LinkageError
     * raised while linking it.
     */
    private static final class CallSiteLinker {

        /**
         * Holds 17 slots, one for each index from 0 to 16 used above. A null slot means not linked
         * yet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(
                int id, Object value, LinkageError error) {
            // compareAndSet makes the first stored cell win. Reading the slot back returns that
            // winner even when this call lost the race.
            cells.compareAndSet(id, null,
                    new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            // The same stored error instance is thrown on every access to a failed cell.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, string) and accepts only a CallSite whose
         * target type equals args[2]. Errors pass through unchanged, and any other throwable
         * becomes a BootstrapMethodError with it as the cause.
         */
        static Object site(MethodHandle bsm,
                           Object... args) {
            try {
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().
                        equals(args[2]))
                    throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Accepts a bootstrap whose first parameter is a Lookup, calls it, and returns the result
         * after it passes through an identity handle typed by the Class in args[2].
         */
        static Object constant(MethodHandle bsm,
                               Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 ||
                        bsm.type().parameterType(0) !=
                                MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                final Object v =
                        bsm.invokeWithArguments(args);
                return MethodHandles.
                        identity((Class<?>) args[2]).
                        invoke(v);
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as-is. Otherwise the default is IncompatibleClassChangeError, with access,
         * missing-method and missing-field cases mapped to their own errors.
         */
        static LinkageError failure(
                ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError err = new IncompatibleClassChangeError(
                    ex.getMessage());
            if (ex instanceof IllegalAccessException)
                err = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                err = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                err = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            err.initCause(ex.getCause() == null
                    ? ex : ex.getCause());
            return err;
        }

        /**
         * Throws any Throwable without a throws clause, in the same way as rethrowUnchecked. The
         * declared return type lets callers write it as a throw statement.
         */
        static <T extends Throwable> RuntimeException
        pass(Throwable ex) throws T {
            throw (T) ex;
        }

    }
}
