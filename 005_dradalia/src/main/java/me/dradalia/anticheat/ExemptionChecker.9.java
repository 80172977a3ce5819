package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Each private static method links one call site through bootstrap() on first use and keeps it in
 * its own slot of CallSiteLinkage.cells, so linking happens at most once per slot.
 */
public class ExemptionChecker {

    private static int decodeInt(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(106);
        // Two threads can both see null and both link; keep stores only the first result, so the
        // second thread's site is discarded and both use the same one.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-706345608", intFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD41BBEBC0FCCEA9EA779F6EBEACE0FAECE241DEA6C997736DE46B98443E3BCCAFC39E3C0B5922DE8E675"), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so every later call rethrows this same error
                // instead of retrying the bootstrap.
                linked = CallSiteLinkage.keep(106, null, error);
            }
        }
        try {
            // invokeExact needs the call types to match the linked MethodType exactly, here
            // (long)int; site() rejects a target of any other type at link time.
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            // The error stored by get() also ends up here and is rethrown unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class decodeClass(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "1433975610", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(107, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType classFromLongType() {
        final Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class decodeClassB(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(108);
        if (linked == null) {
            try {
                // This uses the same trailing string as decodeClass, but its slot and name
                // argument differ, so it is linked and cached separately.
                linked = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-418855281", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(108, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method findDeclaredMethod(Object owner, Object name, Object descriptor, int modifiers, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(109, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "755983016", methodSearchType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD11BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AAB7F8AC6CCBE82F0AFD22DA7A39D70EE49340E9B5CCEB6281E8A48E2AE3B9"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(109, null, error);
            }
        }
        try {
            // The argument and return types must match methodSearchType() exactly, or invokeExact
            // throws WrongMethodTypeException.
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, descriptor, modifiers, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class decodeClassC(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(110, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-1447891112", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(110, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Method findDeclaredMethodB(Object owner, Object name, Object descriptor, int modifiers, Class[] parameterTypes) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(111, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-908128805", methodSearchType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD21BBEBA4CE4A6CEB021ADE3B7C906EBE33D0FA741DC7A21D10EFA9748E2FFFCEB3FA5E3B7DD09EDE3381DB361D775309F62FA9755F6EBE6C401A6ECA6876AEBE3201BB34EDA7A24C31ABFBA4CE4A6CEB021ADE3B7C937E2E42219FF79995632C449F9921DBFE197AB77AAB7F8AC6CCBE82F0AFD22DA7A39D70EE49340E9B5CCEB6281E8A48E2AE3B9"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(111, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, descriptor, modifiers, parameterTypes);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Class decodeClassD(long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(112, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "-333804506", classFromLongType(), "10AEC21CE8B581F422A2FEBF8A24F4AC2F1DFF23D2436DD51BBEBC0FC9BACEE92CE3E1B18822A8C1221DEF7E8D21668815AC901CAD9A86D327ADFBB1C929E6EC2953EE68D07732D355B9BB43F1B8C0FB76"), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(112, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches, per call-site slot, either the linked call site or the error raised while linking it.
    private static final class CallSiteLinkage {
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError err) {
            this.value = obj;
            this.error = err;
        }

        /**
         * The size is 113, so slots 0 to 112 are valid; this class uses 106 to 112, and a larger
         * index throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(113);

        // First writer wins; later callers get whatever is already stored.
        static CallSiteLinkage keep(int idx, Object newValue, LinkageError err) {
            // compareAndSet only succeeds while the slot is null, so a stored site or error is
            // never replaced.
            cells.compareAndSet(idx, null, new CallSiteLinkage(newValue, err));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... inputs) {
            try {
                Object result = bootstrap.invokeWithArguments(inputs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The inputs are lookup, name, type and then the extra string, so inputs[2] is the
                // MethodType the caller will use with invokeExact.
                if (!((CallSite) result).getTarget().type().equals(inputs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error bootstrapErr) {
                throw bootstrapErr;
            } catch (Throwable bootstrapThrow) {
                throw new BootstrapMethodError(bootstrapThrow);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... inputs) {
            try {
                // The bootstrap must take a Lookup as its first argument and have at least two
                // parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calling identity on the requested type converts the bootstrap result to that
                // type, and unboxes it when the type is primitive.
                return MethodHandles.identity((Class<?>) inputs[2]).invoke(bootstrap.invokeWithArguments(inputs));
            } catch (Error bootstrapErr) {
                throw bootstrapErr;
            } catch (Throwable bootstrapThrow) {
                throw new BootstrapMethodError(bootstrapThrow);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveErr) {
            // A cause that is already a LinkageError is returned as it is, without wrapping.
            if (reflectiveErr.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveErr.getCause();
            }
            // The checks below override each other in turn; anything not matched stays an
            // IncompatibleClassChangeError.
            LinkageError wrapped = new IncompatibleClassChangeError(reflectiveErr.getMessage());
            if (reflectiveErr instanceof IllegalAccessException) {
                wrapped = new IllegalAccessError(reflectiveErr.getMessage());
            }
            if (reflectiveErr instanceof NoSuchMethodException) {
                wrapped = new NoSuchMethodError(reflectiveErr.getMessage());
            }
            if (reflectiveErr instanceof NoSuchFieldException) {
                wrapped = new NoSuchFieldError(reflectiveErr.getMessage());
            }
            wrapped.initCause(reflectiveErr.getCause() == null ? reflectiveErr : reflectiveErr.getCause());
            return wrapped;
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable passable) throws T {
            throw (T) passable;
        }
    }
}
