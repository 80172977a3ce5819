package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

class SiteTask implements Runnable {
    final CheckHandler source;

    SiteTask(CheckHandler source) {
        this.source = source;
    }

    @Override
    public void run() {
        prepare(source);

        int count = count(source);
        apply(source, count);

        if (Flags.enabled || position(source) < limit(source) - offset(source)) {
            finish(source);
        }
    }

    private static void prepare(Object handler) {
        LinkCell cell = LinkCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkCell.keep(0,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(0, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static int apply(Object handler, int limit) {
        LinkCell cell = LinkCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkCell.keep(2,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intWithIntType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(2, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(handler, limit);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static int count(Object handler) {
        LinkCell cell = LinkCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkCell.keep(3,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(3, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static int position(Object handler) {
        LinkCell cell = LinkCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkCell.keep(4,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(4, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static int limit(Object handler) {
        LinkCell cell = LinkCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkCell.keep(5,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(5, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static int offset(Object handler) {
        LinkCell cell = LinkCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkCell.keep(6,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", intType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(6, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            return (int) target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    private static void finish(Object handler) {
        LinkCell cell = LinkCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkCell.keep(7,
                        LinkCell.createSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkCell.keep(7, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            MethodHandle target = site.getTarget();
            target.invokeExact(handler);
        } catch (Throwable e) {
            throw LinkCell.pass(e);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on use.
    private static final class LinkCell {
        static final AtomicReferenceArray<LinkCell> cells;

        static {
            cells = new AtomicReferenceArray<>(8);
        }

        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else
                return this.value;
        }


        static Object createSite(MethodHandle bootstrap, Object... list) {
            Object result;
            try {
                result = bootstrap.invokeWithArguments(list);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(list[2]))
                    throw new WrongMethodTypeException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
            return result;
        }

        static Object createConstant(MethodHandle bootstrap, Object... list) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) list[2]).invoke(bootstrap.invokeWithArguments(list));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }


        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                result = new NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell cell = LinkCell.cells.get(1);
        if (cell == null)
            try {
                cell = LinkCell.keep(1, MethodHandles.lookup().findStatic(SiteTask.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkCell.keep(1, null, e);
            }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType voidType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(void.class, params);
    }

    private static MethodType intWithIntType() {
        Class<?>[] params = {Object.class, int.class};
        return MethodType.methodType(int.class, params);
    }

    private static MethodType intType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(int.class, params);
    }

    // Decodes the packed owner, name and descriptor, then binds the found method to a constant call site.
    private static Object bootstrap(Object l, Object w, Object t, Object p) {
        try {
            char[] L;
            try {
                L = (char[]) w;
            } catch (ClassCastException e) {
                L = ((String) w).toCharArray();
            }
            int[] H = {L[1] << 16 | L[0], L[3] << 16 | L[2], L[5] << 16 | L[4], L[7] << 16 | L[6]};
            char[] C;
            try {
                C = (char[]) p;
            } catch (ClassCastException e) {
                C = ((String) p).toCharArray();
            }
            int h0 = 0, h1 = 0, h2 = 0, h3 = 0;
            for (int I = 0, c = C.length; I < c; I++) {
                if (I % 8 == 0)
                    for (int j = 0; j <= 47; j++) {
                        h1 += h0 + (h0 << 6 ^ h0 >> 8) + (H[j % 4] + j);
                        h0 += h1 + (h1 << 6 ^ h1 >> 8) + (H[j % 4] + j);
                        h3 += h2 + (h2 << 6 ^ h2 >> 8) + (H[j % 4] + j);
                        h2 += h3 + (h3 << 6 ^ h3 >> 8) + (H[j % 4] + j);
                    }
                switch (I % 8) {
                    case 0:
                        C[I] ^= (char) (h0 >> 16);
                        break;
                    case 1:
                        C[I] ^= (char) h1;
                        break;
                    case 2:
                        C[I] ^= (char) (h2 >> 16);
                        break;
                    case 3:
                        C[I] ^= (char) h3;
                        break;
                    case 4:
                        C[I] ^= (char) (h0 >> 16);
                        break;
                    case 5:
                        C[I] ^= (char) h1;
                        break;
                    case 6:
                        C[I] ^= (char) (h2 >> 16);
                        break;
                    case 7:
                        C[I] ^= (char) h3;
                }
            }
            Class<?> C1 = Class.forName(new String(C, 2, C[1]));
            MethodHandle H1;
            switch (C[0]) {
                case '\u00b8':
                    H1 = ((MethodHandles.Lookup) l).findStatic(C1, new String(C, C[1] + 2 + 1, C[C[1] + 2]), MethodType.fromMethodDescriptorString(new String(C, C[1] + C[C[1] + 2] + 2 + 1, C.length - (C[1] + C[C[1] + 2] + 2 + 1)), SiteTask.class.getClassLoader()));
                    break;
                default:
                    H1 = ((MethodHandles.Lookup) l).findVirtual(C1, new String(C, C[1] + 2 + 1, C[C[1] + 2]), MethodType.fromMethodDescriptorString(new String(C, C[1] + C[C[1] + 2] + 2 + 1, C.length - (C[1] + C[C[1] + 2] + 2 + 1)), SiteTask.class.getClassLoader()));
            }
            return new ConstantCallSite(H1.asType((MethodType) t));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }
}
