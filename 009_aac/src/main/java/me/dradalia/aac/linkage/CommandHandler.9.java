package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each call site is linked on first use and cached by its index, together with any linkage error.
    private static StringBuilder appendPairOne(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(101);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(101, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describe(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(102);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairTwo(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(103);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairThree(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(104);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String joinPair(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(105);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(105, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType pairStringType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static boolean matchPair(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(106);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(106, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeAgain(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(107);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(107, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairFour(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(108);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(108, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairFive(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(109);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(109, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(109, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairSix(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(110);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(110, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(110, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendChar(Object left, char right) {
        CallSiteCell cell = CallSiteCell.cells.get(111);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(111, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(111, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeThird(Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(112);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(112, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(112, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairSeven(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(113);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(113, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(113, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPairEight(Object left, Object right) {
        CallSiteCell cell = CallSiteCell.cells.get(114);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(114, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(114, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

}
