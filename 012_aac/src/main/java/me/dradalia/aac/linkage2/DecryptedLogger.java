/*
 * Logs a string, decoded once at class initialization, to a Logger that is obtained by invoking a
 * reflected Method with arguments from ReflectionHelper. Each helper step (invoking the method,
 * unwrapping its exception, logging, fetching chars and the final string decoding) runs through a
 * call site that is linked lazily on first use. The bootstrap method finds each call site's target
 * from encrypted member data. Results are cached in the six slots of Linkage.cells, and slot 1
 * holds the bootstrap handle shared by the other slots. The static message field needs slots 1, 4
 * and 5 to link during class initialization, which comes before run can execute.
 */
package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.ReflectionHelper;

final class DecryptedLogger implements Runnable {

    /**
     * Computed in the static initializer: the encoded text becomes chars, is XOR-decoded, then
     * passes through the decode call site. Any failure here fails class initialization.
     */
    private static final String message = decodeString(fetchChars(EncodedStrings.get("")));

    @Override
    public void run() {
        try {
            Object[] args = ReflectionHelper.getArguments();
            Method method = ReflectionHelper.getMethod(13145863273904663L);
            Logger logger;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                // The result is cast to Logger, so a method returning any other type raises
                // ClassCastException here.
                logger = (Logger) invokeMethod(method, null, args);
            } catch (InvocationTargetException e) {
                // The InvocationTargetException goes to the unwrap call site, and the Throwable it
                // returns is rethrown and then passed on unchecked by the outer catch.
                throw invokeUnwrap(e);
            }
            invokeLog(logger, message);
        } catch (Throwable t) {
            // Rethrows the original throwable, checked ones included, without wrapping, since
            // Runnable.run cannot declare checked exceptions.
            throw sneakyThrow(t);
        }
    }

    private static char[] fetchChars(String s) {
        char[] c = (char[]) invokeFetchChars(s);
        // Only one-char arrays get an extra XOR with 0x31 on their first char before the
        // five-value key is applied; an empty array makes c[0] throw
        // ArrayIndexOutOfBoundsException.
        if (c.length < 2) {
            c[0] ^= 0x31;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        // XOR with a repeating five-value key
        for (int i = 0, len = c.length; i < len; i++) {
            // The key value is chosen by index modulo 5. Index 0 gets 67 and index 7 gets 25 (7 %
            // 5 = 2). The array is changed in place.
            c[i] ^= i % 5 == 0 ? 67 : i % 5 == 1 ? 77 : i % 5 == 2 ? 25 : i % 5 == 3 ? 23 : 49;
        }
        // The XORed chars are wrapped in a String and passed through a further call site, whose
        // result is returned.
        return invokeDecodeString(new String(c));
    }

    /**
     * Bootstrap for the call sites below: decrypts {@code data} with {@code key} into an opcode,
     * owner class, member name and descriptor, and binds a static or virtual handle to it.
     */
    @SuppressWarnings({"unused", "SameParameterValue"})
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String key, MethodType type, String data) {
        // The four state words a to d start at zero, and each of k0 to k3 packs two key chars with
        // the odd-indexed char in the upper 16 bits.
        int a, b, c, d, k0, k1, k2, k3;
        a = b = c = d = 0;
        try {
            // A key shorter than eight chars throws StringIndexOutOfBoundsException, which the
            // catch below turns into BootstrapMethodError.
            k0 = ((int) key.charAt(1)) << 16 | key.charAt(0);
            k1 = ((int) key.charAt(3)) << 16 | key.charAt(2);
            k2 = ((int) key.charAt(5)) << 16 | key.charAt(4);
            k3 = ((int) key.charAt(7)) << 16 | key.charAt(6);
            char[] charData = data.toCharArray();
            for (int i = 0, len = charData.length; i < len; i++) {
                // At the start of every eight-char block the state is mixed for 48 rounds, picking
                // key word k0 to k3 by j % 4 and adding j. The state carries over between blocks,
                // so each block's keystream depends on all earlier blocks.
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        b += a + ((a << 6) ^ (a >> 8)) + (j + (j % 4 == 0 ? k0 : j % 4 == 1 ? k1 : j % 4 == 2 ? k2 : k3));
                        a += b + ((b << 6) ^ (b >> 8)) + (j + (j % 4 == 0 ? k0 : j % 4 == 1 ? k1 : j % 4 == 2 ? k2 : k3));
                        d += c + ((c << 6) ^ (c >> 8)) + (j + (j % 4 == 0 ? k0 : j % 4 == 1 ? k1 : j % 4 == 2 ? k2 : k3));
                        c += d + ((d << 6) ^ (d >> 8)) + (j + (j % 4 == 0 ? k0 : j % 4 == 1 ? k1 : j % 4 == 2 ? k2 : k3));
                    }
                }
                // Positions 0/4 use the high half of a, 1/5 b, 2/6 the high half of c and 3/7 d.
                // The compound XOR narrows to char, so b and d give their low 16 bits. Because the
                // state changes only at block starts, positions 0 and 4 get the same mask; for
                // example, i = 13 gives 13 % 8 = 5 and uses b.
                switch (i % 8) {
                    case 0:
                    case 4:
                        charData[i] ^= a >> 16;
                        break;
                    case 1:
                    case 5:
                        charData[i] ^= b;
                        break;
                    case 2:
                    case 6:
                        charData[i] ^= c >> 16;
                        break;
                    case 3:
                    case 7:
                        charData[i] ^= d;
                        break;
                }
            }
            // Decrypted layout: char 0 selects the lookup kind, char 1 is the class-name length n
            // (name at 2..n+1), char n+2 is the member-name length m (name from n+3), and the rest
            // is the descriptor. For n = 5 and m = 3, the class is chars 2–6, the member length is
            // at 7, the name is at 8–10 and the descriptor starts at 11.
            Class<?> callerClass = Class.forName(new String(charData, 2, charData[1]));
            MethodHandle handle;
            // The value 184 selects findStatic; any other value selects findVirtual, whose handle
            // takes the receiver as its first parameter.
            switch (charData[0]) {
                case 184:
                    handle = lookup.findStatic(callerClass, new String(charData, charData[1] + 3, charData[charData[1] + 2]), MethodType.fromMethodDescriptorString(new String(charData, charData[1] + charData[charData[1] + 2] + 3, charData.length - (charData[1] + charData[charData[1] + 2] + 3)), DecryptedLogger.class.getClassLoader()));
                    break;
                default:
                    handle = lookup.findVirtual(callerClass, new String(charData, charData[1] + 3, charData[charData[1] + 2]), MethodType.fromMethodDescriptorString(new String(charData, charData[1] + charData[charData[1] + 2] + 3, charData.length - (charData[1] + charData[charData[1] + 2] + 3)), DecryptedLogger.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the call site's exact type; an impossible
            // adaptation throws WrongMethodTypeException, which is caught below.
            handle = handle.asType(type);
            return new ConstantCallSite(handle);
        } catch (Exception ignored) {
        }
        // Any exception from decryption, class loading, lookup or adaptation ends here as a
        // BootstrapMethodError without a cause.
        throw new BootstrapMethodError();
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables need no
     * declaration; the return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0. A linking error is cached and rethrown by get() on every later call instead of
     * linking again.
     */
    private static Object invokeMethod(Object method, Object receiver, Object[] args) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // The (Object) cast keeps the call's symbolic type equal to invokeMethodType, since
            // invokeExact rejects any mismatch with WrongMethodTypeException.
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(method, receiver, args);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the bootstrap handle used to link every other slot. A
     * ReflectiveOperationException is converted by failure so that it can be cached as a
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DecryptedLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e1) {
                linkage = Linkage.keep(1, null, e1);
            }
        }
        // If the lookup failed, this rethrows the same cached error each time, so every slot that
        // needs the bootstrap fails alike.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType invokeMethodType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object[].class});
    }

    /**
     * Uses slot 2 with the (Object)Throwable type from unwrapType.
     */
    private static Throwable invokeUnwrap(Object exception) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(exception);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType unwrapType() {
        return MethodType.methodType(Throwable.class, new Class[]{Object.class});
    }

    /**
     * Uses slot 3. Its type returns void, so the invokeExact call below is a bare statement with
     * no cast.
     */
    private static void invokeLog(Object logger, Object text) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", logType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(logger, text);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType logType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Uses slot 4, which is first reached from the static initializer through fetchChars.
     */
    private static char[] invokeFetchChars(Object source) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fetchType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (char[]) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType fetchType() {
        return MethodType.methodType(char[].class, new Class[]{Object.class});
    }

    /**
     * Uses slot 5, which is also needed during static initialization by decodeString.
     */
    private static String invokeDecodeString(Object value) {
        AtomicReferenceArray<Linkage> cells = Linkage.cells;
        Linkage linkage = cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{Object.class});
    }

    /**
     * Caches each linked call site (or the error from linking it) in a fixed slot.
     */
    private static final class Linkage {
        /**
         * Six fixed slots: 0 for method invocation, 1 for the bootstrap handle, 2 for unwrapping,
         * 3 for logging, 4 for char fetching and 5 for string decoding.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the slot is then reread. Threads that
         * link at the same time all use the first stored result, even when it is an error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the requested MethodType. The bootstrap result must be a CallSite whose
         * target has exactly that type; Errors pass through and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the later
         * instanceof checks override the earlier ones, with IncompatibleClassChangeError as the
         * default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same inference trick as sneakyThrow, so call-site failures reach callers
         * unwrapped.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
