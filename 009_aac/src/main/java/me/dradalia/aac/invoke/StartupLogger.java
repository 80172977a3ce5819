package me.dradalia.aac.invoke;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.bukkit.Bukkit;

final class StartupLogger implements Runnable {
    @Override
    public void run() {
        emit(Bukkit.getLogger(), CommandNames.decrypt(""));
    }

    // Decrypts the packed owner, method name and descriptor, then links a constant call site to that method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType, String encrypted) {
        try {
            int state0 = 0, state1 = 0, state2 = 0, state3 = 0;
            final int[] masks = new int[4];
            final char[] maskSrc = name.toCharArray();
            masks[0] = (maskSrc[1] << 16) | maskSrc[0];
            masks[1] = (maskSrc[3] << 16) | maskSrc[2];
            masks[2] = (maskSrc[5] << 16) | maskSrc[4];
            masks[3] = (maskSrc[7] << 16) | maskSrc[6];

            final char[] chars = encrypted.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i % 8 == 0) {
                    for (int k = 0; k <= 47; k++) {
                        state1 += state0 + ((state0 << 6) ^ (state0 >> 8)) + (masks[k % 4] + k);
                        state0 += state1 + ((state1 << 6) ^ (state1 >> 8)) + (masks[k % 4] + k);
                        state3 += state2 + ((state2 << 6) ^ (state2 >> 8)) + (masks[k % 4] + k);
                        state2 += state3 + ((state3 << 6) ^ (state3 >> 8)) + (masks[k % 4] + k);
                    }
                }
                switch (i % 8) {
                    case 1:
                    case 5:
                        chars[i] ^= (char) state1;
                        break;
                    case 3:
                    case 7:
                        chars[i] ^= (char) state3;
                        break;
                    case 0:
                    case 4:
                        chars[i] ^= (char) (state0 >> 16);
                        break;
                    case 2:
                    case 6:
                        chars[i] ^= (char) (state2 >> 16);
                        break;
                }
            }


            final Class<?> callerClass = Class.forName(new String(chars, 2, chars[1]));
            MethodHandle find;
            switch(chars[0]) {
                case (int) '\u00b8':
                    find = lookup.findStatic(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), StartupLogger.class.getClassLoader()));
                    break;
                default:
                    find = lookup.findVirtual(callerClass, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), StartupLogger.class.getClassLoader()));
                    break;
            }
            return new ConstantCallSite(find.asType(methodType));
        } catch (Exception ex) {
            throw new BootstrapMethodError();
        }
    }
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(2);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstraper, Object ... args) {
            try {
                Object status = bootstraper.invokeWithArguments(args);
                if (!(status instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)status).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return status;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstraper, Object ... args) {
            try {
                if (bootstraper .type().parameterCount() < 2 || bootstraper.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstraper.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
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

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Lazily links call site 0 and invokes it with the two arguments.
    private static void emit(Object first, Object second) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) { try {
            MethodHandle target = StartupLogger.resolveBootstrap();
            Object result = CallSiteCell.site(target, MethodHandles.lookup(), "", emitType(), "");
            cell = CallSiteCell.keep(0, result, null);
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
        }
        }
        try {
            ((CallSite)cell.get()).getTarget().invokeExact(first, second);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle resolveBootstrap() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) { 
            try {
                MethodHandle result = MethodHandles.lookup().findStatic(StartupLogger.class, "", bootstrapType());
                cell = CallSiteCell.keep(1, result, null);
        } catch (ReflectiveOperationException e) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
        } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
        }
        }
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType emitType() {
        return MethodType.methodType(Void.TYPE, new Class<?>[]{Object.class, Object.class});
    }

}
