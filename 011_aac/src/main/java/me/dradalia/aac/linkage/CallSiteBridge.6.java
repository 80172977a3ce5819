package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

class CallSiteBridge implements Runnable {

    private static Player findPlayer(Object target) {
        LinkageCell linked = LinkageCell.cells.get(97);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(97, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Integer toInteger(int value) {
        LinkageCell linked = LinkageCell.cells.get(98);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(98, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", integerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(98, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Boolean toBoolean(boolean value) {
        LinkageCell linked = LinkageCell.cells.get(99);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(99, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanBoxType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(99, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Map toMap(Object target) {
        LinkageCell linked = LinkageCell.cells.get(100);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(100, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", mapType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(100, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Player getPlayer(Object target) {
        LinkageCell linked = LinkageCell.cells.get(101);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(101, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(101, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static CheckResult checkResult(Object target, boolean flag, Object context) {
        LinkageCell linked = LinkageCell.cells.get(102);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(102, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(102, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(target, flag, context);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static boolean checkEnabled() {
        LinkageCell linked = LinkageCell.cells.get(103);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(103, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(103, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static PlayerInfo getPlayerInfo(Object target) {
        LinkageCell linked = LinkageCell.cells.get(104);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(104, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(104, null, e);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static int getLevel(Object target, int amount) {
        LinkageCell linked = LinkageCell.cells.get(105);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(105, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(105, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static int getCount(Object target, int amount) {
        LinkageCell linked = LinkageCell.cells.get(106);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(106, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(106, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target, amount);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static AAC getApi(Object target) {
        LinkageCell linked = LinkageCell.cells.get(107);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(107, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", aacType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(107, null, e);
            }
        }
        try {
            return (AAC) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType aacType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    private static int getSize(Object target) {
        LinkageCell linked = LinkageCell.cells.get(108);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(108, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(108, null, e);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType intType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static void reset(Object target) {
        LinkageCell linked = LinkageCell.cells.get(109);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(109, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError e) {
                linked = LinkageCell.keep(109, null, e);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    // Holds, per slot, either a linked call site or the error raised while linking it.
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(110);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored for a slot wins; later attempts get that one back.
        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
