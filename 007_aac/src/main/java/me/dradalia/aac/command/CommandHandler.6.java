package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    private boolean enabled = false;

    // Each site links its call site on first use and caches either the linked site or the linkage error.
    private static StringBuilder appendPair(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        72,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(72, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendChar(Object first, char second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        73,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCharToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(73, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType objectCharToBuilderType() {
        Class type = Object.class;
        Class charType = Character.TYPE;
        Class[] parameters = new Class[]{type, charType};
        type = StringBuilder.class;
        return MethodType.methodType(type, parameters);
    }

    private static String toText(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        74,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(74, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairB(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        75,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(75, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairC(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        76,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(76, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String toTextB(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        77,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(77, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String toTextC(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        78,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(78, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairD(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        79,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(79, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairE(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        80,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(80, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairF(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        81,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(81, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String toTextD(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        82,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(82, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairG(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        83,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(83, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static StringBuilder appendPairH(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        84,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(84, null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean isSame(Object first, Object second) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        85,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(85, null, error);
            }
        }

        try {
            return (boolean)((CallSite)linked.get()).getTarget().invokeExact(first, second);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String toTextE(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(
                        86,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(86, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
