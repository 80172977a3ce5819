package me.dradalia.anticheat;

import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

import javax.xml.bind.DatatypeConverter;

public class RollingAverage implements Iterable<Double> {

    private Deque<Double> window;
    private int capacity;

    private static final String prefixSource;
    private static Object[] objects;
    private static String[] strings;

    static {
        initTables();
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decodes the embedded prefix data
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 198;
                    break;
                case 2:
                    key = 165;
                    break;
                case 3:
                    key = 106;
                    break;
                case 4:
                    key = 25;
                    break;
                case 5:
                    key = 123;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (91 ^ key));
            i++;
        } while (i < chars.length);
        prefixSource = new String(chars).intern();
    }

    public RollingAverage(int capacity) {
        this.capacity = capacity;
        this.window = new ArrayDeque<>(capacity);
    }

    public void add(double n) {
        if (FlowState.token() == null) {
            if (window.size() >= capacity) {
                window.poll();
                window.add(n);
            } else {
                window.add(n);
            }
        }
    }

    public Collection<Double> getValues() {
        return window;
    }

    public double average() {
        String flag = FlowState.token();
        double total = 0;

        for (double d : window) {
            total += d;

            if (flag != null) {
                return total;
            }
        }

        return total / window.size();
    }

    public void clear() {
        window.clear();
    }

    public boolean isFull() {
        String flag = FlowState.token();
        int size = window.size();
        if (flag != null) {
            return (size & 1) != 0;
        }
        return size == capacity;
    }

    @Override
    public Iterator<Double> iterator() {
        return window.iterator();
    }

    @Override
    public String toString() {
        try {
            StringBuilder builder = new StringBuilder();
            Object[] args = wrap(prefixSource);
            Method method = resolveMethod(240234545418324L);
            String prefix;
            try {
                prefix = (String) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return builder.append(prefix).append(window.toString()).toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    private static int indexFor(long value) {
        int index = (int) (value >>> 46);
        if (strings[index] != null) {
            return index;
        }
        Object encoded = objects[index];
        int shift;
        switch ((int) (value >>> 42 & 0x3fL)) {
            case 0: shift = 6; break;
            case 1: shift = 54; break;
            case 2: shift = 30; break;
            case 3: shift = 22; break;
            case 4: shift = 2; break;
            case 5: shift = 52; break;
            case 6: shift = 26; break;
            case 7: shift = 48; break;
            case 8: shift = 49; break;
            case 9: shift = 62; break;
            case 10: shift = 34; break;
            case 11: shift = 47; break;
            case 12: shift = 11; break;
            case 13: shift = 0; break;
            case 14: shift = 41; break;
            case 15: shift = 4; break;
            case 16: shift = 57; break;
            case 17: shift = 35; break;
            case 18: shift = 45; break;
            case 19: shift = 27; break;
            case 20: shift = 25; break;
            case 21: shift = 16; break;
            case 22: shift = 60; break;
            case 23: shift = 21; break;
            case 24: shift = 29; break;
            case 25: shift = 9; break;
            case 26: shift = 17; break;
            case 27: shift = 39; break;
            case 28: shift = 14; break;
            case 29: shift = 58; break;
            case 30: shift = 15; break;
            case 31: shift = 20; break;
            case 32: shift = 55; break;
            case 33: shift = 59; break;
            case 34: shift = 19; break;
            case 35: shift = 13; break;
            case 36: shift = 43; break;
            case 37: shift = 18; break;
            case 38: shift = 63; break;
            case 39: shift = 31; break;
            case 40: shift = 5; break;
            case 41: shift = 7; break;
            case 42: shift = 51; break;
            case 43: shift = 8; break;
            case 44: shift = 50; break;
            case 45: shift = 42; break;
            case 46: shift = 53; break;
            case 47: shift = 37; break;
            case 48: shift = 12; break;
            case 49: shift = 1; break;
            case 50: shift = 56; break;
            case 51: shift = 28; break;
            case 52: shift = 40; break;
            case 53: shift = 46; break;
            case 54: shift = 23; break;
            case 55: shift = 61; break;
            case 56: shift = 44; break;
            case 57: shift = 10; break;
            case 58: shift = 38; break;
            case 59: shift = 36; break;
            case 60: shift = 24; break;
            case 61: shift = 32; break;
            case 62: shift = 3; break;
            default: shift = 33; break;
        }
        int[] keys = new int[6];
        for (int k = 0; k < 6; k++) {
            int part = (int) (value >>> 7 * (5 - k) & 0x7fL) - shift;
            if (part < 0) {
                part += 128;
            }
            keys[k] = part;
        }
        char[] chars = ((String) encoded).toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key = keys[k % keys.length];
            if (key == 0) {
                break;
            }
            chars[k] ^= key;
        }
        strings[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        strings = new String[4];
        Object[] table = new Object[4];
        objects = table;
        table[0] = "";
        table[1] = "";
        table[2] = "";
        table[3] = "";
    }

    private static Class resolveClass(final long value) {
        Class localClass;
        final int index = indexFor(value);
        final Object v = objects[index];
        try {
            if (v instanceof String) {
                localClass = Class.forName(strings[index]);
                objects[index] = localClass;
                return localClass;
            }
        }
        catch (Exception localClassNotFoundException) {
            throw new RuntimeException(localClassNotFoundException.toString());
        }
        localClass = (Class) v;
        return localClass;
    }

    private static Object[] wrap(final Object object) {
        return new Object[] { object };
    }

    private static Method findHierarchyMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        for (Method method : type.getDeclaredMethods()) {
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
                        i++;
                    }
                }
            }
        }
        return null;
    }

    private static Method findInterfaceHierarchyMethod(Class type, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = findHierarchyMethod(type, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                Method found = findInterfaceHierarchyMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Method resolveMethod(final long value) {
        final int index = indexFor(value);
        final Object v = objects[index];
        if (v instanceof String) {
            final String str = strings[index];
            int sigPos = str.indexOf('\u0008');
            final Class type = resolveClass(Long.parseLong(str.substring(0, sigPos), 36));
            sigPos++;
            final int nextPos = str.indexOf('\u0008', sigPos);
            final String methodName = str.substring(sigPos, nextPos);
            int split = -1;
            int argCount = nextPos;
            do {
                ++split;
                ++argCount;
            } while ((argCount = str.indexOf('\u0008', argCount)) > -1);
            final int paramCount = split - 1;
            final Class[] argTypes = new Class[paramCount];
            Class retType = null;
            argCount = nextPos + 1;
            for (int i = 0; i < split; ++i) {
                final int comma = str.indexOf('\u0008', argCount);
                retType = resolveClass(Long.parseLong(str.substring(argCount, comma), 36));
                if (i < paramCount) {
                    argTypes[i] = retType;
                }
                argCount = comma + 1;
            }
            Class classType = type;
            while (true) {
                Method classMethod = findHierarchyMethod(classType, methodName, retType, paramCount, argTypes);
                if (classMethod != null) {
                    objects[index] = classMethod;
                    return classMethod;
                }
                if (classType.getName().equals("")) {
                    break;
                }
                Class searched = classType;
                if ((classType = classType.getSuperclass()) == null) {
                    classType = resolveClass(97363685796939L);
                    if (classType == searched) {
                        break;
                    }
                }
            }
            Class interfaceType = type;
            while (true) {
                Class[] interfaces;
                if ((interfaces = interfaceType.getInterfaces()) != null) {
                    for (int i = 0; i < interfaces.length; ++i) {
                        Method classMethod = findInterfaceHierarchyMethod(interfaces[i], methodName, retType, paramCount, argTypes);
                        if (classMethod != null) {
                            objects[index] = classMethod;
                            return classMethod;
                        }
                    }
                }
                if (interfaceType.getName().equals("")) {
                    break;
                }
                if ((interfaceType = interfaceType.getSuperclass()) == null) {
                    interfaceType = resolveClass(97363685796939L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            sb.append("").append(type.getName()).append(' ').append(retType.getName()).append(' ')
                    .append(methodName).append('(');
            int i = 0;
            while (i < paramCount) {
                sb.append(argTypes[i].getName());
                if (++i < paramCount) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        }
        return (Method) v;
    }

    /*
     * Invokedynamic bootstrap: decodes the target spec (opcode, owner, name, descriptor)
     * and links it as a constant call site. The decoder keys on this method's name.
     */
    private static Object __(MethodHandles.Lookup lookup, String name, MethodType type, String data) {
        try {
            String[] parts = decodeBootstrapString(data, -1293896511).split(decodeBootstrapString("", -268678420));
            int opcode = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader classLoader = RollingAverage.class.getClassLoader();
                Class owner = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, classLoader);
                MethodHandle handle;
                switch (opcode) {
                    case 182:
                    case 185:
                        handle = lookup.findVirtual(owner, methodName, methodType);
                        break;
                    case 184:
                        handle = lookup.findStatic(owner, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class holderClass = Class.forName(decodeBootstrapString("", -1219052689));
                Class handleClass = Class.forName(decodeBootstrapString("", -1496365044));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decodeBootstrapString("", -1369458142), handleClass).invoke(holder, adapted);
            } catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method method = holder.getClass().getMethod(decodeBootstrapString("", -1876503455));
            return new ConstantCallSite((MethodHandle) method.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    // Hex-decodes and XORs with a key mixed from the caller's method name
    private static String decodeBootstrapString(String hex, int seed) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte key;
            switch (i % 23) {
                case 0:
                    key = -51;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = -123;
                    break;
                case 3:
                    key = -80;
                    break;
                case 4:
                    key = -110;
                    break;
                case 5:
                    key = -48;
                    break;
                case 6:
                    key = 69;
                    break;
                case 7:
                    key = 40;
                    break;
                case 8:
                    key = -79;
                    break;
                case 9:
                    key = -21;
                    break;
                case 10:
                    key = -95;
                    break;
                case 11:
                    key = 59;
                    break;
                case 12:
                    key = -105;
                    break;
                case 13:
                    key = 28;
                    break;
                case 14:
                    key = 29;
                    break;
                case 15:
                    key = -103;
                    break;
                case 16:
                    key = 100;
                    break;
                case 17:
                    key = 85;
                    break;
                case 18:
                    key = 119;
                    break;
                case 19:
                    key = -100;
                    break;
                case 20:
                    key = -29;
                    break;
                case 21:
                    key = 30;
                    break;
                case 22:
                    key = -44;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int mix = 23;
            for (int round = 0; round < seed % 3; round++) {
                seed ^= callerHash;
                mix = mix >>> round | mix << -round;
                key ^= mix - 1;
                mix++;
            }
            bytes[i] ^= (byte) (key ^ (mix ^ seed));
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
