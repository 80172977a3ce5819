package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.xml.bind.DatatypeConverter;

public class CallSiteLinker2 {
    private static final String[] classNames;

    private static final String[] decryptedStrings;
    private static Object[] cachedArgs; // Classes, reflective members, or marker strings
    private static String[] cachedNames;

    private static void initTables() {
        cachedNames = new String[31];
        Object[] args = new Object[31];
        cachedArgs = args;
        for (int i = 0; i < args.length; i++) {
            args[i] = "";
        }
        args[7] = void.class;
        cachedNames[7] = "";
    }

    /**
     * Resolves and caches the class whose name is stored at the decoded table index.
     *
     * @param key The encoded table index
     */
    private static Class resolveClass(long key) {
        int idx = classIndex(key);
        Object operand = cachedArgs[idx];
        try {
            if (operand instanceof String) {
                Class<?> clazz = Class.forName(cachedNames[idx]);
                cachedArgs[idx] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return ((Class<?>) operand);
    }

    private static Field findDeclaredField(Class<?> owner, String name, Class<?> type) {
        Field[] fields = owner.getDeclaredFields();
        for (Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type)
                return field;
        }
        return null;
    }

    private static Field findField(Class<?> owner, String name, Class<?> type) {
        Field result = declaredFieldSite(owner, name, type);
        if (result != null)
            return result;
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Field found = interfaceFieldSite(interfaces[i], name, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Resolves a field from its spec: owner class key, name and type class key, separated by '\b'.
     *
     * @param key The encoded table index
     */
    private static Field resolveField(long key) {
        int idx = fieldIndex(key);
        Object operand = cachedArgs[idx];
        if (operand instanceof String) {
            String spec = cachedNames[idx];
            int cursor = spec.indexOf('\b');
            Class<?> owner = fieldOwnerClassSite(Long.parseLong(spec.substring(0, cursor), 36));
            int cursor_next = cursor + "\b".length();
            int cursor_next2 = spec.indexOf('\b', cursor_next);
            String name = spec.substring(cursor_next, cursor_next2);
            cursor_next = cursor_next2 + "\b".length();
            String type_name = spec.substring(cursor_next);
            Class<?> type = fieldTypeClassSite(Long.parseLong(type_name, 36));
            Class<?> evaluate = owner;
            for (; ; ) {
                Field field = classFieldSite(evaluate, name, type);
                if (field != null) {
                    cachedArgs[idx] = field;
                    return field;
                }
                Class<?>[] interfaces = evaluate.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Field found = superInterfaceFieldSite(interfaces[i], name, type);
                        if (found != null) {
                            cachedArgs[idx] = found;
                            return found;
                        }
                    }
                }
                if (evaluate.getName().equals(""))
                    break;
                if ((evaluate = evaluate.getSuperclass()) == null)
                    evaluate = fieldRootClassSite(25096628233986L);
            }
            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(buf.toString());
        } else {
            return (Field) operand;
        }
    }

    private static Object[] emptyArgs() {
        return new Object[]{};
    }

    private static Object[] pairArgs(Object a, Object b) {
        return new Object[]{a, b};
    }

    private static Object[] singleArgs(Object a) {
        return new Object[]{a};
    }

    private static Method findDeclaredMethod(Class<?> owner, String name, Class<?> return_type, int mpc, Class<?>[] mpt) {
        Method[] methods = owner.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getReturnType() == return_type) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == mpc) {
                    boolean match = true;
                    for (int i = 0; i < mpc; i++) {
                        if (parameterTypes[i] != mpt[i]) {
                            match = false;
                            break;
                        }
                    }
                    if (match)
                        return method;
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> owner, String name, Class<?> return_type, int mpc, Class<?>[] mpt) {
        Method result = declaredMethodSite(owner, name, return_type, mpc, mpt);
        if (result != null)
            return result;
        Class<?>[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = interfaceMethodSite(interfaces[i], name, return_type, mpc, mpt);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Resolves a method from its spec: owner class key, name, then parameter type keys and
     * the return type key, each followed by '\b'.
     *
     * @param key The encoded table index
     */
    private static Method resolveMethod(long key) {
        int idx = methodIndex(key);
        Object operand = cachedArgs[idx];
        if (operand instanceof String) {
            String spec = cachedNames[idx];
            int cursor = spec.indexOf('\b');
            Class<?> owner = methodOwnerClassSite(Long.parseLong(spec.substring(0, cursor), 36));
            int cursor_next = cursor + "\b".length();
            int cursor_next2 = spec.indexOf('\b', cursor_next);
            String name = spec.substring(cursor_next, cursor_next2);

            int mpc = -1;
            int last_cursor_next2 = cursor_next2;
            do {
                mpc++;
                last_cursor_next2 = last_cursor_next2 + "\b".length();
            } while ((last_cursor_next2 = spec.indexOf('\b', last_cursor_next2)) > -1);
            Class<?>[] mpt = new Class<?>[(mpc - 1)];

            Class<?> return_type = null;

            cursor_next = cursor_next2 + "\b".length();
            for (int i = 0; i < mpc; i++) {
                cursor_next2 = spec.indexOf('\b', cursor_next);
                String type_name = spec.substring(cursor_next, cursor_next2);
                return_type = methodTypeClassSite(Long.parseLong(type_name, 36));
                if (i < (mpc - 1))
                    mpt[i] = return_type;
                cursor_next = cursor_next2 + "\b".length();
            }

            Class<?> evaluate = owner;
            for (; ; ) {
                Method method = classMethodSite(evaluate, name, return_type, (mpc - 1), mpt);
                if (method != null) {
                    cachedArgs[idx] = method;
                    return method;
                }

                if (evaluate.getName().equals(""))
                    break;
                if ((evaluate = evaluate.getSuperclass()) == null) {
                    methodRootClassSite(25096628233986L);
                    break;
                }
            }

            // In case of interface super
            evaluate = owner;
            for (; ; ) {
                Class<?>[] interfaces = evaluate.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        Method method = superInterfaceMethodSite(interfaces[i], name, return_type, (mpc - 1), mpt);
                        if (method != null) {
                            cachedArgs[idx] = method;
                            return method;
                        }
                    }
                }

                if (evaluate.getName().equals(""))
                    break;
                if ((evaluate = evaluate.getSuperclass()) == null)
                    evaluate = interfaceRootClassSite(25096628233986L);
            }

            StringBuffer buf = new StringBuffer();
            buf.append("").append(owner.getName()).append(' ').append(return_type.getName()).append(' ').append(name).append('(');
            for (int i = 0; i < (mpc - 1); i++) {
                buf.append(mpt[i].getName()).append(i + 1 < (mpc - 1) ? "" : "");
            }
            buf.append(')');
            throw new RuntimeException(buf.toString());
        } else {
            return (Method) operand;
        }
    }

