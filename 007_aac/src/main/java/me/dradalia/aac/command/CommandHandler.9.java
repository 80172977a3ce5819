package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    private boolean enabled = false;

    private static String stringOf(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(117);
        if (called == null) {
            try {
                called = CallSiteCache.keep(117, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(117, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendFirst(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(118);
        if (called == null) {
            try {
                called = CallSiteCache.keep(118, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(118, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendSecond(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(119);
        if (called == null) {
            try {
                called = CallSiteCache.keep(119, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(119, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String concat3(Object first, Object second, Object third) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(120);
        if (called == null) {
            try {
                called = CallSiteCache.keep(120, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", CommandHandler.concat3Type(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(120, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType concat3Type() {
        Class<?>[] parameters = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringOfAlt(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(121);
        if (called == null) {
            try {
                called = CallSiteCache.keep(121, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(121, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean sameValue(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(122);
        if (called == null) {
            try {
                called = CallSiteCache.keep(122, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", predicateType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(122, null, caught);
            }
        }
        try {
            return (boolean) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringOfThird(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(123);
        if (called == null) {
            try {
                called = CallSiteCache.keep(123, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(123, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendThird(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(124);
        if (called == null) {
            try {
                called = CallSiteCache.keep(124, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(124, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendFourth(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(125);
        if (called == null) {
            try {
                called = CallSiteCache.keep(125, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(125, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringOfFourth(Object value) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(126);
        if (called == null) {
            try {
                called = CallSiteCache.keep(126, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(126, null, caught);
            }
        }
        try {
            return (String) ((CallSite) called.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendFifth(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(127);
        if (called == null) {
            try {
                called = CallSiteCache.keep(127, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(127, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder appendSixth(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(128);
        if (called == null) {
            try {
                called = CallSiteCache.keep(128, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(128, null, caught);
            }
        }
        try {
            return (StringBuilder) ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void voidCall(Object first, Object second) {
        CommandHandler.CallSiteCache called = CallSiteCache.cells.get(129);
        if (called == null) {
            try {
                called = CallSiteCache.keep(129, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", consumerType(), ""), null);
            } catch (LinkageError caught) {
                called = CallSiteCache.keep(129, null, caught);
            }
        }
        try {
            ((CallSite) called.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily links each dynamic call site once and caches either the site or its linkage error per cell.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CommandHandler.CallSiteCache> cells = new AtomicReferenceArray<>(130);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CommandHandler.CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache.cells.compareAndSet(cell, null, new CommandHandler.CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
