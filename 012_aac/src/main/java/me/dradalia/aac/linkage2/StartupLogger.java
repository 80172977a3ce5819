package me.dradalia.aac.linkage2;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import me.dradalia.aac.ReflectionHelper;

final class StartupLogger implements Runnable {
    private static final String message = unmask(prepare(StringTable.lookup("")));

    @Override
    public void run() {
        try {
            final Object[] api = ReflectionHelper.getArguments();
            final Method consoleLog = ReflectionHelper.getMethod(13145863273904663L);
            Logger l;
            try {
                // lets the compiler accept the catch below; the call site throws it unchecked
                if (false) {
                    throw (InvocationTargetException) null;
                }
                l = (Logger) invokeMethod(consoleLog, null, api);
            } catch (InvocationTargetException t) {
                throw unwrapTarget(t);
            }
            logMessage(l, message);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static char[] prepare(String message) {
        final char[] chars = convertToChars(message);
        if (chars.length < 2)
            chars[0] ^= 0x69;
        return chars;
    }

    private static String unmask(char[] arr) {
        final int length = arr.length;
        for (int i = 0; i < length; i++) arr[i] ^= switch (i % 5) {
            case 0 -> 0x56;
            case 1 -> 0x29;
            case 2 -> 0x20;
            case 3 -> 0x5a;
            default -> 0x69;
        };
        return toText(new String(arr));
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String dynMethodName, MethodType dynMethodType, String info) {
        int bootstrapState = 0;
        // runs once: the state is set before anything can fail, so a failure ends the loop
        while (bootstrapState == 0) {
            final MethodHandle callSite;
            try {
                bootstrapState = 2;
                int a = 0, b = 0, c = 0, d = 0;
                final int[] key = new int[4];
                final char[] chars = dynMethodName.toCharArray();
                key[0] = ((int) chars[1]) << 16 | chars[0];
                key[1] = ((int) chars[3]) << 16 | chars[2];
                key[2] = ((int) chars[5]) << 16 | chars[4];
                key[3] = ((int) chars[7]) << 16 | chars[6];
                final char[] src = info.toCharArray();
                final int length = src.length;
                for (int i = 0; i < length; i++) {
                    if (i % 8 == 0) {
                        for (int round = 0, n = 48; round <= n - 1; round++) {
                            b += a + ((a << 6) ^ (a >> 8)) + (key[round % 4] + round);
                            a += b + ((b << 6) ^ (b >> 8)) + (key[round % 4] + round);
                            d += c + ((c << 6) ^ (c >> 8)) + (key[round % 4] + round);
                            c += d + ((d << 6) ^ (d >> 8)) + (key[round % 4] + round);
                        }
                    }
                    switch (i % 8) {
                        case 0 -> src[i] ^= a >> 16;
                        case 1 -> src[i] ^= b;
                        case 2 -> src[i] ^= c >> 16;
                        case 3 -> src[i] ^= d;
                        case 4 -> src[i] ^= a >> 16;
                        case 5 -> src[i] ^= b;
                        case 6 -> src[i] ^= c >> 16;
                        case 7 -> src[i] ^= d;
                    }
                }
                final String className = new String(src, 2, src[1]);
                final Class<?> clazz = Class.forName(className);
                final MethodHandle handle;
                switch (src[0]) {
                    // invokestatic opcode
                    case 184 -> handle = caller.findStatic(clazz, new String(src, src[1] + 3, src[src[1] + 2]), MethodType.fromMethodDescriptorString(new String(src, src[1] + 2 + src[src[1] + 2] + 1, src.length - (src[1] + 2 + src[src[1] + 2] + 1)), StartupLogger.class.getClassLoader()));
                    // anything else resolves as a virtual method
                    default -> handle = caller.findVirtual(clazz, new String(src, src[1] + 3, src[src[1] + 2]), MethodType.fromMethodDescriptorString(new String(src, src[1] + 2 + src[src[1] + 2] + 1, src.length - (src[1] + 2 + src[src[1] + 2] + 1)), StartupLogger.class.getClassLoader()));
                }
                callSite = handle.asType(dynMethodType);
            } catch (Exception e) {
                continue;
            }
            return new ConstantCallSite(callSite);
        }
        throw new BootstrapMethodError();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    static private final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle f, Object... args) {
            try {
                final Object site = f.invokeWithArguments(args);
                if (!(site instanceof CallSite c))
                    throw new ClassCastException();
                if (!c.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle f, Object... args) {
            try {
                if (f.type().parameterCount() < 2 || f.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                final Class<?> c = (Class<?>) args[2];
                return MethodHandles.identity(c).invoke(f.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError cause) return cause;
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static Object invokeMethod(Object arg0, Object arg1, Object[] arg2) {
        final Object callSite;
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null)
            try {
                callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeMethodType(), "");
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0, null, error);
            }
        try {
            return (Object) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null)
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StartupLogger.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parms = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parms);
    }

    private static MethodType invokeMethodType() {
        final Class<?>[] parms = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parms);
    }

    private static Throwable unwrapTarget(Object arg0) {
        final Object callSite;
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null)
            try {
                callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        try {
            return (Throwable) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType unwrapType() {
        final Class<?>[] parms = {Object.class};
        return MethodType.methodType(Throwable.class, parms);
    }

    private static void logMessage(Object arg0, Object arg1) {
        final Object callSite;
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null)
            try {
                callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", logType(), "");
                cache = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType logType() {
        final Class<?>[] parms = {Object.class, Object.class};
        return MethodType.methodType(void.class, parms);
    }

    private static char[] convertToChars(Object arg0) {
        final Object callSite;
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null)
            try {
                callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", convertType(), "");
                cache = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        try {
            return (char[]) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType convertType() {
        final Class<?>[] parms = {Object.class};
        return MethodType.methodType(char[].class, parms);
    }

    private static String toText(Object arg0) {
        final Object callSite;
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null)
            try {
                callSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", toTextType(), "");
                cache = CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType toTextType() {
        final Class<?>[] parms = {Object.class};
        return MethodType.methodType(String.class, parms);
    }
}
