package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each site links its call site lazily on first use, caches it (or the linkage error) by index, then invokes it.
    private static StringBuilder appendSite27(Object builder, Object value) {
        Linkage site = Linkage.cells.get(27);
        if (site == null) {
            try {
                site = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(27, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite28(Object builder, Object value) {
        Linkage site = Linkage.cells.get(28);
        if (site == null) {
            try {
                site = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(28, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static boolean checkSite29(Object left, Object right) {
        Linkage site = Linkage.cells.get(29);
        if (site == null) {
            try {
                site = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(29, null, e);
            }
        }

        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite30(Object value) {
        Linkage site = Linkage.cells.get(30);
        if (site == null) {
            try {
                site = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(30, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite31(Object builder, Object value) {
        Linkage site = Linkage.cells.get(31);
        if (site == null) {
            try {
                site = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(31, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite32(Object builder, Object value) {
        Linkage site = Linkage.cells.get(32);
        if (site == null) {
            try {
                site = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(32, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite33(Object value) {
        Linkage site = Linkage.cells.get(33);
        if (site == null) {
            try {
                site = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(33, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite34(Object builder, Object value) {
        Linkage site = Linkage.cells.get(34);
        if (site == null) {
            try {
                site = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(34, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite35(Object builder, Object value) {
        Linkage site = Linkage.cells.get(35);
        if (site == null) {
            try {
                site = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(35, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite36(Object value) {
        Linkage site = Linkage.cells.get(36);
        if (site == null) {
            try {
                site = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(36, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite37(Object builder, Object value) {
        Linkage site = Linkage.cells.get(37);
        if (site == null) {
            try {
                site = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(37, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite38(Object builder, Object value) {
        Linkage site = Linkage.cells.get(38);
        if (site == null) {
            try {
                site = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(38, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static boolean checkSite39(Object left, Object right) {
        Linkage site = Linkage.cells.get(39);
        if (site == null) {
            try {
                site = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", checkType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(39, null, e);
            }
        }

        try {
            return (boolean) ((CallSite) site.get()).getTarget().invokeExact(left, right);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String stringSite40(Object value) {
        Linkage site = Linkage.cells.get(40);
        if (site == null) {
            try {
                site = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(40, null, e);
            }
        }

        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static StringBuilder appendSite41(Object builder, Object value) {
        Linkage site = Linkage.cells.get(41);
        if (site == null) {
            try {
                site = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), null);
            } catch (LinkageError e) {
                site = Linkage.keep(41, null, e);
            }
        }

        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
