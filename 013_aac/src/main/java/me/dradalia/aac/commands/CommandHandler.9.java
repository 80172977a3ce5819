package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    private static String linkToString(Object p0) {
        Linkage inv11 = Linkage.cells.get(102);
        if (inv11 == null) {
            try {
                inv11 = Linkage.keep(102, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv11 = Linkage.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv11.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend1(Object p0, Object p1) {
        Linkage inv12 = Linkage.cells.get(103);
        if (inv12 == null) {
            try {
                inv12 = Linkage.keep(103, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv12 = Linkage.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv12.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend2(Object p0, Object p1) {
        Linkage inv13 = Linkage.cells.get(104);
        if (inv13 == null) {
            try {
                inv13 = Linkage.keep(104, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv13 = Linkage.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv13.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend3(Object p0, Object p1) {
        Linkage inv14 = Linkage.cells.get(105);
        if (inv14 == null) {
            try {
                inv14 = Linkage.keep(105, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv14 = Linkage.keep(105, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv14.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppendChar(Object p0, char p1) {
        Linkage inv15 = Linkage.cells.get(106);
        if (inv15 == null) {
            try {
                inv15 = Linkage.keep(106, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilderChar(), ""), null);
            } catch (LinkageError e) {
                inv15 = Linkage.keep(106, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv15.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkToString2(Object p0) {
        Linkage inv16 = Linkage.cells.get(107);
        if (inv16 == null) {
            try {
                inv16 = Linkage.keep(107, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv16 = Linkage.keep(107, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv16.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend4(Object p0, Object p1) {
        Linkage inv17 = Linkage.cells.get(108);
        if (inv17 == null) {
            try {
                inv17 = Linkage.keep(108, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv17 = Linkage.keep(108, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv17.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend5(Object p0, Object p1) {
        Linkage inv18 = Linkage.cells.get(109);
        if (inv18 == null) {
            try {
                inv18 = Linkage.keep(109, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv18 = Linkage.keep(109, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv18.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkToString3(Object p0) {
        Linkage inv19 = Linkage.cells.get(110);
        if (inv19 == null) {
            try {
                inv19 = Linkage.keep(110, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv19 = Linkage.keep(110, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv19.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String linkToString4(Object p0) {
        Linkage inv20 = Linkage.cells.get(111);
        if (inv20 == null) {
            try {
                inv20 = Linkage.keep(111, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeString(), ""), null);
            } catch (LinkageError e) {
                inv20 = Linkage.keep(111, null, e);
            }
        }
        try {
            return (String) ((CallSite) inv20.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend6(Object p0, Object p1) {
        Linkage inv21 = Linkage.cells.get(112);
        if (inv21 == null) {
            try {
                inv21 = Linkage.keep(112, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv21 = Linkage.keep(112, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv21.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend7(Object p0, Object p1) {
        Linkage inv22 = Linkage.cells.get(113);
        if (inv22 == null) {
            try {
                inv22 = Linkage.keep(113, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv22 = Linkage.keep(113, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv22.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static boolean linkEquals(Object p0, Object p1) {
        Linkage inv23 = Linkage.cells.get(114);
        if (inv23 == null) {
            try {
                inv23 = Linkage.keep(114, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeBoolean(), ""), null);
            } catch (LinkageError e) {
                inv23 = Linkage.keep(114, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) inv23.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppend8(Object p0, Object p1) {
        Linkage inv24 = Linkage.cells.get(115);
        if (inv24 == null) {
            try {
                inv24 = Linkage.keep(115, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilder(), ""), null);
            } catch (LinkageError e) {
                inv24 = Linkage.keep(115, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv24.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder linkAppendChar2(Object p0, char p1) {
        Linkage inv25 = Linkage.cells.get(116);
        if (inv25 == null) {
            try {
                inv25 = Linkage.keep(116, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteTypeStringBuilderChar(), ""), null);
            } catch (LinkageError e) {
                inv25 = Linkage.keep(116, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) inv25.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
