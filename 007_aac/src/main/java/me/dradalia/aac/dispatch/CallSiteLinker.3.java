package me.dradalia.aac.dispatch;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import me.dradalia.aac.check.result.CheckOutcome;
import me.dradalia.aac.check.result.CheckResult;
import org.bukkit.entity.Player;

class CallSiteLinker implements Runnable {
    // Call wrappers. Each one links its call site on first use, keeps it (or the
    // linkage error) in a numbered cell, and then invokes the cached target exactly.

    private static CheckResult checkResultOf(Object c, boolean hit, Object p, Object detail) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkResultOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(21, null, e);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(c, hit, p, detail);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType checkResultOfType() {
        return MethodType.methodType(CheckResult.class, Object.class, boolean.class, Object.class, Object.class);
    }

    private static float floatOf(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(22, null, e);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType floatOfType() {
        return MethodType.methodType(float.class, Object.class);
    }

    private static double doubleValue() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                doubleValueType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(23, null, e);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType doubleValueType() {
        return MethodType.methodType(double.class);
    }

    private static float secondFloatOf(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                floatOfType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(24, null, e);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerFor(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(25, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean booleanCheck() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(26, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static NpcTracker npcTrackerFor(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                npcTrackerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(27, null, e);
            }
        }
        try {
            return (NpcTracker) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerForSecond(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(28, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean isPresent(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                isPresentType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(29, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType isPresentType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    private static Player playerForThird(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(30, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static CheckOutcome checkOutcomeOf(Object c, boolean hit, Object metadata) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                checkOutcomeType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(31, null, e);
            }
        }
        try {
            return (CheckOutcome) ((CallSite) cell.get()).getTarget().invokeExact(c, hit, metadata);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType checkOutcomeType() {
        return MethodType.methodType(CheckOutcome.class, Object.class, boolean.class, Object.class);
    }

    private static boolean booleanCheckSecond() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                booleanType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(32, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static NpcTracker npcTrackerForSecond(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                npcTrackerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(33, null, e);
            }
        }
        try {
            return (NpcTracker) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Player playerForFourth(Object src) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                playerFromObjectType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(34, null, e);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(src);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static Integer integerOf(int value) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                integerType(),
                                ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(35, null, e);
            }
        }
        try {
            return (Integer) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType integerType() {
        return MethodType.methodType(Integer.class, int.class);
    }

}
