package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class CallSites {
    public static int count;

    // Each bridge links its call site lazily on first use and caches the result (or the linkage error) by slot.
    private static Object invokeArgs1(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(29, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError1(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(30, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(30, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs2(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(31, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(31, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError2(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(32, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(32, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs3(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(33, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(33, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError3(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(34, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(34, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs4(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(35, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(35, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError4(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(36, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(36, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs5(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(37, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(37, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError5(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(38, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(38, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Object invokeArgs6(Object result, Object consts, Object[] args) {
        CallLinkage linkage = CallLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(39, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(39, null, boom);
            }
        }
        try {
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(result, consts, args);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static Throwable resolveError6(Object message) {
        CallLinkage linkage = CallLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(40, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(40, null, boom);
            }
        }
        try {
            return (Throwable) ((CallSite) linkage.get()).getTarget().invokeExact(message);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static double measure(Object stage) {
        CallLinkage linkage = CallLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(41, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleType(), ""), null);
            }
            catch (LinkageError boom) {
                linkage = CallLinkage.keep(41, null, boom);
            }
        }
        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(stage);
        }
        catch (Throwable raw) {
            throw CallLinkage.pass(raw);
        }
    }

    private static MethodType doubleType() {
        return MethodType.methodType(double.class, new Class<?>[]{Object.class});
    }
}
