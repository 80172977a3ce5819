package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

public class ExemptionChecker {

    private final Set hookSet;

    private final Set checkSet;

    private final ServerVersion version;

    private final String label;

    private Method cachedHook;

    private Method primaryHook;

    private static int order;

    // Lazily resolved class and method references, keyed by slot
    private static Object[] encodedStrings;
    private static String[] decodedStrings;

    private static void initTables() {
        decodedStrings = new String[16];
        encodedStrings = new Object[16];
        encodedStrings[0] = "";
        encodedStrings[1] = "";
        encodedStrings[2] = "";
        encodedStrings[3] = "";
        encodedStrings[4] = "";
        encodedStrings[5] = boolean.class;
        decodedStrings[5] = "";
        encodedStrings[6] = void.class;
        decodedStrings[6] = "";
        encodedStrings[7] = "";
        encodedStrings[8] = "";
        encodedStrings[9] = "";
        encodedStrings[10] = "";
        encodedStrings[11] = "";
        encodedStrings[12] = "";
        encodedStrings[13] = "";
        encodedStrings[14] = "";
        encodedStrings[15] = "";
    }

    private static Class loadClass(long encoded) {
        int index = classSlot(encoded);
        Object cached = encodedStrings[index];
        try {
            if (cached instanceof String) {
                Class resolved = Class.forName(decodedStrings[index]);
                encodedStrings[index] = resolved;
                return resolved;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) cached;
    }

    private static Object[] noArgs() {
        return new Object[]{};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] boolArgs(boolean val) {
        return new Object[]{val};
    }

    private static Object[] singleArg(Object a) {
        return new Object[]{a};
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int position = 0;
                    while (true) {
                        if (position >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[position] != params[position]) {
                            break;
                        }
                        position++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodWithInterfaces(Class owner, String name, Class returnType, int paramCount, Class[] params) {
        Method method = declaredMethod(owner, name, returnType, paramCount, params);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int position = 0; position < interfaces.length; position++) {
                Method found = interfaceMethod(interfaces[position], name, returnType, paramCount, params);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method loadMethod(long encoded) {
        int index = methodSlot(encoded);
        Object cached = encodedStrings[index];
        if (cached instanceof String) {
            // Fields split by char 8: owner class key, method name, parameter type keys, return type key
            String spec = decodedStrings[index];
            int nameStart = spec.indexOf(8);
            Class owner = ownerClass(Long.parseLong(spec.substring(0, nameStart), 36));
            nameStart++;
            int nameEnd = spec.indexOf(8, nameStart);
            String name = spec.substring(nameStart, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf(8, position)) > -1);
            int paramCount;
            Class[] params = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                int end = spec.indexOf(8, start);
                returnType = typeClass(Long.parseLong(spec.substring(start, end), 36));
                if (typeIndex < paramCount) {
                    params[typeIndex] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = classMethod(current, name, returnType, paramCount, params);
                if (method != null) {
                    encodedStrings[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    rootClass(92392882764545L);
                    break;
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int interfaceIndex = 0; interfaceIndex < interfaces.length; interfaceIndex++) {
                        Method method = superInterfaceMethod(interfaces[interfaceIndex], name, returnType, paramCount, params);
                        if (method != null) {
                            encodedStrings[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = rootClassOfInterfaces(92392882764545L);
                }
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int paramIndex = 0;
            while (paramIndex < paramCount) {
                buffer.append(params[paramIndex].getName());
                if (++paramIndex < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) cached;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String operands) {
        try {
            String[] parts = decryptString(operands, 130292077).split(decryptString("", 1174763296));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object wrapper;
            try {
                ClassLoader classLoader = ExemptionChecker.class.getClassLoader();
                Class owner = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    // invokestatic
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class wrapperClass = Class.forName(decryptString("",
                        -1201384602));
                Class argumentClass = Class.forName(decryptString("", 75118890));
                wrapper = wrapperClass.getConstructor(argumentClass).newInstance(adapted);
                wrapperClass.getMethod(decryptString("", 199677507), argumentClass).invoke(wrapper, adapted);
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
            Method targetGetter = wrapper.getClass().getMethod(decryptString("", 494984156));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(wrapper));
        } catch (Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the name of the calling method
    private static String decryptString(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int position = 0; position < bytes.length; position++) {
            byte key;
            switch (position % 29) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = -89;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 0;
                    break;
                case 5:
                    key = 75;
                    break;
                case 6:
                    key = -39;
                    break;
                case 7:
                    key = 56;
                    break;
                case 8:
                    key = 118;
                    break;
                case 9:
                    key = -25;
                    break;
                case 10:
                    key = -54;
                    break;
                case 11:
                    key = -89;
                    break;
                case 12:
                    key = 115;
                    break;
                case 13:
                    key = -25;
                    break;
                case 14:
                    key = -54;
                    break;
                case 15:
                    key = 41;
                    break;
                case 16:
                    key = 91;
                    break;
                case 17:
                    key = 105;
                    break;
                case 18:
                    key = 4;
                    break;
                case 19:
                    key = -18;
                    break;
                case 20:
                    key = -70;
                    break;
                case 21:
                    key = -72;
                    break;
                case 22:
                    key = -73;
                    break;
                case 23:
                    key = -98;
                    break;
                case 24:
                    key = -110;
                    break;
                case 25:
                    key = -8;
                    break;
                case 26:
                    key = -71;
                    break;
                case 27:
                    key = 74;
                    break;
                case 28:
                    key = -49;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mix = 29;
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                mix = mix >>> round | mix << -round;
                key ^= mix - 1;
                mix++;
            }
            bytes[position] ^= (byte) (key ^ (mix ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void runVoid() {
        int key = 0;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", voidNoArgsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ExemptionChecker.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException ex) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(1, null, err);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class);
    }

    private static MethodType voidNoArgsType() {
        return MethodType.methodType(void.class);
    }

    private static void runWithInt(int value) {
        int key = 2;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intVoidType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intVoidType() {
        return MethodType.methodType(void.class, int.class);
    }

    private static int runIntResult() {
        int key = 3;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intNoArgsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (int) ((CallSite) cache.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intNoArgsType() {
        return MethodType.methodType(int.class);
    }

    private static Object[] objectsOf(Object value) {
        int key = 4;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToObjectsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType objectToObjectsType() {
        return MethodType.methodType(Object[].class, Object.class);
    }

    private static String intsToString(int a, int b) {
        int key = 5;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intIntToStringType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType intIntToStringType() {
        return MethodType.methodType(String.class, int.class, int.class);
    }

    private static Method resolveMethodSite(long encoded) {
        int key = 6;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", longToMethodType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Method) ((CallSite) cache.get()).getTarget().invokeExact(encoded);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        return MethodType.methodType(Method.class, long.class);
    }

    private static Exception exceptionOf(Object value) {
        int key = 7;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodType objectToExceptionType() {
        return MethodType.methodType(Exception.class, Object.class);
    }

    private static Exception exceptionOfChecked(Object value) {
        int key = 8;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception exceptionOfAlt(Object value) {
        int key = 9;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String intsToStringAlt(int a, int b) {
        int key = 10;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", intIntToStringType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Exception exceptionOfLast(Object value) {
        int key = 11;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToExceptionType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Exception) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static Object[] objectsOfAlt(Object value) {
        int key = 12;
        CallSiteCache cache = CallSiteCache.cells.get(key);
        if (cache == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                Object callSite = CallSiteCache.site(bootstrap, MethodHandles.lookup(),
                        "", objectToObjectsType(), "");
                cache = CallSiteCache.keep(key, callSite, null);
            } catch (LinkageError err) {
                cache = CallSiteCache.keep(key, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) cache.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

}
