package me.dradalia.aac.dispatch;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;
import me.dradalia.aac.check.model.CheckOutcome;
import org.bukkit.entity.Player;

/**
 * Each call site below is linked lazily on first use; the resulting
 * {@link CallSite}, or the {@link LinkageError} raised while linking it, is
 * kept in a shared cell so later calls reuse it.
 */
class CallSiteLinker implements Runnable {

    private static Boolean boxBoolean(boolean value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxBooleanType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(36, null, failure);
            }
        }
        try {
            return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType boxBooleanType() {
        Class<?>[] spec = {boolean.class};
        return MethodType.methodType(Boolean.class, spec);
    }

    private static Map mapOf(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", mapOfType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(37, null, failure);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType mapOfType() {
        Class<?>[] spec = {Object.class};
        return MethodType.methodType(Map.class, spec);
    }

    private static boolean flagFour() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(38, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean matches(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", testType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(39, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player findPlayer(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(40, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static CheckOutcome checkOutcome(Object value, boolean flag, Object other) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", outcomeType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(41, null, failure);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linkage.get()).getTarget().invokeExact(value, flag, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagTwo() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(42, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker trackerOf(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerOfType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(43, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int intOf(Object value, int index) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intOfType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(44, null, failure);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(value, index);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType intOfType() {
        Class<?>[] spec = {Object.class, int.class};
        return MethodType.methodType(int.class, spec);
    }

    private static boolean flagThree() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(45, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean flagOne() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", flagType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(46, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker linkTracker(Object value, Object other) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(47, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker pairTracker(Object value, Object other) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(48, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static SharedContext sharedContext() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", contextType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(49, null, failure);
            }
        }
        try {
            return (SharedContext) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Player findPlayerAlt(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", playerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(50, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static NpcTracker lookupTracker(Object value, Object other) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", trackerType(),
                        ""),
                        null);
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(51, null, failure);
            }
        }
        try {
            return (NpcTracker) ((CallSite) linkage.get()).getTarget().invokeExact(value, other);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
