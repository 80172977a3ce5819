package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandListener implements CommandExecutor, Listener {

    private static final int CALL_STRING_GENERIC = 45;
    private static final int CALL_BUILDER_GENERIC_B = 46;
    private static final int CALL_BUILDER_GENERIC_C = 47;
    private static final int CALL_BOOLEAN_EQUALS = 48;
    private static final int CALL_STRING_GENERIC_B = 49;
    private static final int CALL_BUILDER_GENERIC_D = 50;
    private static final int CALL_BUILDER_GENERIC_E = 51;
    private static final int CALL_BUILDER_GENERIC_F = 52;
    private static final int CALL_ACCEPT_GENERIC = 53;
    private static final int CALL_STRING_GENERIC_C = 54;
    private static final int CALL_BUILDER_GENERIC_G = 55;
    private static final int CALL_BUILDER_GENERIC_H = 56;
    private static final int CALL_ACCEPT_GENERIC_B = 57;
    private static final int CALL_STRING_GENERIC_D = 58;
    private static final int CALL_BUILDER_GENERIC_I = 59;
    private static final int CALL_BUILDER_GENERIC_J = 60;
    private boolean enabled = false;

    // Each call below links its call site once, caches it (or the linkage failure) in a cell, then invokes it.
    private static String stringFromObject(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_STRING_GENERIC);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairA(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_B,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_B, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairB(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_C);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_C,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_C, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static boolean booleanFromPair(Object left, Object right) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BOOLEAN_EQUALS);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BOOLEAN_EQUALS,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBooleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BOOLEAN_EQUALS, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringFromObjectB(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_STRING_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_B,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_B, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairC(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_D);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_D,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_D, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairD(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_E);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_E,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_E, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairE(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_F);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_F,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_F, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void invokePairA(Object target, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_ACCEPT_GENERIC);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_ACCEPT_GENERIC,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_ACCEPT_GENERIC, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringFromObjectC(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_STRING_GENERIC_C);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_C,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_C, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairF(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_G);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_G,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_G, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairG(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_H);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_H,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_H, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static void invokePairB(Object target, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_ACCEPT_GENERIC_B);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_ACCEPT_GENERIC_B,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToVoidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_ACCEPT_GENERIC_B, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(target, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringFromObjectD(Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_STRING_GENERIC_D);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_D,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_STRING_GENERIC_D, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairH(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_I);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_I,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_I, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static StringBuilder builderFromPairI(Object builder, Object value) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(CALL_BUILDER_GENERIC_J);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_J,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", pairToBuilderType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(CALL_BUILDER_GENERIC_J, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
