package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

class ReflectiveRunner implements Runnable {

    static {
        initCallSite();
    }

    private static Object[] cachedObjects;

    private static String[] decodedStrings;

    final AacHolder handler;

    ReflectiveRunner(AacHolder handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            AAC aac = AacHolder.getAac(handler);
            Object[] os = loadObjects();
            Method method = resolveMethodKey(216286671292181L);
            try {
                method.invoke(aac, os);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // XORs the cached string at the key's index with a mask derived from the key, caching the result.
    private static int decodeString(long key) {
        int index = (int) (key >>> 46);
        if (decodedStrings[index] != null) return index;
        Object encoded = cachedObjects[index];
        int shift;
        switch ((int) (key >>> 42 & 63)) {
            case 0:
                shift = 8;
                break;
            case 1:
                shift = 60;
                break;
            case 2:
                shift = 38;
                break;
            case 3:
                shift = 44;
                break;
            case 4:
                shift = 18;
                break;
            case 5:
                shift = 10;
                break;
            case 6:
                shift = 25;
                break;
            case 7:
                shift = 55;
                break;
            case 8:
                shift = 3;
                break;
            case 9:
                shift = 21;
                break;
            case 10:
                shift = 13;
                break;
            case 11:
                shift = 53;
                break;
            case 12:
                shift = 61;
                break;
            case 13:
                shift = 27;
                break;
            case 14:
                shift = 22;
                break;
            case 15:
                shift = 35;
                break;
            case 16:
                shift = 54;
                break;
            case 17:
                shift = 9;
                break;
            case 18:
                shift = 50;
                break;
            case 19:
                shift = 57;
                break;
            case 20:
                shift = 28;
                break;
            case 21:
                shift = 26;
                break;
            case 22:
                shift = 62;
                break;
            case 23:
                shift = 34;
                break;
            case 24:
                shift = 45;
                break;
            case 25:
                shift = 59;
                break;
            case 26:
                shift = 42;
                break;
            case 27:
                shift = 49;
                break;
            case 28:
                shift = 29;
                break;
            case 29:
                shift = 20;
                break;
            case 30:
                shift = 32;
                break;
            case 31:
                shift = 6;
                break;
            case 32:
                shift = 63;
                break;
            case 33:
                shift = 7;
                break;
            case 34:
                shift = 4;
                break;
            case 35:
                shift = 58;
                break;
            case 36:
                shift = 0;
                break;
            case 37:
                shift = 40;
                break;
            case 38:
                shift = 33;
                break;
            case 39:
                shift = 39;
                break;
            case 40:
                shift = 31;
                break;
            case 41:
                shift = 37;
                break;
            case 42:
                shift = 14;
                break;
            case 43:
                shift = 5;
                break;
            case 44:
                shift = 30;
                break;
            case 45:
                shift = 56;
                break;
            case 46:
                shift = 46;
                break;
            case 47:
                shift = 11;
                break;
            case 48:
                shift = 52;
                break;
            case 49:
                shift = 23;
                break;
            case 50:
                shift = 19;
                break;
            case 51:
                shift = 2;
                break;
            case 52:
                shift = 12;
                break;
            case 53:
                shift = 51;
                break;
            case 54:
                shift = 24;
                break;
            case 55:
                shift = 1;
                break;
            case 56:
                shift = 48;
                break;
            case 57:
                shift = 36;
                break;
            case 58:
                shift = 15;
                break;
            case 59:
                shift = 43;
                break;
            case 60:
                shift = 16;
                break;
            case 61:
                shift = 47;
                break;
            case 62:
                shift = 17;
                break;
            default:
                shift = 41;
        }
        int offset = shift;
        int[] mask = new int[6];
        for (int i = 0; i < mask.length; i++) {
            int value = (int) (key >>> 7 * (5 - i) & 127) - offset;
            if (value < 0) value += 128;
            mask[i] = value;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int maskValue = mask[i % mask.length];
            if (maskValue == 0) break;
            chars[i] ^= maskValue;
        }
        decodedStrings[index] = new String(chars);
        return index;
    }

    private static void initArrays() {
        decodedStrings = new String[4];
        Object[] objects = cachedObjects = new Object[4];
        objects[0] = "";
        objects[1] = void.class;
        decodedStrings[1] = "";
        objects[2] = "";
        objects[3] = "";
    }

    private static Class resolveClass(long key) {
        int index = keyIndex(key);
        Object cached = cachedObjects[index];
        Class type;
        try {
            if (cached instanceof String) {
                cachedObjects[index] = type = Class.forName(decodedStrings[index]);
                return type;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        type = (Class) cached;
        return type;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Method findMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods;
        for (Method method : methods = owner.getDeclaredMethods()) {
            if (!method.getName().equals(name) || method.getReturnType() != returnType) continue;
            Class[] params = method.getParameterTypes();
            if (params.length != paramCount) continue;
            int i = 0;
            while (true) {
                if (i >= paramCount) return method;
                if (params[i] != paramTypes[i]) break;
                i++;
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method;
        Class[] interfaces;
        if ((method = findMethodLinked(owner, name, returnType, paramCount, paramTypes)) != null) return method;
        if ((interfaces = owner.getInterfaces()) != null) for (int i = 0; i < interfaces.length; i++)
            if ((method = findMethodInInterfaceLinked(interfaces[i], name, returnType, paramCount, paramTypes)) != null) return method;
        return null;
    }

    private static Method resolveMethod(long key) {
        int index = indexOfKey(key);
        Object cached = cachedObjects[index];
        if (cached instanceof String) {
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf(8);
            Class owner = classForKey(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);
            int typeCount = -1;
            int position = nameEnd;
            do {
                typeCount++;
                position++;
            } while ((position = descriptor.indexOf(8, position)) > -1);
            int paramCount;
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            // The last type in the descriptor is the return type.
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = descriptor.indexOf(8, start);
                returnType = classForKeyLinked(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < paramCount) paramTypes[i] = returnType;
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = findMethodInSuperclassLinked(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    cachedObjects[index] = method;
                    return method;
                }
                if (current.getName().equals("")) break;
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = missingClassLinked(144171366526053L);
                    if (current == searchedClass) break;
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null)
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = findMethodOnInterfaceLinked(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            cachedObjects[index] = method;
                            return method;
                        }
                    }
                if (searched.getName().equals("")) break;
                if ((searched = searched.getSuperclass()) == null) searched = nextClassLinked(144171366526053L);
            }
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < paramCount) {
                message.append(paramTypes[i].getName());
                if (++i < paramCount) message.append("");
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        } else return (Method) cached;
    }

    private static Object __(MethodHandles.Lookup lookup, String callName, MethodType callType, String encoded) {
        try {
            String[] parts = decryptString(encoded, 2102882705).split(decryptString("", 1489234121));
            int opcode = Integer.valueOf(parts[0]);
            String ownerName = parts[1];
            String memberName = parts[2];
            String descriptor = parts[3];
            Object holder = null;
            try {
                ClassLoader loader = ReflectiveRunner.class.getClassLoader();
                Class ownerClass = Class.forName(ownerName);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(ownerClass, memberName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(ownerClass, memberName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(callType);
                Class holderClass = Class.forName(decryptString("", 1502157560));
                Class handleClass = Class.forName(decryptString("", 1840430288));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", 395088969), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptString("", 188376263));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // The key depends on the calling method's name, so the caller must keep its name.
    private static String decryptString(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte keyByte;
            switch (i % 23) {
                case 0:
                    keyByte = 6;
                    break;
                case 1:
                    keyByte = 70;
                    break;
                case 2:
                    keyByte = -99;
                    break;
                case 3:
                    keyByte = 36;
                    break;
                case 4:
                    keyByte = 76;
                    break;
                case 5:
                    keyByte = 103;
                    break;
                case 6:
                    keyByte = -107;
                    break;
                case 7:
                    keyByte = -118;
                    break;
                case 8:
                    keyByte = -32;
                    break;
                case 9:
                    keyByte = 53;
                    break;
                case 10:
                    keyByte = -108;
                    break;
                case 11:
                    keyByte = 62;
                    break;
                case 12:
                    keyByte = 82;
                    break;
                case 13:
                    keyByte = 98;
                    break;
                case 14:
                    keyByte = -54;
                    break;
                case 15:
                    keyByte = -88;
                    break;
                case 16:
                    keyByte = -119;
                    break;
                case 17:
                    keyByte = -83;
                    break;
                case 18:
                    keyByte = -71;
                    break;
                case 19:
                    keyByte = 55;
                    break;
                case 20:
                    keyByte = -52;
                    break;
                case 21:
                    keyByte = -17;
                    break;
                case 22:
                    keyByte = 120;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 23;
            for (int j = 0; j < i % 3; j++) {
                seed ^= callerHash;
                rotation = rotation >>> j | rotation << -j;
                keyByte ^= rotation - 1;
                rotation++;
            }
            keyByte ^= rotation ^ seed;
            bytes[i] ^= keyByte;
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallLinkage {

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<CallLinkage>(14);

        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            else return value;
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            Object site;
            try {
                site = bootstrap.invokeWithArguments(arguments);
                if (! (site instanceof CallSite)) throw new ClassCastException();
                if (! ((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return site;
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error t) {
                throw t;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static void initCallSite() {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(0, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(0, null, error);
            }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveRunner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(1, null, error);
            }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(void.class, parameters);
    }

    private static Object[] loadObjects() {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(2, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(2, null, error);
            }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] parameters = {};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method resolveMethodKey(long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(3, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(3, null, error);
            }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodType keyToMethodType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static int keyIndex(long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(4, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToIntType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(4, null, error);
            }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodType keyToIntType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Method findMethodLinked(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(5, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(5, null, error);
            }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodInInterfaceLinked(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(6, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(6, null, error);
            }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static int indexOfKey(long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(7, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToIntType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(7, null, error);
            }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static Class classForKey(long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(8, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(8, null, error);
            }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static MethodType keyToClassType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class classForKeyLinked(long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(9, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(9, null, error);
            }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static Method findMethodInSuperclassLinked(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(10, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(10, null, error);
            }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static Class missingClassLinked(long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(11, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(11, null, error);
            }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static Method findMethodOnInterfaceLinked(Object value0, Object value1, Object value2, int value3, Class[] value4) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(12, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(12, null, error);
            }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(value0, value1, value2, value3, value4);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }

    private static Class nextClassLinked(long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null)
            try {
                linkage = CallLinkage.keep(13, CallLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", keyToClassType(), ""), null);
            } catch (LinkageError error) {
                linkage = CallLinkage.keep(13, null, error);
            }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(key);
        } catch (Throwable original) {
            throw CallLinkage.pass(original);
        }
    }
}
