/*
 * Computes a message digest of a string and returns it either as a hex string or as raw bytes.
 * Each library operation used along the way goes through a private static wrapper. On its first
 * use, the wrapper links a call site through bootstrap() and stores it in its own slot of the
 * shared Linkage.cells array, and later calls reuse that slot. bootstrap() decodes an encoded char
 * sequence into a class, a method name and a descriptor, then builds a static or virtual method
 * handle. Both public methods also write a random negative int into
 * CommandRegistry.bufferCapacity. digestToHex additionally reads and may raise CacheHolder.counter
 * depending on ViolationTracker.state.
 */
package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.invoke.CommandRegistry;

public class DigestUtil {
    /**
     * Runs getDigest, reset, update and digestBytesSite in that order, then turns every digest
     * byte into two hex characters appended to the running string. Each wrapper uses its own cell,
     * so this method never shares linked call sites with digestBytes.
     */
    public static String digestToHex(String digest, String input) {
        // The counter is read once, before hashing, so a raise made at the end of this call only
        // affects later calls.
        int counter = CacheHolder.counter;
        // The value comes from the linked target for the arguments -1000 and -10 and is written to
        // the shared static field before any hashing. This means it changes even if the digest
        // lookup below throws.
        CommandRegistry.bufferCapacity = randomInt(threadLocalRandom(), -1000, -10);
        MessageDigest messagedigest = getDigest(digest);
        reset(messagedigest);
        // The string is turned into bytes by the linked encode target, with the second argument
        // taken from Messages2, and those bytes are fed in as the whole digest input.
        update(messagedigest, encode(input, Messages2.get("")));
        String hex = "";
        // The digest bytes are taken from a single call, so the hashing finishes before formatting
        // starts.
        for (byte b : digestBytesSite(messagedigest)) {
            // Adding 256 to the unsigned byte keeps the value in 256..511, so its base-16 form
            // always has three digits and dropping the first leaves two with a leading zero kept.
            // For example, byte 10 becomes 266, then "10a", then "0a", and byte -1 becomes 511,
            // then "1ff", then "ff". Each pass copies the whole string built so far into a new
            // builder.
            hex = toStringSite(appendAlt(append(new StringBuilder(), hex), substring(toRadixString((b & 0xff) + 256, 16), 1)));
            // a non-zero counter stops after the first byte
            if (counter != 0) {
                break;
            }
        }
        // With counter 0 and a non-zero state, this call returns the full hex and stores 1. The
        // next call then returns only the two characters of the first byte.
        if (ViolationTracker.state != 0) {
            counter++;
            CacheHolder.counter = counter;
        }
        return hex;
    }

    /**
     * Follows the same steps as digestToHex but through the separate Alt wrappers and their own
     * cells 13 to 19. It returns the raw digest array without formatting and does not touch
     * CacheHolder.counter.
     */
    public static byte[] digestBytes(String digest, String input) {
        CommandRegistry.bufferCapacity = randomIntAlt(threadLocalRandomAlt(), -1000, -10);
        MessageDigest messagedigest = null;
        messagedigest = getDigestAlt(digest);
        resetAlt(messagedigest);
        updateAlt(messagedigest, encodeAlt(input, Messages2.get("")));
        byte[] resultByte = digestAltBytes(messagedigest);
        return resultByte;
    }

