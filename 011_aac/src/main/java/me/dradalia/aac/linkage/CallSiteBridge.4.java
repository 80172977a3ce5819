package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.util.Map;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

/*
 * Each method below lazily links its call site, caches it under a fixed slot
 * and invokes the linked target; a failed link is cached as well.
 */
class CallSiteBridge implements Runnable {

    private static Player resolvePlayer(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(67);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(67, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(67, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Integer resolveInteger(int itemKey) {
        LinkageCell cell = LinkageCell.cells.get(68);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(68, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType13(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(68, null, bootstrapError);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(itemKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Boolean resolveBoolean(boolean enabledKey) {
        LinkageCell cell = LinkageCell.cells.get(69);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType14(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(69, null, bootstrapError);
            }
        }
        try {
            return (Boolean) ((CallSite) cell.get()).getTarget().invokeExact(enabledKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Map resolveMap(Object k1) {
        LinkageCell cell = LinkageCell.cells.get(70);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType15(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(70, null, bootstrapError);
            }
        }
        try {
            return (Map) ((CallSite) cell.get()).getTarget().invokeExact(k1);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static CheckResult resolveCheckResult(Object playerKey, boolean cancellableKey, Object finishedKey) {
        LinkageCell cell = LinkageCell.cells.get(71);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType12(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(71, null, bootstrapError);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(playerKey, cancellableKey, finishedKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static boolean resolveFlag() {
        LinkageCell cell = LinkageCell.cells.get(72);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(72, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static ActionHandler resolveActionHandler(Object actionKey) {
        LinkageCell cell = LinkageCell.cells.get(73);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType6(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(73, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Player resolvePlayerAlt(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(74);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(74, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static int resolveIntFor(Object k1, int k2) {
        LinkageCell cell = LinkageCell.cells.get(75);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType16(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(75, null, bootstrapError);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static boolean resolveFlagAlt() {
        LinkageCell cell = LinkageCell.cells.get(76);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType2(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(76, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static ActionHandler resolveActionHandlerPair(Object actionKey, Object contextKey) {
        LinkageCell cell = LinkageCell.cells.get(77);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(77, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey, contextKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static ActionHandler resolveActionHandlerOther(Object actionKey, Object contextKey) {
        LinkageCell cell = LinkageCell.cells.get(78);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(78, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(actionKey, contextKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static ActionSnapshot resolveActionSnapshot() {
        LinkageCell cell = LinkageCell.cells.get(79);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType4(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(79, null, bootstrapError);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static Player resolvePlayerOther(Object playerKey) {
        LinkageCell cell = LinkageCell.cells.get(80);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType1(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(80, null, bootstrapError);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(playerKey);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static ActionHandler resolveActionHandlerLast(Object k1, Object k2) {
        LinkageCell cell = LinkageCell.cells.get(81);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", siteType3(), ""), null);
            } catch (LinkageError bootstrapError) {
                cell = LinkageCell.keep(81, null, bootstrapError);
            }
        }
        try {
            return (ActionHandler) ((CallSite) cell.get()).getTarget().invokeExact(k1, k2);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }
}
