package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

// Each helper below links its dynamic call site on first use and caches the site, or the linkage
// error, under its own index.
public class CommandHandler implements CommandExecutor, Listener {

    private boolean enabled = false;

    private static StringBuilder appendFirst(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(87);
        if (row == null) {
            try {
                row = CallSiteCache.keep(87,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(87, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendSecond(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(88);
        if (row == null) {
            try {
                row = CallSiteCache.keep(88,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(88, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendThird(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(89);
        if (row == null) {
            try {
                row = CallSiteCache.keep(89,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(89, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static void sendValue(Object sender) {
        CallSiteCache row = CallSiteCache.cells.get(90);
        if (row == null) {
            try {
                row = CallSiteCache.keep(90,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(90, null, failure);
            }
        }
        try {
            ((CallSite) row.get()).getTarget().invokeExact(sender);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static MethodType voidObjectType() {
        Class<?>[] args = new Class<?>[]{Object.class};
        return MethodType.methodType(Void.TYPE, args);
    }

    private static String textOf(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(91);
        if (row == null) {
            try {
                row = CallSiteCache.keep(91,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(91, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendFourth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(92);
        if (row == null) {
            try {
                row = CallSiteCache.keep(92,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(92, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendFifth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(93);
        if (row == null) {
            try {
                row = CallSiteCache.keep(93,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(93, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textOfSecond(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(94);
        if (row == null) {
            try {
                row = CallSiteCache.keep(94,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(94, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendSixth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(95);
        if (row == null) {
            try {
                row = CallSiteCache.keep(95,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(95, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendSeventh(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(96);
        if (row == null) {
            try {
                row = CallSiteCache.keep(96,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(96, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String textOfThird(Object value) {
        CallSiteCache row = CallSiteCache.cells.get(97);
        if (row == null) {
            try {
                row = CallSiteCache.keep(97,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(97, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendEighth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(98);
        if (row == null) {
            try {
                row = CallSiteCache.keep(98,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(98, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static StringBuilder appendNinth(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(99);
        if (row == null) {
            try {
                row = CallSiteCache.keep(99,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(99, null, failure);
            }
        }
        try {
            return (StringBuilder) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static String joinText(Object left, Object right) {
        CallSiteCache row = CallSiteCache.cells.get(100);
        if (row == null) {
            try {
                row = CallSiteCache.keep(100,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairStringType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(100, null, failure);
            }
        }
        try {
            return (String) ((CallSite) row.get()).getTarget().invokeExact(left, right);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    private static MethodType pairStringType() {
        Class<?>[] args = new Class<?>[]{Object.class, Object.class};
        return MethodType.methodType(String.class, args);
    }

    private static boolean isEqual(Object a, Object b) {
        CallSiteCache row = CallSiteCache.cells.get(101);
        if (row == null) {
            try {
                row = CallSiteCache.keep(101,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""),
                        null);
            } catch (LinkageError failure) {
                row = CallSiteCache.keep(101, null, failure);
            }
        }
        try {
            return (boolean) ((CallSite) row.get()).getTarget().invokeExact(a, b);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

}
