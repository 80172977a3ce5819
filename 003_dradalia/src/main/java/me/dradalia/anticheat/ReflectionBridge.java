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

final class ReflectionBridge implements Runnable {

    // decoded once in the static initializer
    private static final String encodedArgs;

    private static Object[] cache;
    private static String[] decodedNames;

    static {
        linkInit();
        char[] chars = "".toCharArray();
        int i = 0;
        // the first character is always decoded, the rest while they remain
        do {
            int key;
            switch (i % 7) {
                case 0: key = 108; break;
                case 1: key = 231; break;
                case 2: key = 130; break;
                case 3: key = 81; break;
                case 4: key = 32; break;
                case 5: key = 150; break;
                default: key = 21; break;
            }
            chars[i] = (char) (chars[i] ^ (225 ^ key));
            i++;
        } while (i < chars.length);
        encodedArgs = new String(chars).intern();
    }

    @Override
    public void run() {
        try {
            Logger logger = Bukkit.getLogger();
            Object[] args = (Object[]) linkUnpack(encodedArgs);
            Method method = linkMethod(227624745320528L);
            String message;
            try {
                message = (String) method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            logger.warning(message);
        } catch (Throwable e) { throw rethrow(e); }
    }

    private static int decodeName(long token) {
        int id = (int) (token >>> 46);
        String cached = decodedNames[id];
        if (cached != null) return id;

        Object cls = cache[id];
        int shift = (int) ((token >>> 42) & 0x3F);

        int base;
        switch (shift) {
            case 0: base = 18; break;
            case 1: base = 39; break;
            case 2: base = 46; break;
            case 3: base = 21; break;
            case 4: base = 54; break;
            case 5: base = 49; break;
            case 6: base = 0; break;
            case 7: base = 38; break;
            case 8: base = 6; break;
            case 9: base = 28; break;
            case 10: base = 34; break;
            case 11: base = 16; break;
            case 12: base = 13; break;
            case 13: base = 63; break;
            case 14: base = 62; break;
            case 15: base = 30; break;
            case 16: base = 1; break;
            case 17: base = 12; break;
            case 18: base = 44; break;
            case 19: base = 7; break;
            case 20: base = 45; break;
            case 21: base = 15; break;
            case 22: base = 10; break;
            case 23: base = 19; break;
            case 24: base = 17; break;
            case 25: base = 27; break;
            case 26: base = 14; break;
            case 27: base = 2; break;
            case 28: base = 51; break;
            case 29: base = 42; break;
            case 30: base = 36; break;
            case 31: base = 55; break;
            case 32: base = 60; break;
            case 33: base = 25; break;
            case 34: base = 50; break;
            case 35: base = 35; break;
            case 36: base = 59; break;
            case 37: base = 32; break;
            case 38: base = 48; break;
            case 39: base = 41; break;
            case 40: base = 24; break;
            case 41: base = 56; break;
            case 42: base = 4; break;
            case 43: base = 3; break;
            case 44: base = 53; break;
            case 45: base = 23; break;
            case 46: base = 11; break;
            case 47: base = 52; break;
            case 48: base = 5; break;
            case 49: base = 57; break;
            case 50: base = 61; break;
            case 51: base = 29; break;
            case 52: base = 22; break;
            case 53: base = 33; break;
            case 54: base = 58; break;
            case 55: base = 31; break;
            case 56: base = 8; break;
            case 57: base = 40; break;
            case 58: base = 47; break;
            case 59: base = 9; break;
            case 60: base = 37; break;
            case 61: base = 43; break;
            case 62: base = 26; break;
            default: base = 20; break;
        }

        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            int b = (int) ((token >>> (7 * (5 - i))) & 0x7F) - base;
            if (b < 0) b += 128;
            keys[i] = b;
        }

        char[] encoded = ((String) cls).toCharArray();
        for (int i = 0; i < encoded.length; i++) {
            int key = keys[i % keys.length];
            if (key == 0) break;
            encoded[i] ^= key;
        }
        decodedNames[id] = new String(encoded);
        return id;
    }

    private static void initTables() {
        decodedNames = new String[4];
        cache = new Object[]{"", "", "", ""};
    }

