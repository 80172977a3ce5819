package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ExemptionChecker
{
    private static Class resolveClass(long id) {
        // link the call site once and cache it (or its linkage error) in cell 112
        CallSiteCache linked = CallSiteCache.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(112,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1046267663", classSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(112, null, error);
            }
        }
        try {
            // invokeExact needs the (Class) cast and the long argument to match the site's type
            // exactly, or it throws WrongMethodTypeException.
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            // Rethrows any Throwable, checked ones included, without wrapping; the throw keyword
            // only satisfies the compiler.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static Method resolveDeclaredMethod(Object receiver, Object m, Object context, int i, Class[] clazzs) {
        CallSiteCache linked = CallSiteCache.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(113,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1229705102", methodSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED45CB2ADB434429381877EE01BC99EB7516D644273BCFD842984412B446BF21AE1CA4B3CEC1F3A81AF15228788AE934AFCCCB3627B875AFC8719B4D9074F606493E375034CC03BAC5DB225EE95D7D01C49658980519FA5ABD68910DB5AE8FEBAD9018FF40726DD7B06EF285B2720CE24AFEE05CB6089D63F94E0A2D3C5177EA0CAF99E57C03CD58784C"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(113, null, error);
            }
        }
        try {
            // The cast and the five argument types must match the type from methodSiteType()
            // exactly.
            return (Method)((CallSite)linked.get()).getTarget().invokeExact(receiver, m, context, i, clazzs);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same trailing string as resolveClass but a different name and cell, so this links its own
     * separate site.
     */
    private static Class resolveClassAlt(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(114,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1946860720", classSiteType(),
                        "97F0D04AFD41673C89E629A78FE92968AA67F7AF5EED42CB2ADD00693538417AA003BAD8CF3634C9566F049E8305C15F44B312F044D424BCBBD6C7E78811FE43662583EE36AD80FC750BAE72FCEE4EEC"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(114, null, error);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Size 115 covers cells 0 to 114; a higher index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(115);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int n, Object value, LinkageError error) {
            // Only the first writer wins; a racing thread gets the winner's entry, so every caller
            // shares one site or one error.
            cells.compareAndSet(n, null, new CallSiteCache(value, error));
            return cells.get(n);
        }

        Object get() {
            // A stored link failure is rethrown on every call and never retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handle, Object... arguments) {
            try {
                Object site = handle.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // BootstrapMethodError is a LinkageError, so callers catch it and cache it.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, starting with a Lookup.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Class<?> type = (Class<?>)arguments[2];
                    // identity(type) casts or unboxes the bootstrap result to the requested class.
                    return MethodHandles.identity(type).invoke(handle.invokeWithArguments(arguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Later checks override earlier ones. The cause is the original cause if there is one,
         * otherwise the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }

                error.initCause(ex.getCause() == null ? ex : ex.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Erasure turns this cast into a no-op, so checked exceptions escape undeclared.
            throw (T)t;
        }
    }
}
