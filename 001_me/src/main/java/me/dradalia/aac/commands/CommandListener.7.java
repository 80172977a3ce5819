package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

/**
 * Command executor and event listener
 */
public class CommandListener implements CommandExecutor, Listener {

    private boolean enabled = false;

    private static boolean invokeSite105(Object arg0, Object arg1) {
        CallSiteCache site12 = CallSiteCache.cells.get(106);
        if (site12 == null) {
            try {
                site12 = CallSiteCache.keep(106, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site12 = CallSiteCache.keep(106, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) site12.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite104(Object arg0, Object arg1) {
        CallSiteCache site11 = CallSiteCache.cells.get(105);
        if (site11 == null) {
            try {
                site11 = CallSiteCache.keep(105, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site11 = CallSiteCache.keep(105, null, e);
            }
        }
        try {
            return (String) ((CallSite) site11.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringOfTwoObjects() {
        return MethodType.methodType(String.class, new Class<?>[]{Object.class, Object.class});
    }

    private static StringBuilder invokeSite103(Object arg0, Object arg1) {
        CallSiteCache site10 = CallSiteCache.cells.get(104);
        if (site10 == null) {
            try {
                site10 = CallSiteCache.keep(104, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site10 = CallSiteCache.keep(104, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site10.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite102(Object arg0, Object arg1) {
        CallSiteCache site9 = CallSiteCache.cells.get(103);
        if (site9 == null) {
            try {
                site9 = CallSiteCache.keep(103, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site9 = CallSiteCache.keep(103, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site9.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite101(Object arg0) {
        CallSiteCache site8 = CallSiteCache.cells.get(102);
        if (site8 == null) {
            try {
                site8 = CallSiteCache.keep(102, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObject(), ""), null);
            } catch (LinkageError e) {
                site8 = CallSiteCache.keep(102, null, e);
            }
        }
        try {
            return (String) ((CallSite) site8.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite100(Object arg0, Object arg1) {
        CallSiteCache site7 = CallSiteCache.cells.get(101);
        if (site7 == null) {
            try {
                site7 = CallSiteCache.keep(101, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site7 = CallSiteCache.keep(101, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site7.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite99(Object arg0, Object arg1) {
        CallSiteCache site6 = CallSiteCache.cells.get(100);
        if (site6 == null) {
            try {
                site6 = CallSiteCache.keep(100, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site6 = CallSiteCache.keep(100, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site6.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite98(Object arg0) {
        CallSiteCache site5 = CallSiteCache.cells.get(99);
        if (site5 == null) {
            try {
                site5 = CallSiteCache.keep(99, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObject(), ""), null);
            } catch (LinkageError e) {
                site5 = CallSiteCache.keep(99, null, e);
            }
        }
        try {
            return (String) ((CallSite) site5.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite97(Object arg0, Object arg1) {
        CallSiteCache site4 = CallSiteCache.cells.get(98);
        if (site4 == null) {
            try {
                site4 = CallSiteCache.keep(98, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site4 = CallSiteCache.keep(98, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site4.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite96(Object arg0, Object arg1) {
        CallSiteCache site3 = CallSiteCache.cells.get(97);
        if (site3 == null) {
            try {
                site3 = CallSiteCache.keep(97, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site3 = CallSiteCache.keep(97, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site3.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String invokeSite95(Object arg0) {
        CallSiteCache site2 = CallSiteCache.cells.get(96);
        if (site2 == null) {
            try {
                site2 = CallSiteCache.keep(96, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObject(), ""), null);
            } catch (LinkageError e) {
                site2 = CallSiteCache.keep(96, null, e);
            }
        }
        try {
            return (String) ((CallSite) site2.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static void invokeSite94(Object arg0) {
        CallSiteCache site1 = CallSiteCache.cells.get(95);
        if (site1 == null) {
            try {
                site1 = CallSiteCache.keep(95, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidOfObject(), ""), null);
            } catch (LinkageError e) {
                site1 = CallSiteCache.keep(95, null, e);
            }
        }
        try {
            ((CallSite) site1.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType voidOfObject() {
        return MethodType.methodType(void.class, new Class<?>[]{Object.class});
    }

    private static StringBuilder invokeSite93(Object arg0, Object arg1) {
        CallSiteCache site0 = CallSiteCache.cells.get(94);
        if (site0 == null) {
            try {
                site0 = CallSiteCache.keep(94, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site0 = CallSiteCache.keep(94, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site0.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite92(Object arg0, Object arg1) {
        CallSiteCache site = CallSiteCache.cells.get(93);
        if (site == null) {
            try {
                site = CallSiteCache.keep(93, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(93, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder invokeSite91(Object arg0, Object arg1) {
        CallSiteCache site = CallSiteCache.cells.get(92);
        if (site == null) {
            try {
                site = CallSiteCache.keep(92, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringBuilderOfTwoObjects(), ""), null);
            } catch (LinkageError e) {
                site = CallSiteCache.keep(92, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
