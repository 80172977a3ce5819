package me.dradalia.anticheat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveBootstrap implements Runnable {
    final PlayerWarner handler;
    private static Object[] constants;
    private static String[] strings;

    static {
        initSite();
    }

    ReflectiveBootstrap(PlayerWarner handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Object[] args = (Object[]) argsSite();
            Method invokeMethodSite = methodSite(248874328795896L);
            Object obj;
            try {
                obj = invokeMethodSite.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }

            Object[] args2 = (Object[]) argsSite2();
            Method invokeMethodSite2 = methodSite2(340876085331373L);
            try {
                invokeMethodSite2.invoke(obj, args2);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static int decryptString(long encoded) {
        int index = (int) (encoded >>> 46);
        String decoded = strings[index];
        if (decoded != null) {
            return index;
        }

        Object constant = constants[index];
        int keyInit;
        switch ((int) (encoded >>> 42 & 0x3F)) {
            case 0:
                keyInit = 11;
                break;
            case 1:
                keyInit = 50;
                break;
            case 2:
                keyInit = 0x9;
                break;
            case 3:
                keyInit = 0x30;
                break;
            case 4:
                keyInit = 0x12;
                break;
            case 5:
                keyInit = 0x2D;
                break;
            case 6:
                keyInit = 0x35;
                break;
            case 7:
                keyInit = 0x19;
                break;
            case 8:
                keyInit = 0x1C;
                break;
            case 9:
                keyInit = 0x26;
                break;
            case 10:
                keyInit = 0x16;
                break;
            case 11:
                keyInit = 0x1B;
                break;
            case 12:
                keyInit = 0x08;
                break;
            case 13:
                keyInit = 0x14;
                break;
            case 14:
                keyInit = 0x36;
                break;
            case 15:
                keyInit = 0x0F;
                break;
            case 16:
                keyInit = 0x0E;
                break;
            case 17:
                keyInit = 0x11;
                break;
            case 18:
                keyInit = 0x17;
                break;
            case 19:
                keyInit = 0x37;
                break;
            case 20:
                keyInit = 0x22;
                break;
            case 21:
                keyInit = 0x3D;
                break;
            case 22:
                keyInit = 0x2C;
                break;
            case 23:
                keyInit = 0x05;
                break;
            case 24:
                keyInit = 0x1F;
                break;
            case 25:
                keyInit = 0x04;
                break;
            case 26:
                keyInit = 0x3C;
                break;
            case 27:
                keyInit = 0x07;
                break;
            case 28:
                keyInit = 0x0C;
                break;
            case 29:
                keyInit = 0x00;
                break;
            case 30:
                keyInit = 0x0D;
                break;
            case 31:
                keyInit = 0x2A;
                break;
            case 32:
                keyInit = 0x38;
                break;
            case 33:
                keyInit = 0x21;
                break;
            case 34:
                keyInit = 0x3A;
                break;
            case 35:
                keyInit = 0x01;
                break;
            case 36:
                keyInit = 0x2B;
                break;
            case 37:
                keyInit = 0x20;
                break;
            case 38:
                keyInit = 0x27;
                break;
            case 39:
                keyInit = 0x1D;
                break;
            case 40:
                keyInit = 0x13;
                break;
            case 41:
                keyInit = 0x23;
                break;
            case 42:
                keyInit = 0x2F;
                break;
            case 43:
                keyInit = 0x28;
                break;
            case 44:
                keyInit = 0x39;
                break;
            case 45:
                keyInit = 0x15;
                break;
            case 46:
                keyInit = 0x25;
                break;
            case 47:
                keyInit = 0x0A;
                break;
            case 48:
                keyInit = 0x33;
                break;
            case 49:
                keyInit = 0x3F;
                break;
            case 50:
                keyInit = 0x29;
                break;
            case 51:
                keyInit = 0x34;
                break;
            case 52:
                keyInit = 0x24;
                break;
            case 53:
                keyInit = 0x10;
                break;
            case 54:
                keyInit = 0x1A;
                break;
            case 55:
                keyInit = 0x03;
                break;
            case 56:
                keyInit = 0x2E;
                break;
            case 57:
                keyInit = 0x18;
                break;
            case 58:
                keyInit = 0x3B;
                break;
            case 59:
                keyInit = 0x31;
                break;
            case 60:
                keyInit = 0x06;
                break;
            case 61:
                keyInit = 0x02;
                break;
            case 62:
                keyInit = 0x1E;
                break;
            default:
                keyInit = 62;
        }

        int[] key = new int[6];
        for (int i = 0; i < key.length; i++) {
            int k = (int) (encoded >>> 7 * (5 - i) & 0x7F) - keyInit;
            if (k < 0) {
                k = k + 128;
            }
            key[i] = k;
        }

        char[] chars = ((String) constant).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k = key[i % key.length];
            if (k == 0) {
                break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }

        strings[index] = new String(chars);
        return index;
    }

    private static void initStrings() {
        strings = new String[5];
        constants = new Object[5];
        constants[0] = "";
        constants[1] = void.class;
        strings[1] = "";
        constants[2] = "";
        constants[3] = "";
        constants[4] = "";
    }

    private static Class loadClass(long encoded) {
        String str = null;
        Class result = null;
        int index = decryptSite(encoded);
        Object constant = constants[index];
        Object cls = null;
        try {
            if (constant instanceof String) {
                cls = Class.forName(strings[index]);
                constants[index] = cls;
                return (Class) cls;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }

        result = (Class) constant;

        return result;
    }

    private static Object[] emptyArgs() {
        return new Object[0];
    }

    private static Method findMethod(Class cls, String name, Class returnType, int argc, Class[] params) {
        Method[] methods = cls.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!method.getName().equals(name) || method.getReturnType() != returnType) {
                continue;
            }

            Class[] types = method.getParameterTypes();
            if (types.length != argc) {
                continue;
            }

            for (int x = 0; ; x++) {
                if (x >= argc) {
                    return method;
                }
                if (types[x] != params[x]) {
                    break;
                }
            }
        }
        return null;
    }

    private static Method findMethodWithInterfaces(Class cls, String name, Class returnType, int argc, Class[] params) {
        Method result = findMethodSite(cls, name, returnType, argc, params);
        if (result != null) {
            return result;
        }

        Class[] ifaces = cls.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                result = findInterfaceMethodSite(ifaces[i], name, returnType, argc, params);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long encoded) {
        Method result = null;
        int index = decryptSite2(encoded);
        Object constant = constants[index];
        Object cls = null;
        if (constant instanceof String) {
            String str = strings[index];
            int recordSep = (int) 8;
            int start = 0;
            int end = str.indexOf(recordSep);

            Class declaredClass = classSite(Long.parseLong(str.substring(0, end), 36));
            Class[] params = null;
            Class returnType = null;
            String name = null;
            start = end + 1;
            end = str.indexOf(recordSep, start);
            name = str.substring(start, end);
            int count = -1;
            int pos = end;
            do {
                count++;
                pos++;
                pos = str.indexOf(recordSep, pos);
            } while (pos > -1);
            params = new Class[count - 1];
            start = end + 1;

            for (int i = 0; i < count; i++) {
                end = str.indexOf(recordSep, start);
                returnType = classSite2(Long.parseLong(str.substring(start, end), 36));
                if (i < params.length) {
                    params[i] = returnType;
                }
                start = end + 1;
            }

            cls = declaredClass;
            while (true) {
                result = findMethodSite2((Class) cls, name, returnType, params.length, params);
                if (result != null) {
                    break;
                }
                if ("".equals(((Class) cls).getName())) {
                    break;
                }

                Object searched = cls;
                cls = ((Class) cls).getSuperclass();
                if (cls == null) {
                    cls = classSite3(159901091120177L);
                    if (cls == searched) {
                        break;
                    }
                }
            }

            if (result != null) {
                constants[index] = result;
                return result;
            }

            cls = declaredClass;
            while (true) {
                Class[] ifaces = ((Class) cls).getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        result = findInterfaceMethodSite2(ifaces[i], name, returnType, params.length, params);
                        if (result != null) {
                            constants[index] = result;
                            return result;
                        }
                    }
                }
                if ("".equals(((Class) cls).getName())) {
                    break;
                }
                cls = ((Class) cls).getSuperclass();
                if (cls == null) {
                    cls = classSite4(159901091120177L);
                }
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("");
            buffer.append(declaredClass.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < params.length; i++) {
                buffer.append(params[i].getName());
                if (i + 1 < params.length) {
                    buffer.append("");
                }
            }
            buffer.append(')');
            throw new RuntimeException(buffer.toString());
        }

        result = (Method) constant;
        return result;
    }

    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup original, String name, java.lang.invoke.MethodType type, String encoded) {
        try {
            String[] strings = decodeHex(encoded, 838051887).split(decodeHex("", -117235372));
            int tag = Integer.valueOf(strings[0]);
            String targetName = strings[1];
            String methodName = strings[2];
            String methodType = strings[3];

            Object result = null;
            try {
                Class callerClass = ReflectiveBootstrap.class;
                ClassLoader callerLoader = callerClass.getClassLoader();

                Class declaredClass = Class.forName(targetName);
                java.lang.invoke.MethodType declaredType = java.lang.invoke.MethodType.fromMethodDescriptorString(methodType, callerLoader);
                java.lang.invoke.MethodHandle methodHandle;
                switch (tag) {
                    case 0xB6:
                    case 0xB9:
                        methodHandle = original.findVirtual(declaredClass, methodName, declaredType);
                        break;
                    case 0xB8:
                        methodHandle = original.findStatic(declaredClass, methodName, declaredType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                methodHandle = methodHandle.asType(type);

                Class holderClass = Class.forName(decodeHex("", 223852827));
                Class handleClass = Class.forName(decodeHex("", 701734230));
                Constructor holderConstructor = holderClass.getConstructor(handleClass);
                result = holderConstructor.newInstance(methodHandle);
                Method applyHandleMethod = holderClass.getMethod(decodeHex("", 1172342272), handleClass);
                applyHandleMethod.invoke(result, methodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }

            Class resultClass = result.getClass();
            Method handleGetterMethod = resultClass.getMethod(decodeHex("", -1773208549));
            java.lang.invoke.MethodHandle handle = (java.lang.invoke.MethodHandle) handleGetterMethod.invoke(result);
            return new java.lang.invoke.ConstantCallSite(handle);
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decodeHex(String hexEncoded, int xorKeyInit) {
        int xorKey = xorKeyInit;
        byte[] bytes = javax.xml.bind.DatatypeConverter.parseHexBinary(hexEncoded);

        // the key depends on the name of the calling method
        String callerMethodName = new Throwable().getStackTrace()[1].getMethodName();
        int methodNameHash = callerMethodName.hashCode();
        byte mask;
        int permutation;

        for (int i = 0; i < bytes.length; i++) {
            mask = 0;

            switch (i % 28) {
                case 0:
                    mask = 0x08;
                    break;
                case 1:
                    mask = 0x56;
                    break;
                case 2:
                    mask = (byte) 0xB6;
                    break;
                case 3:
                    mask = (byte) 0x8E;
                    break;
                case 4:
                    mask = 0x09;
                    break;
                case 5:
                    mask = (byte) 0xD9;
                    break;
                case 6:
                    mask = (byte) 0xE9;
                    break;
                case 7:
                    mask = (byte) 0x8B;
                    break;
                case 8:
                    mask = (byte) 0xD2;
                    break;
                case 9:
                    mask = (byte) 0xA0;
                    break;
                case 10:
                    mask = (byte) 0xDA;
                    break;
                case 11:
                    mask = (byte) 0x78;
                    break;
                case 12:
                    mask = 0x0D;
                    break;
                case 13:
                    mask = 0x23;
                    break;
                case 14:
                    mask = (byte) 0x73;
                    break;
                case 15:
                    mask = 0x32;
                    break;
                case 16:
                    mask = 0x2A;
                    break;
                case 17:
                    mask = (byte) 0xA7;
                    break;
                case 18:
                    mask = (byte) 0xA5;
                    break;
                case 19:
                    mask = (byte) 0xE7;
                    break;
                case 20:
                    mask = (byte) 0xB2;
                    break;
                case 21:
                    mask = 0x1B;
                    break;
                case 22:
                    mask = (byte) 0xA2;
                    break;
                case 23:
                    mask = 0x23;
                    break;
                case 24:
                    mask = (byte) 0x7C;
                    break;
                case 25:
                    mask = 0x4B;
                    break;
                case 26:
                    mask = (byte) 0xE0;
                    break;
                case 27:
                    mask = 0x40;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            permutation = 28;

            for (int j = 0; j < xorKey % 3; j++) {
                xorKey ^= methodNameHash;
                permutation = permutation >>> j | permutation << (-j);
                mask = (byte) ((permutation - 1) ^ mask);
                permutation++;
            }

            bytes[i] = (byte) (bytes[i] ^ (mask ^ (permutation ^ xorKey)));
        }

        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void initSite() {
        // 0
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        voidType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // 1
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(ReflectiveBootstrap.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) cell.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class, java.lang.String.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    private static java.lang.invoke.MethodType voidType() {
        Class<?>[] parameters = new Class<?>[]{};
        return java.lang.invoke.MethodType.methodType(void.class, parameters);
    }

    private static Object[] argsSite() {
        // 2
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        objectArrayType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (Object[]) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodType objectArrayType() {
        Class<?>[] parameters = new Class<?>[]{};
        return java.lang.invoke.MethodType.methodType(java.lang.Object[].class, parameters);
    }

    private static Method methodSite(long arg1) {
        // 3
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return java.lang.invoke.MethodType.methodType(Method.class, parameters);
    }

    private static Object[] argsSite2() {
        // 4
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        objectArrayType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (Object[]) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact();
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Method methodSite2(long arg1) {
        // 5
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static int decryptSite(long arg1) {
        // 6
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return java.lang.invoke.MethodType.methodType(int.class, parameters);
    }

    private static Method findMethodSite(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        // 7
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodType findMethodType() {
        Class<?>[] parameters = new Class<?>[]{java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, int.class, java.lang.Class[].class};
        return java.lang.invoke.MethodType.methodType(java.lang.reflect.Method.class, parameters);
    }

    private static Method findInterfaceMethodSite(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        // 8
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static int decryptSite2(long arg1) {
        // 9
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToIntType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (int) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Class classSite(long arg1) {
        // 10
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (Class) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static java.lang.invoke.MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return java.lang.invoke.MethodType.methodType(java.lang.Class.class, parameters);
    }

    private static Class classSite2(long arg1) {
        // 11
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (Class) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Method findMethodSite2(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        // 12
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Class classSite3(long arg1) {
        // 13
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (Class) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Method findInterfaceMethodSite2(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        // 14
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        findMethodType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (Method) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static Class classSite4(long arg1) {
        // 15
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(
                        bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                        "",
                        longToClassType(),
                        ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (Class) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(arg1);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static final class LinkageCell {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell>(16);

        final Object value;
        final java.lang.LinkageError error;
        LinkageCell(Object value, java.lang.LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageCell keep(int index, Object value, java.lang.LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }
        static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
            if (e.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) e.getCause();
            }
            java.lang.LinkageError linkage = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                linkage = new java.lang.IllegalAccessError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchMethodException) {
                linkage = new java.lang.NoSuchMethodError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchFieldException) {
                linkage = new java.lang.NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }
        static <T extends Throwable> java.lang.RuntimeException pass(java.lang.Throwable e) throws T {
            throw (T) e;
        }
    }
}
