package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.result.CheckResult;
import org.bukkit.entity.Player;

// Each call site is linked once through the bootstrap handle and cached in its cell;
// a linkage failure is cached as well and rethrown on every later use.
class CallSiteDispatch implements Runnable {

    private static Integer integerSite(int value) {
        CallSiteCell cell = CallSiteCell.cells.get(98);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(98, null, failure);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static Boolean boxedBooleanSite(boolean value) {
        CallSiteCell cell = CallSiteCell.cells.get(99);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanObjectType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(99, null, failure);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static Map mapSite(Object configuration) {
        CallSiteCell cell = CallSiteCell.cells.get(100);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(100, null, failure);
            }
        }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(configuration);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static Player playerSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(101);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(101, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static CheckResult checkResultSite(Object values, boolean enabled, Object globalData) {
        CallSiteCell cell = CallSiteCell.cells.get(102);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(102, null, failure);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(values, enabled, globalData);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static boolean flagSite() {
        CallSiteCell cell = CallSiteCell.cells.get(103);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(103, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static CallResult callResultSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(104);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(104, null, failure);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static int intPairSite(Object event, int slot) {
        CallSiteCell cell = CallSiteCell.cells.get(105);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(105, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(event, slot);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static int intPairSecondSite(Object value, int shift) {
        CallSiteCell cell = CallSiteCell.cells.get(106);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intPairType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(106, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(value, shift);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static AAC aacSite(Object data) {
        CallSiteCell cell = CallSiteCell.cells.get(107);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(107, null, failure);
            }
        }
        try {
            return (AAC) ((CallSite) cell.get()).getTarget().invokeExact(data);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static MethodType aacType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    private static int intSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(108);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(108, null, failure);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static void voidSite(Object event) {
        CallSiteCell cell = CallSiteCell.cells.get(109);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(109, null, failure);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(event);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(110);

        final Object value;

        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) result = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) result = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) result = new NoSuchFieldError(exception.getMessage());
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
