package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each helper links its call site once, caches it (or the linkage error) in its cell, then invokes the target.
    private static StringBuilder appendTwo(Object p0, Object p1) {
        final int cell = 61;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendOne(Object p0, Object p1) {
        final int cell = 57;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static boolean testOne(Object p0, Object p1) {
        final int cell = 58;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static boolean testTwo(Object p0, Object p1) {
        final int cell = 59;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String textOne(Object p0) {
        final int cell = 60;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendThree(Object p0, Object p1) {
        final int cell = 62;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static void sendOne(Object p0, Object p1) {
        final int cell = 63;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String textTwo(Object p0) {
        final int cell = 64;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendFour(Object p0, Object p1) {
        final int cell = 65;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendFive(Object p0, Object p1) {
        final int cell = 66;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static boolean testThree(Object p0, Object p1) {
        final int cell = 67;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static String textThree(Object p0) {
        final int cell = 68;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendSix(Object p0, Object p1) {
        final int cell = 69;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static StringBuilder appendSeven(Object p0, Object p1) {
        final int cell = 70;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

    private static void sendTwo(Object p0, Object p1) {
        final int cell = 71;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(cell, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw CallSiteLinkage.pass(failure);
        }
    }

}
