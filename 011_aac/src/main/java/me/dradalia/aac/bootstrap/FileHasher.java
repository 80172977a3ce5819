/*
 * Hashes a file's bytes with a MessageDigest and can render the digest as a hex string, sending
 * the stream, digest and string calls through lazily linked call sites. digestFile reads the file
 * in 1024-byte blocks and feeds each block to the digest; hexDigestFile appends a two-character
 * piece per digest byte. Each private wrapper links its call site once, using the handle from
 * bootstrapHandle, and caches the outcome (call site or LinkageError) in its own slot of
 * CallSiteLinkage.cells. Slot numbers must therefore stay distinct per wrapper. bootstrap rebuilds
 * a target's owner class, name and descriptor from an encoded character array.
 */
package me.dradalia.aac.bootstrap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.security.MessageDigest;

@SuppressWarnings("all")
public class FileHasher {

    public static byte[] digestFile(String file) throws FileNotFoundException {
        // Flags.state is read once on entry, so a change while the file is being read does not
        // alter the path taken.
        int flag = Flags.state;
        FileInputStream is = new FileInputStream(file);
        byte[] buf = new byte[1024];
        MessageDigest dig = getDigest(TextCodec.decode(""));
        while (true) {
            // A positive count feeds that many bytes to the digest, a count of 0 just loops again,
            // and -1 marks end of input.
            int bytesRead = readBlock(is, buf);
            if (bytesRead > 0) {
                updateDigest(dig, buf, 0, bytesRead);
            } else if (bytesRead == -1) {
                while (true) {
                    // With flag zero the stream is closed and the digest finished on the first
                    // pass, so the inner loop body runs once.
                    closeStream(is);
                    if (flag == 0) {
                        return finishDigest(dig);
                    }
                    updateDigest(dig, buf, 0, bytesRead);
                }
            }
        }
    }

    public static String hexDigestFile(String file) throws FileNotFoundException {
        // As in digestFile, the flag is sampled once before any work.
        int flag = Flags.state;
        byte[] bytes = digestFile(file);
        String output = "";
        for (int i = 0; i < bytes.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0..255, and adding 256 gives 256..511,
            // which always has three base-16 digits; dropping index 0 leaves two. Example: 0x0A
            // gives 266, "10a", then "0a"; -1 gives 255, 511, "1ff", then "ff". A fresh builder
            // holds the text so far plus the new piece.
            String next = builderToString(appendHex(appendPrevious(new StringBuilder(), output), substringFrom(toRadixString((bytes[i] & 0xFF) + 256, 16), 1)));
            if (flag != 0) {
                return next;
            }
            output = next;
        }
        return output;
    }

