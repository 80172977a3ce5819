package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

/**
 * Contains the command execution handler
 */
public class CommandHandler implements CommandExecutor, Listener {

    // Each call site is linked on first use, cached by index, then invoked through its target.
    private static StringBuilder buildPrefix(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(87,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(87, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildLine(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(88,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(88, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildEntry(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(89,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(89, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void invokeWith(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(90,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", voidObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(90, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType voidObjectType()  {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static String asText(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(91,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildField(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(92,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(92, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildValue(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(93,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(93, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String describe(Object p0) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(94,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildPart(Object p0, Object p1)  {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(95,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(95, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildTail(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(96,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(96, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String label(Object p0)  {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(97,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectReturnType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildColumn(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(98,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(98, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder buildRow(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(99,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", objectPairObjectType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(99, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String combine(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(100,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", stringPairType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType stringPairType()  {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static boolean matches(Object p0, Object p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(101,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                "", booleanPairType(), ""),
                null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(101, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
