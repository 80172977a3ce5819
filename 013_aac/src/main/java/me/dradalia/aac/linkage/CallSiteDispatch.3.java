package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import me.dradalia.aac.hooks.checks.CheckData;
import me.dradalia.aac.hooks.checks.CheckResult;
import org.bukkit.entity.Player;

/**
 * Dispatch seams: each method links its call site on first use, keeps it (or the
 * linkage failure) in a numbered cell, and invokes its target with the declared signature.
 */
class CallSiteDispatch implements Runnable {

    private static CallSiteResult callSiteResult() {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        20,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callSiteResultType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(20, null, fault);
            }
        }
        try {
            return (CallSiteResult) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static CheckData checkData(Object result, boolean checkData, Object vl, Object punishment) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        21,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkDataType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(21, null, fault);
            }
        }
        try {
            return (CheckData) ((CallSite) linked.get()).getTarget().invokeExact(result, checkData, vl, punishment);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static MethodType checkDataType() {
        Class<?>[] args = {Object.class, boolean.class, Object.class, Object.class};
        return MethodType.methodType(CheckData.class, args);
    }

    private static float toFloat(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        22,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(22, null, fault);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static MethodType floatFromObjectType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(float.class, args);
    }

    private static double readDouble() {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        23,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                doubleType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(23, null, fault);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static MethodType doubleType() {
        Class<?>[] args = {};
        return MethodType.methodType(double.class, args);
    }

    private static float toFloatValue(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        24,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(24, null, fault);
            }
        }
        try {
            return (float) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static Player toPlayer(Object target) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        25,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(25, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(target);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static boolean isActive() {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        26,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(26, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static CallResult resolveResult(Object cancel) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        27,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callResultFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(27, null, fault);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(cancel);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static Player toPlayerOf(Object key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        28,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(28, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static boolean checkFlag(Object key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        29,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkFlagType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(29, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static MethodType checkFlagType() {
        Class<?>[] args = {Object.class};
        return MethodType.methodType(boolean.class, args);
    }

    private static Player asPlayer(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        30,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(30, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static CheckResult checkResult(Object checkData, boolean flagged, Object vl) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        31,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkResultType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(31, null, fault);
            }
        }
        try {
            return (CheckResult) ((CallSite) linked.get()).getTarget().invokeExact(checkData, flagged, vl);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static MethodType checkResultType() {
        Class<?>[] args = {Object.class, boolean.class, Object.class};
        return MethodType.methodType(CheckResult.class, args);
    }

    private static boolean isEnabled() {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        32,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(32, null, fault);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static CallResult resolveCallResult(Object result) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        33,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                callResultFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(33, null, fault);
            }
        }
        try {
            return (CallResult) ((CallSite) linked.get()).getTarget().invokeExact(result);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }

    private static Player asPlayerOrNull(Object value) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(
                        34,
                        CallSiteCell.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""
                        ),
                        null
                );
            } catch (LinkageError fault) {
                linked = CallSiteCell.keep(34, null, fault);
            }
        }
        try {
            return (Player) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable fault) {
            throw CallSiteCell.pass(fault);
        }
    }
}
