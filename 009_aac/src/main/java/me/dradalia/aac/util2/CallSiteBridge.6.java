package me.dradalia.aac.util2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.util.Map;
import me.dradalia.aac.checks.core.api.model.CheckResult;
import org.bukkit.entity.Player;

/**
 * Call-site access methods. Each one links its call site once, caches it in
 * a numbered CallLinkage cell and then invokes the linked target.
 */
class CallSiteBridge implements Runnable {

    private static Outcome findOutcome(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(64);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(64, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(64, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Player findPlayer(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(65);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(65, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToPlayer(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(65, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Integer findNumber(int a) {
        CallLinkage linkage = CallLinkage.cells.get(66);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(66, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeIntToInteger(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(66, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Boolean findBoolean(boolean a) {
        CallLinkage linkage = CallLinkage.cells.get(67);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(67, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBooleanToBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(67, null, e);
            }
        }
        try {
            return (Boolean) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Map findMap(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(68);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(68, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToMap(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(68, null, e);
            }
        }
        try {
            return (Map) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static CheckResult findCheckResult(Object p, Object pd, boolean command, Object items) {
        CallLinkage linkage = CallLinkage.cells.get(69);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(69, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeCheckResultFrom4(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(69, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd, command, items);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static boolean findFlag() {
        CallLinkage linkage = CallLinkage.cells.get(70);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(70, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(70, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Outcome findOutcomeAlt(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(71);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(71, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(71, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Player findPlayerAlt(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(72);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(72, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToPlayer(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(72, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static int findIndex(Object a, int b) {
        CallLinkage linkage = CallLinkage.cells.get(73);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(73, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectIntToInt(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(73, null, e);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static boolean findFlagAlt() {
        CallLinkage linkage = CallLinkage.cells.get(74);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(74, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeBoolean(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(74, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Outcome findPairOutcome(Object p, Object pd) {
        CallLinkage linkage = CallLinkage.cells.get(75);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(75, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(75, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Outcome findPairOutcomeAlt(Object p, Object pd) {
        CallLinkage linkage = CallLinkage.cells.get(76);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(76, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToOutcome(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(76, null, e);
            }
        }
        try {
            return (Outcome) ((CallSite) linkage.get()).getTarget().invokeExact(p, pd);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static ConfigData findConfig() {
        CallLinkage linkage = CallLinkage.cells.get(77);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(77, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeNoArgsConfigData(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(77, null, e);
            }
        }
        try {
            return (ConfigData) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Player findPlayerThird(Object a) {
        CallLinkage linkage = CallLinkage.cells.get(78);
        if(linkage == null) {
            try {
                linkage = CallLinkage.keep(78, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToPlayer(), ""), null);
            } catch(LinkageError e) {
                linkage = CallLinkage.keep(78, null, e);
            }
        }
        try {
            return (Player) ((CallSite) linkage.get()).getTarget().invokeExact(a);
        } catch(Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
