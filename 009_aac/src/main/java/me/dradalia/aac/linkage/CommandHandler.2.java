package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

/**
 * Handler for AAC Commands.
 */
public class CommandHandler implements CommandExecutor, Listener {

    // The plugin instance
    private final AAC plugin;

    static AAC getPlugin(CommandHandler handler) {
        return handler.plugin;
    }

    // Decodes an encoded method reference and binds it to a constant call site
    static private Object bootstrap(MethodHandles.Lookup l, String n, MethodType t, String s) {
        for (;;)
            try {
                int k0 = 0;
                int k1 = 0;
                int s0 = 0;
                int s1 = 0;
                int[] k = new int[4];
                char[] t1 = n.toCharArray();
                k[0] = t1[1] << 16 | t1[0];
                k[1] = t1[3] << 16 | t1[2];
                k[2] = t1[5] << 16 | t1[4];
                k[3] = t1[7] << 16 | t1[6];
                t1 = s.toCharArray();
                int len = t1.length;
                for (int i = 0; i < len; ++i) {
                    if (i % 8 == 0) {
                        for (int j = 0; j <= 47; ++j) {
                            s0 += k0 + ((k0 << 6) ^ (k0 >> 8)) + (k[j % 4] + j);
                            k0 += s0 + ((s0 << 6) ^ (s0 >> 8)) + (k[j % 4] + j);
                            s1 += k1 + ((k1 << 6) ^ (k1 >> 8)) + (k[j % 4] + j);
                            k1 += s1 + ((s1 << 6) ^ (s1 >> 8)) + (k[j % 4] + j);
                        }
                    }
                    switch (i % 8) {
                        case 0:
                            t1[i] ^= k0 >> 16;
                            break;
                        case 1:
                            t1[i] ^= s0;
                            break;
                        case 2:
                            t1[i] ^= k1 >> 16;
                            break;
                        case 3:
                            t1[i] ^= s1;
                            break;
                        case 4:
                            t1[i] ^= k0 >> 16;
                            break;
                        case 5:
                            t1[i] ^= s0;
                            break;
                        case 6:
                            t1[i] ^= k1 >> 16;
                            break;
                        case 7:
                            t1[i] ^= s1;
                            break;
                    }
                }
                Class c = Class.forName(new String(t1, 2, t1[1]));
                CallSite cs;
                MethodHandle mh;
                switch (t1[0]) {
                    case 184:
                        mh = l.findStatic(c, new String(t1, t1[1] + 3, t1[t1[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(t1, t1[1] + t1[t1[1] + 2] + 3,
                                                t1.length - (t1[1] + t1[t1[1] + 2] + 3)),
                                        CommandHandler.class.getClassLoader()));
                        break;
                    default:
                        mh = l.findVirtual(c, new String(t1, t1[1] + 3, t1[t1[1] + 2]),
                                MethodType.fromMethodDescriptorString(
                                        new String(t1, t1[1] + t1[t1[1] + 2] + 3,
                                                t1.length - (t1[1] + t1[t1[1] + 2] + 3)),
                                        CommandHandler.class.getClassLoader()));
                }
                cs = new ConstantCallSite(mh.asType(t));
                return cs;
            } catch (Exception e) {
                throw new BootstrapMethodError();
            }
    }

    // Each call site is linked once and cached in its cell slot
    private static boolean check(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(0,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            {
                MethodHandle mh;
                try {
                    mh = MethodHandles.lookup().findStatic(CommandHandler.class, "", bootstrapType());
                    CallSiteCell cell0 = CallSiteCell.keep(1, mh, null);
                    cell = cell0;
                } catch (ReflectiveOperationException e) {
                    CallSiteCell cell0 = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
                    cell = cell0;
                } catch (LinkageError e) {
                    CallSiteCell cell0 = CallSiteCell.keep(1, null, e);
                    cell = cell0;
                }
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class, String.class });
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(boolean.class, new Class<?>[] { Object.class, Object.class });
    }

    private static String describe(Object thing) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(thing);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType stringFromObjectType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class });
    }

    private static StringBuilder append(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, new Class<?>[] { Object.class, Object.class });
    }

    private static StringBuilder appendOther(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String slice(Object source, int index) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", sliceType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(source, index);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType sliceType() {
        return MethodType.methodType(String.class, new Class<?>[] { Object.class, int.class });
    }

    private static int measure(Object input) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", measureType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (int) ((CallSite) cell.get()).getTarget().invokeExact(input);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static MethodType measureType() {
        return MethodType.methodType(int.class, new Class<?>[] { Object.class });
    }

    private static boolean checkAgain(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static boolean checkOther(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static String describeAgain(Object thing) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringFromObjectType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(thing);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static StringBuilder appendMore(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static StringBuilder appendLast(Object builder, Object value) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (StringBuilder) ((CallSite) cell.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }

    private static boolean checkLast(Object thiz, Object bukkitPlayer) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12,
                        CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(),
                        ""),
                        null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (boolean) ((CallSite) cell.get()).getTarget().invokeExact(thiz, bukkitPlayer);
        } catch (Throwable e) {
            throw CallSiteCell.pass(e);
        }
    }
}
