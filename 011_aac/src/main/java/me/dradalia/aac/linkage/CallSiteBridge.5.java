package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.entity.Player;

/*
 * Lazily linked call sites: each one is bootstrapped on first use and the
 * result, a linkage failure included, is cached under its cell index.
 */
class CallSiteBridge implements Runnable {

    private static ActionHandler findHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(82);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(82,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(82, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionSnapshot getSnapshot() {
        LinkageCell linked = LinkageCell.cells.get(83);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(83,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(83, null, error);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double scaleDouble(double value) {
        LinkageCell linked = LinkageCell.cells.get(84);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(84,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(84, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player findPlayer(Object source) {
        LinkageCell linked = LinkageCell.cells.get(85);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(85,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(85, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static me.dradalia.aac.packet.entity.CheckEvent createEvent(Object source, boolean flag, Object first, Object second) {
        LinkageCell linked = LinkageCell.cells.get(86);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(86,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", eventType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(86, null, error);
            }
        }
        try {
            return (me.dradalia.aac.packet.entity.CheckEvent) ((CallSite) linked.get()).getTarget().invokeExact(source, flag, first, second);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double clampDouble(double value) {
        LinkageCell linked = LinkageCell.cells.get(87);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(87,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(87, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static float toFloat(Object source) {
        LinkageCell linked = LinkageCell.cells.get(88);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(88,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(88, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double roundDouble(double value) {
        LinkageCell linked = LinkageCell.cells.get(89);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(89,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(89, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player resolvePlayer(Object source) {
        LinkageCell linked = LinkageCell.cells.get(90);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(90,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(90, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionHandler resolveHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(91);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(91,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(91, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player getPlayer(Object source) {
        LinkageCell linked = LinkageCell.cells.get(92);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(92,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(92, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player fetchPlayer(Object source) {
        LinkageCell linked = LinkageCell.cells.get(93);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(93,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(93, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static me.dradalia.aac.packet.entity.CheckResult createResult(Object source, boolean flag, Object first) {
        LinkageCell linked = LinkageCell.cells.get(94);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(94,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(94, null, error);
            }
        }
        try {
            return (me.dradalia.aac.packet.entity.CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(source, flag, first);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean isEnabled() {
        LinkageCell linked = LinkageCell.cells.get(95);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(95,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionHandler fetchHandler(Object source) {
        LinkageCell linked = LinkageCell.cells.get(96);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(96,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(96, null, error);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linked.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
