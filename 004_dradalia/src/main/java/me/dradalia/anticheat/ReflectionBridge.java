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
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;

// Logs a warning whose text is produced by a method resolved through encrypted call sites.
final class ReflectionBridge implements Runnable {
    private static final String lookupKey;
    private static Object[] objects;
    private static String[] decodedStrings;

    static {
        dynamicInit();
        char[] chars = "".toCharArray();
        int decodingKey = 118;
        int i = 0;

        // XOR-decode the characters in place; index 0 is always touched
        do {
            chars[i] ^= decodingKey ^
                    switch (i % 7) {
                        case 5: yield 42;
                        case 6: yield 3;
                        case 3: yield 131;
                        case 4: yield 3;
                        case 2: yield 238;
                        case 1: yield 43;
                        case 0: yield 241;
                        default: yield 3;
                    };
            i++;
        } while (i < chars.length);

        lookupKey = new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            Logger logger = Bukkit.getLogger();

            Object[] args = (Object[]) dynamicArguments(lookupKey);
            Method method = dynamicMethod(244376076951166L);

            String message;
            try {
                message = (String) method.invoke(null, args);
            }
            catch (InvocationTargetException exception) {
                throw exception.getTargetException();
            }

            logger.warning(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static int decodeString(long encoded) {
        // Extract parts from parameter
        int index = (int)(encoded >>> 0x2e);
        if (decodedStrings[index] != null) return index;
        Object encodedString = objects[index];

        // Offset subtracted from every key part, selected by bits 42 to 47
        int value = switch ((int) (encoded >>> 42 & 0x3f)) {
            case 0 -> 22;
            case 1 -> 28;
            case 2 -> 18;
            case 3 -> 13;
            case 4 -> 25;
            case 5 -> 1;
            case 6 -> 45;
            case 7 -> 34;
            case 8 -> 61;
            case 9 -> 52;
            case 10 -> 58;
            case 11 -> 5;
            case 12 -> 46;
            case 13 -> 57;
            case 14 -> 11;
            case 15 -> 32;
            case 16 -> 4;
            case 17 -> 51;
            case 18 -> 16;
            case 19 -> 60;
            case 20 -> 20;
            case 21 -> 44;
            case 22 -> 9;
            case 23 -> 43;
            case 24 -> 55;
            case 25 -> 19;
            case 26 -> 48;
            case 27 -> 54;
            case 28 -> 17;
            case 29 -> 36;
            case 30 -> 35;
            case 31 -> 50;
            case 32 -> 2;
            case 33 -> 26;
            case 34 -> 12;
            case 35 -> 8;
            case 36 -> 63;
            case 37 -> 37;
            case 38 -> 62;
            case 39 -> 49;
            case 40 -> 29;
            case 41 -> 53;
            case 42 -> 56;
            case 43 -> 0;
            case 44 -> 3;
            case 45 -> 41;
            case 46 -> 24;
            case 47 -> 15;
            case 48 -> 42;
            case 49 -> 59;
            case 50 -> 47;
            case 51 -> 31;
            case 52 -> 38;
            case 53 -> 10;
            case 54 -> 21;
            case 55 -> 6;
            case 56 -> 14;
            case 57 -> 23;
            case 58 -> 39;
            case 59 -> 40;
            case 60 -> 27;
            case 61 -> 30;
            case 62 -> 7;
            default -> 33;
        };

        // Decode string values
        char[] chars = ((String)encodedString).toCharArray();
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            int decval = (int)(encoded >>> (7 * (5 - i)) & 0x7f) - value;
            if (decval < 0) decval += 128;
            values[i] = decval;
        }

        // Patching the characters
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int val = values[i % values.length];

            if (val == 0) break;
            ch ^= val;

            chars[i] = ch;
        }

        // Convert char[] to string and return the index at which the string is stored
        decodedStrings[index] = new String(chars);
        return index;
    }

