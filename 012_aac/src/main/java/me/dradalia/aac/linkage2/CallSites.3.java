package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public class CallSites {
    public static int count;

    // Each call site is linked once on first use and cached in its own cell; a linkage failure is cached too.
    private static boolean testObject(Object value) {
        CallCell cell = CallCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallCell.keep(0,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", testObjectType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(0, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallCell cell = CallCell.cells.get(1);
        if (cell == null) {
            try {
                cell = CallCell.keep(1, MethodHandles.lookup().findStatic(CallSites.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cell = CallCell.keep(1, null, CallCell.failure(err));
            } catch (LinkageError err) {
                cell = CallCell.keep(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType testObjectType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static Object invokeObjectArgs(Object first, Object second, Object[] arguments) {
        CallCell cell = CallCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallCell.keep(2,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeObjectArgsType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(2, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, arguments);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType invokeObjectArgsType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Throwable asThrowable(Object value) {
        CallCell cell = CallCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallCell.keep(3,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", asThrowableType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(3, null, err);
            }
        }
        try {
            Throwable result = (Throwable) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType asThrowableType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(Throwable.class, parameterTypes);
    }

    private static boolean comparePairFirst(Object first, Object second) {
        CallCell cell = CallCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallCell.keep(4,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(4, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType comparePairType() {
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    private static boolean comparePairSecond(Object first, Object second) {
        CallCell cell = CallCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallCell.keep(5,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(5, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static long readLong() {
        CallCell cell = CallCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallCell.keep(6,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(6, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType readLongType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(long.class, parameterTypes);
    }

    private static long toLong(Object value) {
        CallCell cell = CallCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallCell.keep(7,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", toLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(7, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType toLongType() {
        Class<?>[] parameterTypes = {Object.class};
        return MethodType.methodType(long.class, parameterTypes);
    }

    private static Object pickObject(Object first, Object second) {
        CallCell cell = CallCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallCell.keep(8,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(8, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType pickObjectType() {
        Class<?>[] parameterTypes = {Object.class, Object.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Object pickObjectThree(Object first, Object second, Object third) {
        CallCell cell = CallCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallCell.keep(9,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectThreeType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(9, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType pickObjectThreeType() {
        Class<?>[] parameterTypes = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static Long boxLong(long value) {
        CallCell cell = CallCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallCell.keep(10,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(10, null, err);
            }
        }
        try {
            Long result = (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static MethodType boxLongType() {
        Class<?>[] parameterTypes = {long.class};
        return MethodType.methodType(Long.class, parameterTypes);
    }

    private static long readLongAgain() {
        CallCell cell = CallCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallCell.keep(11,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(11, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static Object pickObjectAgain(Object first, Object second, Object third) {
        CallCell cell = CallCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallCell.keep(12,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", pickObjectThreeType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(12, null, err);
            }
        }
        try {
            Object result = (Object) ((CallSite) cell.get()).getTarget().invokeExact(first, second, third);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static Long boxLongAgain(long value) {
        CallCell cell = CallCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallCell.keep(13,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", boxLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(13, null, err);
            }
        }
        try {
            Long result = (Long) ((CallSite) cell.get()).getTarget().invokeExact(value);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static long readLongThird() {
        CallCell cell = CallCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallCell.keep(14,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", readLongType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(14, null, err);
            }
        }
        try {
            long result = (long) ((CallSite) cell.get()).getTarget().invokeExact();
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }

    private static boolean comparePairThird(Object first, Object second) {
        CallCell cell = CallCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallCell.keep(15,
                        CallCell.site(bootstrapHandle(), MethodHandles.lookup(), "", comparePairType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                cell = CallCell.keep(15, null, err);
            }
        }
        try {
            boolean result = (boolean) ((CallSite) cell.get()).getTarget().invokeExact(first, second);
            return result;
        } catch (Throwable t) {
            throw CallCell.pass(t);
        }
    }
}
