package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each site links its invokedynamic call site once, caches it by index, and then invokes it.
    private static String stringSite(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(102);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(102, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(102, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteA(Object BuilderA, Object StringB) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(103);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(103, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(103, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringB);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteB(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(104);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(104, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(104, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteC(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(105);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(105, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(105, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderCharSite(Object BuilderA, char CharacterA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(106);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(106, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(106, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, CharacterA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static String stringSiteB(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(107);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(107, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(107, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteD(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(108);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(108, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(108, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteE(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(109);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(109, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(109, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static String stringSiteC(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(110);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(110, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(110, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static String stringSiteD(Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(111);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(111, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(111, null, bootstrapError);
            }
        }
        try {
            return (String) ((CallSite) action.get()).getTarget().invokeExact(StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteF(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(112);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(112, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(112, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteG(Object BuilderA, Object StringA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(113);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(113, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(113, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, StringA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static boolean booleanSite(Object BuilderA, Object BuilderB) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(114);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(114, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(114, null, bootstrapError);
            }
        }
        try {
            return (boolean) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, BuilderB);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderSiteH(Object BuilderA, Object HashMapA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(115);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(115, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderTwoArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(115, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, HashMapA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }

    private static StringBuilder builderCharSiteB(Object BuilderA, char CharacterA) {
        CallSiteLinkage action = CallSiteLinkage.cells.get(116);
        if (action == null) {
            try {
                action = CallSiteLinkage.keep(116, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderCharArgType(), ""), null);
            } catch (LinkageError bootstrapError) {
                action = CallSiteLinkage.keep(116, null, bootstrapError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) action.get()).getTarget().invokeExact(BuilderA, CharacterA);
        } catch (Throwable callError) {
            throw CallSiteLinkage.pass(callError);
        }
    }
}
