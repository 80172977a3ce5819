package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import me.dradalia.aac.check.model.CheckData;
import me.dradalia.aac.check.model.CheckResult;
import org.bukkit.entity.Player;

// Lazily linked call sites: each helper binds its slot once through the bootstrap
// handle, caches the linked site (or the linkage error) and invokes its target.
class CallSiteDispatch implements Runnable {

    private static CallResult resolveCallResult(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(82);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(82,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static CallSiteResult resolveSiteResult() {
        CallSiteCell cell = CallSiteCell.cells.get(83);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(83,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", resultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (CallSiteResult) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static double resolveDouble(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(84);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(84,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static Player resolvePlayer(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(85);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(85,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static CheckData dispatchCheck(Object subject, boolean combat, Object check, Object moving) {
        CallSiteCell cell = CallSiteCell.cells.get(86);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(86,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkDataType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (CheckData) ((CallSite) cell.get()).getTarget().invokeExact(subject, combat, check, moving);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static double resolveDoubleValue(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(87);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(87,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static float resolveFloat(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(88);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(88,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", floatType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (float) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static double resolveDoubleAgain(double value) {
        CallSiteCell cell = CallSiteCell.cells.get(89);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(89,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (double) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static Player resolvePlayerAgain(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(90);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(90,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static CallResult resolveCallResultAgain(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(91);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(91,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static Player resolvePlayerOnce(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(92);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(92,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static Player resolvePlayerRetry(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(93);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(93,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static CheckResult checkResult(Object subject, boolean gui, Object check) {
        CallSiteCell cell = CallSiteCell.cells.get(94);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(94,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", checkResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (CheckResult) ((CallSite) cell.get()).getTarget().invokeExact(subject, gui, check);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static boolean resolveBoolean() {
        CallSiteCell cell = CallSiteCell.cells.get(95);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(95,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static CallResult resolveCallResultLast(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(96);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(96,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callResultType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (CallResult) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    private static Player resolvePlayerLast(Object subject) {
        CallSiteCell cell = CallSiteCell.cells.get(97);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(97,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", playerLookupType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (Player) ((CallSite) cell.get()).getTarget().invokeExact(subject);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }
}
