package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class CallSites {

    public static int count;

    private static Object invokeFirst(Object arg0, Object arg1, Object[] arg2) {
        CallLinkage link = CallLinkage.cells.get(172);
        if (link == null) {
            try {
                link = CallLinkage.keep(172, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(172, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableFirst(Object arg0) {
        CallLinkage link = CallLinkage.cells.get(173);
        if (link == null) {
            try {
                link = CallLinkage.keep(173, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(173, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object invokeSecond(Object arg0, Object arg1, Object[] arg2) {
        CallLinkage link = CallLinkage.cells.get(174);
        if (link == null) {
            try {
                link = CallLinkage.keep(174, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(174, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableSecond(Object arg0) {
        CallLinkage link = CallLinkage.cells.get(175);
        if (link == null) {
            try {
                link = CallLinkage.keep(175, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(175, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Object invokeThird(Object arg0, Object arg1, Object[] arg2) {
        CallLinkage link = CallLinkage.cells.get(176);
        if (link == null) {
            try {
                link = CallLinkage.keep(176, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(176, null, err);
            }
        }
        try {
            return (Object) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static Throwable throwableThird(Object arg0) {
        CallLinkage link = CallLinkage.cells.get(177);
        if (link == null) {
            try {
                link = CallLinkage.keep(177, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(177, null, err);
            }
        }
        try {
            return (Throwable) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static char[] asCharArray(Object arg0) {
        CallLinkage link = CallLinkage.cells.get(178);
        if (link == null) {
            try {
                link = CallLinkage.keep(178, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asCharArrayType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(178, null, err);
            }
        }
        try {
            return (char[]) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType asCharArrayType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(char[].class, parameters);
    }

    private static String asString(Object arg0) {
        CallLinkage link = CallLinkage.cells.get(179);
        if (link == null) {
            try {
                link = CallLinkage.keep(179, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", asStringType(), ""), null);
            } catch (LinkageError err) {
                link = CallLinkage.keep(179, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType asStringType() {
        Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily linked call site per cell; a failed link is remembered and rethrown on every use.
    private static final class CallLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSites.CallLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(180);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSites.CallLinkage keep(int cell, Object value, LinkageError err) {
            cells.compareAndSet(cell, null, new CallSites.CallLinkage(value, err));
            return (CallSites.CallLinkage) cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle boot, Object... args) {
            try {
                java.lang.Object cs = boot.invokeWithArguments(args);
                if (!(cs instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) cs).getTarget().type().equals(args[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return (Object) cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                boolean ok = false;
                if (boot.type().parameterCount() >= 2)
                    if (boot.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class)
                        ok = true;

                if (ok) {
                    return (Object) java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if ((ex instanceof IllegalAccessException))
                e = new IllegalAccessError(ex.getMessage());
            if ((ex instanceof NoSuchMethodException))
                e = new NoSuchMethodError(ex.getMessage());
            if ((ex instanceof NoSuchFieldException))
                e = new NoSuchFieldError(ex.getMessage());
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(t)".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
