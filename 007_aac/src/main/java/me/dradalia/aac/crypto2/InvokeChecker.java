package me.dradalia.aac.crypto2;

import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.bootstrap.CommandRegistrar;

import org.bukkit.Bukkit;

public class InvokeChecker {
    public static Object runCheck(ArrayList<String> key, String check, String name, String separator, String s, AAC aac, Object store) {
        try {
            int state = Store.state;
            verified: {
                try {
                    if (false) {
                        throw (IllegalAccessException) null;
                    }
                    if (false) {
                        throw (NoSuchMethodException) null;
                    }
                    if (false) {
                        throw (NoSuchAlgorithmException) null;
                    }
                    if (false) {
                        throw (UnsupportedEncodingException) null;
                    }
                    String expected = (String) linkGet(key, 2);
                    String stage1 = linkFormat1(StringPool.get(""),
                            linkToString1(linkAppend1(linkAppend2(linkAppend3(linkAppend4(linkAppend5(new StringBuilder(),
                            StringPool.get("")), check), StringPool.get("")), name),
                            separator)));
                    String stage2 = linkFormat2(StringPool.get(""),
                            linkToString2(linkAppend6(linkAppend7(new StringBuilder(), stage1), separator)));
                    String stage3 = linkFormat3(StringPool.get(""), stage2);
                    String stage4 = linkFormat4(StringPool.get(""),
                            linkToString3(linkAppend8(linkAppend9(new StringBuilder(), stage3), s)));
                    String stage5 = linkFormat5(StringPool.get(""), stage4);
                    Method method = linkMethod(stage5.getClass(),
                            StringPool.get(""),
                            new Class[]{String.class});
                    // Compares the expected value with the derived one; a mismatch disables the plugin below.
                    try {
                        if (false) {
                            throw (InvocationTargetException) null;
                        }
                        if (linkBoolean((Boolean) linkInvoke(method, expected, new Object[]{stage5}))) {
                            break verified;
                        }
                    } catch (InvocationTargetException e) {
                        throw e;
                    }
                    throw new IllegalStateException(StringPool.get(""));
                } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | IndexOutOfBoundsException | NoSuchAlgorithmException | IllegalStateException | UnsupportedEncodingException e) {
                    linkPrintStackTrace(e);
                    linkLogSevere1(Bukkit.getLogger(),
                            StringPool.get(""));
                    linkLogSevere2(Bukkit.getLogger(),
                            StringPool.get(""));
                    Bukkit.getServer().getPluginManager().disablePlugin(aac);
                    aac.scheduler = null;
                    aac.manager = null;
                    return linkTriple1((Store) store,
                            StringPool.get(""),
                            StringPool.get(""));
                }
            }
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                if (!CommandRegistrar.registered) {
                    linkPairVoid1(aac, aac.bypassChecker);
                }
            } catch (InvocationTargetException e) {
                throw e;
            }
            Object result = linkTriple2((Store) store,
                    StringPool.get(""),
                    StringPool.get(""));
            if (state != 0) {
                int counter = Check.counter;
                counter++;
                Check.counter = counter;
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decodes the call-site descriptor and links the described static or virtual method.
    private static Object bootstrap(Object lookup, Object encrypted, Object type, Object key) {
        var error = false;
        var executed = false;
        while (!executed && !error) {
            try {
                executed = true;
                var c1 = 0;
                var c2 = 0;
                var c3 = 0;
                var c4 = 0;

                var k = encrypted instanceof String s ? s.toCharArray() : (char[]) encrypted;

                var key2 = new int[4];
                key2[0] = (k[1] << 16) | k[0];
                key2[1] = (k[3] << 16) | k[2];
                key2[2] = (k[5] << 16) | k[4];
                key2[3] = (k[7] << 16) | k[6];

                var toDecrypt = key instanceof String s ? s.toCharArray() : (char[]) key;

                for(var i = 0; i < toDecrypt.length; i++) {
                    if(i % 8 == 0) {
                        for(var j = 0; j <= 47; j++) {
                            c2 = c2 + (c1 + ((c1 << 6) ^ (c1 >> 8)) + (key2[j % 4] + j));
                            c1 = c1 + ((c2 + ((c2 << 6) ^ (c2 >> 8))) + (key2[j % 4] + j));
                            c4 = c4 + (c3 + ((c3 << 6) ^ (c3 >> 8)) + (key2[j % 4] + j));
                            c3 = c3 + ((c4 + ((c4 << 6) ^ (c4 >> 8))) + (key2[j % 4] + j));
                        }
                    }
                    toDecrypt[i] ^= switch(i % 8) {
                        case 0, 4 -> c1 >> 16;
                        case 1, 5 -> c2;
                        case 2, 6 -> c3 >> 16;
                        case 3, 7 -> c4;
                        default -> throw new IllegalStateException();
                    };
                }

                var clazz = Class.forName(new String(toDecrypt, 2, toDecrypt[1]));
                MethodHandle mh;
                switch(toDecrypt[0]) {
                    case '¸':
                        mh = ((MethodHandles.Lookup) lookup).findStatic(clazz, new String(toDecrypt, toDecrypt[1] + 3, toDecrypt[toDecrypt[1] + 2]), MethodType.fromMethodDescriptorString(new String(toDecrypt, toDecrypt[1] + toDecrypt[toDecrypt[1] + 2] + 3, toDecrypt.length - (toDecrypt[1] + toDecrypt[toDecrypt[1] + 2] + 3)), InvokeChecker.class.getClassLoader()));
                        break;
                    default:
                        mh = ((MethodHandles.Lookup) lookup).findVirtual(clazz, new String(toDecrypt, toDecrypt[1] + 3, toDecrypt[toDecrypt[1] + 2]), MethodType.fromMethodDescriptorString(new String(toDecrypt, toDecrypt[1] + toDecrypt[toDecrypt[1] + 2] + 3, toDecrypt.length - (toDecrypt[1] + toDecrypt[toDecrypt[1] + 2] + 3)), InvokeChecker.class.getClassLoader()));
                }
                return new ConstantCallSite(mh.asType((MethodType) type));
            } catch(Exception e) {
                error = true;
            }
        }
        throw new BootstrapMethodError();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static Object linkGet(Object receiver, int index) {
        var link =
                LinkageCell.cells.get(0);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                0,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        getType(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(0, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (Object) target.invokeExact(receiver, index);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle handle0() {
        var link = LinkageCell.cells.get(1);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(InvokeChecker.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                link = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError t) {
                link = LinkageCell.keep(1, null, t);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[4];
        types[0] = Object.class;
        types[1] = Object.class;
        types[2] = Object.class;
        types[3] = Object.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType getType() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = int.class;
        return MethodType.methodType(Object.class, types);
    }

    private static String linkFormat1(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(2);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                2,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(2, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType stringOfTwo() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = Object.class;
        return MethodType.methodType(String.class, types);
    }

    private static String linkToString1(Object receiver) {
        var link =
                LinkageCell.cells.get(3);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                3,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfOne(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(3, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType stringOfOne() {
        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;
        return MethodType.methodType(String.class, types);
    }

    private static StringBuilder linkAppend1(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(4);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                4,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(4, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType builderOfTwo() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = Object.class;
        return MethodType.methodType(StringBuilder.class, types);
    }

    private static StringBuilder linkAppend2(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(5);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                5,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(5, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend3(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(6);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                6,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(6, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend4(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(7);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                7,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(7, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend5(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(8);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                8,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(8, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkFormat2(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(9);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                9,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(9, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkToString2(Object receiver) {
        var link =
                LinkageCell.cells.get(10);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                10,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfOne(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(10, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend6(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(11);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                11,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(11, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend7(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(12);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                12,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(12, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkFormat3(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(13);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                13,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(13, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkFormat4(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(14);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                14,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(14, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkToString3(Object receiver) {
        var link =
                LinkageCell.cells.get(15);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                15,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfOne(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(15, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend8(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(16);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                16,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(16, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static StringBuilder linkAppend9(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(17);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                17,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        builderOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(17, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String linkFormat5(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(18);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                18,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        stringOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(18, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (String) target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Method linkMethod(Object receiver1, Object receiver2, Class[] receiver3) {
        var link =
                LinkageCell.cells.get(19);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                19,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        methodLookupType(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(19, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (Method) target.invokeExact(receiver1, receiver2, receiver3);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = Object.class;
        types[2] = Class[].class;
        return MethodType.methodType(Method.class, types);
    }

    private static boolean linkBoolean(Object receiver) {
        var link =
                LinkageCell.cells.get(20);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                20,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        booleanOfOne(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(20, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (boolean) target.invokeExact(receiver);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType booleanOfOne() {
        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;
        return MethodType.methodType(boolean.class, types);
    }

    private static Object linkInvoke(Object receiver1, Object receiver2, Object[] receiver3) {
        var link =
                LinkageCell.cells.get(21);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                21,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        invokeType(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(21, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (Object) target.invokeExact(receiver1, receiver2, receiver3);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType invokeType() {
        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = Object.class;
        types[2] = Object[].class;
        return MethodType.methodType(Object.class, types);
    }

    private static void linkPrintStackTrace(Object receiver) {
        var link =
                LinkageCell.cells.get(22);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                22,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        voidOfOne(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(22, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            target.invokeExact(receiver);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType voidOfOne() {
        Class<?>[] types = new Class<?>[1];
        types[0] = Object.class;
        return MethodType.methodType(void.class, types);
    }

    private static void linkLogSevere1(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(23);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                23,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        voidOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(23, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType voidOfTwo() {
        Class<?>[] types = new Class<?>[2];
        types[0] = Object.class;
        types[1] = Object.class;
        return MethodType.methodType(void.class, types);
    }

    private static void linkLogSevere2(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(24);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                24,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        voidOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(24, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Object linkTriple1(Object receiver1, Object receiver2, Object receiver3) {
        var link =
                LinkageCell.cells.get(25);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                25,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectOfThree(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(25, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (Object) target.invokeExact(receiver1, receiver2, receiver3);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType objectOfThree() {
        Class<?>[] types = new Class<?>[3];
        types[0] = Object.class;
        types[1] = Object.class;
        types[2] = Object.class;
        return MethodType.methodType(Object.class, types);
    }

    private static void linkPairVoid1(Object receiver1, Object receiver2) {
        var link =
                LinkageCell.cells.get(26);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                26,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        voidOfTwo(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(26, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            target.invokeExact(receiver1, receiver2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Object linkTriple2(Object receiver1, Object receiver2, Object receiver3) {
        var link =
                LinkageCell.cells.get(27);
        if (link == null) {
            try {
                link =
                        LinkageCell.keep(
                                27,
                                LinkageCell.site(
                                        handle0(),
                                        MethodHandles.lookup(),
                                        "",
                                        objectOfThree(),
                                        ""),
                                null);
            } catch (LinkageError error) {
                link =
                        LinkageCell.keep(27, null, error);
            }
        }
        try {
            MethodHandle target = ((CallSite) link.get()).getTarget();
            return (Object) target.invokeExact(receiver1, receiver2, receiver3);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
                new AtomicReferenceArray<>(28);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle inc, Object... args) {
            try {
                Object result = inc.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle inc, Object... args) {
            try {
                if (inc.type().parameterCount() < 2
                        || inc.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(((Class<?>) args[2])).invoke(inc.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
