package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;

public class CallSites {
    public static int count;

    // Each call site is linked on first use; the linkage, or the error it raised, is kept in its cell.
    private static Object invokeObjects0(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(146);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(146, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(146, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(147);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(147, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(147, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(148);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(148, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(148, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable2(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(149);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(149, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(149, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects2(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(150);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(150, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(150, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable3(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(151);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(151, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(151, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects3(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(152);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(152, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(152, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable4(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(153);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(153, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(153, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects4(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(154);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(154, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(154, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable5(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(155);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(155, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(155, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static double invokeDouble(Object mode) {
        CallLinkage linkage = CallLinkage.cells.get(156);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(156, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(156, null, error);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(mode);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Object invokeObjects5(Object left, Object right, Object[] arguments) {
        CallLinkage linkage = CallLinkage.cells.get(157);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(157, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectsType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(157, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(left, right, arguments);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    private static Throwable invokeThrowable6(Object condition) {
        CallLinkage linkage = CallLinkage.cells.get(158);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(158, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            }
            catch (LinkageError error) {
                linkage = CallLinkage.keep(158, null, error);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(condition);
        }
        catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

}
