/*
 * Computes a message digest of a string and returns it either as raw bytes or as text built one
 * digest byte at a time. Every library call is made through a private helper that links a call
 * site lazily on first use. Linking runs the bootstrap method, which recovers a class, method and
 * descriptor by XOR-decoding the extra bootstrap argument with a keystream derived from the
 * call-site name. The resulting CallSite, or the LinkageError that linking threw, is cached in a
 * shared 20-slot array, one slot per helper, so each helper links at most once per class load.
 * hashHex and hashBytes use disjoint slots, 0 and 2 to 12 and 13 to 19, so their call sites link
 * independently.
 */
package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;
import me.dradalia.aac.checks.ViolationManager;

public class StringHasher {

    /**
     * Runs the digest pipeline in a fixed order: obtain, reset, update with the encoded input,
     * finish. It then folds each result byte into the accumulated string. abortFlag is read once
     * at entry, so a change made while the loop runs does not affect this call.
     */
    public static String hashHex(String algorithm, String data) {
        boolean abortFlag = ConfigData.abortFlag;
        CommandRegistry.bufferCapacity = nextIntA(currentRandomA(), -1000, -10);
        MessageDigest messageDigest = getDigestA(algorithm);
        digestResetA(messageDigest);
        // The second getBytesA argument is whatever CommandNames.decrypt returns; getBytesA
        // forwards it unchanged to the linked target.
        digestUpdateA(messageDigest, getBytesA(data, CommandNames.decrypt("")));
        byte[] digest = digestFinishA(messageDigest);
        String string = "";
        for (byte b : digest) {
            // Each byte is masked to 0..255 and offset by 0x100, so the value passed with radix 16
            // always lies in 256..511. In base 16 that is three digits with a leading 1. Examples:
            // b = -1 gives 255 + 256 = 511 (0x1ff), and b = 10 gives 266 (0x10a). The piece is cut
            // from index 1 and appended after the previous string in a fresh builder, which
            // appendB fills first.
            string = builderToString(appendA(appendB(new StringBuilder(), string), substring(toRadixString((b & 0xff) + 0x100, 16), 1)));
            // When the flag was set at entry, the loop stops after the first byte, so at most one
            // piece is appended.
            if (abortFlag) {
                break;
            }
        }
        if (ViolationManager.active) ConfigData.abortFlag = !abortFlag;
        return string;
    }

    /**
     * Follows the same obtain, reset, update and finish sequence as hashHex through slots 14 to
     * 19. It returns the finished array directly with no text conversion.
     */
    public static byte[] hashBytes(String algorithm, String data) {
        CommandRegistry.bufferCapacity = nextIntB(currentRandomB(), -1000, -10);
        MessageDigest messageDigest = getDigestB(algorithm);
        digestResetB(messageDigest);
        digestUpdateB(messageDigest, getBytesB(data, CommandNames.decrypt("")));
        return digestFinishB(messageDigest);
    }

