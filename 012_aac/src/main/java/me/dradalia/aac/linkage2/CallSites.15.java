package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class CallSites {
    public static int state;

    // Each method links its call site on first use, caches the result (or the linking error)
    // in its cell, and rethrows failures through CallLinkage.pass.
    private static Object invokePair158(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(159);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(159,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(159, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable159(Object value) {
        CallLinkage linked = CallLinkage.cells.get(160);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(160,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(160, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair160(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(161);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(161,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(161, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable161(Object value) {
        CallLinkage linked = CallLinkage.cells.get(162);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(162,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(162, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static double invokeNumber162(Object value) {
        CallLinkage linked = CallLinkage.cells.get(163);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(163,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(163, null, problem);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair163(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(164);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(164,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(164, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable164(Object value) {
        CallLinkage linked = CallLinkage.cells.get(165);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(165,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(165, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair165(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(166);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(166,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(166, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable165(Object value) {
        CallLinkage linked = CallLinkage.cells.get(167);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(167,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(167, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair166(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(168);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(168,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(168, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable166(Object value) {
        CallLinkage linked = CallLinkage.cells.get(169);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(169,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(169, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Object invokePair167(Object first, Object second, Object[] rest) {
        CallLinkage linked = CallLinkage.cells.get(170);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(170,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(170, null, problem);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(first, second, rest);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }

    private static Throwable invokeThrowable167(Object value) {
        CallLinkage linked = CallLinkage.cells.get(171);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(171,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(),
                        ""),
                        null);
            } catch (LinkageError problem) {
                linked = CallLinkage.keep(171, null, problem);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallLinkage.pass(failure);
        }
    }
}
