package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import me.dradalia.aac.packet.entity.CheckEvent;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

/**
 * Each call site is bootstrapped on first use and cached by its index; a failed
 * link is cached as well and rethrown on every later call.
 */
class CallSiteBridge implements Runnable {

    // --- CheckEvent ---

    private static CheckEvent createEvent(Object first, boolean flag, Object second, Object third) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", createEventType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (CheckEvent) ((CallSite) linked.get()).getTarget().invokeExact(first, flag, second, third);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType createEventType() {
        return MethodType.methodType(CheckEvent.class, Object.class, boolean.class, Object.class, Object.class);
    }

    private static float readFloat(Object value) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType floatFromObjectType() {
        return MethodType.methodType(float.class, Object.class);
    }

    private static double currentDouble() {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType doubleType() {
        return MethodType.methodType(double.class);
    }

    private static float toFloat(Object value) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player toPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean flag() {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static PlayerInfo toPlayerInfo(Object value) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player asPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean isMatch(Object value) {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType booleanFromObjectType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    private static Player getPlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    // --- CheckResult ---

    private static CheckResult createResult(Object first, boolean flag, Object second) {
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(31,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(31, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(first, flag, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType resultType() {
        return MethodType.methodType(CheckResult.class, Object.class, boolean.class, Object.class);
    }

    private static boolean isEnabled() {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static PlayerInfo getPlayerInfo(Object value) {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerInfoFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (PlayerInfo) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player resolvePlayer(Object value) {
        LinkageCell linked = LinkageCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(34,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Integer boxInt(int value) {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intBoxType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType intBoxType() {
        return MethodType.methodType(Integer.class, int.class);
    }
}
