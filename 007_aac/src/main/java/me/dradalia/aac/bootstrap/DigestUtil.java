/*
 * Computes MessageDigest results for strings, as a hex string in digestHex or as raw bytes in
 * digest. Every library call those two methods make goes through a private wrapper that links a
 * call site lazily: the wrapper reads its own slot in Linkage.cells, and on first use builds a
 * CallSite by invoking the handle from bootstrapHandle, then calls the site's target with
 * invokeExact. bootstrap decodes an encoded member reference with a key stream and resolves it
 * through the given Lookup. digestHex uses slots 0 to 12 and digest uses slots 13 to 19, so the
 * two methods share no call sites. A linking failure is stored in its slot too, so every later
 * call through that slot rethrows the same error.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class DigestUtil {
    /**
     * Hashes input and joins the bytes as two-character pairs; FlowState.value decides whether all
     * bytes or only the first are joined, and Flags.mode decides whether that state is written
     * back afterwards.
     */
    public static String digestHex(String algorithm, String input) {
        // The shared state is read once at entry; the loop and the write-back both use this local
        // copy, so changes other code makes during the call are not seen.
        int state = FlowState.value;
        // The int from the slot 0 call site, given the slot 2 result and the bounds -1000 and -10,
        // only goes into NoiseHolder.value and does not affect the digest.
        NoiseHolder.value = nextInt(current(), -1000, -10);
        MessageDigest md = getInstance(algorithm);

        // The instance is reset before it is fed, so bytes left over from an earlier use of the
        // same instance cannot mix into this result.
        reset(md);
        // The second argument to getBytes comes from Literals$Main.resolve, so changing that
        // lookup changes the bytes that get hashed.
        update(md, getBytes(input, Literals$Main.resolve("")));
        byte[] digest = digest(md);

        // Starts empty, so a zero-length digest skips the loop body and returns an empty string.
        String hex = "";

        // a non-zero shared state stops the loop after the first byte
        int i = 0;
        String result;
        while (true) {
            if (i < digest.length) {
                // Each pass copies the text so far into a fresh StringBuilder and appends one
                // pair; adding 0x100 lifts any byte to 256 through 511, three digits in base 16,
                // so dropping the first digit leaves a zero-padded pair, e.g. 0x0a gives 266,
                // "10a", then "0a".
                result = toText(append(append2(new StringBuilder(), hex),
                        substring(toRadix((digest[i] & 0xff) + 0x100, 16), 1)));
                // The check comes after the pair is built, so a non-zero state returns the first
                // byte's pair alone without adding it to hex.
                if (state != 0) {
                    break;
                }
                hex = result;
                i++;
                if (state == 0) {
                    continue;
                }
            }
            // Reached only once i has passed the last byte, so result holds every pair in byte
            // order.
            result = hex;
            break;
        }

        // The incremented state is published only when Flags.mode is non-zero; otherwise the
        // shared value stays as it was read.
        if (me.dradalia.aac.core.Flags.mode != 0) {
            state++;
            FlowState.value = state;
        }
        return result;
    }

    /**
     * Runs the same reset, update and digest order as digestHex but through its own slots,
     * returning the raw bytes and neither reading nor writing FlowState.
     */
    public static byte[] digest(String algorithm, String input) {
        // As in digestHex, the slot 13 result only goes into NoiseHolder.value.
        NoiseHolder.value = nextInt2(current2(), -1000, -10);
        MessageDigest md = getInstance2(algorithm);

        reset2(md);
        // The encoding argument here comes from Constants$Text.lookup rather than from the lookup
        // digestHex uses.
        update2(md, getBytes2(input, Constants$Text.lookup("")));
        return digest2(md);
    }

    // Resolves an encoded member reference into a constant call site.
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        // lookup must be a MethodHandles.Lookup and type a MethodType; key and data may each be a
        // char[] or a String, and any failure in the whole decode ends in a BootstrapMethodError
        // with no cause attached.
        try {
            int a0 = 0;
            int b0 = 0;
            int c0 = 0;
            int d0 = 0;

            // The key needs at least eight chars, packed two per int with the odd-indexed char in
            // the high half; a shorter key throws an index error, which becomes a
            // BootstrapMethodError.
            int k[] = new int[4];
            char[] keyChars;
            try {
                // A String key fails this cast with ClassCastException, and the catch converts it
                // to its char array instead.
                keyChars = (char[]) key;
            } catch (Exception e) {
                keyChars = ((String) key).toCharArray();
            }
            k[0] = keyChars[0] | (keyChars[1] << 16);
            k[1] = keyChars[2] | (keyChars[3] << 16);
            k[2] = keyChars[4] | (keyChars[5] << 16);
            k[3] = keyChars[6] | (keyChars[7] << 16);

            char[] chars;
            try {
                // When data is a char[], it is decoded in place, so the caller's array is changed.
                chars = (char[]) data;
            } catch (Exception e) {
                chars = ((String) data).toCharArray();
            }
            int limit = chars.length;
            for (int i = 0; i < limit; ++i) {
                // the key stream is advanced before every block of eight characters
                if (i % 8 == 0) {
                    // Each refill runs 48 rounds that fold the four key ints into the four
                    // accumulators; the accumulators are never reset, so each block's stream
                    // depends on every earlier block.
                    for (int j = 0; j <= 47; ++j) {
                        b0 += a0 + ((a0 << 6) ^ (a0 >> 8)) + (k[j % 4] + j);
                        a0 += b0 + ((b0 << 6) ^ (b0 >> 8)) + (k[j % 4] + j);
                        d0 += c0 + ((c0 << 6) ^ (c0 >> 8)) + (k[j % 4] + j);
                        c0 += d0 + ((d0 << 6) ^ (d0 >> 8)) + (k[j % 4] + j);
                    }
                }
                // The compound XOR narrows to char, so only the low 16 bits are used: bits 16 to
                // 31 of a0 and c0, and bits 0 to 15 of b0 and d0.
                chars[i] ^= switch (i % 4) {
                    case 0 -> a0 >> 16;
                    case 1 -> b0;
                    case 2 -> c0 >> 16;
                    case 3 -> d0;
                    default -> 0;
                };
            }

            // Decoded layout: chars[0] selects the lookup kind, chars[1] is the class name length,
            // and the name follows from index 2; e.g. with chars[1] = 5, chars[7] holds the method
            // name length n, the name spans 8 to 7+n, and the descriptor runs from 8+n to the end.
            Class<?> c = Class.forName(new String(chars, 2, chars[1]));

            // Only the value 184 selects findStatic; every other selector value resolves a virtual
            // method.
            MethodHandle m = switch (chars[0]) {
                case 184 -> ((MethodHandles.Lookup) lookup).findStatic(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                DigestUtil.class.getClassLoader()));
                default -> ((MethodHandles.Lookup) lookup).findVirtual(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                        MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)),
                                DigestUtil.class.getClassLoader()));
            };
            // asType adapts the found handle to the call site type, so the wrappers can pass
            // Object arguments through invokeExact.
            return new ConstantCallSite(m.asType((MethodType) type));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Every wrapper follows this pattern: on an empty slot, build the site and store it, or store
     * the LinkageError if building fails, then invoke through whatever the slot holds.
     */
    private static int nextInt(Object random, int origin, int bound) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the returned site's target type equals typeNextInt, the
                // exact type invokeExact below depends on.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeNextInt(), ""), null);
            } catch (LinkageError error) {
                // Caching the error means a failed link is not retried; each later call rethrows
                // it from Linkage.get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The casts on the result and the argument types must match the call site type
            // exactly, or invokeExact throws WrongMethodTypeException.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, origin, bound);
        } catch (Throwable r) {
            // Linkage.pass rethrows any Throwable unchanged, including checked ones, without
            // wrapping.
            throw Linkage.pass(r);
        }
    }

    /**
     * Finds a static method of DigestUtil with bootstrapType's signature and caches the handle, or
     * the mapped error, in slot 1 for all wrappers to share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DigestUtil.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException r) {
                // Reflective lookup failures are turned into the matching LinkageError so they can
                // be cached like the other slots' failures.
                linked = Linkage.keep(1, null, Linkage.failure(r));
            } catch (LinkageError r) {
                linked = Linkage.keep(1, null, r);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Four Object parameters and an Object result, the same shape as the bootstrap method's
     * signature.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[] {Object.class, Object.class, Object.class,
                        Object.class});
    }

    private static MethodType typeNextInt() {
        return MethodType.methodType(int.class,
                new Class[] {Object.class, int.class, int.class});
    }

    private static ThreadLocalRandom current() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeCurrent(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeCurrent() {
        return MethodType.methodType(ThreadLocalRandom.class, new Class[0]);
    }

    /**
     * Slot 3 result is cast to MessageDigest, so its call site type must return exactly that
     * class.
     */
    private static MessageDigest getInstance(Object algorithm) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeGetInstance(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(algorithm);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeGetInstance() {
        return MethodType.methodType(MessageDigest.class, new Class[] {Object.class});
    }

    private static void reset(Object md) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeReset(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(md);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeReset() {
        return MethodType.methodType(void.class, new Class[] {Object.class});
    }

    private static void update(Object md, byte[] bytes) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeUpdate(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(md, bytes);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeUpdate() {
        return MethodType.methodType(void.class, new Class[] {Object.class, byte[].class});
    }

    private static byte[] getBytes(Object text, Object encoding) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeGetBytes(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(text, encoding);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeGetBytes() {
        return MethodType.methodType(byte[].class, new Class[] {Object.class, Object.class});
    }

    private static byte[] digest(Object md) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeDigest(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(md);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeDigest() {
        return MethodType.methodType(byte[].class, new Class[] {Object.class});
    }

    private static String toText(Object builder) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeToText(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(builder);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeToText() {
        return MethodType.methodType(String.class, new Class[] {Object.class});
    }

    private static StringBuilder append(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeAppend(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    /**
     * Shares typeAppend with append but links through slot 10, so the two calls in digestHex
     * resolve separate sites.
     */
    private static StringBuilder append2(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeAppend(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static String substring(Object text, int begin) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeSubstring(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(text, begin);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeSubstring() {
        return MethodType.methodType(String.class, new Class[] {Object.class, int.class});
    }

    /**
     * Takes two primitive ints, unlike the other wrappers, so value and radix pass through without
     * boxing.
     */
    private static String toRadix(int value, int radix) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeToRadix(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value, radix);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MethodType typeToRadix() {
        return MethodType.methodType(String.class, new Class[] {int.class, int.class});
    }

    /**
     * Holds either a linked value or the error from linking it, one per slot; value and error are
     * final, so a stored entry never changes.
     */
    private static final class Linkage {
        /**
         * Twenty slots, one per wrapper or handle, indexed 0 to 19.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<>(20);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry is stored first, so when threads race, the losers
         * discard their own result and use the winner's.
         */
        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        /**
         * A cached error is thrown on every call, so a slot that failed once keeps failing.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * arguments[2] must be the expected MethodType; a result that is not a CallSite, or whose
         * target type differs, is rejected, and non-Error throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                var s = bootstrap.invokeWithArguments(arguments);
                if (s instanceof CallSite) {
                    if (((CallSite) s).getTarget().type().equals(arguments[2]))
                        return s;
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable r) {
                throw new BootstrapMethodError(r);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a handle whose first parameter is not a Lookup, or that takes fewer than
                // two parameters, before invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through identity for the class in arguments[2] converts it to
                // that class, failing if it cannot be.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned unchanged; otherwise the error type follows the
         * exception type, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException r) {
            if (r.getCause() instanceof LinkageError)
                return (LinkageError) r.getCause();
            LinkageError e = new IncompatibleClassChangeError(r.getMessage());
            if (r instanceof IllegalAccessException)
                e = new IllegalAccessError(r.getMessage());
            if (r instanceof NoSuchMethodException)
                e = new NoSuchMethodError(r.getMessage());
            if (r instanceof NoSuchFieldException)
                e = new NoSuchFieldError(r.getMessage());
            // The original cause is attached when present, otherwise the reflective exception
            // itself.
            e.initCause(r.getCause() == null ? r : r.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static MethodType typeAppend() {
        return MethodType.methodType(StringBuilder.class,
                new Class[] {Object.class, Object.class});
    }

    /**
     * Slot 13 keeps digest's links apart from digestHex's slot 0, even though both use
     * typeNextInt.
     */
    private static int nextInt2(Object random, int origin, int bound) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeNextInt(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(random, origin, bound);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static ThreadLocalRandom current2() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeCurrent(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static MessageDigest getInstance2(Object algorithm) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeGetInstance(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(algorithm);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static void reset2(Object md) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeReset(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(md);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static void update2(Object md, byte[] bytes) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeUpdate(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(md, bytes);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    private static byte[] getBytes2(Object text, Object encoding) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeGetBytes(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(text, encoding);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }

    /**
     * Last of digest's slots; nothing else reads slot 19.
     */
    private static byte[] digest2(Object md) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                typeDigest(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(md);
        } catch (Throwable r) {
            throw Linkage.pass(r);
        }
    }
}
