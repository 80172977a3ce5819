package me.dradalia.aac.command;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandHandler implements CommandExecutor, Listener {
    private final AAC plugin;

    private boolean enabled = false;

    static boolean isEnabled(CommandHandler handler) {
        return handler.enabled;
    }

    static AAC getPlugin(CommandHandler handler) {
        return handler.plugin;
    }

    // Decodes an encrypted method reference and links it as a constant call site.
    private static Object bootstrap(Object lookup, Object s, Object t, Object data) {
        char[] c = null;
        int i = 0, j = 0, unused = 0;
        MethodHandle target = null;
        Object result = null;
        int step = 0;
        Exception lastError = null;
        while (step == 0) {
            try {
                step = 2;
                int a = 0, b = 0, d = 0, e = 0;

                int[] key = new int[4];
                char[] k1 = s instanceof String ? ((String) s).toCharArray() : (char[]) s;
                key[0] = (k1[1] << 16 | k1[0]);
                key[1] = (k1[3] << 16 | k1[2]);
                key[2] = (k1[5] << 16 | k1[4]);
                key[3] = (k1[7] << 16 | k1[6]);

                char[] x = data instanceof String ? ((String) data).toCharArray() : (char[]) data;
                int len = x.length;

                for (int idx = 0; idx < len; idx++) {
                    if (idx % 8 == 0) {
                        for (int q = 0; q <= 47; q++) {
                            b += a + ((a << 6) ^ (a >> 8)) + (key[q % 4] + q);
                            a += b + ((b << 6) ^ (b >> 8)) + (key[q % 4] + q);
                            e += d + ((d << 6) ^ (d >> 8)) + (key[q % 4] + q);
                            d += e + ((e << 6) ^ (e >> 8)) + (key[q % 4] + q);
                        }
                    }

                    switch (idx % 8) {
                        case 0:
                            x[idx] = (char) (x[idx] ^ (a >> 16));
                            break;
                        case 1:
                            x[idx] = (char) (x[idx] ^ (b));
                            break;
                        case 2:
                            x[idx] = (char) (x[idx] ^ (d >> 16));
                            break;
                        case 3:
                            x[idx] = (char) (x[idx] ^ (e));
                            break;
                        case 4:
                            x[idx] = (char) (x[idx] ^ (a >> 16));
                            break;
                        case 5:
                            x[idx] = (char) (x[idx] ^ (b));
                            break;
                        case 6:
                            x[idx] = (char) (x[idx] ^ (d >> 16));
                            break;
                        case 7:
                            x[idx] = (char) (x[idx] ^ (e));
                            break;
                    }
                }

                String className = new String(x, 2, x[1]);
                Class<?> clazz = Class.forName(className);

                switch (x[0]) {
                    default: {
                        String name = new String(x, x[1] + 3, x[x[1] + 2]);
                        String type = new String(x, x[1] + x[x[1] + 2] + 3, x.length - (x[1] + x[x[1] + 2] + 3));
                        target = ((MethodHandles.Lookup) lookup).findVirtual(clazz, name, MethodType.fromMethodDescriptorString(type, CommandHandler.class.getClassLoader()));
                        break;
                    }
                    case 184: {
                        String name = new String(x, x[1] + 3, x[x[1] + 2]);
                        String type = new String(x, x[1] + x[x[1] + 2] + 3, x.length - (x[1] + x[x[1] + 2] + 3));
                        target = ((MethodHandles.Lookup) lookup).findStatic(clazz, name, MethodType.fromMethodDescriptorString(type, CommandHandler.class.getClassLoader()));
                        break;
                    }
                }

                target = target.asType((MethodType) t);
            } catch (Exception e) {
                lastError = e;
                continue;
            }
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    private static boolean booleanSite0(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(0, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(re));
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(1, null, le);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(java.lang.Object.class,
                new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class, java.lang.Object.class,
                        java.lang.Object.class});
    }

    private static MethodType pairBooleanType() {
        return MethodType.methodType(boolean.class, new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class});
    }

    private static boolean booleanSite2(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(2, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean booleanSite3(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(3, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite4(java.lang.Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType singleStringType() {
        return MethodType.methodType(String.class, new java.lang.Class<?>[]{java.lang.Object.class});
    }

    private static java.lang.StringBuilder builderSite5(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(5, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType pairBuilderType() {
        return MethodType.methodType(java.lang.StringBuilder.class,
                new java.lang.Class<?>[]{java.lang.Object.class, java.lang.Object.class});
    }

    private static java.lang.StringBuilder builderSite6(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(6, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean booleanSite7(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBooleanType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(7, null, le);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite8(java.lang.Object value) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", singleStringType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.StringBuilder builderSite9(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(9, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.StringBuilder builderSite10(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(10, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.StringBuilder builderSite11(java.lang.Object receiver, java.lang.Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", pairBuilderType(), ""), null);
            } catch (LinkageError le) {
                linked = CallSiteCache.keep(11, null, le);
            }
        }
        try {
            return (java.lang.StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(receiver, argument);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
