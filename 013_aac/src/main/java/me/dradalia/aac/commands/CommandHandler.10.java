package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    private static String stringOf(Object first) {
        Linkage linked = Linkage.cells.get(117);
        if (linked == null) try {
            linked = Linkage.keep(117, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(117, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder builderOf(Object first, Object second) {
        Linkage linked = Linkage.cells.get(118);
        if (linked == null) try {
            linked = Linkage.keep(118, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(118, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendTo(Object first, Object second) {
        Linkage linked = Linkage.cells.get(119);
        if (linked == null) try {
            linked = Linkage.keep(119, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(119, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String joinThree(Object first, Object second, Object third) {
        Linkage linked = Linkage.cells.get(120);
        if (linked == null) try {
            linked = Linkage.keep(120, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", ternaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(120, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType ternaryStringType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nameOf(Object first) {
        Linkage linked = Linkage.cells.get(121);
        if (linked == null) try {
            linked = Linkage.keep(121, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(121, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static boolean matches(Object first, Object second) {
        Linkage linked = Linkage.cells.get(122);
        if (linked == null) try {
            linked = Linkage.keep(122, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBooleanType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(122, null, error);
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String labelOf(Object first) {
        Linkage linked = Linkage.cells.get(123);
        if (linked == null) try {
            linked = Linkage.keep(123, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(123, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder extendBuilder(Object first, Object second) {
        Linkage linked = Linkage.cells.get(124);
        if (linked == null) try {
            linked = Linkage.keep(124, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(124, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder extendBuilderAgain(Object first, Object second) {
        Linkage linked = Linkage.cells.get(125);
        if (linked == null) try {
            linked = Linkage.keep(125, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(125, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textOf(Object first) {
        Linkage linked = Linkage.cells.get(126);
        if (linked == null) try {
            linked = Linkage.keep(126, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", unaryStringType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(126, null, error);
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendPart(Object first, Object second) {
        Linkage linked = Linkage.cells.get(127);
        if (linked == null) try {
            linked = Linkage.keep(127, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(127, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder appendPartAgain(Object first, Object second) {
        Linkage linked = Linkage.cells.get(128);
        if (linked == null) try {
            linked = Linkage.keep(128, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryBuilderType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(128, null, error);
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void accept(Object first, Object second) {
        Linkage linked = Linkage.cells.get(129);
        if (linked == null) try {
            linked = Linkage.keep(129, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", binaryVoidType(), ""), null);
        } catch (LinkageError error) {
          linked = Linkage.keep(129, null, error);
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily bootstrapped call sites, one cell per site; a failed link is kept and rethrown on each use.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(130);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
