package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

final class ActionHandler implements Runnable {
    @Override
    public void run() {
        ActionHandler.log(Bukkit.getLogger(), StringLookup.get(""));
    }

    private static Object bootstrapCallSite(Object callerLookup, Object linkKey, Object callType, Object actionSpec) {
        try {
            int seed2, mixA, mixB, mixC;
            seed2 = mixA = mixB = mixC = 0;
            final int[] key = new int[4];
            // The link key holds four ints, each as a pair of chars with the high half second.
            final char[] keyChars = linkKey instanceof char[] ? (char[]) linkKey : ((String) linkKey).toCharArray();
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];

            final char[] action = actionSpec instanceof char[] ? (char[]) actionSpec : ((String) actionSpec).toCharArray();
            for (int i = 0, iMax = action.length; i < iMax; i++) {
                if (i % 8 == 0) {
                    for (int j = 0; j <= 47; j++) {
                        mixA += seed2 + (seed2 << 6 ^ seed2 >> 8) + (key[j % 4] + j);
                        seed2 += mixA + (mixA << 6 ^ mixA >> 8) + (key[j % 4] + j);
                        mixB += mixC + (mixC << 6 ^ mixC >> 8) + (key[j % 4] + j);
                        mixC += mixB + (mixB << 6 ^ mixB >> 8) + (key[j % 4] + j);
                    }
                }
                switch (i % 8) {
                    case 0:
                        action[i] ^= seed2 >> 16;
                        break;
                    case 1:
                        action[i] ^= mixA;
                        break;
                    case 2:
                        action[i] ^= mixC >> 16;
                        break;
                    case 3:
                        action[i] ^= mixB;
                        break;
                    case 4:
                        action[i] ^= seed2 >> 16;
                        break;
                    case 5:
                        action[i] ^= mixA;
                        break;
                    case 6:
                        action[i] ^= mixC >> 16;
                        break;
                    case 7:
                        action[i] ^= mixB;
                        break;
                }
            }

            // Decoded layout: kind, class name length, class name, method name length, method name, descriptor.
            final Class<?> thisClass = Class.forName(new String(action, 2, action[1]));
            MethodHandle handle;
            switch (action[0]) {
                case '\u00b8': // invokestatic opcode
                    handle = ((MethodHandles.Lookup) callerLookup).findStatic(thisClass,
                            new String(action, action[1] + 3, action[action[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(action,
                                    action[1] + action[action[1] + 2] + 3,
                                    action.length - (action[1] + action[action[1] + 2] + 3)), ActionHandler.class.getClassLoader()));
                    break;
                default:
                    handle = ((MethodHandles.Lookup) callerLookup).findVirtual(thisClass,
                            new String(action, action[1] + 3, action[action[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(action,
                                    action[1] + action[action[1] + 2] + 3,
                                    action.length - (action[1] + action[action[1] + 2] + 3)), ActionHandler.class.getClassLoader()));
            }

            handle = handle.asType((MethodType) callType);
            return new ConstantCallSite(handle);
        } catch (final Exception e) {
            throw new BootstrapMethodError();
        }
    }

    private static void log(Object arg0, Object arg1) {
        CallSiteLinkage cachedCall = CallSiteLinkage.cells.get(0);
        if (cachedCall == null) {
            try {
                cachedCall = CallSiteLinkage.keep(0, CallSiteLinkage.site(logHandle(), MethodHandles.lookup(), "", logType(), ""), null);
            } catch (LinkageError e) {
                cachedCall = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            ((CallSite) cachedCall.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle logHandle() {
        CallSiteLinkage cachedCall = CallSiteLinkage.cells.get(1);
        if (cachedCall == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                cachedCall = CallSiteLinkage.keep(1, lookup.findStatic(ActionHandler.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cachedCall = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cachedCall = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cachedCall.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
    }

    private static MethodType logType() {
        return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        // Invokes the bootstrap method and checks that it returned a call site of the expected type.
        // Errors pass through unaltered; other throwables are wrapped in a BootstrapMethodError.
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                final Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Bootstraps a constant. Errors pass through unaltered; other throwables are wrapped in a BootstrapMethodError.
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Maps a failed reflective lookup to the matching linkage error.
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
