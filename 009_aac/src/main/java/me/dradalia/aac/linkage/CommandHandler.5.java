package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

/*
 * Each helper links its dynamic call site on first use, caches it by index and invokes its target.
 */
public class CommandHandler implements CommandExecutor, Listener {

    private static StringBuilder buildPairA(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(42);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(42,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(42, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairB(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(43);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(43,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(43, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean testPair(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(44);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(44,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boolTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(44, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingle(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(45);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(45,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(45, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairC(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(46);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(46,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(46, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairD(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(47);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(47,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(47, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean testPairB(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(48);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(48,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boolTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(48, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingleB(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(49);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(49,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(49, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairE(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(50);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(50,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(50, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairF(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(51);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(51,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(51, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairG(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(52);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(52,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(52, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static void runPairVoid(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(53);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(53,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(53, null, e);
            }
        }
        try {
            ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String describeSingleC(Object value) {
        CallSiteCell $callsite = CallSiteCell.cells.get(54);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(54,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(54, null, e);
            }
        }
        try {
            return (String) ((CallSite) $callsite.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairH(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(55);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(55,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(55, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder buildPairI(Object first, Object second) {
        CallSiteCell $callsite = CallSiteCell.cells.get(56);
        if ($callsite == null) {
            try {
                $callsite = CallSiteCell.keep(56,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                $callsite = CallSiteCell.keep(56, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) $callsite.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
