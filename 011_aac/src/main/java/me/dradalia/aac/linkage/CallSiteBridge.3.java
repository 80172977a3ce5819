package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import me.dradalia.aac.packet.entity.CheckEvent;
import me.dradalia.aac.packet.entity.CheckResult;
import org.bukkit.entity.Player;

// Call-site accessors that link their targets lazily, cache each linkage by index
// and invoke the cached method handle; a failed link is cached too and rethrown on use.
class CallSiteBridge implements Runnable {

    private static ActionHandler handlerFor(Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(52);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(52, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionSnapshot currentSnapshot() {
        LinkageCell linkage = LinkageCell.cells.get(53);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", snapshotQueryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(53, null, failure);
            }
        }
        try {
            return (ActionSnapshot) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double scaleDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(54);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(54, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodType doubleTransformType() {
        return MethodType.methodType(double.class, double.class);
    }

    private static Player resolvePlayer(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(55);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(55, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CheckEvent createCheckEvent(Object source, boolean passed, Object subject, Object result) {
        LinkageCell linkage = LinkageCell.cells.get(56);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkEventFactoryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(56, null, failure);
            }
        }
        try {
            return (CheckEvent) ((CallSite) linkage.get()).getTarget().invokeExact(source, passed, subject, result);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double offsetDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(57);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(57, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(57, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static float toFloat(Object value) {
        LinkageCell linkage = LinkageCell.cells.get(58);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(58, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(58, null, failure);
            }
        }
        try {
            return (float) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static double mirrorDouble(double value) {
        LinkageCell linkage = LinkageCell.cells.get(59);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(59, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleTransformType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(59, null, failure);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player findPlayer(Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(60);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(60, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(60, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionHandler handlerOf(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(61);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(61, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(61, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player playerOf(Object state) {
        LinkageCell linkage = LinkageCell.cells.get(62);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(62, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(62, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(state);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Player playerFrom(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(63);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(63, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(63, null, failure);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static CheckResult resultFor(Object source, boolean passed, Object subject) {
        LinkageCell linkage = LinkageCell.cells.get(64);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(64, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultFactoryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(64, null, failure);
            }
        }
        try {
            return (CheckResult) ((CallSite) linkage.get()).getTarget().invokeExact(source, passed, subject);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static boolean isEnabled() {
        LinkageCell linkage = LinkageCell.cells.get(65);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(65, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", flagQueryType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(65, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static ActionHandler handlerFrom(Object source) {
        LinkageCell linkage = LinkageCell.cells.get(66);
        if (linkage == null) {
            try {
                linkage = LinkageCell.keep(66, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", handlerLookupType(), ""),
                        null);
            } catch (LinkageError failure) {
                linkage = LinkageCell.keep(66, null, failure);
            }
        }
        try {
            return (ActionHandler) ((CallSite) linkage.get()).getTarget().invokeExact(source);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }
}
