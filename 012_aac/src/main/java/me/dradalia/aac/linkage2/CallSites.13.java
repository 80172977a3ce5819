package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

/** Invokedynamic call sites, each linked on first use and cached by its index. */
public class CallSites {
    public static int count;

    private static Throwable linkThrowable132(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(133);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(133,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(133, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject133(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(134);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(134,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(134, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable134(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(135);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(135,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(135, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject135(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(136);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(136,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(136, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable136(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(137);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(137,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(137, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject137(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(138);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(138,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(138, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable138(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(139);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(139,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(139, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject139(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(140);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(140,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(140, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable140(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(141);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(141,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(141, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject141(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(142);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(142,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(142, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable142(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(143);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(143,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(143, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object linkObject143(Object a, Object b, Object[] args) {
        CallLinkage callsite = CallLinkage.cells.get(144);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(144,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(144, null, error);
            }
        }
        try {
            return (Object) ((CallSite) callsite.get()).getTarget().invokeExact(a, b, args);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable linkThrowable144(Object op) {
        CallLinkage callsite = CallLinkage.cells.get(145);
        if (callsite == null) {
            try {
                callsite = CallLinkage.keep(145,
                        CallLinkage.site(bootstrap(), MethodHandles.lookup(), "", throwableType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                callsite = CallLinkage.keep(145, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) callsite.get()).getTarget().invokeExact(op);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