    // Keeps its name: decodeString keys its output on the calling method's name
    private static Object __(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            String[] details;
            {
                info = decodeString(info, 725466906);
                details = info.split(decodeString("", -769997672));
            }

            int tag = Integer.valueOf(details[0]);
            String owner = details[1];
            name = details[2];
            String desc = details[3];

            Object wrapper = null;
            try {
                ClassLoader classloader = CallSiteLinker2.class.getClassLoader();
                Class<?> clazz = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, classloader);
                MethodHandle methodHandle;
                switch (tag) {
                    case 182:
                    case 185:
                        methodHandle = caller.findVirtual(clazz, name, mt);
                        break;
                    case 184:
                        methodHandle = caller.findStatic(clazz, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                methodHandle = methodHandle.asType(type);

                Class<?> clazz_linkage = Class.forName(decodeString("", -549741376));
                Class<?> clazz_mh = Class.forName(decodeString("", -954443163));
                wrapper = clazz_linkage.getConstructor(clazz_mh).newInstance(methodHandle);
                clazz_linkage.getMethod(decodeString("", 1711218875), clazz_mh).invoke(wrapper, methodHandle);
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
            Method callsiteGetter = wrapper.getClass().getMethod(decodeString("", -298156575));
            return new ConstantCallSite((MethodHandle) callsiteGetter.invoke(wrapper));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decodes a hex string XORed with a fixed key, the salt and the hash of the caller's method name.
     *
     * @param d Hex encoded bytes
     * @param s Salt
     * @return Decoded string
     */
    private static String decodeString(String d, int s) {
        byte[] data = DatatypeConverter.parseHexBinary(d);
        StackTraceElement funcName = new Throwable().getStackTrace()[1];
        int hc = funcName.getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte twistKey;
            switch (i % 20) {
                case 0:
                    twistKey = 70;
                    break;
                case 1:
                    twistKey = -80;
                    break;
                case 2:
                    twistKey = -109;
                    break;
                case 3:
                    twistKey = 101;
                    break;
                case 4:
                    twistKey = -128;
                    break;
                case 5:
                    twistKey = -97;
                    break;
                case 6:
                    twistKey = 76;
                    break;
                case 7:
                    twistKey = -65;
                    break;
                case 8:
                    twistKey = 10;
                    break;
                case 9:
                    twistKey = -114;
                    break;
                case 10:
                    twistKey = 40;
                    break;
                case 11:
                    twistKey = 51;
                    break;
                case 12:
                    twistKey = -8;
                    break;
                case 13:
                    twistKey = -106;
                    break;
                case 14:
                    twistKey = 125;
                    break;
                case 15:
                    twistKey = -125;
                    break;
                case 16:
                    twistKey = 6;
                    break;
                case 17:
                    twistKey = -30;
                    break;
                case 18:
                    twistKey = 86;
                    break;
                case 19:
                    twistKey = -58;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rot = 20;
            for (int j = 0; j < s % 3; j++) {
                s = s ^ hc;
                rot = (rot >>> j) | (rot << -j);
                twistKey = (byte) (twistKey ^ (rot - 1));
                rot++;
            }
            int mbr = rot ^ s;
            data[i] = (byte) (data[i] ^ (twistKey ^ mbr));
        }
        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static void runInit() {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            callSite.getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CallSiteLinker2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    private static MethodType voidType() {
        return MethodType.methodType(void.class, new Class<?>[]{});
    }

    private static Object[] singleArgsSite(Object arg) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", singleArgsType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (Object[]) callSite.getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType singleArgsType() {
        return MethodType.methodType(Object[].class, new Class<?>[]{Object.class});
    }

    private static String decryptStringSite(int index, int salt) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptStringType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (String) callSite.getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, int.class});
    }

    private static Method resolveMethodSite(long index) {
        CallSite callSite;
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4,
                        CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", resolveMethodType(), ""),
                        null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            callSite = (CallSite) linkage.get();
            return (Method) callSite.getTarget().invokeExact(index);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodType resolveMethodType() {
        return MethodType.methodType(Method.class, new Class<?>[]{long.class});
    }
}
