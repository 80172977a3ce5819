package me.dradalia.aac.linkage;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {

    // Each call site is linked on first use; the result, or the linkage error, is cached in its cell.
    private static StringBuilder appendPair85(Object left, Object right) {
        final int key = 86;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf86(Object value) {
        final int key = 87;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair87(Object left, Object right) {
        final int key = 88;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair88(Object left, Object right) {
        final int key = 89;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static boolean pairEquals89(Object left, Object right) {
        final int key = 90;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (boolean) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf90(Object value) {
        final int key = 91;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair91(Object left, Object right) {
        final int key = 92;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair92(Object left, Object right) {
        final int key = 93;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair93(Object left, Object right) {
        final int key = 94;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static void consume94(Object value) {
        final int key = 95;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodType voidObjectType() {
        return MethodType.methodType(void.class, Object.class);
    }

    private static String stringOf95(Object value) {
        final int key = 96;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair96(Object left, Object right) {
        final int key = 97;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair97(Object left, Object right) {
        final int key = 98;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String stringOf98(Object value) {
        final int key = 99;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfObjectType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static StringBuilder appendPair99(Object left, Object right) {
        final int key = 100;
        CallSiteCell cell = CallSiteCell.cells.get(key);
        if (cell == null) {
            try {
                java.lang.invoke.CallSite s = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), "");
                cell = CallSiteCell.keep(key, s, null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(key, null, e);
            }
        }
        try {
            return (StringBuilder) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
}
