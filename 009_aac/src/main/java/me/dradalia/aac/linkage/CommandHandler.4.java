package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each helper links its call site on first use and caches it, or the linkage error, in its cell.
    private static StringBuilder joinPair26(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(27, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair27(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(28, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static void sendPair28(Object sender, Object message) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeVoid(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(29, null, failure);
            }
        }
        try {
            ((CallSite) cell.get()).getTarget().invokeExact(sender, message);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf29(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair30(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(31, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair31(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(32, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair32(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(33, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static boolean testPair33(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeBoolean(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(34, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf34(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(35, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair35(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(36, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair36(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(37, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf37(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(38, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair38(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(39, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static StringBuilder joinPair39(Object leftOperand, Object rightOperand) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeStringBuilder(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(40, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(leftOperand, rightOperand);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    private static String textOf40(Object builder) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", siteTypeString(), ""), null);
            } catch (LinkageError failure) {
                cell = CallSiteCell.keep(41, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(builder);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }
}
