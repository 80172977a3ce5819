package me.dradalia.aac.util2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import me.dradalia.aac.check.model.data.result.CheckInfo;
import me.dradalia.aac.check.model.data.result.CheckResult;
import org.bukkit.entity.Player;

/*
 * Each accessor links its call site on first use, caches it (or the linkage error)
 * in a numbered cell, and then invokes the cached target.
 */
class CallSiteBridge implements Runnable {

    private static ConfigData configDataFromCell20() {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", configDataType(), ""
                );
                linked = CallLinkage.keep(20, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(20, null, error);
            }
        }
        try {
            return (ConfigData) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckInfo checkInfoFromCell21(Object first, Object second, boolean flag, Object last) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkInfoType(), ""
                );
                linked = CallLinkage.keep(21, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(21, null, error);
            }
        }
        try {
            return (CheckInfo) ((CallSite) linked.get()).getTarget().invokeExact(first, second, flag, last);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType checkInfoType() {
        Class<?>[] classes = new Class[]{Object.class, Object.class, Boolean.TYPE, Object.class};
        return MethodType.methodType(CheckInfo.class, classes);
    }

    private static float floatFromCell22(Object target) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", floatByObjectType(), ""
                );
                linked = CallLinkage.keep(22, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(22, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType floatByObjectType() {
        Class<?>[] classes = new Class[]{Object.class};
        return MethodType.methodType(Float.TYPE, classes);
    }

    private static double doubleFromCell23() {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", doubleType(), ""
                );
                linked = CallLinkage.keep(23, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(23, null, error);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType doubleType() {
        Class<?>[] classes = new Class[]{};
        return MethodType.methodType(Double.TYPE, classes);
    }

    private static float floatFromCell24(Object target) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", floatByObjectType(), ""
                );
                linked = CallLinkage.keep(24, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(24, null, error);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Player playerFromCell25(Object target) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(25, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(25, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static boolean booleanFromCell26() {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanType(), ""
                );
                linked = CallLinkage.keep(26, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(26, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckOutcome checkOutcomeFromCell27(Object target) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkOutcomeByObjectType(), ""
                );
                linked = CallLinkage.keep(27, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(27, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static boolean booleanFromCell28(Object target) {
        CallLinkage linked = CallLinkage.cells.get(28);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanByObjectType(), ""
                );
                linked = CallLinkage.keep(28, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(28, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType booleanByObjectType() {
        Class<?>[] classes = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, classes);
    }

    private static Player playerFromCell29(Object target) {
        CallLinkage linked = CallLinkage.cells.get(29);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(29, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(29, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckResult checkResultFromCell30(Object first, Object second, boolean flag, Object last) {
        CallLinkage linked = CallLinkage.cells.get(30);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkResultType(), ""
                );
                linked = CallLinkage.keep(30, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(30, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(first, second, flag, last);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static MethodType checkResultType() {
        Class<?>[] classes = new Class[]{Object.class, Object.class, Boolean.TYPE, Object.class};
        return MethodType.methodType(CheckResult.class, classes);
    }

    private static boolean booleanFromCell31() {
        CallLinkage linked = CallLinkage.cells.get(31);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", booleanType(), ""
                );
                linked = CallLinkage.keep(31, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(31, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static CheckOutcome checkOutcomeFromCell32(Object target) {
        CallLinkage linked = CallLinkage.cells.get(32);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", checkOutcomeByObjectType(), ""
                );
                linked = CallLinkage.keep(32, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(32, null, error);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Player playerFromCell33(Object target) {
        CallLinkage linked = CallLinkage.cells.get(33);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles
                        .lookup();
                CallSite site = CallLinkage.site(bootstrapHandle(), lookup, "", playerByObjectType(), ""
                );
                linked = CallLinkage.keep(33, site, null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(33, null, error);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
