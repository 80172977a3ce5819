package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandListener implements CommandExecutor, Listener {
    private boolean enabled = false;

    // Each dispatch method links its call site once, caches it (or the linkage error) by index, then invokes it.
    private static StringBuilder dispatch60(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(61);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(61, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch61(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(62);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(62, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch62(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(63);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(63, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch63(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(64);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(64, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch64(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(65);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(65, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch65(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(66);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(66, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch66(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(67);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(67, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void dispatch67(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(68);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(68, null, pluginError);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch68(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(69);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(69, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch69(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(70);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(70, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch70(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(71);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(71, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static boolean dispatch71(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(72);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(72, null, pluginError);
            }
        }
        try {
            return (boolean) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String dispatch72(Object a0) {
        CallSiteCache cache = CallSiteCache.cells.get(73);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(73, null, pluginError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch73(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(74);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(74, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static StringBuilder dispatch74(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(75);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(75, null, pluginError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static void dispatch75(Object a0, Object a1) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidSiteType(), ""), null);
            } catch (LinkageError pluginError) {
                cache = CallSiteCache.keep(76, null, pluginError);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(a0, a1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

}
