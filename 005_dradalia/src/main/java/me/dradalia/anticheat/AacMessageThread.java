package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;
import me.dradalia.aac.commands.AacLogger;

class AacMessageThread extends Thread {
    final AacLogger holder;
    private static final String shutdownMessage;
    private static Object[] resolved;
    private static String[] decodedStrings;

    // links the call sites, then decodes the message logged on shutdown
    static {
        initLinkage();
        char[] chars = ""
                .toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int seed = 183;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int key = seed;
                char[] target = buffer;
                int slot = position;
                while (true) {
                    char[] out = target;
                    int outSlot = slot;
                    int outKey = key;
                    char c = target[slot];
                    int mask = switch (position % 7) {
                        case 0 -> 64;
                        case 1 -> 98;
                        case 2 -> 58;
                        case 3 -> 64;
                        case 4 -> 252;
                        case 5 -> 128;
                        default -> 165;
                    };
                    out[outSlot] = (char) (c ^ (outKey ^ mask));
                    position++;
                    if (seed != 0) {
                        break;
                    }
                    key = seed;
                    target = buffer;
                    slot = seed;
                }
                state = 1;
                continue;
            }
            int currentLimit = limit;
            char[] source = buffer;
            int rounds = seed;
            limit = currentLimit;
            if (currentLimit <= position) {
                String str = new String(buffer).intern();
                int finalLimit = limit;
                shutdownMessage = str;
                break;
            }
            state = 0;
        }
    }

    AacMessageThread(AacLogger entry, String name) {
        super(name);
        this.holder = entry;
    }

    @Override
    public void run() {
        try {
            try {
                for (; ; ) {
                    String w = (String) AacLogger.pendingLinesOf(holder).take();
                    AAC c = AacLogger.pluginOf(holder);
                    Object[] r = messageArgsSite(w);
                    Method z = sendMethodSite(437394260559326L);
                    try {
                        z.invoke(c, r);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (InterruptedException ignored) {
                Logger logger = AacLogger.pluginOf(holder).getLogger();
                Object[] w_0 = shutdownArgsSite(shutdownMessage);
                Method r_0 = shutdownTextMethodSite(390065701430937L);
                String text;
                try {
                    text = (String) r_0.invoke(null, w_0);
                } catch (InvocationTargetException e_0) {
                    throw e_0.getTargetException();
                }
                logger.info(text);
                return;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int decodeString(long input) {
        int index_2 = (int) (input >>> 46);
        if (decodedStrings[index_2] != null) {
            return index_2;
        }
        Object a = resolved[index_2];
        int offset = 0;
        int B = switch ((int) (input >>> 42 & 0x3f)) {
            case 0 -> 34;
            case 1 -> 43;
            case 2 -> 53;
            case 3 -> 21;
            case 4 -> 23;
            case 5 -> 57;
            case 6 -> 3;
            case 7 -> 0;
            case 8 -> 30;
            case 9 -> 5;
            case 10 -> 20;
            case 11 -> 52;
            case 12 -> 50;
            case 13 -> 8;
            case 14 -> 61;
            case 15 -> 15;
            case 16 -> 58;
            case 17 -> 33;
            case 18 -> 51;
            case 19 -> 39;
            case 20 -> 28;
            case 21 -> 54;
            case 22 -> 2;
            case 23 -> 9;
            case 24 -> 44;
            case 25 -> 47;
            case 26 -> 1;
            case 27 -> 45;
            case 28 -> 27;
            case 29 -> 48;
            case 30 -> 7;
            case 31 -> 42;
            case 32 -> 13;
            case 33 -> 56;
            case 34 -> 25;
            case 35 -> 37;
            case 36 -> 55;
            case 37 -> 12;
            case 38 -> 19;
            case 39 -> 63;
            case 40 -> 38;
            case 41 -> 24;
            case 42 -> 6;
            case 43 -> 46;
            case 44 -> 22;
            case 45 -> 17;
            case 46 -> 49;
            case 47 -> 26;
            case 48 -> 41;
            case 49 -> 11;
            case 50 -> 60;
            case 51 -> 4;
            case 52 -> 32;
            case 53 -> 36;
            case 54 -> 35;
            case 55 -> 62;
            case 56 -> 59;
            case 57 -> 10;
            case 58 -> 18;
            case 59 -> 31;
            case 60 -> 16;
            case 61 -> 14;
            case 62 -> 29;
            default -> 40;
        };
        int C = B;
        int[] b = new int[6];
        for (int i_0 = 0; i_0 < 6; i_0++) {
            int key_0 = (int) (input >>> 7 * (5 - i_0) & 0x7f) - C;
            if (key_0 < 0) {
                key_0 += 0x80;
            }
            b[i_0] = key_0;
        }
        char[] f = ((String) a).toCharArray();
        for (int i_0 = 0; i_0 < f.length; i_0++) {
            int key_0 = b[i_0 % b.length];
            if (key_0 == 0) {
                break;
            }
            f[i_0] ^= key_0;
        }
        decodedStrings[index_2] = new String(f);
        return index_2;
    }

    private static void initArrays() {
        decodedStrings = new String[7];
        Object[] entries = new Object[7];
        resolved = entries;
        entries[0] = "";
        entries[1] = "";
        entries[2] = "";
        entries[3] = "";
        entries[4] = void.class;
        decodedStrings[4] = "";
        entries[5] = "";
        entries[6] = "";
    }

    private static Class resolveClass(long klass) {
        Object placeholder = null;
        int index = classIndexSite(klass);
        Object clazz = resolved[index];
        Class clazz0;
        try {
            if (clazz instanceof String) {
                clazz0 = Class.forName(decodedStrings[index]);
                resolved[index] = clazz0;
                return clazz0;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        clazz0 = (Class) clazz;
        return clazz0;
    }

    private static Object[] wrapArgument(Object provided) {
        return new Object[] {provided};
    }

    private static Method findDeclaredMethod(Class input, String name, Class out, int parameterCount, Class[] expected) {
        for (Method method : input.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getReturnType() == out) {
                Class[] actual = method.getParameterTypes();
                if (actual.length == parameterCount) {
                    int i = 0;
                    while (true) {
                        if (i >= parameterCount) {
                            return method;
                        }
                        if (actual[i] != expected[i]) {
                            break;
                        }
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findMethod(Class child, String identity, Class rep, int info, Class[] rip) {
        Method m = declaredMethodSite(child, identity, rep, info, rip);
        if (m != null) {
            return m;
        }

        // get direct interfaces -- doesn't get direct superclasses
        Class[] interfaces = child.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = interfaceMethodSite(interfaces[i], identity, rep, info, rip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(long requirement) {
        int index = methodIndexSite(requirement);
        Object breaker = resolved[index];
        if (breaker instanceof String) {
            String descriptor = decodedStrings[index];
            int separator = descriptor.indexOf(8);
            Class owner = ownerClassSite(Long.parseLong(descriptor.substring(0, separator), 36));
            separator++;
            int nameEnd = descriptor.indexOf(8, separator);
            String methodName = descriptor.substring(separator, nameEnd);
            int count = -1;
            int cursor = nameEnd;
            do {
                count++;
                cursor++;
            } while ((cursor = descriptor.indexOf(8, cursor)) > -1);
            int parameterCount;
            Class[] parameterTypes = new Class[parameterCount = count - 1];
            Class returnType = null;
            int start = nameEnd + 1;
            for (int k = 0; k < count; k++) {
                int end = descriptor.indexOf(8, start);
                returnType = parameterClassSite(Long.parseLong(descriptor.substring(start, end), 36));
                if (k < parameterCount) {
                    parameterTypes[k] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = hierarchyMethodSite(current, methodName, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    resolved[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = fallbackClassSite(78751628064454L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces;
                if ((interfaces = searched.getInterfaces()) != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method method = interfaceHierarchyMethodSite(interfaces[j], methodName, returnType,
                                parameterCount, parameterTypes);
                        if (method != null) {
                            resolved[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = superclassFallbackSite(78751628064454L);
                }
            }
            StringBuffer failure = new StringBuffer();
            failure.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ')
                    .append(methodName).append('(');
            int j = 0;
            while (j < parameterCount) {
                failure.append(parameterTypes[j].getName());
                if (++j < parameterCount) {
                    failure.append("");
                }
            }
            failure.append(')');
            throw new RuntimeException(failure.toString());
        }
        return (Method) breaker;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        try {
            String[] parts = decryptHex(info, -221662166).split(decryptHex("", -1633510067));
            int behaviour = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String methodType = parts[3];
            Object unused = null;
            Object vc;
            try {
                ClassLoader classLoader = AacMessageThread.class.getClassLoader();
                Class c = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(methodType, classLoader);

                MethodHandle handle;
                switch (behaviour) {
                    // invokevirtual, invokeinterface
                    case 182:
                    case 185:
                        handle = caller.findVirtual(c, methodName, mt);
                        break;
                    // invokestatic
                    case 184:
                        handle = caller.findStatic(c, methodName, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }

                MethodHandle asType = handle.asType(type);

                Class vcs = Class.forName(decryptHex("", -925248064));
                Class mh = Class.forName(decryptHex("", 1670455579));

                vc = vcs.getConstructor(mh).newInstance(asType);
                vcs.getMethod(decryptHex("", 1866612148), mh).invoke(vc, asType);
            } catch (Throwable throwable) {
                throw new BootstrapMethodError();
            }
            Method m = vc.getClass().getMethod(decryptHex("", 417440952));
            return new ConstantCallSite((MethodHandle) m.invoke(vc));
        } catch (Throwable throwable) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptHex(String m, int base) {
        byte[] raw = DatatypeConverter.parseHexBinary(m);
        int hashCode = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < raw.length; i++) {
            byte key = switch (i % 28) {
                case 0 -> (byte) 0xab;
                case 1 -> 0x47;
                case 2 -> (byte) 0xb9;
                case 3 -> 0x21;
                case 4 -> (byte) 0xc3;
                case 5 -> (byte) 0xff;
                case 6 -> (byte) 0x1e;
                case 7 -> (byte) 0xed;
                case 8 -> 0x6b;
                case 9 -> 0x74;
                case 10 -> (byte) 0xa2;
                case 11 -> (byte) 0xde;
                case 12 -> (byte) 0xf6;
                case 13 -> 0x47;
                case 14 -> 0x78;
                case 15 -> 0x7f;
                case 16 -> 0x3b;
                case 17 -> 0x21;
                case 18 -> (byte) 0xda;
                case 19 -> (byte) 0xf2;
                case 20 -> 0x52;
                case 21 -> (byte) 0xb8;
                case 22 -> (byte) 0x85;
                case 23 -> (byte) 0xaf;
                case 24 -> 0x5f;
                case 25 -> (byte) 0xa5;
                case 26 -> 0x6b;
                case 27 -> 0x33;
                default -> throw new BootstrapMethodError();
            };

            int rot = 28;
            for (int h = 0; h < base % 3; h++) {
                base ^= hashCode;
                rot = (rot >>> h) | (rot << -h);
                key ^= rot - 1;
                rot += 1;
            }

            raw[i] ^= (byte) (key ^ (base ^ rot));
        }
        return new String(raw);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static void initLinkage() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(),
                    MethodHandles.lookup(), "",
                    typeVoid(), ""), null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(0, null, e_);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(AacMessageThread.class, "", typeBootstrap()),
                    null);
            } catch (ReflectiveOperationException e_) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e_));
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(1, null, e_);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType typeBootstrap() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class,
            String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType typeVoid() {
        Class<?>[] parameters = new Class<?>[]{};
        return MethodType.methodType(void.class, parameters);
    }

    private static Object[] messageArgsSite(Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeObjectToArray(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(2, null, e_);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodType typeObjectToArray() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method sendMethodSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(3, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodType typeLongToMethod() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Object[] shutdownArgsSite(Object arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeObjectToArray(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(4, null, e_);
            }
        }
        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Method shutdownTextMethodSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(5, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static int classIndexSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToInt(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(6, null, e_);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodType typeLongToInt() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(int.class, parameters);
    }

    private static Method declaredMethodSite(Object arg, Object arg_0, Object arg_1, int arg_2,
                                             Class[] arg_3) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeFindMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(7, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg, arg_0, arg_1, arg_2,
                arg_3);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodType typeFindMethod() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method interfaceMethodSite(Object arg, Object arg_0, Object arg_1, int arg_2,
                                              Class[] arg_3) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeFindMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(8, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg, arg_0, arg_1, arg_2,
                arg_3);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static int methodIndexSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToInt(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(9, null, e_);
            }
        }
        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Class ownerClassSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToClass(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(10, null, e_);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static MethodType typeLongToClass() {
        Class<?>[] parameters = new Class<?>[]{long.class};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class parameterClassSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToClass(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(11, null, e_);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Method hierarchyMethodSite(Object arg, Object arg_0, Object arg_1, int arg_2,
                                              Class[] arg_3) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeFindMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(12, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg, arg_0, arg_1, arg_2,
                arg_3);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Class fallbackClassSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToClass(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(13, null, e_);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Method interfaceHierarchyMethodSite(Object arg, Object arg_0, Object arg_1, int arg_2,
                                                       Class[] arg_3) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeFindMethod(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(14, null, e_);
            }
        }
        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg, arg_0, arg_1, arg_2,
                arg_3);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static Class superclassFallbackSite(long arg) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                    CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
                        "", typeLongToClass(),
                        ""),
                    null);
            } catch (LinkageError e_) {
                linkage = CallSiteLinkage.keep(15, null, e_);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t_) {
            throw CallSiteLinkage.pass(t_);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle target, Object... args) {
            try {
                Object r = target.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... args) {
            try {
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(target.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

}