    private static Class loadClass(long token) {
        int id = linkIndex(token);
        Object entry = cache[id];
        try {
            if (entry instanceof String) {
                Class c = Class.forName(decodedNames[id]);
                cache[id] = c;
                return c;
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) entry;
    }

    private static Object[] wrapArgs(Object arg0) {
        return new Object[]{arg0};
    }

    private static Method findDeclaredMethod(Class type, String name,
                                             Class returnType, int paramCount,
                                             Class[] paramTypes) {
        Method[] methods = type.getDeclaredMethods();
        for (Method m : methods) {
            if (!m.getName().equals(name)) continue;
            if (m.getReturnType() != returnType) continue;
            Class[] params = m.getParameterTypes();
            if (params.length != paramCount) continue;
            boolean match = true;
            for (int i = 0; i < paramCount; i++) {
                if (params[i] != paramTypes[i]) { match = false; break; }
            }
            if (match) return m;
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class type, String name,
                                                Class returnType, int paramCount,
                                                Class[] paramTypes) {
        Method m = linkFindDeclaredMethod(type, name, returnType, paramCount, paramTypes);
        if (m != null) return m;

        Class[] interfaces = type.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                m = linkFindMethod(interfaces[i], name, returnType, paramCount, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    private static Method resolveMethod(long token) {
        int id = linkIndex2(token);
        Object entry = cache[id];
        if (!(entry instanceof String)) return (Method) entry;

        String encoded = decodedNames[id];

        int i = encoded.indexOf('\b');
        Class declaringClass = linkClass(Long.parseLong(
                encoded.substring(0, i), 36));
        int start = i + 1;
        i = encoded.indexOf('\b', start);
        String methodName = encoded.substring(start, i);

        int typeCount = -1;
        int idx = i;
        do { typeCount++; idx++; } while ((idx = encoded.indexOf('\b', idx)) > -1);
        Class[] paramTypes = new Class[typeCount - 1];
        Class returnType = null;
        start = i + 1;
        for (int j = 0; j < typeCount; j++) {
            i = encoded.indexOf('\b', start);
            returnType = linkClass2(Long.parseLong(encoded.substring(start, i), 36));
            if (j < paramTypes.length) paramTypes[j] = returnType;
            start = i + 1;
        }

        Class current = declaringClass;
        Method method = null;
        while (true) {
            method = linkFindDeclared2(current, methodName, returnType, paramTypes.length, paramTypes);
            if (method != null) {
                cache[id] = method;
                return method;
            }
            String n = current.getName();
            if (!(n.equals(""))) {
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) { current = linkClass3(124810049157958L); if (current == searched) break; }
            } else {
                break;
            }
        }
        current = declaringClass;
        while (true) {
            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) {
                for (int j = 0; j < interfaces.length; j++) {
                    Method found = linkFindInterface(interfaces[j], methodName, returnType, paramTypes.length, paramTypes);
                    if (found != null) {
                        cache[id] = found;
                        return found;
                    }
                }
            }
            String n = current.getName();
            if (!(n.equals(""))) {
                current = current.getSuperclass();
                if (current == null) { current = linkClass4(124810049157958L); }
            } else {
                break;
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("").append(declaringClass.getName()).append(' ')
                .append(returnType.getName()).append(' ')
                .append(methodName).append('(');
        for (int j = 0; j < paramTypes.length; j++) {
            sb.append(paramTypes[j].getName());
            if (j + 1 < paramTypes.length) sb.append("");
        }
        sb.append(')');
        throw new RuntimeException(sb.toString());
    }

    /* ---- invokedynamic bootstrap ---- */
    // Keeps its name: it is linked by name, and decryptText derives its key from the caller's name.
    private static Object __(MethodHandles.Lookup caller, String name,
                             MethodType type, String encoded) {
        try {
            String[] parts = decryptText(encoded, 233009365).split(
                decryptText("", -1826034816));
            int tag = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String member = parts[2];
            String desc = parts[3];

            try {
                ClassLoader loader = ReflectionBridge.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, loader);
                MethodHandle target;
                switch (tag) {
                    case 182: // invokevirtual
                    case 185: // invokeinterface
                        target = caller.findVirtual(cls, member, mt);
                        break;
                    case 184: // invokestatic
                        target = caller.findStatic(cls, member, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                MethodHandle delegate = target.asType(type);
                Class handlerClass = Class.forName(
                    decryptText("", -747381782));
                Class targetType = Class.forName(
                    decryptText("", 898828680));
                Object handler = handlerClass.getConstructor(targetType).newInstance(delegate);
                handlerClass.getMethod(
                    decryptText("", -1780730824), targetType).invoke(handler, delegate);
                Method bindMethod = handler.getClass().getMethod(
                    decryptText("", -1249748229));
                return new ConstantCallSite((MethodHandle) bindMethod.invoke(handler));
            } catch (Throwable ex) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) { throw new BootstrapMethodError(); }
    }

    private static String decryptText(String encoded, int key) {
        byte[] data = DatatypeConverter.parseHexBinary(encoded);
        int nameHash = new Throwable().getStackTrace()[1]
                .getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte mask;
            switch (i % 25) {
                case 0: mask = -34; break;
                case 1: mask = 83; break;
                case 2: mask = 2; break;
                case 3: mask = -14; break;
                case 4: mask = -12; break;
                case 5: mask = -116; break;
                case 6: mask = 9; break;
                case 7: mask = 109; break;
                case 8: mask = 30; break;
                case 9: mask = -91; break;
                case 10: mask = -119; break;
                case 11: mask = -111; break;
                case 12: mask = 111; break;
                case 13: mask = 93; break;
                case 14: mask = 55; break;
                case 15: mask = 3; break;
                case 16: mask = -38; break;
                case 17: mask = 89; break;
                case 18: mask = 48; break;
                case 19: mask = 25; break;
                case 20: mask = 31; break;
                case 21: mask = (byte) 205; break;
                case 22: mask = 13; break;
                case 23: mask = (byte) 168; break;
                case 24: mask = (byte) 179; break;
                default:
                    throw new BootstrapMethodError();
            }
            int state = 25;
            for (int round = 0; round < key % 3; round++) {
                key = key ^ nameHash;
                state = (state >>> round) | (state << -round);
                mask = (byte) (mask ^ (state - 1));
                state++;
            }
            data[i] = (byte) (data[i] ^ (key ^ state ^ mask));
        }
        return new String(data);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /* ============================================================
     * Call-site stubs; each links on first use and caches the result
     * ============================================================ */

    private static void linkInit() {
        CallSiteCache c = CallSiteCache.cells.get(0);
        if (c == null) {
            try {
                c = CallSiteCache.store(0, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", voidType(), ""), null);
            } catch (LinkageError e) {
                c = CallSiteCache.store(0, null, e);
            }
        }
        try {
            ((CallSite) c.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache c = CallSiteCache.cells.get(1);
        if (c == null) {
            try {
                c = CallSiteCache.store(1, MethodHandles.lookup().findStatic(
                    ReflectionBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                c = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                c = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType voidType() {
        Class<?>[] params = {};
        return MethodType.methodType(void.class, params);
    }

    private static Object[] linkUnpack(Object e) {
        CallSiteCache c = CallSiteCache.cells.get(2);
        if (c == null) {
            try {
                c = CallSiteCache.store(2, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", unpackType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(2, null, err);
            }
        }
        try {
            return (Object[]) ((CallSite) c.get()).getTarget().invokeExact(e);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodType unpackType() {
        Class<?>[] params = {Object.class};
        return MethodType.methodType(Object[].class, params);
    }

    private static Method linkMethod(long token) {
        CallSiteCache c = CallSiteCache.cells.get(3);
        if (c == null) {
            try {
                c = CallSiteCache.store(3, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", methodType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(3, null, err);
            }
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodType methodType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Method.class, params);
    }

    private static int linkIndex(long token) {
        CallSiteCache c = CallSiteCache.cells.get(4);
        if (c == null) {
            try {
                c = CallSiteCache.store(4, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", indexType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(4, null, err);
            }
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodType indexType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(int.class, params);
    }

    private static Method linkFindDeclaredMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCache c = CallSiteCache.cells.get(5);
        if (c == null) {
            try {
                c = CallSiteCache.store(5, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(5, null, err);
            }
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodType findMethodType() {
        Class<?>[] params = {Object.class, Object.class, Object.class, int.class, Class[].class};
        return MethodType.methodType(Method.class, params);
    }

    private static Method linkFindMethod(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCache c = CallSiteCache.cells.get(6);
        if (c == null) {
            try {
                c = CallSiteCache.store(6, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(6, null, err);
            }
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static int linkIndex2(long token) {
        CallSiteCache c = CallSiteCache.cells.get(7);
        if (c == null) {
            try {
                c = CallSiteCache.store(7, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", indexType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(7, null, err);
            }
        }
        try {
            return (int) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static Class linkClass(long token) {
        CallSiteCache c = CallSiteCache.cells.get(8);
        if (c == null) {
            try {
                c = CallSiteCache.store(8, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", classType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(8, null, err);
            }
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static MethodType classType() {
        Class<?>[] params = {long.class};
        return MethodType.methodType(Class.class, params);
    }

    private static Class linkClass2(long token) {
        CallSiteCache c = CallSiteCache.cells.get(9);
        if (c == null) {
            try {
                c = CallSiteCache.store(9, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", classType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(9, null, err);
            }
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static Method linkFindDeclared2(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCache c = CallSiteCache.cells.get(10);
        if (c == null) {
            try {
                c = CallSiteCache.store(10, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(10, null, err);
            }
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static Class linkClass3(long token) {
        CallSiteCache c = CallSiteCache.cells.get(11);
        if (c == null) {
            try {
                c = CallSiteCache.store(11, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", classType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(11, null, err);
            }
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static Method linkFindInterface(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        CallSiteCache c = CallSiteCache.cells.get(12);
        if (c == null) {
            try {
                c = CallSiteCache.store(12, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", findMethodType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(12, null, err);
            }
        }
        try {
            return (Method) ((CallSite) c.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static Class linkClass4(long token) {
        CallSiteCache c = CallSiteCache.cells.get(13);
        if (c == null) {
            try {
                c = CallSiteCache.store(13, CallSiteCache.linkSite(
                    bootstrapHandle(), MethodHandles.lookup(),
                    "", classType(), ""), null);
            } catch (LinkageError err) {
                c = CallSiteCache.store(13, null, err);
            }
        }
        try {
            return (Class) ((CallSite) c.get()).getTarget().invokeExact(token);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
            new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int id, Object site, LinkageError err) {
            cells.compareAndSet(id, null, new CallSiteCache(site, err));
            return cells.get(id);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object linkSite(MethodHandle bsm, Object... args) {
            try {
                Object result = bsm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) { throw e; }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2
                        || bsm.type().parameterType(0)
                           != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError result =
                new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                result = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                result = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                result = new NoSuchFieldError(ex.getMessage());
            result.initCause(ex.getCause() == null ? ex : ex.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(
                Throwable t) throws T {
            throw (T) t;
        }
    }
}
