package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    private static String toText(Object message) {
        CallSiteCell cell = CallSiteCell.cells.get(115);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(115, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(115, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(message);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String toLabel(Object command) {
        CallSiteCell cell = CallSiteCell.cells.get(116);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(116, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(116, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(command);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendTo(Object row, Object text) {
        CallSiteCell cell = CallSiteCell.cells.get(117);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(117, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(117, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, text);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendAll(Object argument, Object collection) {
        CallSiteCell cell = CallSiteCell.cells.get(118);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(118, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(118, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(argument, collection);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean matchesPair(Object object, Object target) {
        CallSiteCell cell = CallSiteCell.cells.get(119);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(119, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBoolean(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(119, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(object, target);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendPair(Object row, Object column) {
        CallSiteCell cell = CallSiteCell.cells.get(120);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(120, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(120, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, column);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendChar(Object row, char character) {
        CallSiteCell cell = CallSiteCell.cells.get(121);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(121, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectCharToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(121, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, character);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String toName(Object command) {
        CallSiteCell cell = CallSiteCell.cells.get(122);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(122, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(122, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(command);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendPart(Object row, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(123);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(123, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(123, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static StringBuilder appendRest(Object row, Object field) {
        CallSiteCell cell = CallSiteCell.cells.get(124);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(124, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToStringBuilder(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(124, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(row, field);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static String joinThree(Object x1, Object x2, Object x3) {
        CallSiteCell cell = CallSiteCell.cells.get(125);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(125, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeThreeObjectsToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(125, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(x1, x2, x3);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static MethodType typeThreeObjectsToString() {
        Class<?>[] arguments = new Class<?>[3];
        arguments[0] = Object.class;
        arguments[1] = Object.class;
        arguments[2] = Object.class;
        return MethodType.methodType(String.class, arguments);
    }

    private static String toTitle(Object prefix) {
        CallSiteCell cell = CallSiteCell.cells.get(126);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(126, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(126, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(prefix);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Holds, per index, the linked call site or the linkage error raised while linking it.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(127);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int index, Object site, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(site, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite site = (CallSite) value;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }

            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
