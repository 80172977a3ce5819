package me.dradalia.aac.commands;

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

    static AAC getPlugin(CommandHandler commandHandler) {
        return commandHandler.plugin;
    }

    /**
     * Decodes an encoded member reference with the given key and links a call site to it.
     * Any failure while decoding or resolving ends in a BootstrapMethodError.
     */
    private static Object bootstrap(Object lookup, Object arg1, Object arg2, Object arg3) {
        MethodHandle mh2;
        try {
            int i = 0,
                    j = 0,
                    a = 0,
                    b = 0,
                    c = 0,
                    d = 0,
                    arr[] = new int[4];

            char key[];
            try {
                key = (char[]) arg1;
            } catch (Exception e) {
                key = ((String) arg1).toCharArray();
            }
            arr[0] = (key[1] << 16) | key[0];
            arr[1] = (key[3] << 16) | key[2];
            arr[2] = (key[5] << 16) | key[4];
            arr[3] = (key[7] << 16) | key[6];

            char arr1[];
            try {
                arr1 = (char[]) arg3;
            } catch (Exception e) {
                arr1 = ((String) arg3).toCharArray();
            }

            for (i = 0, j = arr1.length; i < j; ++i) {
                if (i % 8 == 0) {
                    for (int k = 0; k <= 47; ++k) {
                        b += a + ((a << 6) ^ (a >> 8)) + (arr[k % 4] + k);
                        a += b + ((b << 6) ^ (b >> 8)) + (arr[k % 4] + k);
                        d += c + ((c << 6) ^ (c >> 8)) + (arr[k % 4] + k);
                        c += d + ((d << 6) ^ (d >> 8)) + (arr[k % 4] + k);
                    }
                }

                switch (i % 8) {
                    case 0:
                    case 4:
                        arr1[i] ^= a >> 16;
                        break;
                    case 1:
                    case 5:
                        arr1[i] ^= b;
                        break;
                    case 2:
                    case 6:
                        arr1[i] ^= c >> 16;
                        break;
                    case 3:
                    case 7:
                        arr1[i] ^= d;
                        break;
                    default:
                        break;
                }
            }

            Class<?> clazz;
            MethodHandle mh;

            clazz = Class.forName(new String(arr1, 2, arr1[1]));
            switch (arr1[0]) {
                case '\u00b8':
                    mh = ((MethodHandles.Lookup) lookup).findStatic(clazz, new String(arr1, arr1[1] + 3, arr1[arr1[1] + 2]), MethodType.fromMethodDescriptorString(new String(arr1, arr1[1] + arr1[arr1[1] + 2] + 3, arr1.length - (arr1[1] + arr1[arr1[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                    break;
                default:
                    mh = ((MethodHandles.Lookup) lookup).findVirtual(clazz, new String(arr1, arr1[1] + 3, arr1[arr1[1] + 2]), MethodType.fromMethodDescriptorString(new String(arr1, arr1[1] + arr1[arr1[1] + 2] + 3, arr1.length - (arr1[1] + arr1[arr1[1] + 2] + 3)), CommandHandler.class.getClassLoader()));
                    break;
            }
            mh2 = mh.asType((MethodType) arg2);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        return new ConstantCallSite(mh2);
    }

    private static boolean booleanSite0(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle findHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType booleanType() {
        Class<?>[] params = new Class[]{Object.class, Object.class};
        return MethodType.methodType(boolean.class, params);
    }

    private static boolean booleanSite1(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static boolean booleanSite2(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String stringSite0(Object p0) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(findHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType stringType() {
        Class<?>[] params = new Class[]{Object.class};
        return MethodType.methodType(String.class, params);
    }

    private static StringBuilder builderSite0(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType builderType() {
        Class<?>[] params = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, params);
    }

    private static StringBuilder builderSite1(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static boolean booleanSite3(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(findHandle(), MethodHandles.lookup(), "", booleanType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String stringSite1(Object p0) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(findHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder builderSite2(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder builderSite3(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static StringBuilder builderSite4(Object p0, Object p1) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(findHandle(), MethodHandles.lookup(), "", builderType(), ""), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
