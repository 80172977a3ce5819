package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each helper links its call site once, caches it (or the linkage error) by slot, then invokes the target.
    private static StringBuilder appendPair(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(27, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(27, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairSecond(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(28, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(28, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean matchesPair(Object subject, Object sender) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairPredicateType(), "");
                linkage = CallSiteLinkage.keep(29, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(29, null, ex);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(subject, sender);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String describeOne(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(30, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairThird(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(31, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(31, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairFourth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(32, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(32, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String describeOneAgain(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(33, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairFifth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(34, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(34, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairSixth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(35, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(35, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String describeThree(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(36, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairSeventh(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(37, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(37, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairEighth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(38, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(38, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean matchesPairAgain(Object subject, Object sender) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairPredicateType(), "");
                linkage = CallSiteLinkage.keep(39, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(39, null, ex);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(subject, sender);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String describeFour(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", singleToStringType(), "");
                linkage = CallSiteLinkage.keep(40, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(40, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder appendPairNinth(Object primary, Object secondary) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                CallSite linked = CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), "");
                linkage = CallSiteLinkage.keep(41, linked, null);
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(41, null, ex);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(primary, secondary);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
