/*
 * Creates daemon threads whose names come from a format string and a counter that starts at 1.
 * Each newThread call reads ActiveFlag first. If the static getInstance accessor returns non-null,
 * it sets the flag to the opposite of that earlier value. A RuntimeException from that accessor is
 * passed through two lazily linked method-handle calls, and whatever they return is thrown.
 * Linkage caches each link result in one of three atomic cells: 0 for wrapException, 1 for the
 * shared bootstrap handle, 2 for wrapNestedException. The first outcome, success or LinkageError,
 * is reused on every later call.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class NamedThreadFactory implements ThreadFactory {

    /**
     * getAndIncrement is atomic, so threads created at the same time still get distinct numbers:
     * the first gets 1, the next 2.
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);
    /**
     * Formatted with one Integer argument, so "worker-%d" gives "worker-1". A format with no
     * specifier gives every thread the same name, and a malformed one makes newThread throw
     * IllegalFormatException.
     */
    private final String nameFormat;

    /**
     * Creates a new {@link NamedThreadFactory} instance.
     *
     * @param nameFormat the name format to use when naming threads produced by the
     *                   factory
     */
    public NamedThreadFactory(final String nameFormat) {
        this.nameFormat = nameFormat;
    }

    @Override
    public Thread newThread(final Runnable task) {
        // The flag is read before the thread exists, and the later update is based on this value,
        // not on the flag's state at that time.
        final boolean oldActive = ActiveFlag.isActive();
        final Thread thread = new Thread(task, String.format(nameFormat,
                Integer.valueOf(threadCounter.getAndIncrement())));
        // Daemon threads do not keep the JVM running once all non-daemon threads have ended.
        thread.setDaemon(true);
        final boolean wasActive = oldActive;
        try {
            // A null instance returns the thread without touching ActiveFlag.
            if (AAC.getInstance() == null) {
                return thread;
            }
        } catch (RuntimeException e) {
            try {
                // wrapException returns a RuntimeException that is then thrown. If that call
                // itself throws a RuntimeException, it goes through wrapNestedException instead.
                throw wrapException(e);
            } catch (RuntimeException e1) {
                throw wrapNestedException(e1);
            }
        }
        // Sets the flag to the negation of the value read at the start, for example true becomes
        // false.
        ActiveFlag.setEnabled(!wasActive);
        return thread;
    }

    private static RuntimeException passThrough(final RuntimeException e) {
        return e;
    }

    // Resolves an encoded invokedynamic target into a constant call site
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType methodType, final String encoded) {
        try {
            // For key -1277511568, the remainder mod 3 is -1, so decrypt's mixing loop is skipped
            // for this call.
            final String[] parts = decrypt(encoded, -1277511568).split(decrypt("", 1156246636));
            final int opcode = Integer.valueOf(parts[0]);
            final String className = parts[1];
            final String methodName = parts[2];
            final String descriptor = parts[3];
            Object holder = null;
            try {
                final ClassLoader classLoader = NamedThreadFactory.class.getClassLoader();
                final Class<?> owner = Class.forName(className);
                final MethodType targetType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle methodHandle;
                // 184 uses findStatic, and 182 and 185 both use findVirtual. Other opcodes abort
                // linking.
                switch (opcode) {
                    case 184: {
                        methodHandle = lookup.findStatic(owner, methodName, targetType);
                        break;
                    }
                    case 182:
                    case 185: {
                        methodHandle = lookup.findVirtual(owner, methodName, targetType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                // asType makes the handle match the call site's type exactly, as the type check in
                // Linkage.site requires.
                final MethodHandle typedHandle = methodHandle.asType(methodType);
                final Class<?> holderClass = Class.forName(decrypt("", 1102423350));
                final Class<?> handleClass = Class.forName(decrypt("", 900105968));
                holder = holderClass.getConstructor(handleClass).newInstance(typedHandle);
                final Method method = holderClass.getMethod(decrypt("", 1827943497), handleClass);
                method.invoke(holder, typedHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            // The getter's handle becomes the fixed target of a ConstantCallSite.
            final Method getter = holder.getClass().getMethod(decrypt("", -2032311868));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string, keyed by the calling method's name
    private static String decrypt(final String s, int key) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(s);
        final int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; ++i) {
            byte b = 0;
            // The key bytes repeat every 24 positions, so the default case is unreachable.
            switch (i % 24) {
                case 0: {
                    b = 119;
                    break;
                }
                case 1: {
                    b = 127;
                    break;
                }
                case 2: {
                    b = -120;
                    break;
                }
                case 3: {
                    b = -95;
                    break;
                }
                case 4: {
                    b = -41;
                    break;
                }
                case 5: {
                    b = 119;
                    break;
                }
                case 6: {
                    b = 64;
                    break;
                }
                case 7: {
                    b = -12;
                    break;
                }
                case 8: {
                    b = 10;
                    break;
                }
                case 9: {
                    b = 37;
                    break;
                }
                case 10: {
                    b = -75;
                    break;
                }
                case 11: {
                    b = 34;
                    break;
                }
                case 12: {
                    b = -84;
                    break;
                }
                case 13: {
                    b = -18;
                    break;
                }
                case 14: {
                    b = -96;
                    break;
                }
                case 15: {
                    b = 49;
                    break;
                }
                case 16: {
                    b = -56;
                    break;
                }
                case 17: {
                    b = -3;
                    break;
                }
                case 18: {
                    b = -40;
                    break;
                }
                case 19: {
                    b = 125;
                    break;
                }
                case 20: {
                    b = -83;
                    break;
                }
                case 21: {
                    b = -16;
                    break;
                }
                case 22: {
                    b = -126;
                    break;
                }
                case 23: {
                    b = -83;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int mix = 24;
            for (int j = 0; j < key % 3; ++j) {
                key ^= hashCode;
                mix = (mix >>> j | mix << -j);
                b ^= (byte) (mix - 1);
                ++mix;
            }
            bytes[i] ^= (byte) (b ^ (mix ^ key));
        }
        return new String(bytes);
    }

    private static RuntimeException wrapException(final Object value) {
        // The call site is linked only on first use. A LinkageError from linking is cached in cell
        // 0, so later calls rethrow that same error instead of linking again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type (Object)RuntimeException, which matches
            // wrapType because value is declared Object and the result is cast. Anything the
            // target throws is rethrown unchanged by pass.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // All call sites share cell 1. A failed lookup is cached as a LinkageError and rethrown by
        // every later get.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NamedThreadFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflection exceptions are turned into matching LinkageErrors so that only one
                // kind of failure needs to be cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType, String)Object parameter list of this class's
        // bootstrap method.
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType wrapType() {
        // Linkage.site compares this type to the returned call site's target type, so the two must
        // be equal.
        final Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException wrapNestedException(final Object value) {
        // Uses its own cell 2, so its call site is linked and cached apart from wrapException's,
        // while sharing the bootstrap handle in cell 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {

        /**
         * Three slots, each holding null until its first link attempt finishes.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet from null means the first thread to finish wins a race. Losers drop
            // their result and read back the winner's, so all callers see one value or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every get, never cleared.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is taken to be the expected MethodType. A result that is not a CallSite, or
         * whose target type differs, is rejected. These RuntimeExceptions are caught below and
         * wrapped in BootstrapMethodError with the cause kept, while Errors pass through as they
         * are.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Needs a bootstrap whose first parameter is Lookup and that has at least two parameters.
         * arguments[2] must be a Class, and the identity handle casts the bootstrap's result to
         * it. A failed cast is wrapped in BootstrapMethodError.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        @SuppressWarnings("ThrowableInitCause")
        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError generic = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                generic = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                generic = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                generic = new NoSuchFieldError(error.getMessage());
            }
            generic.initCause(error.getCause() == null ? error : error.getCause());
            return generic;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable failure) throws T {
            throw (T) failure;
        }

    }

}
