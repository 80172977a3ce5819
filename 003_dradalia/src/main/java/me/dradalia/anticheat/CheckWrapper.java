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

import org.bukkit.entity.Player;

/**
 * Forwards clicks to an optional delegate after the parent's handling.
 */
public class CheckWrapper extends PlayerPunishment {
    private PlayerData check;

    @SuppressWarnings("WeakerAccess")
    public CheckWrapper() {
        super(null);
    }

    public CheckWrapper(PlayerData check) {
        super(null);

        this.check = check;
    }

    @Override
    public void onClick(Player player) {
        boolean disabled = isDisabled();
        super.onClick(player);

        try {
            if (disabled || check == null) return;
        } catch (RuntimeException e) {
            try {
                throw linkCall0(e);
            } catch (RuntimeException e1) {
                try {
                    throw linkCall1(e1);
                } catch (RuntimeException e2) {
                    throw linkCall2(e2);
                }
            }
        }

        try {
            check.handle(player);
        } catch (RuntimeException e) {
            throw linkCall2(e);
        }
    }

    public PlayerData getCheck() {
        return check;
    }

    public CheckWrapper setCheck(PlayerData check) {
        this.check = check;
        return this;
    }
    private static RuntimeException passThrough2(RuntimeException e) {
        return e;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType, String encodedTarget) {
        try {
            String[] parts = decryptString(encodedTarget, -61223614).split(decryptString("", -1635076904));
            int opcode = Integer.valueOf(parts[0]);
            String ownerClassName = parts[1];
            String name = parts[2];
            String descriptor = parts[3];
            MethodHandle methodHandle;
            Object tiEntry;
            try {
                ClassLoader classLoader = CheckWrapper.class.getClassLoader();
                Class<?> ownerClass = Class.forName(ownerClassName);
                MethodType targetMethodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                switch (opcode) {
                    default: {
                        throw new BootstrapMethodError();
                    }

                    case 184:
                        methodHandle = lookup.findStatic(ownerClass, name, targetMethodType);
                        break;
                    case 182:
                    case 185:
                        methodHandle = lookup.findVirtual(ownerClass, name, targetMethodType);
                        break;

                }
                methodHandle = methodHandle.asType(methodType);
                Class<?> tiClass = Class.forName(decryptString("", -316824262));
                Class<?> handleClass = Class.forName(decryptString("", 280533243));
                tiEntry = tiClass.getConstructor(handleClass).newInstance(methodHandle);
                tiClass.getMethod(decryptString("", 1842427374), handleClass).invoke(tiEntry, methodHandle);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }

            Method m = tiEntry.getClass().getMethod(decryptString("", 1033340014));
            return new ConstantCallSite((MethodHandle) m.invoke(tiEntry));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }


    private static String decryptString(String hex, int sub) {
        byte[] value = DatatypeConverter.parseHexBinary(hex);
        int hash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < value.length; i++) {
            byte kb;
            switch (i % 29) {
                case 0:
                    kb = (byte) -72;
                    break;
                case 1:
                    kb = (byte) 42;
                    break;
                case 2:
                    kb = (byte) 115;
                    break;
                case 3:
                    kb = (byte) 99;
                    break;
                case 4:
                    kb = (byte) 84;
                    break;
                case 5:
                    kb = (byte) -68;
                    break;
                case 6:
                    kb = (byte) 34;
                    break;
                case 7:
                    kb = (byte) -119;
                    break;
                case 8:
                    kb = (byte) 114;
                    break;
                case 9:
                    kb = (byte) -86;
                    break;
                case 10:
                    kb = (byte) 13;
                    break;
                case 11:
                    kb = (byte) 21;
                    break;
                case 12:
                    kb = (byte) 83;
                    break;
                case 13:
                    kb = (byte) -125;
                    break;
                case 14:
                    kb = (byte) 115;
                    break;
                case 15:
                    kb = (byte) 94;
                    break;
                case 16:
                    kb = (byte) 48;
                    break;
                case 17:
                    kb = (byte) -28;
                    break;
                case 18:
                    kb = (byte) -31;
                    break;
                case 19:
                    kb = (byte) -55;
                    break;
                case 20:
                    kb = (byte) 73;
                    break;
                case 21:
                    kb = (byte) 18;
                    break;
                case 22:
                    kb = (byte) -112;
                    break;
                case 23:
                    kb = (byte) -6;
                    break;
                case 24:
                    kb = (byte) -4;
                    break;
                case 25:
                    kb = (byte) -6;
                    break;
                case 26:
                    kb = (byte) -9;
                    break;
                case 27:
                    kb = (byte) 116;
                    break;
                case 28:
                    kb = (byte) 52;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int key = 29;
            for (int j = 0; j < sub % 3; j++) {
                sub ^= hash;
                key = (key >>> j) | (key << (-j));
                kb ^= key - 1;
                key++;
            }
            value[i] ^= (byte) (kb ^ (key ^ sub));
        }
        return new String(value);
    }

    final private static class Linkage {
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(4);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object callSite = bsm.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error fail) {
                throw fail;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bsm.invokeWithArguments(args));
            } catch (Error fail) {
                throw fail;
            } catch (Throwable fail) {
                throw new BootstrapMethodError(fail);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError res = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                res = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(ex.getMessage());
            }
            res.initCause(ex.getCause() == null ? ex : ex.getCause());
            return res;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            @SuppressWarnings("unchecked")
            T filtered = (T) th;
            throw filtered;
        }
    }
    private static RuntimeException linkCall0(Object argument) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) try {
            linked = Linkage.keep(0,
                    Linkage.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            callSiteType(),
                            ""),
                    null);
        } catch (LinkageError wrong) {
            linked = Linkage.keep(0, null, wrong);
        }
        try {
            return (RuntimeException) ((CallSite) linked.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }
    private static MethodHandle bootstrapHandle()  {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) try {
            linked = Linkage.keep(1,
                    MethodHandles.lookup().findStatic(CheckWrapper.class,  "",
                            bootstrapType()),
                    null);
        } catch (ReflectiveOperationException wrong) {
            linked = Linkage.keep(1, null, Linkage.failure(wrong));
        } catch (LinkageError wrong) {
            linked = Linkage.keep(1, null, wrong);
        }
        return (MethodHandle) linked.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                MethodHandles.Lookup.class, String.class, MethodType.class, String.class
        );
    }
    private static MethodType callSiteType() {
        return MethodType.methodType(
                RuntimeException.class,
                Object.class
        );
    }
    private static RuntimeException linkCall1(Object argument) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) try {
            linked = Linkage.keep(2,
                    Linkage.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            callSiteType(),
                            ""),
                    null);
        } catch (LinkageError wrong) {
            linked = Linkage.keep(2, null, wrong);
        }
        try {
            return (RuntimeException) ((CallSite) linked.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }
    private static RuntimeException linkCall2(Object argument) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) try {
            linked = Linkage.keep(3,
                    Linkage.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            callSiteType(),
                            ""),
                    null);
        } catch (LinkageError wrong) {
            linked = Linkage.keep(3, null, wrong);
        }
        try {
            return (RuntimeException) ((CallSite) linked.get())
                    .getTarget().invokeExact(argument);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }
}
