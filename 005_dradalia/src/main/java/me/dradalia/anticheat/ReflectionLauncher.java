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

class ReflectionLauncher implements Runnable {

    final ReflectionBridge target;
    private static Object[] slots;
    private static String[] decodedNames;
    static {
        runInit();
    }

    ReflectionLauncher(ReflectionBridge bridge) {
        super();

        this.target = bridge;
    }

    @Override
    public void run() {
        try {
            Object[] args = loadArgs();
            Method method = lookupMethod(271551872304127L);
            Object instance;
            try {
                instance = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] args2 = loadArgs2();
            Method method2 = lookupMethod2(306196940629126L);

            try {
                method2.invoke(instance, args2);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes the slot selected by the upper bits of the key once and caches the result.
    private static int decodeString(long key) {
        int index = (int) (key >>> 46);
        if (decodedNames[index] != null) {
            return index;
        }
        Object encoded = slots[index];
        int offset;
        switch ((int) (key >>> 42 & 63L)) {
            case 0:
                offset = 19;
                break;
            case 1:
                offset = 37;
                break;
            case 2:
                offset = 0;
                break;
            case 3:
                offset = 20;
                break;
            case 4:
                offset = 15;
                break;
            case 5:
                offset = 14;
                break;
            case 6:
                offset = 25;
                break;
            case 7:
                offset = 56;
                break;
            case 8:
                offset = 44;
                break;
            case 9:
                offset = 30;
                break;
            case 10:
                offset = 35;
                break;
            case 11:
                offset = 33;
                break;
            case 12:
                offset = 11;
                break;
            case 13:
                offset = 36;
                break;
            case 14:
                offset = 16;
                break;
            case 15:
                offset = 51;
                break;
            case 16:
                offset = 27;
                break;
            case 17:
                offset = 52;
                break;
            case 18:
                offset = 26;
                break;
            case 19:
                offset = 40;
                break;
            case 20:
                offset = 32;
                break;
            case 21:
                offset = 39;
                break;
            case 22:
                offset = 34;
                break;
            case 23:
                offset = 43;
                break;
            case 24:
                offset = 58;
                break;
            case 25:
                offset = 49;
                break;
            case 26:
                offset = 2;
                break;
            case 27:
                offset = 7;
                break;
            case 28:
                offset = 60;
                break;
            case 29:
                offset = 41;
                break;
            case 30:
                offset = 6;
                break;
            case 31:
                offset = 22;
                break;
            case 32:
                offset = 31;
                break;
            case 33:
                offset = 38;
                break;
            case 34:
                offset = 57;
                break;
            case 35:
                offset = 46;
                break;
            case 36:
                offset = 5;
                break;
            case 37:
                offset = 29;
                break;
            case 38:
                offset = 28;
                break;
            case 39:
                offset = 23;
                break;
            case 40:
                offset = 53;
                break;
            case 41:
                offset = 17;
                break;
            case 42:
                offset = 24;
                break;
            case 43:
                offset = 21;
                break;
            case 44:
                offset = 48;
                break;
            case 45:
                offset = 62;
                break;
            case 46:
                offset = 13;
                break;
            case 47:
                offset = 55;
                break;
            case 48:
                offset = 12;
                break;
            case 49:
                offset = 9;
                break;
            case 50:
                offset = 63;
                break;
            case 51:
                offset = 61;
                break;
            case 52:
                offset = 3;
                break;
            case 53:
                offset = 54;
                break;
            case 54:
                offset = 59;
                break;
            case 55:
                offset = 1;
                break;
            case 56:
                offset = 42;
                break;
            case 57:
                offset = 47;
                break;
            case 58:
                offset = 45;
                break;
            case 59:
                offset = 50;
                break;
            case 60:
                offset = 18;
                break;
            case 61:
                offset = 8;
                break;
            case 62:
                offset = 10;
                break;
            default:
                offset = 4;
                break;
        }

        // six 7-bit groups of the key, shifted by the offset, form the XOR mask
        int[] mask = new int[6];
        for (int i = 0; i < mask.length; ++i) {
            int value = (int) (key >>> (6 - i - 1) * 7 & 127L) - offset;
            if (value < 0) {
                value += 128;
            }
            mask[i] = value;
        }

        char[] chars = ((String) encoded).toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int value = mask[i % mask.length];
            if (value == 0) {
                break;
            }
            chars[i] ^= value;
        }

        decodedNames[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        decodedNames = new String[5];
        Object[] table = new Object[5];
        slots = table;
        table[0] = "";
        table[1] = void.class;
        decodedNames[1] = "";
        table[2] = "";
        table[3] = "";
        table[4] = "";
    }

    private static Class loadClass(long key) {
        int index = decodeIndex(key);
        Object entry = slots[index];
        Class clazz;
        try {
            if (entry instanceof String) {
                clazz = Class.forName(decodedNames[index]);
                slots[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz = (Class) entry;
        return clazz;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Method findDeclaredMethod(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == paramCount) {
                    int i = 0;
                    while (true) {
                        if (i >= paramCount) {
                            return method;
                        }
                        if (parameterTypes[i] != paramTypes[i]) {
                            break;
                        }
                        ++i;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class owner, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findMethodCall(owner, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                Method found = findMethodCall2(interfaces[i], name, returnType, paramCount, paramTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long key) {
        int index = decodeIndex2(key);
        Object entry = slots[index];
        if (entry instanceof String) {
            // Entries are separated by char 8: owner class key, method name, then type keys
            // whose last one is the return type.
            String descriptor = decodedNames[index];
            int separator = descriptor.indexOf(8);
            Class owner = loadClassCall(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String name = descriptor.substring(separator, nameEnd);

            int typeCount = -1;
            int position = nameEnd;
            do {
                ++typeCount;
                ++position;
            } while ((position = descriptor.indexOf(8, position)) > -1);

            int paramCount;
            Class[] paramTypes = new Class[paramCount = typeCount - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int i = 0; i < typeCount; ++i) {
                int end = descriptor.indexOf(8, start);
                returnType = loadClassCall2(Long.parseLong(descriptor.substring(start, end), 36));
                if (i < paramCount) {
                    paramTypes[i] = returnType;
                }
                start = end + 1;
            }

            Class current = owner;
            while (true) {
                Method method = findMethodCall3(current, name, returnType, paramCount, paramTypes);
                if (method != null) {
                    slots[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = loadClassCall3(191382820700352L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            current = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = current.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method method = findMethodCall4(interfaces[i], name, returnType, paramCount, paramTypes);
                        if (method != null) {
                            slots[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                if ((current = current.getSuperclass()) == null) {
                    current = loadClassCall4(191382820700352L);
                }
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(name).append('(');
            int written = 0;
            while (written < paramCount) {
                buffer.append(paramTypes[written].getName());
                if (++written < paramCount) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }
        return (Method) entry;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String site) {
        try {
            String[] tokens = xorDecode(site, 24431398).split(xorDecode("", 381045403));
            int refKind = Integer.valueOf(tokens[0]);
            String refClass = tokens[1];
            String refMethodName = tokens[2];
            String signature = tokens[3];
            Object wrapper;
            try {
                ClassLoader cl = ReflectionLauncher.class.getClassLoader();
                Class refClazz = Class.forName(refClass);
                MethodType refType = MethodType.fromMethodDescriptorString(signature, cl);
                MethodHandle handle;
                switch (refKind) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        handle = lookup.findVirtual(refClazz, refMethodName, refType);
                        break;
                    case 184: // invokestatic
                        handle = lookup.findStatic(refClazz, refMethodName, refType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class wrapperClass = Class.forName(xorDecode("", 187681622));
                Class handleClass = Class.forName(xorDecode("", -444974784));
                wrapper = wrapperClass.getConstructor(handleClass).newInstance(adapted);
                wrapperClass.getMethod(xorDecode("", 218612047), handleClass).invoke(wrapper, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method unwrap = wrapper.getClass().getMethod(xorDecode("", 911951551));
            return new ConstantCallSite((MethodHandle) unwrap.invoke(wrapper));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    private static String xorDecode(String input, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(input);
        // the calling method's name takes part in the key
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();

        for (int i = 0; i < bytes.length; ++i) {
            byte keyByte;
            switch (i % 29) {
                case 0:
                    keyByte = 119;
                    break;
                case 1:
                    keyByte = -66;
                    break;
                case 2:
                    keyByte = 79;
                    break;
                case 3:
                    keyByte = -121;
                    break;
                case 4:
                    keyByte = 118;
                    break;
                case 5:
                    keyByte = 77;
                    break;
                case 6:
                    keyByte = 48;
                    break;
                case 7:
                    keyByte = -62;
                    break;
                case 8:
                    keyByte = -123;
                    break;
                case 9:
                    keyByte = 110;
                    break;
                case 10:
                    keyByte = 37;
                    break;
                case 11:
                    keyByte = 61;
                    break;
                case 12:
                    keyByte = 39;
                    break;
                case 13:
                    keyByte = 29;
                    break;
                case 14:
                    keyByte = -79;
                    break;
                case 15:
                    keyByte = 101;
                    break;
                case 16:
                    keyByte = 15;
                    break;
                case 17:
                    keyByte = -80;
                    break;
                case 18:
                    keyByte = -35;
                    break;
                case 19:
                    keyByte = 63;
                    break;
                case 20:
                    keyByte = -123;
                    break;
                case 21:
                    keyByte = 5;
                    break;
                case 22:
                    keyByte = 39;
                    break;
                case 23:
                    keyByte = -94;
                    break;
                case 24:
                    keyByte = -14;
                    break;
                case 25:
                    keyByte = -15;
                    break;
                case 26:
                    keyByte = -40;
                    break;
                case 27:
                    keyByte = -70;
                    break;
                case 28:
                    keyByte = -126;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            // the key is mutated and carried over to the following bytes
            int keyAux = 29;
            for (int k = 0; k < key % 3; ++k) {
                key ^= hashCode;
                keyAux = keyAux >>> k | keyAux << -k;
                keyByte ^= keyAux - 1;
                ++keyAux;
            }

            bytes[i] ^= (byte) (keyByte ^ (keyAux ^ key));
        }

        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void runInit() {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(ReflectionLauncher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType voidType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static Object[] loadArgs() {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method lookupMethod(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] loadArgs2() {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method lookupMethod2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int decodeIndex(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method findMethodCall(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method findMethodCall2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static int decodeIndex2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class loadClassCall(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class loadClassCall2(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method findMethodCall3(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class loadClassCall3(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Method findMethodCall4(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static Class loadClassCall4(long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static final class CallSiteCell {

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(16);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCell(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
