package me.dradalia.aac.commands;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import me.dradalia.aac.AAC;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;

public class CommandListener implements CommandExecutor, Listener {
    private final AAC plugin;
    private boolean enabled = false;

    static boolean isEnabled(CommandListener listener) {
        return listener.enabled;
    }

    static AAC getPlugin(CommandListener listener) {
        return listener.plugin;
    }

    // Decodes the packed target descriptor and links the call site to the resolved method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType mt, final String str) {
        Exception exception = null;
        int state = 0;
        while (state == 0) {
            MethodHandle methodHandle2;
            try {
                state = 2;
                int m = 0;
                int m2 = 0;
                int m3 = 0;
                int m4 = 0;
                final int[] array = new int[4];
                final char[] charArray = name.toCharArray();
                array[0] = (charArray[1] << 16 | charArray[0]);
                array[1] = (charArray[3] << 16 | charArray[2]);
                array[2] = (charArray[5] << 16 | charArray[4]);
                array[3] = (charArray[7] << 16 | charArray[6]);
                final char[] charArray2 = str.toCharArray();
                for (int length = charArray2.length, j = 0; j < length; ++j) {
                    if (j % 8 == 0) {
                        for (int k = 0; k <= 47; ++k) {
                            m2 += m + (m << 6 ^ m >> 8) + (array[k % 4] + k);
                            m += m2 + (m2 << 6 ^ m2 >> 8) + (array[k % 4] + k);
                            m4 += m3 + (m3 << 6 ^ m3 >> 8) + (array[k % 4] + k);
                            m3 += m4 + (m4 << 6 ^ m4 >> 8) + (array[k % 4] + k);
                        }
                    }
                    switch (j % 8) {
                        case 0: {
                            final int n2 = j;
                            charArray2[n2] ^= (char) (m >> 16);
                            break;
                        }
                        case 1: {
                            final int n3 = j;
                            charArray2[n3] ^= (char) m2;
                            break;
                        }
                        case 2: {
                            final int n4 = j;
                            charArray2[n4] ^= (char) (m3 >> 16);
                            break;
                        }
                        case 3: {
                            final int n5 = j;
                            charArray2[n5] ^= (char) m4;
                            break;
                        }
                        case 4: {
                            final int n6 = j;
                            charArray2[n6] ^= (char) (m >> 16);
                            break;
                        }
                        case 5: {
                            final int n7 = j;
                            charArray2[n7] ^= (char) m2;
                            break;
                        }
                        case 6: {
                            final int n8 = j;
                            charArray2[n8] ^= (char) (m3 >> 16);
                            break;
                        }
                        case 7: {
                            final int n9 = j;
                            charArray2[n9] ^= (char) m4;
                            break;
                        }
                    }
                }
                final Class<?> forName = Class.forName(new String(charArray2, 2, charArray2[1]));
                MethodHandle methodHandle;
                switch (charArray2[0]) {
                    case 184: {
                        methodHandle = lookup.findStatic(forName, new String(charArray2, charArray2[1] + 3, charArray2[charArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(charArray2, charArray2[1] + charArray2[charArray2[1] + 2] + 3, charArray2.length - (charArray2[1] + charArray2[charArray2[1] + 2] + 3)), CommandListener.class.getClassLoader()));
                        break;
                    }
                    default: {
                        methodHandle = lookup.findVirtual(forName, new String(charArray2, charArray2[1] + 3, charArray2[charArray2[1] + 2]), MethodType.fromMethodDescriptorString(new String(charArray2, charArray2[1] + charArray2[charArray2[1] + 2] + 3, charArray2.length - (charArray2[1] + charArray2[charArray2[1] + 2] + 3)), CommandListener.class.getClassLoader()));
                        break;
                    }
                }
                methodHandle2 = methodHandle.asType(mt);
            } catch (Exception ex) {
                exception = ex;
                continue;
            }
            return new ConstantCallSite(methodHandle2);
        }
        throw new BootstrapMethodError();
    }

    private static boolean callBoolPair0(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        final Class[] array = new Class[4];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        array[3] = String.class;
        return MethodType.methodType(Object.class, array);
    }

    private static MethodType booleanPairType() {
        return MethodType.methodType(Boolean.TYPE, Object.class, Object.class);
    }

    private static String callStringOne1(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringOneType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static StringBuilder callBuilderPair2(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType builderPairType() {
        return MethodType.methodType(StringBuilder.class, Object.class, Object.class);
    }

    private static StringBuilder callBuilderPair3(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringInt4(final Object o, final int n) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, n);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType stringIntType() {
        return MethodType.methodType(String.class, Object.class, Integer.TYPE);
    }

    private static int callIntOne5(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", intOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (int) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intOneType() {
        return MethodType.methodType(Integer.TYPE, Object.class);
    }

    private static boolean callBoolPair6(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean callBoolPair7(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringOne8(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder callBuilderPair9(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static StringBuilder callBuilderPair10(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", builderPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (StringBuilder) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static boolean callBoolPair11(final Object o, final Object o2) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (boolean) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o, o2);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callStringOne12(final Object o) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOneType(), ""), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(o);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