    private static void initTables() {
        decodedStrings = new String[4];
        objects = new Object[4];
        objects[0] = "";
        objects[1] = "";
        objects[2] = "";
        objects[3] = "";
    }

    private static Class loadClass(long encoded) {
        Class cls = null;
        int index = dynamicClassIndex(encoded);

        Object fn = objects[index];
        try {
            if (fn instanceof String) {
                cls = Class.forName(decodedStrings[index]);
                objects[index] = cls;
                return cls;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        cls = (Class) fn;
        return cls;
    }

    private static Object[] wrapInArray(Object obj) {
        return new Object[]{obj};
    }

    private static Method findDeclaredMethod(Class cls, String name, Class returnType, int paramCount, Class[] params) {
        for (Method m : cls.getDeclaredMethods()) {
            if (!m.getName().equals(name) || m.getReturnType() != returnType) continue;
            final Class[] params2 = m.getParameterTypes();
            if (params2.length != paramCount) continue;

            boolean match = true;
            for (int i = 0; i < paramCount; i++)
                if (params2[i] != params[i]) { match = false; break; }

            if (match) return m;
        }
        return null;
    }

    private static Method findMethod(Class cls, String name, Class returnType, int paramCount, Class[] params) {
        Method m = dynamicDeclaredMethod(cls, name, returnType, paramCount, params);
        if (m != null) return m;

        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null)
            for (int i = 0; i < interfaces.length; i++) {
                m = dynamicInterfaceMethod(interfaces[i], name, returnType, paramCount, params);
                if (m != null) return m;
            }
        return null;
    }

    private static Method resolveMethod(long methodId) {
        int index = dynamicMethodIndex(methodId);
        final Object fn = objects[index];

        // Lazily load and cache the Method object
        Method m;
        if (fn instanceof String) {
            String data = decodedStrings[index];

            int offset = data.indexOf(8);
            Class classRef = dynamicOwnerClass(Long.parseLong(data.substring(0, offset), Character.MAX_RADIX));
            int lastOffset = offset + 1;
            offset = data.indexOf(8, lastOffset);
            String mName = data.substring(lastOffset, offset);

            int paramCount = -1;
            int start = offset;
            do {
                ++paramCount; ++start;
            } while ((start = data.indexOf(8, start)) > -1);
            Class[] params = new Class[--paramCount];

            Class retType = null;
            lastOffset = offset + 1;
            for (int i = 0; i < paramCount + 1 ; i++) {
                offset = data.indexOf(8, lastOffset);
                retType = dynamicTypeClass(Long.parseLong(data.substring(lastOffset, offset), Character.MAX_RADIX));
                if (i < paramCount)
                    params[i] = retType;
                lastOffset = offset + 1;
            }

            // Search the class and its superclasses
            Class current = classRef;
            while (true) {
                m = dynamicClassMethod(current, mName, retType, paramCount, params);
                if (m != null) {
                    objects[index] = m;
                    return m;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                if ((current = current.getSuperclass()) == null) {
                    current = dynamicRootClass(133249657431814L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // Search the interfaces along the superclass chain
            Class owner = classRef;
            while (true) {
                Class[] interfaces = owner.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        m = dynamicSuperInterfaceMethod(interfaces[i], mName, retType, paramCount, params);
                        if (m != null) {
                            objects[index] = m;
                            return m;
                        }
                    }
                }
                if (owner.getName().equals("")) {
                    break;
                }
                if ((owner = owner.getSuperclass()) == null) {
                    owner = dynamicInterfaceRootClass(133249657431814L);
                }
            }

            StringBuffer sb = new StringBuffer();
            sb.append("").append(classRef.getName()).append(' ').append(retType.getName()).append(' ').append(mName).append('(');
            for (int i = 0; i < paramCount; i++) {
                sb.append(params[i].getName());
                if (i + 1 < paramCount)
                    sb.append("");
            }
            sb.append(')');

            throw new RuntimeException(sb.toString());
        }

        m = (Method) fn;
        return m;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String ignored, MethodType type, String encoded) {
        try {
            encoded = decrypt(encoded, -1201417388);
            String[] parts = encoded.split(decrypt("", 1682382125));
            String className = parts[1];
            String methodName = parts[2];
            String desc = parts[3];
            int opcode = Integer.valueOf(parts[0]);

            MethodType t; MethodHandle mh; Object cs; Method m;
            try {
                ClassLoader cl = ReflectionBridge.class.getClassLoader();
                Class cls = Class.forName(className);
                t = MethodType.fromMethodDescriptorString(desc, cl);
                switch (opcode) {
                    case 0xb8 /*INVOKESTATIC*/: mh = caller.findStatic(cls, methodName, t); break;
                    case 0xb6 /*INVOKEVIRTUAL*/:
                    case 0xb9 /*INVOKEINTERFACE*/: mh = caller.findVirtual(cls, methodName, t); break;
                    default: throw new BootstrapMethodError();
                }

                mh = mh.asType(type);

                Class cscls = Class.forName(decrypt("", 146450563));
                Class mhcls = Class.forName(decrypt("", 614798026));
                cs = cscls.getConstructor(mhcls).newInstance(mh);
                cscls.getMethod(decrypt("", 1318143767), mhcls).invoke(cs, mh);
            } catch (Throwable ex) { throw new BootstrapMethodError(); }

            m = cs.getClass().getMethod(decrypt("", 2060866433));
            return new ConstantCallSite((MethodHandle) m.invoke(cs));
        } catch (Throwable ex) { throw new BootstrapMethodError(); }
    }

    private static String decrypt(String src, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(src);
        // The caller's method name is part of the key
        final String methodName = new Throwable().getStackTrace()[1].getMethodName();
        final int seed = methodName.hashCode();

        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            byte n = switch (i % 23) {
                case 18 -> -90;
                case 1 -> 98;
                case 7 -> 76;
                case 16 -> 42;
                case 11 -> 94;
                case 14 -> 90;
                case 21 -> -26;
                case 10 -> -35;
                case 13 -> 63;
                case 0 -> 1;
                case 17 -> 69;
                case 2 -> 26;
                case 8 -> -120;
                case 4 -> 12;
                case 20 -> 124;
                case 5 -> -30;
                case 22 -> -99;
                case 9 -> -104;
                case 15 -> 109;
                case 3 -> 20;
                case 19 -> -125;
                case 12 -> -101;
                case 6 -> -34;
                default -> throw new BootstrapMethodError();
            };
            int ks = 0x17;

            // The key keeps its changes across bytes
            for (int i2 = 0; i2 < key % 3; i2++) {
                key = key ^ seed;
                ks = (ks >>> i2) | (ks << -i2);
                n = (byte) (n ^ (ks - 1));
                ks++;
            }

            bytes[i] = (byte) (b ^ (n ^ (ks ^ key)));
        }

        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCell {

        final static AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteCell store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        Object get() { if (null != error) throw error; else return value; }

        static Object link(MethodHandle bootstrapExecutable, Object... argumentValues) {
            try {
                final Object linking = bootstrapExecutable.invokeWithArguments(argumentValues);
                if (!(linking instanceof CallSite linkingCS))
                    throw new ClassCastException();
                if (!((CallSite) linking).getTarget().type().equals(argumentValues[2]))
                    throw new WrongMethodTypeException();
                return linking;
            } catch (Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrapExecutable, Object... argumentValues) {
            try {
                if ((bootstrapExecutable.type().parameterCount() < 2) ||
                        !MethodHandles.Lookup.class.equals(bootstrapExecutable.type().parameterType(0)))
                    throw new BootstrapMethodError();
                MethodHandle castingMH = MethodHandles.identity((Class)argumentValues[2]);
                final Object linking = bootstrapExecutable.invokeWithArguments(argumentValues);
                return castingMH.invoke(linking);
            } catch (Error e) {
                throw e;
            } catch (final Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError linkageError)
                return linkageError;
            LinkageError recreation = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) recreation = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) recreation = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) recreation = new NoSuchFieldError(cause.getMessage());
            return (LinkageError) recreation.initCause((cause.getCause() == null) ? cause : cause.getCause());
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T { throw (T) t; }
        }

    private static void dynamicInit() {
        CallSiteCell cs = CallSiteCell.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", initType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(0, null, err);
            }
        }

        try {
            ((CallSite) cs.get()).getTarget().invokeExact();
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cs = CallSiteCell.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(1, MethodHandles.lookup().findStatic(ReflectionBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException err) {
                cs = CallSiteCell.store(1, null, CallSiteCell.toLinkageError(err));
            } catch (LinkageError linkErr) {
                cs = CallSiteCell.store(1, null, linkErr);
            }
        }

        return (MethodHandle) cs.get();
    }

    private static MethodType bootstrapType() { Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class, String.class }; return MethodType.methodType(Object.class, types); }
    private static MethodType initType() { Class<?>[] types = { }; return MethodType.methodType(void.class, types); }

