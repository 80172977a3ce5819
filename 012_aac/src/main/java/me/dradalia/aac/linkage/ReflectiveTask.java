package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.ReflectionHelper;

import org.bukkit.command.CommandExecutor;

public class ReflectiveTask implements Runnable {
    final CommandExecutor task;

    public ReflectiveTask(CommandExecutor task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            AAC plugin = pluginSite(task);
            Object[] args = ReflectionHelper.noArgs();
            Method method = ReflectionHelper.method(23354514863930542L);
            try {
                // Lets the catch clause compile; the call site rethrows the checked exception unchanged
                if (false) {
                    throw (InvocationTargetException) null;
                }
                invokeSite(method, plugin, args);
            } catch (InvocationTargetException e) {
                throw exceptionSite((Object)e);
            }
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup declaringClass, String key, MethodType focus, String name) {
        MethodHandle handle;
        try {
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            int[] keyWords = new int[4];
            char[] keyChars = key.toCharArray();
            keyWords[0] = keyChars[1] << 16 | keyChars[0];
            keyWords[1] = keyChars[3] << 16 | keyChars[2];
            keyWords[2] = keyChars[5] << 16 | keyChars[4];
            keyWords[3] = keyChars[7] << 16 | keyChars[6];

            char[] decoded = name.toCharArray();
            int length = decoded.length;
            for (int i = 0; i < length; i++) {
                if (i % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                    }
                }

                switch (i % 8) {
                    case 0:
                        decoded[i] = (char) (state0 >> 16 ^ decoded[i]);
                        break;
                    case 1:
                        decoded[i] = (char) (state1 ^ decoded[i]);
                        break;
                    case 2:
                        decoded[i] = (char) (state2 >> 16 ^ decoded[i]);
                        break;
                    case 3:
                        decoded[i] = (char) (state3 ^ decoded[i]);
                        break;
                    case 4:
                        decoded[i] = (char) (state0 >> 16 ^ decoded[i]);
                        break;
                    case 5:
                        decoded[i] = (char) (state1 ^ decoded[i]);
                        break;
                    case 6:
                        decoded[i] = (char) (state2 >> 16 ^ decoded[i]);
                        break;
                    case 7:
                        decoded[i] = (char) (state3 ^ decoded[i]);
                        break;
                    default:
                        break;
                }
            }

            // Layout: opcode, owner length, owner name, method name length, method name, descriptor
            int ownerLength = decoded[1];
            Class<?> owner = Class.forName(new String(decoded, 2, ownerLength));
            String methodName = new String(decoded, ownerLength + 3, decoded[ownerLength + 2]);
            int descriptorStart = ownerLength + decoded[ownerLength + 2] + 3;
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    new String(decoded, descriptorStart, decoded.length - descriptorStart),
                    ReflectiveTask.class.getClassLoader());
            MethodHandle target;
            switch (decoded[0]) {
                // 0xB8 is the invokestatic opcode
                case '\u00b8':
                    target = declaringClass.findStatic(owner, methodName, methodType);
                    break;
                default:
                    target = declaringClass.findVirtual(owner, methodName, methodType);
                    break;
            }
            handle = target.asType(focus);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static AAC pluginSite(Object owner) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", pluginType(), ""}), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, (Object)null, error);
            }
        }

        try {
            return (AAC) ((CallSite)linked.get()).getTarget().invokeExact(owner);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectiveTask.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType pluginType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(AAC.class, parameters);
    }

    private static Object invokeSite(Object method, Object receiver, Object[] arguments) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", invokeType(), ""}), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, (Object)null, error);
            }
        }

        try {
            return (Object) ((CallSite)linked.get()).getTarget().invokeExact(method, receiver, arguments);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType invokeType() {
        Class<?>[] parameters = {Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static Throwable exceptionSite(Object exception) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
        if(linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", exceptionType(), ""}), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, (Object)null, error);
            }
        }

        try {
            return (Throwable) ((CallSite)linked.get()).getTarget().invokeExact(exception);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodType exceptionType() {
        return MethodType.methodType((Class)Throwable.class, (Class)Object.class);
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, (Object)null, new CallSiteCache(value, error));
            return (CallSiteCache)cells.get(cell);
        }

        Object get() {
            if(this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            if(thrown.getCause() instanceof LinkageError) {
                error = (LinkageError)thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if(thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if(thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            }

            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
