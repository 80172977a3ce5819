package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {
    private boolean enabled = false;

    // Each call helper links its call site on first use and caches either the site or the linkage error.
    private static String callString11(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder12(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder13(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder14(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void callVoid15(Object first, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType typeObjectsToVoid() {
        Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(void.class, types);
    }

    private static String callString16(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder17(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder18(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callString19(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder20(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder21(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder22(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void callVoid23(Object first, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToVoid(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callString24(Object first) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(first);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder callBuilder25(Object receiver, Object arg) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectsToBuilder(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, arg);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
