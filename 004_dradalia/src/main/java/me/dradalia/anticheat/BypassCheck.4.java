package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

public class BypassCheck {
    private static boolean flag;
    private static final String[] stringCache;
    private static Object[] cache;
    private static String[] cachedNames;

    private final Set exemptions;
    private final String checkName;
    private Method entityMethod;
    private Method altLookupMethod;

    private static void initTables() {
        cachedNames = new String[16];
        cache = new Object[16];
        cache[0] = "";
        cache[1] = Boolean.TYPE;
        cachedNames[1] = "";
        cache[2] = Void.TYPE;
        cachedNames[2] = "";
        cache[3] = "";
        cache[4] = "";
        cache[5] = "";
        cache[6] = "";
        cache[7] = "";
        cache[8] = "";
        cache[9] = "";
        cache[10] = "";
        cache[11] = "";
        cache[12] = "";
        cache[13] = "";
        cache[14] = "";
        cache[15] = "";
    }

    private static Class resolveClass(final long classId) {
        final int i = cacheIndex(classId);
        final Object resolved = BypassCheck.cache[i];
        try {
            if (resolved instanceof String) {
                final Class clazz = Class.forName(BypassCheck.cachedNames[i]);
                BypassCheck.cache[i] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) resolved;
    }

    private static Object[] noArgs() {
        return new Object[0];
    }

    private static Object[] pairArgs(final Object first, final Object second) {
        return new Object[]{first, second};
    }

    private static Object[] booleanArgs(final boolean value) {
        return new Object[]{value};
    }

    private static Object[] singleArgs(final Object value) {
        return new Object[]{value};
    }

    private static Method findDeclaredMethod(final Class clazz,
                                             final String methodName,
                                             final Class returnType,
                                             final int paramCount,
                                             final Class[] paramTypes) {
        for (final Method candidate : clazz.getDeclaredMethods()) {
            if (candidate.getName().equals(methodName) && candidate.getReturnType() == returnType) {
                final Class[] types = candidate.getParameterTypes();
                if (types.length != paramCount) {
                    continue;
                }
                boolean match = true;
                for (int i = 0; i < paramCount; ++i) {
                    if (types[i] != paramTypes[i]) {
                        match = false;
                        break;
                    }
                }
                if (match) {
                    return candidate;
                }
            }
        }
        return null;
    }

    private static Method findMethod(final Class clazz,
                                     final String methodName,
                                     final Class returnType,
                                     final int paramCount,
                                     final Class[] paramTypes) {
        final Method direct = findDeclaredMethodSite(clazz, methodName, returnType, paramCount, paramTypes);
        if (direct != null) {
            return direct;
        }
        final Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                final Method method = findInterfaceMethod(interfaces[i], methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long methodId) {
        final int i = resolveIndex(methodId);
        final Object resolved = BypassCheck.cache[i];
        if (resolved instanceof String) {
            final String spec = BypassCheck.cachedNames[i];
            int tokenEnd = spec.indexOf(8);
            final Class clazz = resolveDeclaringClass(Long.parseLong(spec.substring(0, tokenEnd), 36));
            int nameStart = tokenEnd + 1;
            tokenEnd = spec.indexOf(8, nameStart);
            final String methodName = spec.substring(nameStart, tokenEnd);
            int tokenCount = -1;
            int scan = tokenEnd;
            do {
                ++tokenCount;
                ++scan;
            }
            while ((scan = spec.indexOf(8, scan)) > -1);
            final int paramCount = tokenCount - 1;
            final Class[] paramTypes = new Class[paramCount];
            Class returnType = null;
            int tokenStart = tokenEnd + 1;
            for (int p = 0; p < tokenCount; ++p) {
                tokenEnd = spec.indexOf(8, tokenStart);
                final Class type = resolveParamClass(Long.parseLong(spec.substring(tokenStart, tokenEnd), 36));
                if (p < paramCount) {
                    paramTypes[p] = type;
                } else {
                    returnType = type;
                }
                tokenStart = tokenEnd + 1;
            }
            for (Class c = clazz; ; c = c.getSuperclass()) {
                final Method method = findMethodInClassSite(c, methodName, returnType, paramCount, paramTypes);
                if (method != null) {
                    BypassCheck.cache[i] = method;
                    return method;
                }
                if (c.getName().equals("")) {
                    break;
                }
                if (c.getSuperclass() == null) {
                    superclassFallback(263936279581183L);
                    break;
                }
            }
            Class owner = clazz;
            while (true) {
                final Class[] interfaces = owner.getInterfaces();
                if (interfaces != null) {
                    for (int i2 = 0; i2 < interfaces.length; ++i2) {
                        final Method method = findInterfaceMethodInHierarchy(interfaces[i2], methodName, returnType, paramCount, paramTypes);
                        if (method != null) {
                            BypassCheck.cache[i] = method;
                            return method;
                        }
                    }
                }
                if (owner.getName().equals("")) {
                    break;
                }
                if ((owner = owner.getSuperclass()) == null) {
                    owner = superclassOrDefault(263936279581183L);
                }
            }
            final StringBuffer message = new StringBuffer();
            message.append("").append(clazz.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int j = 0;
            while (j < paramCount) {
                message.append(paramTypes[j].getName());
                if (++j < paramCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else {
            return (Method) resolved;
        }
    }

    private static Object __(final MethodHandles.Lookup lookup,
                             final String name,
                             final MethodType type,
                             final String cipherHex) {
        try {
            final String rawInfo = decodeString(cipherHex, -375420083);
            final String[] info = rawInfo.split(decodeString("", -231441270));
            final int kind = Integer.valueOf(info[0]);
            final String owner = info[1];
            final String refName = info[2];
            final String descriptor = info[3];
            Object creator = null;
            try {
                final ClassLoader classLoader = BypassCheck.class.getClassLoader();
                final Class targetClass = Class.forName(owner);
                final MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle = null;
                switch (kind) {
                    case 182:    // invokeVirtual
                    case 185: {    // invokeInterface
                        handle = lookup.findVirtual(targetClass, refName, methodType);
                        break;
                    }
                    case 184: {    // invokeStatic
                        handle = lookup.findStatic(targetClass, refName, methodType);
                        break;
                    }
                    default: {
                        throw new BootstrapMethodError();
                    }
                }
                handle = handle.asType(type);
                final Class factoryClass = Class.forName(decodeString("", -794765317));
                final Class paramType = Class.forName(decodeString("", -1173220012));
                final Object factory = factoryClass.getConstructor(paramType)
                        .newInstance(handle);
                factoryClass.getMethod(decodeString("", 1918375437), paramType)
                        .invoke(factory, handle);
                creator = factory;
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            final Method callSiteCreator = creator.getClass().getMethod(decodeString("", 1457316180));
            return new ConstantCallSite((MethodHandle) callSiteCreator.invoke(creator));
        } catch (Throwable t2) {
            throw new BootstrapMethodError();
        }
    }

    // XOR-decodes a hex string; the key also depends on the name of the calling method.
    private static String decodeString(final String xorPayload,
                                       int key) {
        final byte[] buf = DatatypeConverter.parseHexBinary(xorPayload);
        final int intestKey = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < buf.length; ++i) {
            byte xorByte = 0;
            switch (i % 26) {
                case 17: {
                    xorByte = 115;
                    break;
                }
                case 14: {
                    xorByte = -75;
                    break;
                }
                case 1: {
                    xorByte = -73;
                    break;
                }
                case 6: {
                    xorByte = 76;
                    break;
                }
                case 15: {
                    xorByte = -83;
                    break;
                }
                case 9: {
                    xorByte = -23;
                    break;
                }
                case 12: {
                    xorByte = 8;
                    break;
                }
                case 18: {
                    xorByte = 10;
                    break;
                }
                case 21: {
                    xorByte = -62;
                    break;
                }
                case 13: {
                    xorByte = -119;
                    break;
                }
                case 3: {
                    xorByte = 81;
                    break;
                }
                case 23: {
                    xorByte = -49;
                    break;
                }
                case 20: {
                    xorByte = -100;
                    break;
                }
                case 22: {
                    xorByte = -77;
                    break;
                }
                case 19: {
                    xorByte = 120;
                    break;
                }
                case 4: {
                    xorByte = -122;
                    break;
                }
                case 5: {
                    xorByte = 73;
                    break;
                }
                case 10: {
                    xorByte = 8;
                    break;
                }
                case 16: {
                    xorByte = -13;
                    break;
                }
                case 8: {
                    xorByte = -29;
                    break;
                }
                case 25: {
                    xorByte = 74;
                    break;
                }
                case 11: {
                    xorByte = 104;
                    break;
                }
                case 0: {
                    xorByte = -99;
                    break;
                }
                case 24: {
                    xorByte = 114;
                    break;
                }
                case 2: {
                    xorByte = 82;
                    break;
                }
                case 7: {
                    xorByte = -46;
                    break;
                }
                default: {
                    throw new BootstrapMethodError();
                }
            }
            int ks = 26;
            for (int round = 0; round < key % 3; ++round) {
                key ^= intestKey;
                ks = ks >>> round | ks << -round;
                xorByte ^= ks - 1;
                ++ks;
            }
            buf[i] ^= (byte) (xorByte ^ (ks ^ key));
        }
        return new String(buf);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links cell 0 lazily through the bootstrap method and invokes its target.
    private static void callVoid() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Resolves the static bootstrap method of this class's dynamic call sites.
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(BypassCheck.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static void callWithBoolean(boolean p0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanConsumerType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanConsumerType() {
        Class<?>[] parameters = {boolean.class};
        return MethodType.methodType(void.class, parameters);
    }

    private static boolean callForBoolean() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType booleanType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(boolean.class, parameters);
    }

    private static Object[] callForArrayAt4(Object p0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToArrayType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static String callForStringAt5(int p0, int p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType intsToStringType() {
        Class<?>[] parameters = {int.class, int.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static Method callForMethod(long p0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Exception callForExceptionAt7(Object p0) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToExceptionType() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Exception.class, parameters);
    }

    private static Exception callForExceptionAt8(Object p0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception callForExceptionAt9(Object p0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callForStringAt10(int p0, int p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intsToStringType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Exception callForExceptionAt11(Object p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToExceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Exception) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object[] callForArrayAt12(Object p0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
