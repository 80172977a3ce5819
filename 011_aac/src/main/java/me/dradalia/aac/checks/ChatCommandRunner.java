package me.dradalia.aac.checks;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatCommandRunner implements Runnable {
    final AsyncPlayerChatEvent event;
    final CommandHandler owner;

    public ChatCommandRunner(CommandHandler bsm, AsyncPlayerChatEvent event) {
        this.owner = bsm;
        this.event = event;
    }

    @Override
    public void run() {
        Bukkit.getServer().dispatchCommand(event.getPlayer(), commandText(appendSuffix(
                appendValue(
                        new StringBuilder(),
                        StringCipher.decrypt("")),
                substringFrom(
                        event.getMessage(),
                        positionOf(pluginOf(owner).checker.getString(StringCipher.decrypt("")))))));
    }

    // Bootstrap method: decodes the packed owner, name and descriptor of the target and links it.
    private static Object bi(Object k, Object name, Object t, Object info) {
        MethodHandle handle;
        try {
            int[] key = new int[4];
            char[] nameChars;
            try {
                nameChars = (char[]) name;
            } catch (ClassCastException e) {
                nameChars = ((String) name).toCharArray();
            }
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            char[] chars;
            try {
                chars = (char[]) info;
            } catch (ClassCastException e) {
                chars = ((String) info).toCharArray();
            }
            int s0 = 0, s1 = 0, s2 = 0, s3 = 0;
            int length = chars.length;
            for (int index = 0; index < length; index++) {
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[round % 4] + round);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[round % 4] + round);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[round % 4] + round);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[round % 4] + round);
                    }
                }
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (s0 >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] = (char) (s1 ^ chars[index]);
                        break;
                    case 2:
                        chars[index] = (char) (s2 >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] = (char) (s3 ^ chars[index]);
                        break;
                    case 4:
                        chars[index] = (char) (s0 >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] = (char) (s1 ^ chars[index]);
                        break;
                    case 6:
                        chars[index] = (char) (s2 >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] = (char) (s3 ^ chars[index]);
                        break;
                }
            }
            final Class<?> methodClass = Class.forName(new String(chars, 2, chars[1]));
            final MethodHandle h1;
            switch (chars[0]) {
                case '¸':
                    h1 = ((MethodHandles.Lookup) k).findStatic(methodClass, new String(
                            chars, chars[1] + 3, chars[chars[1] + 2]), MethodType
                            .fromMethodDescriptorString(new String(chars,
                                    chars[1] + chars[chars[1] + 2] + 3,
                                    chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ChatCommandRunner.class
                                    .getClassLoader()));
                    break;
                default:
                    h1 = ((MethodHandles.Lookup) k).findVirtual(methodClass, new String(
                            chars, chars[1] + 3, chars[chars[1] + 2]), MethodType
                            .fromMethodDescriptorString(new String(chars,
                                    chars[1] + chars[chars[1] + 2] + 3,
                                    chars.length - (chars[1] + chars[chars[1] + 2] + 3)), ChatCommandRunner.class
                                    .getClassLoader()));
                    break;
            }
            handle = h1.asType((MethodType) t);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(handle);
    }

    private static String commandText(Object arg0) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        commandType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(0, null, err);
            }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatCommandRunner.class,
                        "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(1, null, err);
            }
        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType commandType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static StringBuilder appendValue(Object arg0, Object arg1) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(3, null, err);
            }
        try {
            return (StringBuilder) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType appendType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static StringBuilder appendSuffix(Object arg0, Object arg1) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        appendType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(2, null, err);
            }
        try {
            return (StringBuilder) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String substringFrom(Object arg0, int arg1) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        substringType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(4, null, err);
            }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType substringType() {
        return MethodType.methodType(String.class, Object.class, int.class);
    }

    private static int positionOf(Object arg0) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        positionType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(5, null, err);
            }
        try {
            return (int) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType positionType() {
        return MethodType.methodType(int.class, Object.class);
    }

    private static AAC pluginOf(Object arg0) {
        CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
        if (cs == null)
            try {
                cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        pluginType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteLinkage.keep(6, null, err);
            }
        try {
            return (AAC) ((CallSite) cs.get()).getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType pluginType() {
        return MethodType.methodType(AAC.class, Object.class);
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle b, Object... a) {
            try {
                final Object ret = b.invokeWithArguments(a);
                if (!(ret instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) ret).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
                return ret;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
