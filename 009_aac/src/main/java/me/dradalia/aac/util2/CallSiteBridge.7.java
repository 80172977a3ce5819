package me.dradalia.aac.util2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import me.dradalia.aac.checks.data.model.core.CheckInfo;
import me.dradalia.aac.checks.data.model.core.CheckResult;
import org.bukkit.entity.Player;

// Each call site is bootstrapped on first use and cached in CallLinkage.cells.
class CallSiteBridge implements Runnable {

    private static CheckOutcome outcomeOfPair(Object p0, Object p1) {
        CallLinkage trigger = CallLinkage.cells.get(0x4F);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x4F,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                pairOutcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x4F, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckOutcome outcomeOf(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x50);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x50,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x50, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static ConfigData config() {
        CallLinkage trigger = CallLinkage.cells.get(0x51);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x51,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                configType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x51, null, linkageError);
            }
        }
        try {
            return (ConfigData) ((CallSite) trigger.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double scaleValue(double p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x52);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x52,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                doubleType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x52, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Player findPlayer(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x53);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x53,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                playerType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x53, null, linkageError);
            }
        }
        try {
            return (Player) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckInfo checkInfo(Object p0, Object p1, boolean p2, Object p3) {
        CallLinkage trigger = CallLinkage.cells.get(0x54);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x54,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                checkInfoType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x54, null, linkageError);
            }
        }
        try {
            return (CheckInfo) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double offsetValue(double p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x55);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x55,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                doubleType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x55, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static float floatOf(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x56);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x56,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                floatType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x56, null, linkageError);
            }
        }
        try {
            return (float) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double clampValue(double p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x57);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x57,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                doubleType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x57, null, linkageError);
            }
        }
        try {
            return (double) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Player lookupPlayer(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x58);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x58,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                playerType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x58, null, linkageError);
            }
        }
        try {
            return (Player) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckOutcome fetchOutcome(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x59);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x59,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x59, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Player resolvePlayer(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x5A);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5A,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                playerType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5A, null, linkageError);
            }
        }
        try {
            return (Player) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckResult checkResult(Object p0, Object p1, boolean p2, Object p3) {
        CallLinkage trigger = CallLinkage.cells.get(0x5B);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5B,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                checkResultType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5B, null, linkageError);
            }
        }
        try {
            return (CheckResult) ((CallSite) trigger.get()).getTarget().invokeExact(p0, p1, p2, p3);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static boolean flag() {
        CallLinkage trigger = CallLinkage.cells.get(0x5C);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5C,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                flagType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5C, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) trigger.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckOutcome loadOutcome(Object p0) {
        CallLinkage trigger = CallLinkage.cells.get(0x5D);
        if (trigger == null) {
            try {
                trigger = CallLinkage.keep(0x5D,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                                outcomeType(), ""), null);
            } catch (LinkageError linkageError) {
                trigger = CallLinkage.keep(0x5D, null, linkageError);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) trigger.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

}