    // Decodes owner class, method name and descriptor from the encoded chars, keyed by the first eight chars of key.
    private static Object bootstrap(final Object lookup, final Object key, final Object type, final Object encoded) {
        CallSite callSite;
        MethodHandle methodHandle;
        try {
            final int[] array;
            // Only the first eight chars of the key are read. A shorter key throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into
            // BootstrapMethodError.
            final char[] charArray = ((key instanceof String) ? ((String) key).toCharArray() : ((char[]) key));
            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            array = new int[4];
            // Each key word packs two chars, the odd index in the high half and the even index in
            // the low half. For example, chars 'a' (0x61) and 'b' (0x62) give array[0] =
            // 0x00620061.
            array[0] = (charArray[1] << 16 | charArray[0]);
            array[1] = (charArray[3] << 16 | charArray[2]);
            array[2] = (charArray[5] << 16 | charArray[4]);
            array[3] = (charArray[7] << 16 | charArray[6]);
            // A String argument is copied by toCharArray, but a char[] argument is decoded in
            // place, so the caller's array is overwritten.
            final char[] array2 = (char[]) ((encoded instanceof String) ? ((String) encoded).toCharArray() : ((char[]) encoded));
            char[] array3 = array2;
            for (int length = array3.length, i = 0; i < length; ++i) {
                // At the start of every block of eight chars the four state words run 48 more
                // mixing rounds with the key words. The state is never reset, so each block's
                // stream depends on all earlier blocks.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; ++j) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (array[j % 4] + j);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (array[j % 4] + j);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (array[j % 4] + j);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (array[j % 4] + j);
                    }
                }
                // Even positions use the high 16 bits of s0 or s2, and odd positions use the low
                // 16 bits of s1 or s3, since the cast to char keeps only the low half. The pattern
                // repeats twice within each block of eight.
                switch (i % 8) {
                    case 0: {
                        final char c = (char) (s0 >> 16 ^ array2[i]);
                        array2[i] = (c);
                        break;
                    }
                    case 1: {
                        final char c2 = (char) (s1 ^ array2[i]);
                        array2[i] = (c2);
                        break;
                    }
                    case 2: {
                        final char c3 = (char) (s2 >> 16 ^ array2[i]);
                        array2[i] = (c3);
                        break;
                    }
                    case 3: {
                        final char c4 = (char) (s3 ^ array2[i]);
                        array2[i] = (c4);
                        break;
                    }
                    case 4: {
                        final char c5 = (char) (s0 >> 16 ^ array2[i]);
                        array2[i] = (c5);
                        break;
                    }
                    case 5: {
                        final char c6 = (char) (s1 ^ array2[i]);
                        array2[i] = (c6);
                        break;
                    }
                    case 6: {
                        final char c7 = (char) (s2 >> 16 ^ array2[i]);
                        array2[i] = (c7);
                        break;
                    }
                    case 7: {
                        final char c8 = (char) (s3 ^ array2[i]);
                        array2[i] = (c8);
                        break;
                    }
                }
            }
            // The decoded layout is: char 0 is the lookup kind, char 1 is the class-name length L,
            // and chars 2 to L+1 hold the class name.
            final Class<?> value = Class.forName(new String(array2, 2, array2[1]));
            // A first char of 184 selects findStatic, and any other value selects findVirtual,
            // whose handle takes the receiver as an extra first parameter.
            switch (array2[0]) {
                case 184: {
                    // Char L+2 holds the method-name length N, the name fills chars L+3 to L+N+2,
                    // and every remaining char is the descriptor, resolved with this class's
                    // loader.
                    methodHandle = ((MethodHandles.Lookup) lookup).findStatic(value, new String(array2, array2[1] + 3, (int) array2[array2[1] + 2]), MethodType.fromMethodDescriptorString(new String(array2, array2[1] + (int) array2[array2[1] + 2] + 3, array2.length - (array2[1] + (int) array2[array2[1] + 2] + 3)), DigestUtil.class.getClassLoader()));
                    break;
                }
                default: {
                    methodHandle = ((MethodHandles.Lookup) lookup).findVirtual(value, new String(array2, array2[1] + 3, (int) array2[array2[1] + 2]), MethodType.fromMethodDescriptorString(new String(array2, array2[1] + (int) array2[array2[1] + 2] + 3, array2.length - (array2[1] + (int) array2[array2[1] + 2] + 3)), DigestUtil.class.getClassLoader()));
                    break;
                }
            }
            // Adapting the handle to the requested call type lets each wrapper call it with Object
            // parameters through invokeExact. An incompatible type throws here and is reported as
            // BootstrapMethodError.
            methodHandle = methodHandle.asType((MethodType) type);
            callSite = new ConstantCallSite(methodHandle);
        } catch (Exception e) {
            // Only Exceptions are caught and the cause is dropped. Errors thrown during lookup
            // pass through unchanged.
            throw new BootstrapMethodError();
        }
        return callSite;
    }

    // Each call site below is linked once through bootstrap() and cached in its own cell.
    private static int randomInt(final Object o, final int n, final int n2) {
        // A null slot means not yet linked. Two threads may both link, but keep stores only the
        // first result, and both then use that stored cell.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is invoked with this class's lookup, the wrapper's call
                // type at index 2, and two constant arguments. site() then checks that the
                // returned target has exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(), ""), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well, so every later call rethrows the same error
                // without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target's type exactly, here (Object, int,
            // int) int. Changing an argument or the cast would throw WrongMethodTypeException.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(o, n, n2);
        } catch (Throwable thrown) {
            // Checked exceptions from the target escape unwrapped through pass, and the throw
            // keyword lets the compiler see that the method ends here.
            throw Linkage.pass(thrown);
        }
    }

    private static ThreadLocalRandom threadLocalRandom() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threadLocalRandomType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            // No arguments are passed, so the target type has no parameters and returns
            // ThreadLocalRandom.
            return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MessageDigest getDigest(final Object o) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            // The returned digest object is what reset, update and digestBytesSite later receive
            // as their Object argument.
            return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void reset(final Object o) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void update(final Object o, final byte[] array) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectBytesType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o, array);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static byte[] encode(final Object o, final Object o2) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesObjectsType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            // The result is the input of update, so a failure here happens before any data reaches
            // the digest.
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static byte[] digestBytesSite(final Object o) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringSite(final Object o) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            // This produces the new hex string at the end of each byte in digestToHex.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendAlt(final Object o, final Object o2) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            // appendAlt and append share appendType but sit in cells 9 and 10, so each keeps its
            // own linked target.
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder append(final Object o, final Object o2) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String substring(final Object o, final int n) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            // The int argument is the start index; digestToHex always passes 1.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(o, n);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toRadixString(final int n, final int n2) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toRadixStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            // Both arguments are primitive ints, matching toRadixStringType, and no Object
            // receiver is passed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static int randomIntAlt(final Object o, final int n, final int n2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", randomIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            // This is used only by digestBytes. It is linked with the same type as randomInt but
            // in cell 13.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(o, n, n2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static ThreadLocalRandom threadLocalRandomAlt() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", threadLocalRandomType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (ThreadLocalRandom) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MessageDigest getDigestAlt(final Object o) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", getDigestType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void resetAlt(final Object o) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void updateAlt(final Object o, final byte[] array) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectBytesType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(o, array);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static byte[] encodeAlt(final Object o, final Object o2) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesObjectsType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static byte[] digestAltBytes(final Object o) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", bytesObjectType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        /**
         * There are 20 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 19 each
         * belong to one wrapper. A slot is set at most once, because keep only writes into a null
         * slot.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(20);
        /**
         * Holds either the linked object or null, in which case the error field is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds while the slot is null. Reading the slot back returns
         * whichever Linkage was stored first, even if it is not the one built here.
         */
        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            // A cached failure is thrown again on every access rather than retried.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bs, Object... args) {
            try {
                // invokeWithArguments adapts the argument list to the bootstrap handle's type,
                // here four Objects.
                Object site = bs.invokeWithArguments (args);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException ();
                }
                // The exact type check ensures the wrapper's later invokeExact matches the target.
                // For example, a target typed (Object) String in a slot expecting (Object) byte[]
                // is rejected here.
                if (!((java.lang.invoke.CallSite) site).getTarget ().type ().equals (args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException ();
                }
                return site;
            } catch (Error err) {
                // Errors such as BootstrapMethodError from bootstrap() pass through unchanged,
                // while any other Throwable is wrapped.
                throw err;
            } catch (Throwable tw) {
                throw new BootstrapMethodError (tw);
            }
        }

        /**
         * Calls a bootstrap method that produces a value rather than a call site, then returns
         * that value converted to the class given at index 2.
         */
        static Object constant(MethodHandle bs, Object... args) {
            try {
                // The handle must take at least two parameters with a Lookup first, otherwise it
                // is rejected before being invoked.
                if (bs.type ().parameterCount () < 2 || bs.type ().parameterType (0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError ();
                }
                Object value = bs.invokeWithArguments (args);
                // Passing the value through an identity handle for the requested class casts or
                // unboxes it. A value of the wrong type throws ClassCastException, which is
                // wrapped as BootstrapMethodError.
                return MethodHandles.identity ((Class <?>)args[2]).invoke(value);
            } catch (Error err) {
                throw err;
            } catch (Throwable tw) {
                throw new BootstrapMethodError (tw);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError already present
         * as the cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause () instanceof LinkageError) return (LinkageError)roe.getCause ();
            LinkageError err;
            err = new IncompatibleClassChangeError (roe.getMessage ());
            // The checks run in order and each can overwrite the default. Any exception not
            // matched, such as ClassNotFoundException, stays an IncompatibleClassChangeError.
            if (roe instanceof IllegalAccessException) err = new IllegalAccessError (roe.getMessage ());
            if (roe instanceof NoSuchMethodException) err = new NoSuchMethodError (roe.getMessage ());
            if (roe instanceof NoSuchFieldException) err = new NoSuchFieldError (roe.getMessage ());
            // The new error keeps the deepest useful cause: the original cause if present,
            // otherwise the reflective exception itself.
            err.initCause (roe.getCause () == null ? roe : roe.getCause ());
            return err;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Because T is inferred as RuntimeException at each call site, a checked exception
            // passes through without being declared. The cast is erased, so the original object is
            // thrown.
            throw (T) thrown;
        }
    }

    /**
     * Resolved once into slot 1 and shared by every wrapper. It must be a static method of this
     * class matching bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cur = Linkage.cells.get (1);
        if (cur == null) {
            try {
                // The lookup needs four Object parameters and an Object result, which is the shape
                // of bootstrap().
                MethodHandle bs = MethodHandles.lookup ().findStatic (DigestUtil.class, "", bootstrapType ());
                cur = Linkage.keep (1, bs, null);
            } catch (NoSuchMethodException | IllegalAccessException ex) {
                // A reflective failure is converted into a LinkageError and cached, so each
                // wrapper that later needs the handle rethrows it.
                cur = Linkage.keep (1, null, Linkage.failure ((ReflectiveOperationException) ex));
            } catch (LinkageError e) {
                cur = Linkage.keep (1, null, e);
            }
        }
        // Returns the cached handle or throws the cached error.
        return (MethodHandle) cur.get ();
    }

    /**
     * All four parameters and the result are Object, so the handle can be invoked with a Lookup, a
     * key, a MethodType and an encoded string without casts.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class<?>[4];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        parameters[3] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Each type helper builds a fresh MethodType. The same type serves as the requested call-site
     * type and as the exact type for the wrapper's invokeExact.
     */
    private static MethodType randomIntType() {
        final Class<?>[] parameters = new Class<?>[3];
        parameters[0] = Object.class;
        parameters[1] = Integer.TYPE;
        parameters[2] = Integer.TYPE;
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static MethodType threadLocalRandomType() {
        final Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(ThreadLocalRandom.class, parameters);
    }

    private static MethodType getDigestType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(MessageDigest.class, parameters);
    }

    private static MethodType voidObjectType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodType voidObjectBytesType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = byte[].class;
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static MethodType bytesObjectsType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(byte[].class, parameters);
    }

    private static MethodType bytesObjectType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(byte[].class, parameters);
    }

    private static MethodType stringObjectType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Shared by append and appendAlt: two Object parameters returning StringBuilder, where the
     * first is the builder being appended to.
     */
    private static MethodType appendType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static MethodType substringType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Integer.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Both parameters are primitive int, so toRadixString passes the value and radix without
     * boxing.
     */
    private static MethodType toRadixStringType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Integer.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
}
