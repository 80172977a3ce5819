package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Map;
import me.dradalia.aac.hooks.checks.CheckResult;
import org.bukkit.entity.Player;

/** Lazily linked call sites: each method links once through {@link LinkageCell}, keeping either the site or the linkage error under its index. */
class CallSiteDispatch implements Runnable {

    private static Integer invokeIntegerFromInt(int arg0) {
        LinkageCell sc = LinkageCell.cells.get(35);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(35,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", intToInteger(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(35, null, th);
            }
        }
        try {
            return (Integer) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static MethodType intToInteger() {
        Class[] ptypes = {int.class};
        return MethodType.methodType(Integer.class, ptypes);
    }

    private static Boolean invokeBooleanFromBoolean(boolean arg0) {
        LinkageCell sc = LinkageCell.cells.get(36);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(36,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(36, null, th);
            }
        }
        try {
            return (Boolean) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static MethodType booleanToBoolean() {
        Class[] ptypes = {boolean.class};
        return MethodType.methodType(Boolean.class, ptypes);
    }

    private static Map invokeMapFromObject(Object arg0) {
        LinkageCell sc = LinkageCell.cells.get(37);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(37,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToMap(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(37, null, th);
            }
        }
        try {
            return (Map) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static MethodType objectToMap() {
        Class[] ptypes = {Object.class};
        return MethodType.methodType(Map.class, ptypes);
    }

    private static boolean flagFirst() {
        LinkageCell sc = LinkageCell.cells.get(38);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(38,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(38, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static boolean flagObject(Object arg0) {
        LinkageCell sc = LinkageCell.cells.get(39);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(39,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(39, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static Player playerOfObject(Object arg0) {
        LinkageCell sc = LinkageCell.cells.get(40);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(40,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayer(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(40, null, th);
            }
        }
        try {
            return (Player) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static CheckResult invokeCheckResult(Object arg0, boolean arg1, Object arg2) {
        LinkageCell sc = LinkageCell.cells.get(41);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(41,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectBooleanObjectToCheckResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(41, null, th);
            }
        }
        try {
            return (CheckResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static boolean flagSecond() {
        LinkageCell sc = LinkageCell.cells.get(42);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(42,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(42, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static CallResult callResultOf(Object arg0) {
        LinkageCell sc = LinkageCell.cells.get(43);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(43,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(43, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static int intOfObjectAndInt(Object arg0, int arg1) {
        LinkageCell sc = LinkageCell.cells.get(44);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(44,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectIntToInt(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(44, null, th);
            }
        }
        try {
            return (int) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static MethodType objectIntToInt() {
        Class[] ptypes = {Object.class, int.class};
        return MethodType.methodType(int.class, ptypes);
    }

    private static boolean flagThird() {
        LinkageCell sc = LinkageCell.cells.get(45);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(45,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(45, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static boolean flagFourth() {
        LinkageCell sc = LinkageCell.cells.get(46);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(46,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToBoolean(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(46, null, th);
            }
        }
        try {
            return (boolean) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static CallResult resultOfPairA(Object arg0, Object arg1) {
        LinkageCell sc = LinkageCell.cells.get(47);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(47,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(47, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static CallResult resultOfPairB(Object arg0, Object arg1) {
        LinkageCell sc = LinkageCell.cells.get(48);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(48,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToCallResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(48, null, th);
            }
        }
        try {
            return (CallResult) ((CallSite) sc.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static CallSiteResult callSiteResult() {
        LinkageCell sc = LinkageCell.cells.get(49);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(49,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", noArgsToCallSiteResult(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(49, null, th);
            }
        }
        try {
            return (CallSiteResult) ((CallSite) sc.get()).getTarget().invokeExact();
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }

    private static Player playerOfObjectAgain(Object arg0) {
        LinkageCell sc = LinkageCell.cells.get(50);
        if (sc == null) {
            try {
                sc = LinkageCell.keep(50,
                        LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToPlayer(),
                        ""),
                        null);
            } catch (LinkageError th) {
                sc = LinkageCell.keep(50, null, th);
            }
        }
        try {
            return (Player) ((CallSite) sc.get()).getTarget().invokeExact(arg0);
        } catch (Throwable th) { throw LinkageCell.pass(th); }
    }
}