    /**
     * Bootstrap target whose signature matches bootstrapType: (Lookup, String, MethodType, String)
     * returning Object. The returned ConstantCallSite permanently binds the resolved handle,
     * adapted to the call-site type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String harbour, MethodType member, String marks) {
        /*
         * The key is derived from the call-site name; the decoded member reference is laid out as
         * char 0: invocation kind ('\u00b8' = static, otherwise virtual)
         * char 1: following class name length
         * following: class name
         * following, 1: following method name length
         * following: method name
         * whatever remains: method descriptor
         */
        int attempt = 0;
        // attempt is set to 2 before any work, so the loop body runs once. Any exception jumps to
        // continue, which fails the loop test and reaches the BootstrapMethodError below.
        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                int first = 0;
                int second = 0;
                int third = 0;
                int fourth = 0;
                int[] dukes = new int[4];
                char[] array = harbour.toCharArray();
                // The key is four ints, each packing two consecutive name characters, the odd one
                // high and the even one low. A name shorter than eight characters throws
                // ArrayIndexOutOfBoundsException here, which ends in BootstrapMethodError.
                dukes[0] = array[1] << 16 | array[0];
                dukes[1] = array[3] << 16 | array[2];
                dukes[2] = array[5] << 16 | array[4];
                dukes[3] = array[7] << 16 | array[6];
                char[] discounts = marks.toCharArray();
                int length = discounts.length;
                // The four accumulators start at zero and are never reset between blocks, so each
                // eight-character block's keystream depends on every round run before it.
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        // Before characters 0, 8, 16 and so on, 48 rounds of shift, XOR and add
                        // mixing advance the accumulators, cycling through the four key ints with
                        // the round number added.
                        for (int round = 0; round <= 47; round++) {
                            second += first + (first << 6 ^ first >> 8) + (dukes[round % 4] + round);
                            first += second + (second << 6 ^ second >> 8) + (dukes[round % 4] + round);
                            fourth += third + (third << 6 ^ third >> 8) + (dukes[round % 4] + round);
                            third += fourth + (fourth << 6 ^ fourth >> 8) + (dukes[round % 4] + round);
                        }
                    }
                    // Casting to char keeps the low 16 bits. Even positions use the high halves of
                    // first and third (via >> 16), odd positions use the low halves of second and
                    // fourth. Positions 4 to 7 therefore reuse the same masks as 0 to 3.
                    switch (index % 8) {
                        case 0:
                            discounts[index] = (char) (first >> 16 ^ discounts[index]);
                            break;
                        case 1:
                            discounts[index] = (char) (second ^ discounts[index]);
                            break;
                        case 2:
                            discounts[index] = (char) (third >> 16 ^ discounts[index]);
                            break;
                        case 3:
                            discounts[index] = (char) (fourth ^ discounts[index]);
                            break;
                        case 4:
                            discounts[index] = (char) (first >> 16 ^ discounts[index]);
                            break;
                        case 5:
                            discounts[index] = (char) (second ^ discounts[index]);
                            break;
                        case 6:
                            discounts[index] = (char) (third >> 16 ^ discounts[index]);
                            break;
                        case 7:
                            discounts[index] = (char) (fourth ^ discounts[index]);
                            break;
                        default:
                            break;
                    }
                }

                // The decoded text must satisfy the layout described above. A length character
                // pointing past the array end makes the String constructor throw, and
                // Class.forName fails if the name does not resolve.
                String animal = new String(discounts, 2, discounts[1]);
                Class<?> animalClass = Class.forName(animal);

                MethodHandle found;
                String methodName, descriptor;
                switch (discounts[0]) {
                    case '\u00b8':
                        methodName = new String(discounts, discounts[1] + 3, discounts[discounts[1] + 2]);
                        descriptor = new String(discounts, discounts[1] + discounts[discounts[1] + 2] + 3,
                                discounts.length - (discounts[1] + discounts[discounts[1] + 2] + 3));
                        // Lookups go through the caller's Lookup, so access checks apply from that
                        // class. Descriptor types resolve with this class's loader.
                        found = caller.findStatic(animalClass, methodName,
                                MethodType.fromMethodDescriptorString(descriptor, StringHasher.class.getClassLoader()));
                        break;
                    default:
                        methodName = new String(discounts, discounts[1] + 3, discounts[discounts[1] + 2]);
                        descriptor = new String(discounts, discounts[1] + discounts[discounts[1] + 2] + 3,
                                discounts.length - (discounts[1] + discounts[discounts[1] + 2] + 3));
                        found = caller.findVirtual(animalClass, methodName,
                                MethodType.fromMethodDescriptorString(descriptor, StringHasher.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call-site type. An impossible conversion
                // throws here and becomes BootstrapMethodError.
                handle = found.asType(member);
            } catch (Exception exception) {
                continue;
            }
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Caches a linking outcome for one helper. Each instance holds either a value or the
     * LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Slot i belongs to exactly one helper: 0 nextIntA, 1 the bootstrap handle, 2 to 12 the
         * rest of hashHex's helpers, 13 to 19 hashBytes's helpers.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(20);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            // compareAndSet only installs into an empty slot, so when threads race the first
            // stored outcome wins. Reading the slot back makes every racer use that same outcome,
            // even if its own attempt differed.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }

        Object get() {
            // A cached failure is rethrown on every call, so a slot that failed to link never
            // retries.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle method, Object... protectedArguments) {
            try {
                // protectedArguments are passed to the bootstrap handle in order (lookup, name,
                // type, extra). Index 2 must therefore be the expected MethodType.
                Object site = method.invokeWithArguments(protectedArguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) site;
                // The target's type must equal the requested type exactly. Otherwise the later
                // invokeExact calls would fail with a less direct error.
                if (!callSite.getTarget().type().equals(protectedArguments[2])) throw new WrongMethodTypeException();

                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle method, Object... protectedArguments) {
            try {
                // Requires a handle that takes at least two parameters with Lookup first, the
                // shape a bootstrap method needs.
                if (method.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (method.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object mh = method.invokeWithArguments(protectedArguments);
                // Passing the result through identity for the class at index 2 casts it to that
                // class. A mismatch throws ClassCastException, which is wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) protectedArguments[2]).invoke(mh);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError. Other exceptions, such as ClassNotFoundException, become
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) return (LinkageError) roe.getCause();
            LinkageError i = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) i = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) i = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) i = new NoSuchFieldError(roe.getMessage());
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            i.initCause(roe.getCause() != null ? roe.getCause() : roe);
            return i;
        }

        /**
         * At each call site T is inferred as RuntimeException, so checked throwables are rethrown
         * without being declared. The method never returns. Its return type exists only so callers
         * can write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Template for every helper below. It reads its slot and, on first use, links a call site
     * through the bootstrap handle and caches the result or the LinkageError. It then invokes the
     * target with invokeExact. invokeExact needs the static argument and cast types to match
     * randomIntType exactly, which is why parameters are declared as Object and the result is
     * cast.
     */
    private static int nextIntA(Object ceremonies, int origin, int bound) {
        CallSiteLinkage link0 = CallSiteLinkage.cells.get(0);
        if (link0 == null) {
            try {
                // The Lookup comes from this class, so lookups in the bootstrap method are checked
                // against StringHasher.
                link0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(), ""), null);
            } catch (LinkageError error) {
                link0 = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (int) ((CallSite) link0.get()).getTarget().invokeExact(ceremonies, origin, bound);
        } catch (Throwable throwable) {
            // Exceptions thrown by the target reach the caller unchanged, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to this class's bootstrap method so that all nineteen call-site
     * slots share one lookup. A failed lookup is converted by failure and cached like any other
     * outcome.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage link1 = CallSiteLinkage.cells.get(1);
        if (link1 == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(StringHasher.class, "", bootstrapType());
                link1 = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                link1 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                link1 = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link1.get();
    }

    /**
     * Must stay identical to bootstrap's declared parameters and return type, or findStatic in
     * bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] coats = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, coats);
    }

    /**
     * Call-site type for nextIntA and nextIntB: a receiver passed as Object, then two int bounds,
     * returning int.
     */
    private static MethodType randomIntType() {
        Class<?>[] coats = {Object.class, int.class, int.class};
        return MethodType.methodType(int.class, coats);
    }

    /**
     * Slot 2. The call-site type has no parameters, so the target is invoked with no receiver.
     */
    private static ThreadLocalRandom currentRandomA() {
        CallSiteLinkage link2 = CallSiteLinkage.cells.get(2);
        if (link2 == null) {
            try {
                link2 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", currentRandomType(), ""), null);
            } catch (LinkageError error) {
                link2 = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (ThreadLocalRandom) ((CallSite) link2.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType currentRandomType() {
        Class<?>[] coats = {};
        return MethodType.methodType(ThreadLocalRandom.class, coats);
    }

    /**
     * Slot 3. The algorithm argument is passed as Object to match getDigestType exactly.
     */
    private static MessageDigest getDigestA(Object ceremonies) {
        CallSiteLinkage link3 = CallSiteLinkage.cells.get(3);
        if (link3 == null) {
            try {
                link3 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), null);
            } catch (LinkageError error) {
                link3 = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (MessageDigest) ((CallSite) link3.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType getDigestType() {
        Class<?>[] coats = {Object.class};
        return MethodType.methodType(MessageDigest.class, coats);
    }

    /**
     * Slot 4. The call-site type returns void, so invokeExact has no result to cast.
     */
    private static void digestResetA(Object ceremonies) {
        CallSiteLinkage link4 = CallSiteLinkage.cells.get(4);
        if (link4 == null) {
            try {
                link4 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestResetType(), ""), null);
            } catch (LinkageError error) {
                link4 = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) link4.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType digestResetType() {
        Class<?>[] coats = {Object.class};
        return MethodType.methodType(void.class, coats);
    }

    /**
     * Slot 5 links with digestUpdateType, so the second argument must be statically typed byte[].
     */
    private static void digestUpdateA(Object ceremonies, byte[] undoubtedly) {
        CallSiteLinkage link5 = CallSiteLinkage.cells.get(5);
        if (link5 == null) {
            try {
                link5 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestUpdateType(), ""), null);
            } catch (LinkageError error) {
                link5 = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) link5.get()).getTarget().invokeExact(ceremonies, undoubtedly);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType digestUpdateType() {
        Class<?>[] coats = {Object.class, byte[].class};
        return MethodType.methodType(void.class, coats);
    }

    /**
     * Slot 6. Both arguments are forwarded as Object under getBytesType.
     */
    private static byte[] getBytesA(Object ceremonies, Object interpreter) {
        CallSiteLinkage link6 = CallSiteLinkage.cells.get(6);
        if (link6 == null) {
            try {
                link6 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBytesType(), ""), null);
            } catch (LinkageError error) {
                link6 = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) link6.get()).getTarget().invokeExact(ceremonies, interpreter);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType getBytesType() {
        Class<?>[] coats = {Object.class, Object.class};
        return MethodType.methodType(byte[].class, coats);
    }

    /**
     * Slot 7. The target's byte array result becomes hashHex's digest.
     */
    private static byte[] digestFinishA(Object ceremonies) {
        CallSiteLinkage link7 = CallSiteLinkage.cells.get(7);
        if (link7 == null) {
            try {
                link7 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestFinishType(), ""), null);
            } catch (LinkageError error) {
                link7 = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) link7.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType digestFinishType() {
        Class<?>[] coats = {Object.class};
        return MethodType.methodType(byte[].class, coats);
    }

    /**
     * Slot 8 converts the builder produced by appendA back to the accumulated string.
     */
    private static String builderToString(Object ceremonies) {
        CallSiteLinkage link8 = CallSiteLinkage.cells.get(8);
        if (link8 == null) {
            try {
                link8 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderToStringType(), ""), null);
            } catch (LinkageError error) {
                link8 = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link8.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType builderToStringType() {
        Class<?>[] coats = {Object.class};
        return MethodType.methodType(String.class, coats);
    }

    /**
     * appendA (slot 9) and appendB (slot 10) share appendType but use separate slots, so each
     * links its own call site.
     */
    private static StringBuilder appendA(Object ceremonies, Object wrote) {
        CallSiteLinkage link9 = CallSiteLinkage.cells.get(9);
        if (link9 == null) {
            try {
                link9 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                link9 = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) link9.get()).getTarget().invokeExact(ceremonies, wrote);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType appendType() {
        Class<?>[] coats = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, coats);
    }

    private static StringBuilder appendB(Object ceremonies, Object wrote) {
        CallSiteLinkage link10 = CallSiteLinkage.cells.get(10);
        if (link10 == null) {
            try {
                link10 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                link10 = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) link10.get()).getTarget().invokeExact(ceremonies, wrote);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 11. The int index is passed unboxed, matching substringType.
     */
    private static String substring(Object ceremonies, int b2) {
        CallSiteLinkage link11 = CallSiteLinkage.cells.get(11);
        if (link11 == null) {
            try {
                link11 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), null);
            } catch (LinkageError error) {
                link11 = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) link11.get()).getTarget().invokeExact(ceremonies, b2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType substringType() {
        Class<?>[] coats = {Object.class, int.class};
        return MethodType.methodType(String.class, coats);
    }

    /**
     * Slot 12. The call-site type has no receiver; value and radix are both ints.
     */
    private static String toRadixString(int value, int radix) {
        CallSiteLinkage link12 = CallSiteLinkage.cells.get(12);
        if (link12 == null) {
            try {
                link12 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixStringType(), ""), null);
            } catch (LinkageError error) {
                link12 = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) link12.get()).getTarget().invokeExact(value, radix);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType toRadixStringType() {
        Class<?>[] coats = {int.class, int.class};
        return MethodType.methodType(String.class, coats);
    }

    /**
     * Slot 13, the hashBytes counterpart of nextIntA, linked independently of slot 0.
     */
    private static int nextIntB(Object ceremonies, int origin, int bound) {
        CallSiteLinkage link13 = CallSiteLinkage.cells.get(13);
        if (link13 == null) {
            try {
                link13 = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(), ""), null);
            } catch (LinkageError error) {
                link13 = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) link13.get()).getTarget().invokeExact(ceremonies, origin, bound);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 14, linked independently of currentRandomA's slot 2.
     */
    private static ThreadLocalRandom currentRandomB() {
        CallSiteLinkage link14 = CallSiteLinkage.cells.get(14);
        if (link14 == null) {
            try {
                link14 = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", currentRandomType(), ""), null);
            } catch (LinkageError error) {
                link14 = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (ThreadLocalRandom) ((CallSite) link14.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 15, hashBytes's counterpart of getDigestA.
     */
    private static MessageDigest getDigestB(Object ceremonies) {
        CallSiteLinkage link15 = CallSiteLinkage.cells.get(15);
        if (link15 == null) {
            try {
                link15 = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), null);
            } catch (LinkageError error) {
                link15 = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (MessageDigest) ((CallSite) link15.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 16, same void call-site type as digestResetA.
     */
    private static void digestResetB(Object ceremonies) {
        CallSiteLinkage link16 = CallSiteLinkage.cells.get(16);
        if (link16 == null) {
            try {
                link16 = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestResetType(), ""), null);
            } catch (LinkageError error) {
                link16 = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) link16.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 17, same byte[] parameter rule as digestUpdateA.
     */
    private static void digestUpdateB(Object ceremonies, byte[] undoubtedly) {
        CallSiteLinkage link17 = CallSiteLinkage.cells.get(17);
        if (link17 == null) {
            try {
                link17 = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestUpdateType(), ""), null);
            } catch (LinkageError error) {
                link17 = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) link17.get()).getTarget().invokeExact(ceremonies, undoubtedly);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 18, forwards both arguments as Object like getBytesA.
     */
    private static byte[] getBytesB(Object ceremonies, Object interpreter) {
        CallSiteLinkage link18 = CallSiteLinkage.cells.get(18);
        if (link18 == null) {
            try {
                link18 = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getBytesType(), ""), null);
            } catch (LinkageError error) {
                link18 = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) link18.get()).getTarget().invokeExact(ceremonies, interpreter);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Slot 19. Its result is returned as the result of hashBytes.
     */
    private static byte[] digestFinishB(Object ceremonies) {
        CallSiteLinkage link19 = CallSiteLinkage.cells.get(19);
        if (link19 == null) {
            try {
                link19 = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestFinishType(), ""), null);
            } catch (LinkageError error) {
                link19 = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) link19.get()).getTarget().invokeExact(ceremonies);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
