package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class CallSites {
    public static int count;

    // Each site links lazily: the first call bootstraps the call site and caches it
    // (or the linkage error) in its cell, later calls reuse the cached entry.
    private static Object invokeObjectSite0(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(120);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(120,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(120, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite0(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(121);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(121,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(121, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite1(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(122);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(122,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(122, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite1(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(123);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(123,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(123, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite2(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(124);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(124,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(124, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite2(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(125);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(125,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(125, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite3(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(126);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(126,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(126, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite3(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(127);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(127,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(127, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite4(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(128);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(128,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(128, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite4(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(129);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(129,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(129, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite5(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(130);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(130,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(130, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowableSite5(Object owner2) {
        CallLinkage linked = CallLinkage.cells.get(131);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(131,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(131, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linked.get()).getTarget().invokeExact(owner2);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjectSite6(Object owner1, Object inst, Object[] params) {
        CallLinkage linked = CallLinkage.cells.get(132);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(132,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectCallType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallLinkage.keep(132, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(owner1, inst, params);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }
}
