package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

// Call-site helpers: each links its call site once, caches it, and invokes its target.
// Declared in other parts of this class:
//   private static MethodHandle bootstrapHandle()
//   private static MethodType booleanPairType()
//   private static MethodType stringSingleType()
//   private static MethodType builderPairType()
//   private static MethodType voidPairType()
public class CommandListener implements CommandExecutor, Listener {

    private boolean enabled = false;

    private static StringBuilder linkedBuilder122(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(123);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(123,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(123, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder123(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(124);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(124,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(124, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString124(Object first, Object second, Object third) {
        CallSiteCache linked = CallSiteCache.cells.get(125);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(125,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringTripleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(125, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType stringTripleType() {
        Class<?>[] params = {Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, params);
    }

    private static String linkedString125(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(126);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(126,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean linkedBoolean126(Object left, Object right) {
        CallSiteCache linked = CallSiteCache.cells.get(127);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(127,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(127, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString127(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(128);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(128,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(128, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder128(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(129);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(129,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(129, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder129(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(130);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(130,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(130, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String linkedString130(Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(131);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(131,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSingleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(131, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder131(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(132);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(132,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(132, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder linkedBuilder132(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(133);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(133,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(133, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void linkedVoid133(Object target, Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(134);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(134,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidPairType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(134, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target, argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(135);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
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

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
