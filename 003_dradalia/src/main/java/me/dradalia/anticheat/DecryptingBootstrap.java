package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class DecryptingBootstrap implements Callback {

    final CheckTask manager;

    DecryptingBootstrap(CheckTask manager) {
        this.manager = manager;
    }

    public void onEvent(PlayerData2 event) {
    }

    @Override
    public void accept(Object event) {
        dispatch(this, (PlayerData2) event);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type,
                                    String info) {
        try {
            String[] parts = decryptString(info, 1065996266).split(decryptString("", 874013865));
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            MethodHandle handle = null;
            try {
                ClassLoader classLoader = DecryptingBootstrap.class.getClassLoader();
                Class<?> ownerClass = Class.forName(owner);
                MethodType memberType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (kind) {
                    case 184: // I_INVOKESTATIC
                        handle = lookup.findStatic(ownerClass, memberName, memberType);
                        break;
                    case 182: // I_INVOKEVIRTUAL
                    case 185: // I_INVOKEINTERFACE
                        handle = lookup.findVirtual(ownerClass, memberName, memberType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                handle = handle.asType(type);
                Class<?> pluginAccess = Class.forName(decryptString("", 1322981798));
                Class<?> methodHandle = Class.forName(decryptString("", 263198109));
                Object obj = pluginAccess.getConstructor(methodHandle).newInstance(handle);
                pluginAccess.getMethod(decryptString("", -64583858), methodHandle).invoke(obj, handle);
                Method m = obj.getClass().getMethod(decryptString("", 1812297192));
                return new ConstantCallSite((MethodHandle) m.invoke(obj));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encText, int seed) {
        byte[] buf = DatatypeConverter.parseHexBinary(encText);
        StackTraceElement[] ste = new Throwable().getStackTrace();
        int v1 = seed;
        int v2 = ste[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; i++) {
            byte v4 = 0;
            int v5 = 0;
            switch (i % 24) {
                case 0:
                    v4 = 0x69;
                    v5 = 0x18;
                    break;
                case 1:
                    v4 = 0x46;
                    v5 = 0x18;
                    break;
                case 2:
                    v4 = 0x99 - 0x100;
                    v5 = 0x18;
                    break;
                case 3:
                    v4 = 0x2d;
                    v5 = 0x18;
                    break;
                case 4:
                    v4 = 0x76;
                    v5 = 0x18;
                    break;
                case 5:
                    v4 = 0x46;
                    v5 = 0x18;
                    break;
                case 6:
                    v4 = 0xa7 - 0x100;
                    v5 = 0x18;
                    break;
                case 7:
                    v4 = 0xd0 - 0x100;
                    v5 = 0x18;
                    break;
                case 8:
                    v4 = 0xce - 0x100;
                    v5 = 0x18;
                    break;
                case 9:
                    v4 = 0x6d;
                    v5 = 0x18;
                    break;
                case 10:
                    v4 = 0x44;
                    v5 = 0x18;
                    break;
                case 11:
                    v4 = 0x97 - 0x100;
                    v5 = 0x18;
                    break;
                case 12:
                    v4 = 0x44;
                    v5 = 0x18;
                    break;
                case 13:
                    v4 = 0x76;
                    v5 = 0x18;
                    break;
                case 14:
                    v4 = 0x87 - 0x100;
                    v5 = 0x18;
                    break;
                case 15:
                    v4 = 0x98 - 0x100;
                    v5 = 0x18;
                    break;
                case 16:
                    v4 = 0x13;
                    v5 = 0x18;
                    break;
                case 17:
                    v4 = 0xb4 - 0x100;
                    v5 = 0x18;
                    break;
                case 18:
                    v4 = 0x97 - 0x100;
                    v5 = 0x18;
                    break;
                case 19:
                    v4 = 0xc8 - 0x100;
                    v5 = 0x18;
                    break;
                case 20:
                    v4 = 0x68;
                    v5 = 0x18;
                    break;
                case 21:
                    v4 = 0x6e;
                    v5 = 0x18;
                    break;
                case 22:
                    v4 = 0xa6 - 0x100;
                    v5 = 0x18;
                    break;
                case 23:
                    v4 = 0x7c;
                    v5 = 0x18;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            for (int j = 0; j < v1 % 3; j++) {
                v1 ^= v2;
                v5 = v5 >>> j | v5 << -j;
                v4 ^= v5 - 1;
                v5++;
            }
            buf[i] ^= ((byte) (v4 ^ (v1 ^ v5)));
        }
        return new String(buf);
    }

    // Links the call site on first use, then invokes its target.
    private static void dispatch(Object listener, Object event) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0,
                        Linkage.site(dispatchHandle(), MethodHandles.lookup(), "", dispatchType(),
                        ""),
                        null);
            } catch (LinkageError err) {
                linkage = Linkage.keep(0, null, err);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(listener, event);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle dispatchHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(DecryptingBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveException) {
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType dispatchType() {
        Class<?>[] types = {Object.class, Object.class};
        return MethodType.methodType(void.class, types);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>) ((Class<?>) args[2]));
                Object value = handle.invokeWithArguments(args);
                return identity.invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveException) {
            if (reflectiveException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveException.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveException.getMessage());
            if (reflectiveException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveException.getMessage());
            }

            if (reflectiveException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveException.getMessage());
            }

            if (reflectiveException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveException.getMessage());
            }

            linkageError.initCause(reflectiveException.getCause() == null ? reflectiveException : reflectiveException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