    // Bootstrap for the call sites: decodes owner class, method name and descriptor of the target from arg3 using the key in arg1
    private static Object bootstrap(Object lkp, Object arg1, Object arg2, Object arg3) {
        try {
            int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
            int[] k = new int[4];
            // The key may arrive as a String or a char[]; only its first eight characters are
            // used, and fewer raise an index error that the catch below converts.
            char[] m = (arg1 instanceof String ? ((String) arg1).toCharArray() : (char[]) arg1);
            // Two 16-bit chars are packed into one int, the odd-indexed char in the high half;
            // chars 0x0001 and 0x0002 give 0x00020001.
            k[0] = m[1] << 16 | m[0];
            k[1] = m[3] << 16 | m[2];
            k[2] = m[5] << 16 | m[4];
            k[3] = m[7] << 16 | m[6];
            char[] buf = (arg3 instanceof String ? ((String) arg3).toCharArray() : (char[]) arg3);
            for (int i = 0, blength = buf.length; i < blength; i++) {
                // New key material is mixed before characters 0, 8, 16 and so on, and the four
                // state words are never reset, so each block depends on every earlier block.
                if (i % 8 == 0) {
                    // 48 rounds, each adding key word round % 4 plus the round number, so every
                    // key word is used twelve times.
                    for (int round = 0; round <= 47; round++) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (k[round % 4] + round);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (k[round % 4] + round);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (k[round % 4] + round);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (k[round % 4] + round);
                    }
                }
                // The compound XOR narrows back to char, so only the low 16 bits of each value
                // apply; s0 and s2 contribute their upper halves through the shift, and positions
                // i and i+4 in a block share one value.
                switch (i % 8) {
                    case 0:
                        buf[i] ^= s0 >> 16;
                        break;
                    case 1:
                        buf[i] ^= s1;
                        break;
                    case 2:
                        buf[i] ^= s2 >> 16;
                        break;
                    case 3:
                        buf[i] ^= s3;
                        break;
                    case 4:
                        buf[i] ^= s0 >> 16;
                        break;
                    case 5:
                        buf[i] ^= s1;
                        break;
                    case 6:
                        buf[i] ^= s2 >> 16;
                        break;
                    case 7:
                        buf[i] ^= s3;
                        break;
                }
            }
            // Decoded layout: buf[0] selects the lookup kind, buf[1] is the owner class name
            // length, and the name starts at index 2.
            Class<?> ownerClass = Class.forName(new String(buf, 2, buf[1]));
            MethodHandle handle;
            switch (buf[0]) {
                case '\u00b8': // invokestatic
                    // With buf[1] = 16 the class name spans indices 2..17, the method name length
                    // sits at 18 and the name starts at 19; with a name length of 6 the descriptor
                    // fills index 25 to the end.
                    handle = ((MethodHandles.Lookup) lkp).findStatic(ownerClass, new String(buf, buf[1] + 3, buf[buf[1] + 2]), MethodType.fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3, buf.length - (buf[1] + buf[buf[1] + 2] + 3)), FileHasher.class.getClassLoader()));
                    break;
                default:
                    // Any other selector value resolves an instance method, whose handle takes the
                    // receiver as its first parameter.
                    handle = ((MethodHandles.Lookup) lkp).findVirtual(ownerClass, new String(buf, buf[1] + 3, buf[buf[1] + 2]), MethodType.fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3, buf.length - (buf[1] + buf[buf[1] + 2] + 3)), FileHasher.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the requested call-site type, casting Object
            // parameters and results as needed.
            return new ConstantCallSite(handle.asType((MethodType) arg2));
        } catch (Exception e) {
            // Every Exception, including a missing class, a failed lookup or a bad index, surfaces
            // as a BootstrapMethodError without a cause.
            throw new BootstrapMethodError();
        }
    }

    private static MessageDigest getDigest(Object arg1) {
        // Slot 0 holds this wrapper's linkage; a null slot means no attempt has been made yet.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments reach the bootstrap as lookup, name string, expected MethodType
                // and an extra string; site rejects a result whose target type differs from the
                // third.
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", digestType(), ""),
                        null);
            } catch (LinkageError error) {
                // A failure is cached too, so every later call rethrows the same LinkageError
                // instead of relinking.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the symbolic type (Object)MessageDigest, built from the cast and
            // the Object parameter, to equal digestType() exactly, or it throws
            // WrongMethodTypeException.
            return (MessageDigest) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked exceptions included; the throw
            // keyword only satisfies the compiler's flow analysis.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by every wrapper, so it is looked up at most
        // once per successful link.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileHasher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError so that it can be
                // cached and rethrown like the others.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Four Object parameters returning Object, the same shape as bootstrap.
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType digestType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(MessageDigest.class, parameters);
    }

    /**
     * Slot 2; digestFile relies on the linked target returning -1 at end of input.
     */
    private static int readBlock(Object arg1, byte[] arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", readType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // The (int) cast and the (Object, byte[]) arguments form the exact type that
            // readType() declares.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType readType() {
        Class<?>[] parameters = {Object.class, byte[].class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 3; with a void target type no result cast is written, which keeps invokeExact's
     * symbolic type matching closeType().
     */
    private static void closeStream(Object arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", closeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType closeType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 4; called only after the stream has been closed.
     */
    private static byte[] finishDigest(Object arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", finishType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType finishType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(byte[].class, parameters);
    }

    /**
     * Slot 5; the last two ints are the offset and count, and digestFile always passes offset 0.
     */
    private static void updateDigest(Object arg1, byte[] arg2, int arg3, int arg4) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", updateType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType updateType() {
        Class<?>[] parameters = {Object.class, byte[].class, int.class, int.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 6, turning the accumulated builder into a String.
     */
    private static String builderToString(Object arg1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType toStringType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 7; shares appendType with appendPrevious, but each has its own slot, so each links its
     * own target independently.
     */
    private static StringBuilder appendHex(Object arg1, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType appendType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Slot 8; receives the new builder and the accumulated text.
     */
    private static StringBuilder appendPrevious(Object arg1, Object arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9; hexDigestFile passes 1 to drop the leading digit.
     */
    private static String substringFrom(Object arg1, int arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType substringType() {
        Class<?>[] parameters = {Object.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 10, the last of the eleven slots in cells.
     */
    private static String toRadixString(int arg1, int arg2) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", radixType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType radixType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds either a linked value or the LinkageError from linking, never used to retry once
     * stored.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven slots, one per index 0..10 used by the wrappers above; a new wrapper needs a new
         * index and a larger array.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage>(11);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty slot, so when threads race the first stored
            // result wins and every caller reads that same entry back.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each access, so a failed link keeps failing the
            // same way.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // The MethodHandle is invoked with the array spread into its parameters, so the
                // argument count must match its type.
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the expected MethodType; a site of any other type would fail
                // later at invokeExact, so it is rejected here.
                if (!((java.lang.invoke.CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters and a Lookup first parameter, otherwise it
                // fails before invoking anything.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity over the class in arguments[2] casts the bootstrap result to that
                // class, throwing ClassCastException on a mismatch.
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as it is, with no new wrapper.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // IncompatibleClassChangeError is the default; the later checks replace it for access,
            // missing-method and missing-field exceptions.
            LinkageError translated = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                translated = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the reflective
            // exception itself.
            translated.initCause(error.getCause() == null ? error : error.getCause());
            return translated;
        }

        /**
         * The cast to T is erased at runtime, so the throwable is rethrown as it is without being
         * declared; returning RuntimeException lets callers write throw pass(x).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
