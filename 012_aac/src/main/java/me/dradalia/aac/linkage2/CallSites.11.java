package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class CallSites {
    public static int count;

    // Each site links its call site on first use, caches it in its cell and then invokes its target.
    private static Throwable linkThrow0(Object p0) {
        LinkCell cell = LinkCell.cells.get(107);
        if (cell == null) {
            try {
                cell = LinkCell.keep(107, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(107, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject0(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(108);
        if (cell == null) {
            try {
                cell = LinkCell.keep(108, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(108, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow1(Object p0) {
        LinkCell cell = LinkCell.cells.get(109);
        if (cell == null) {
            try {
                cell = LinkCell.keep(109, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(109, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject1(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(110);
        if (cell == null) {
            try {
                cell = LinkCell.keep(110, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(110, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow2(Object p0) {
        LinkCell cell = LinkCell.cells.get(111);
        if (cell == null) {
            try {
                cell = LinkCell.keep(111, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(111, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject2(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(112);
        if (cell == null) {
            try {
                cell = LinkCell.keep(112, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(112, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow3(Object p0) {
        LinkCell cell = LinkCell.cells.get(113);
        if (cell == null) {
            try {
                cell = LinkCell.keep(113, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(113, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject3(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(114);
        if (cell == null) {
            try {
                cell = LinkCell.keep(114, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(114, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow4(Object p0) {
        LinkCell cell = LinkCell.cells.get(115);
        if (cell == null) {
            try {
                cell = LinkCell.keep(115, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(115, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject4(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(116);
        if (cell == null) {
            try {
                cell = LinkCell.keep(116, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(116, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow5(Object p0) {
        LinkCell cell = LinkCell.cells.get(117);
        if (cell == null) {
            try {
                cell = LinkCell.keep(117, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(117, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Object linkObject5(Object p0, Object p1, Object[] p2) {
        LinkCell cell = LinkCell.cells.get(118);
        if (cell == null) {
            try {
                cell = LinkCell.keep(118, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        objectsCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(118, null, e);
            }
        }

        try {
            return (Object) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1, p2);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

    private static Throwable linkThrow6(Object p0) {
        LinkCell cell = LinkCell.cells.get(119);
        if (cell == null) {
            try {
                cell = LinkCell.keep(119, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(),
                        "",
                        throwableCallType(),
                        ""), null);
            }
            catch (LinkageError e) {
                cell = LinkCell.keep(119, null, e);
            }
        }

        try {
            return (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(p0);
        }
        catch (Throwable t) {
            throw LinkCell.pass(t);
        }
    }

}
