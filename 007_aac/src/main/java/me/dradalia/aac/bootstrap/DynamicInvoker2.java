package me.dradalia.aac.bootstrap;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.ClassNameMapper;

import org.bukkit.entity.Player;

public class DynamicInvoker2 {

    private static Method playerMethod, resultMethod;

    public static boolean checkPlayer(Player player) {
        int state = Flags.state;
        try {
            // A non-zero state skips the lookups and passes the cached members on as they are
            Object response = playerMethod;
            if (state == 0) {
                if (response == null) {
                    Class playerClass = player.getClass();
                    String name = StringLookup.resolve("");
                    Class[] parameterTypes = new Class[0];
                    playerMethod = findPlayerMethod(playerClass, ClassNameMapper.mapMethod(name, playerClass, parameterTypes), parameterTypes);
                    setPlayerMethodAccessible(playerMethod, true);
                }
                response = invokePlayerMethod(playerMethod, player, new Object[0]);
            }

            Object result = resultMethod;
            if (state == 0) {
                if (result == null) {
                    Class ownerClass = getDeclaringClass(getSuperclass(response.getClass()));
                    String name = StringLookup.resolve("");
                    Class[] parameterTypes = new Class[0];
                    resultMethod = findResultMethod(ownerClass, ClassNameMapper.mapMethod(name, ownerClass, parameterTypes), parameterTypes);
                    setResultMethodAccessible(resultMethod, true);
                }
                result = invokeResultMethod(resultMethod, response, new Object[0]);
            }
            return asBoolean((Boolean) result);
        } catch (Exception e) {
            logException(e);
            return false;
        }
    }

    // Decodes the target class, member name and descriptor from the encoded data and binds the member to a call site
    private static Object bootstrap(Object lookup, Object iv, Object methodType, Object args) {
        MethodHandle handle;
        try {
            int a = 0, b = 0, c = 0, d = 0;
            int[] ivWords = new int[4];
            char[] ivChars;
            try {
                ivChars = (char[]) iv;
            } catch (Exception e) {
                ivChars = ((String) iv).toCharArray();
            }
            ivWords[0] = ivChars[1] << 16 | ivChars[0];
            ivWords[1] = ivChars[3] << 16 | ivChars[2];
            ivWords[2] = ivChars[5] << 16 | ivChars[4];
            ivWords[3] = ivChars[7] << 16 | ivChars[6];
            char[] buf;
            try {
                buf = (char[]) args;
            } catch (Exception e) {
                buf = ((String) args).toCharArray();
            }
            for (int i = 0, length = buf.length; i < length; i++) {
                if (i % 8 == 0)
                    for (int j = 0; j <= 47; j++) {
                        b += a + (a << 6 ^ a >> 8) + (ivWords[j % 4] + j);
                        a += b + (b << 6 ^ b >> 8) + (ivWords[j % 4] + j);
                        d += c + (c << 6 ^ c >> 8) + (ivWords[j % 4] + j);
                        c += d + (d << 6 ^ d >> 8) + (ivWords[j % 4] + j);
                    }
                switch (i % 8) {
                    case 0:
                        buf[i] ^= a >> 16;
                        break;
                    case 1:
                        buf[i] ^= b;
                        break;
                    case 2:
                        buf[i] ^= c >> 16;
                        break;
                    case 3:
                        buf[i] ^= d;
                        break;
                    case 4:
                        buf[i] ^= a >> 16;
                        break;
                    case 5:
                        buf[i] ^= b;
                        break;
                    case 6:
                        buf[i] ^= c >> 16;
                        break;
                    case 7:
                        buf[i] ^= d;
                        break;
                }
            }
            Class owner = Class.forName(new String(buf, 2, buf[1]));
            MethodHandle mh = switch (buf[0]) {
                case '\u00b8' -> ((MethodHandles.Lookup) lookup).findStatic(owner,
                        new String(buf, buf[1] + 3, buf[buf[1] + 2]), MethodType
                                .fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3,
                                        buf.length - (buf[1] + buf[buf[1] + 2] + 3)), DynamicInvoker2.class.getClassLoader()));
                default -> ((MethodHandles.Lookup) lookup).findVirtual(owner,
                        new String(buf, buf[1] + 3, buf[buf[1] + 2]), MethodType
                                .fromMethodDescriptorString(new String(buf, buf[1] + buf[buf[1] + 2] + 3,
                                        buf.length - (buf[1] + buf[buf[1] + 2] + 3)), DynamicInvoker2.class.getClassLoader()));
            };
            handle = mh.asType((MethodType) methodType);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static Method findPlayerMethod(Object owner, Object name, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DynamicInvoker2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType findMethodType() {
        return MethodType.methodType(Method.class, Object.class, Object.class, Class[].class);
    }

    private static void setPlayerMethodAccessible(Object this$, boolean param) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(this$, param);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType setAccessibleType() {
        return MethodType.methodType(void.class, Object.class, boolean.class);
    }

    private static Object invokePlayerMethod(Object method, Object this$, Object[] arguments) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, this$, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType invokeType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object[].class);
    }

    private static Class getDeclaringClass(Object m) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(m);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType classType() {
        return MethodType.methodType(Class.class, Object.class);
    }

    private static Class getSuperclass(Object c) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", classType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(c);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Method findResultMethod(Object caller, Object name, Class[] params) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(caller, name, params);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static void setResultMethodAccessible(Object this$, boolean param) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", setAccessibleType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(this$, param);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static Object invokeResultMethod(Object method, Object this$, Object[] arguments) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(method, this$, arguments);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static boolean asBoolean(Object o) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(o);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        return MethodType.methodType(boolean.class, Object.class);
    }

    private static void logException(Object t) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(t);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, Object.class);
    }

    private static final class CallSiteLinker {
        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(11);
        final Object object;
        final LinkageError linkageError;

        CallSiteLinker(Object o, LinkageError e) {
            this.object = o;
            this.linkageError = e;
        }

        static CallSiteLinker keep(int number, Object o, LinkageError e) {
            cells.compareAndSet(number, null, new CallSiteLinker(o, e));
            return cells.get(number);
        }

        Object get() {
            if (linkageError != null) throw linkageError;
            else return object;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object o = bootstrap.invokeWithArguments(arguments);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                else
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));

            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            else {
                LinkageError l = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
                if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
                if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
                l.initCause(e.getCause() == null ? e : e.getCause());
                return l;
            }
        }

        // Rethrows any throwable without declaring it
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

    }

}