    private static Object[] dynamicArguments(Object value) {
        CallSiteCell cs = CallSiteCell.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(2, null, err);
            }
        }

        try {
            return (Object[])((CallSite) cs.get()).getTarget().invokeExact(value);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodType objectToArrayType() { Class<?>[] types = { Object.class }; return MethodType.methodType(Object[].class, types); }

    private static Method dynamicMethod(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(3, null, err);
            }
        }

        try {
            return (Method)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodType longToMethodType() { Class<?>[] types = { long.class }; return MethodType.methodType(Method.class, types); }

    private static int dynamicClassIndex(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(4, null, err);
            }
        }

        try {
            return (int)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodType longToIntType() { Class<?>[] types = { long.class }; return MethodType.methodType(int.class, types); }

    private static Method dynamicDeclaredMethod(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCell cs = CallSiteCell.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(5, null, err);
            }
        }

        try {
            return (Method)((CallSite) cs.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodType findType() { Class<?>[] types = { Object.class, Object.class, Object.class, int.class, Class[].class }; return MethodType.methodType(Method.class, types); }

    private static Method dynamicInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCell cs = CallSiteCell.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(6, null, err);
            }
        }

        try {
            return (Method)((CallSite) cs.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static int dynamicMethodIndex(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(7, null, err);
            }
        }

        try {
            return (int)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static Class dynamicOwnerClass(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(8, null, err);
            }
        }

        try {
            return (Class)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static MethodType longToClassType() { Class<?>[] types = { long.class }; return MethodType.methodType(Class.class, types); }

    private static Class dynamicTypeClass(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(9, null, err);
            }
        }

        try {
            return (Class)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static Method dynamicClassMethod(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCell cs = CallSiteCell.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(10, null, err);
            }
        }

        try {
            return (Method)((CallSite) cs.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static Class dynamicRootClass(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(11, null, err);
            }
        }

        try {
            return (Class)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static Method dynamicSuperInterfaceMethod(Object owner, Object name, Object returnType, int paramCount, Class[] params) {
        CallSiteCell cs = CallSiteCell.cells.get(12);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", findType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(12, null, err);
            }
        }

        try {
            return (Method)((CallSite) cs.get()).getTarget().invokeExact(owner, name, returnType, paramCount, params);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }

    private static Class dynamicInterfaceRootClass(long id) {
        CallSiteCell cs = CallSiteCell.cells.get(13);
        if (cs == null) {
            try {
                cs = CallSiteCell.store(13, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError err) {
                cs = CallSiteCell.store(13, null, err);
            }
        }

        try {
            return (Class)((CallSite) cs.get()).getTarget().invokeExact(id);
        } catch (Throwable t) { throw CallSiteCell.passThrough(t); }
    }
}
