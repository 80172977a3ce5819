/*
 * Holds a static level value with a plain getter and setter, and derives getCode from a call
 * linked at run time: 84 when that call returns 0, otherwise 0. Class initialization runs another
 * linked ()int call and, when it returns non-zero, a linked (int)void call with 50. Each linked
 * call follows one pattern. The nested CallSiteLinker caches, in its own array cell, either the
 * CallSite built by the static bootstrap method or the LinkageError that building it raised. The
 * call then invokes the site's target with invokeExact. bootstrap and decryptString follow the
 * same steps as in BootstrapCheck, with a 21-byte table.
 */
package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class Flags {
    private static int level;

    static {
        // Runs during class initialization and fills cells 1 and 0, plus cell 2 only when the
        // result is non-zero. A LinkageError here propagates out of the initializer, and after
        // that later uses of Flags fail with NoClassDefFoundError.
        if (invokeInitCheck() != 0) {
            invokeInitAction(50);
        }
    }

    /**
     * The field is neither volatile nor synchronized, so other threads may not see a new level at
     * once.
     */
    public static void setLevel(int level) {
        Flags.level = level;
    }

    public static int getLevel() {
        return level;
    }

    public static int getCode() {
        // The call sits before the try, so an exception from the linked target escapes directly
        // rather than through toRuntime.
        int c = invokeCodeCheck();
        try {
            // Only an exact 0 yields 84; any other value, negative ones included, yields 0.
            if (c == 0) {
                return 84;
            }
            return 0;
        } catch (RuntimeException e) {
            throw toRuntime(e);
        }
    }

    private static RuntimeException unwrap(RuntimeException exception) {
        return exception;
    }

    /**
     * The same steps as BootstrapCheck.bootstrap, but the spec decodes with this class's own key
     * constants and table.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            // -520488678 % 3 is 0, so decryptString skips its inner mixing loop for the spec and
            // XORs each byte with table byte ^ 21 ^ key.
            String[] parts = decryptString(spec, -520488678).split(decryptString("", -116399317));
            int tag = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodType = parts[3];
            Class<?> clazz = null;
            Class<?> adapterClass;
            Class<?> handleClass;
            Object adapter;
            MethodHandle target;
            try {
                ClassLoader classLoader = Flags.class.getClassLoader();
                clazz = Class.forName(owner);
                MethodType descriptor = MethodType.fromMethodDescriptorString(methodType, classLoader);
                switch (tag) {
                    case 184: // INVOKESTATIC
                        target = lookup.findStatic(clazz, methodName, descriptor);
                        break;
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        target = lookup.findVirtual(clazz, methodName, descriptor);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = target.asType(type);
                adapterClass = Class.forName(decryptString("", 354820815));
                handleClass = Class.forName(decryptString("", 1509691965));
                adapter = adapterClass.getConstructor(handleClass).newInstance(adapted);
                adapterClass.getMethod(decryptString("", -597841253), handleClass).invoke(adapter, adapted);
            } catch (Throwable thrown) {
                throw new BootstrapMethodError();
            }
            Method method = adapter.getClass().getMethod(decryptString("", -11676318));
            return new ConstantCallSite((MethodHandle) method.invoke(adapter));
        } catch (Throwable thrown) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encoded, int key) {
        final byte[] buffer = DatatypeConverter.parseHexBinary(encoded);
        final Throwable t = new Throwable();
        // Every call shown here comes from bootstrap, so the hash is always that of the name
        // bootstrap.
        final int caller = t.getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buffer.length; i++) {
            byte b = 0;
            // The table has 21 entries, so position 21 wraps back to entry 0.
            switch (i % 21) {
                case 0:
                    b = -56;
                    break;
                case 1:
                    b = 28;
                    break;
                case 2:
                    b = -108;
                    break;
                case 3:
                    b = 39;
                    break;
                case 4:
                    b = 120;
                    break;
                case 5:
                    b = -49;
                    break;
                case 6:
                    b = -5;
                    break;
                case 7:
                    b = 8;
                    break;
                case 8:
                    b = 90;
                    break;
                case 9:
                    b = -74;
                    break;
                case 10:
                    b = -127;
                    break;
                case 11:
                    b = 98;
                    break;
                case 12:
                    b = -9;
                    break;
                case 13:
                    b = -15;
                    break;
                case 14:
                    b = 96;
                    break;
                case 15:
                    b = -97;
                    break;
                case 16:
                    b = -71;
                    break;
                case 17:
                    b = 48;
                    break;
                case 18:
                    b = -73;
                    break;
                case 19:
                    b = 26;
                    break;
                case 20:
                    b = 119;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int e = 21;
            // A negative or multiple-of-3 key gives a bound of 0 or less, and the loop is skipped.
            // The loop changes key, and that change persists for every later byte.
            for (int j = 0; j < key % 3; j++) {
                key ^= caller;
                e = (e >>> j) | (e << -j);
                b ^= (byte) (e - 1);
                e++;
            }
            buffer[i] ^= ((byte) (b ^ (e ^ key)));
        }
        // Decoding uses the platform default charset.
        return new String(buffer);
    }

    // Lazily linked dynamic call site of type ()int, used by the static initializer.
    private static int invokeInitCheck() {
        // Cell 0 holds this site. A null cell means it is not linked yet, and if two threads both
        // link it, keep retains whichever result lands first.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // site runs the bootstrap handle with lookup, name, expected type and spec. It
                // rejects a result that is not a CallSite or whose target type is not exactly
                // ()int.
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intReturnType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so each later call rethrows that same error
                // instead of retrying the bootstrap.
                linker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly ()int, which the (int) cast
            // and the empty argument list supply.
            return (int) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows the original throwable unchanged, checked exceptions included.
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds one bootstrap handle shared by every linked call in this class.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The lookup is created inside Flags, which is what lets findStatic reach the
                // private bootstrap.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(Flags.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure converts reflective exceptions into the matching LinkageError so they
                // can be cached like other errors.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // This order matches the four arguments passed through site, which is why site reads the
        // expected call type from arguments[2].
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType intReturnType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(int.class, parameters);
    }

    // Lazily linked dynamic call site of type (int)void, used by the static initializer.
    private static void invokeInitAction(int value) {
        // Cell 2 is linked only when the initializer's check returns non-zero.
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }
        // With no cast and one int argument, the call's static type is (int)void, matching
        // intToVoidType.
        try {
            ((CallSite) linker.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType intToVoidType() {
        Class<?>[] parameters = {int.class};
        return MethodType.methodType(void.class, parameters);
    }

    // Lazily linked dynamic call site of type ()int, used by getCode().
    private static int invokeCodeCheck() {
        // Cell 3 is separate from cell 0 even though both sites have type ()int, so each is
        // bootstrapped and cached on its own.
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", intReturnType(),
                        ""), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (int) ((CallSite) linker.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static RuntimeException toRuntime(Object exception) {
        // Cell 4 is reached only from getCode's catch clause.
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToRuntimeExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            // The RuntimeException cast fixes the call's return type for invokeExact. Without it,
            // the call would be typed as returning Object and would not match the site.
            return (RuntimeException) ((CallSite) linker.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType objectToRuntimeExceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    // Caches each linked call site (or its linkage error) once per cell.
    private static final class CallSiteLinker {
        /**
         * The five cells are indexed 0 to 4 by the five linking methods above; index 5 or higher
         * throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so the first stored result wins. A
            // thread whose own result was discarded still gets the winner's entry back.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown as the same instance on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller expects, so a site built for another
                // type is rejected here rather than failing later at invokeExact.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, with no new cause chain.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks overwrite earlier ones, and an unmatched exception stays an
            // IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause
            // becomes a NoSuchMethodError whose cause is that exception.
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
         * T is inferred as an unchecked type at each call, so checked exceptions pass without a
         * throws clause. The RuntimeException return type exists only so callers can write throw
         * pass(...); the method never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // The flow flags FileDigest (part 005) reads; 0 takes the plain path.
    private static int primary;
    private static int secondary;

    public static int primary() {
        return primary;
    }

    public static int secondary() {
        return secondary;
    }
}
