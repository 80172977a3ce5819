package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;
import org.bukkit.event.Listener;

public class ExceptionSites2 implements Listener, Check3 {

    private final Map cache = new ConcurrentHashMap<>();

    // Bootstrap for the call sites below: resolves the encoded target and returns it wrapped in a constant call site.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type,
            String parameter) {
        try {
            String[] parts = decryptString(parameter, 1669492354).split(decryptString("", 358682525));
            int handleType = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object interceptor = null;
            MethodHandle impl;
            Object interceptor1;
            try {
                ClassLoader targetLoader;
                Class<?> target = Class.forName(className, true, targetLoader = ExceptionSites2.class.getClassLoader());
                MethodType impType = MethodType.fromMethodDescriptorString(descriptor,
                        targetLoader);
                switch (handleType) {
                    case 182 :
                    case 185 :
                        impl = lookup.findVirtual(target, methodName, impType);
                        break;
                    case 184 :
                        impl = lookup.findStatic(target, methodName, impType);
                        break;
                    default :
                        throw new BootstrapMethodError();
                }
                impl = impl.asType(type);
                Class<?> interceptorClass = Class
                        .forName(decryptString("", -1209483959), true, targetLoader);
                Class<?> methodHandleClass = Class.forName(decryptString("", -402840639), true, targetLoader);
                interceptor1 = interceptorClass.getConstructor(methodHandleClass).newInstance(impl);
                interceptorClass.getMethod(decryptString("", -489910415), methodHandleClass)
                        .invoke(interceptor1, impl);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method method = interceptor1.getClass().getMethod(decryptString("", -1257695423));
            return new ConstantCallSite((MethodHandle) method.invoke(interceptor1));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the name of the calling method.
    private static String decryptString(String encrypt, int kite) {
        byte[] bytes = DatatypeConverter.parseHexBinary(encrypt);
        int indyInt = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte indyTemp;
            switch (i % 25) {
                case 0 :
                    indyTemp = (byte) 0xf6;
                    break;
                case 1 :
                    indyTemp = (byte) 0xae;
                    break;
                case 2 :
                    indyTemp = 0x71;
                    break;
                case 3 :
                    indyTemp = 0x4d;
                    break;
                case 4 :
                    indyTemp = 0x25;
                    break;
                case 5 :
                    indyTemp = 0x59;
                    break;
                case 6 :
                    indyTemp = (byte) 0xb9;
                    break;
                case 7 :
                    indyTemp = (byte) 0xc4;
                    break;
                case 8 :
                    indyTemp = (byte) 0xbd;
                    break;
                case 9 :
                    indyTemp = (byte) 0xe3;
                    break;
                case 10 :
                    indyTemp = (byte) 0xf3;
                    break;
                case 11 :
                    indyTemp = 0x24;
                    break;
                case 12 :
                    indyTemp = 0x38;
                    break;
                case 13 :
                    indyTemp = (byte) 0xba;
                    break;
                case 14 :
                    indyTemp = (byte) 0xdd;
                    break;
                case 15 :
                    indyTemp = 0x6a;
                    break;
                case 16 :
                    indyTemp = (byte) 0xc2;
                    break;
                case 17 :
                    indyTemp = 0x04;
                    break;
                case 18 :
                    indyTemp = (byte) 0x9d;
                    break;
                case 19 :
                    indyTemp = (byte) 0xe1;
                    break;
                case 20 :
                    indyTemp = (byte) 0x9b;
                    break;
                case 21 :
                    indyTemp = 0x0d;
                    break;
                case 22 :
                    indyTemp = 0x22;
                    break;
                case 23 :
                    indyTemp = (byte) 0xfa;
                    break;
                case 24 :
                    indyTemp = (byte) 0x95;
                    break;
                default :
                    throw new BootstrapMethodError();
            }
            int kiteTemp = 25;
            for (int j = 0; j < kite % 3; j++) {
                kite ^= indyInt;
                kiteTemp = kiteTemp >>> j | kiteTemp << -j;
                indyTemp ^= kiteTemp - 1;
                kiteTemp++;
            }
            bytes[i] ^= (byte) (indyTemp ^ (kiteTemp ^ kite));
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Each site links its call site on first use and caches it in its own cell.
    private static void invokeSite() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle lookupHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ExceptionSites2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType voidType() {
        Class<?>[] paramTypes = {};
        return MethodType.methodType(void.class, paramTypes);
    }

    private static RuntimeException exceptionSite1(Object site) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodType exceptionType() {
        Class<?>[] paramTypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, paramTypes);
    }

    private static RuntimeException exceptionSite2(Object site) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite3(Object message) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite4(Object message) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite5(Object site) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite6(Object message) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite7(Object message) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite8(Object message) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite9(Object message) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite10(Object message) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite11(Object message) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite12(Object message) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite13(Object message) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static RuntimeException exceptionSite14(Object message) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

}
