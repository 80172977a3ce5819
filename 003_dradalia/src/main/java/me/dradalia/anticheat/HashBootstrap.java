package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

public class HashBootstrap {

    private static final String lookupKey;

    static {
        runInit();

        // XOR-decode the embedded key string
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 158; break;
                case 1: mask = 233; break;
                case 2: mask = 100; break;
                case 3: mask = 146; break;
                case 4: mask = 161; break;
                case 5: mask = 241; break;
                default: mask = 166; break;
            }
            chars[i] = (char) (chars[i] ^ (225 ^ mask));
            i++;
        } while (i < length);
        lookupKey = new String(chars).intern();
    }

    public static String hexDigest(String algorithm1, String input) throws Throwable {
        // Store a fresh random value
        HashNonce.value = ThreadLocalRandom.current().nextInt(-1000, -10);

        AAC[] instances = InstanceRegistry.getInstances();

        // Init digest algorithm
        MessageDigest digest = MessageDigest.getInstance(algorithm1);
        digest.reset();

        // Resolve the charset name through the linked call sites
        Object[] args = toArgsArray(lookupKey);
        Method method = resolveMethodSite(249644753778955L);
        String charset;
        try {
            charset = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }

        // Digest
        digest.update(input.getBytes(charset));

        // Convert to hex format
        final byte[] hash = digest.digest();
        String r0 = "";
        for (byte element : hash) {
            r0 += (Integer.toString(((int) element & 0xFF) + 0x100, 16).substring(1));
            // Stop after the first byte when instances are present
            if (instances != null) break;
        }
        return r0;
    }

    public static byte[] rawDigest(String algorithm2, String input) throws Throwable {
        // Store a fresh random value
        HashNonce.value = ThreadLocalRandom.current().nextInt(-1000, -10);

        // Init digest algorithm
        MessageDigest digest = MessageDigest.getInstance(algorithm2);
        digest.reset();

        // Resolve the charset name through the linked call sites
        Object[] args = toArgsArray2(lookupKey);
        Method method = resolveMethodSite2(249644753778955L);
        String charset;
        try {
            charset = (String) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }

        // Digest
        digest.update(input.getBytes(charset));

        // Return raw bytes
        return digest.digest();
    }

    private static String[] decodedNames;

    private static Object[] resolvedCache;

    // Decodes the table entry selected by the upper bits of the encoded value and caches it
    private static int decodeName(long encoded) {
        int index = (int) (encoded >>> 46);
        String name = decodedNames[index];
        if (name != null) return index;
        Object cached = resolvedCache[index];
        int base;
        switch ((int) (encoded >>> 42 & 0x3FL)) {
            case 0: base = 14; break;
            case 1: base = 49; break;
            case 2: base = 45; break;
            case 3: base = 55; break;
            case 4: base = 37; break;
            case 5: base = 28; break;
            case 6: base = 27; break;
            case 7: base = 50; break;
            case 8: base = 51; break;
            case 9: base = 9; break;
            case 10: base = 52; break;
            case 11: base = 16; break;
            case 12: base = 57; break;
            case 13: base = 61; break;
            case 14: base = 41; break;
            case 15: base = 2; break;
            case 16: base = 1; break;
            case 17: base = 54; break;
            case 18: base = 44; break;
            case 19: base = 8; break;
            case 20: base = 7; break;
            case 21: base = 58; break;
            case 22: base = 20; break;
            case 23: base = 5; break;
            case 24: base = 24; break;
            case 25: base = 11; break;
            case 26: base = 39; break;
            case 27: base = 47; break;
            case 28: base = 42; break;
            case 29: base = 36; break;
            case 30: base = 34; break;
            case 31: base = 32; break;
            case 32: base = 35; break;
            case 33: base = 4; break;
            case 34: base = 59; break;
            case 35: base = 19; break;
            case 36: base = 48; break;
            case 37: base = 33; break;
            case 38: base = 43; break;
            case 39: base = 12; break;
            case 40: base = 6; break;
            case 41: base = 10; break;
            case 42: base = 13; break;
            case 43: base = 3; break;
            case 44: base = 25; break;
            case 45: base = 23; break;
            case 46: base = 26; break;
            case 47: base = 56; break;
            case 48: base = 62; break;
            case 49: base = 29; break;
            case 50: base = 60; break;
            case 51: base = 17; break;
            case 52: base = 53; break;
            case 53: base = 63; break;
            case 54: base = 31; break;
            case 55: base = 18; break;
            case 56: base = 38; break;
            case 57: base = 30; break;
            case 58: base = 40; break;
            case 59: base = 15; break;
            case 60: base = 46; break;
            case 61: base = 0; break;
            case 62: base = 22; break;
            default: base = 21; break;
        }
        int[] key = new int[6];
        for (int i = 0; i < 6; i++) {
            int v = (int) (encoded >>> 7 * (5 - i) & 0x7FL) - base;
            if (v < 0) v += 128;
            key[i] = v;
        }
        char[] cs = ((String) cached).toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k = key[i % key.length];
            if (k == 0) break;
            cs[i] = (char) (cs[i] ^ k);
        }
        decodedNames[index] = new String(cs);
        return index;
    }

    private static void initTables() {
        decodedNames = new String[4];
        resolvedCache = new Object[] {
            "",
            "",
            "",
            ""
        };
    }

    private static Class loadClass(long encoded) {
        int index = indexOfCell(encoded);
        Object cached = resolvedCache[index];
        try {
            if (cached instanceof String) {
                Class c = Class.forName(decodedNames[index]);
                resolvedCache[index] = c;
                return c;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) cached;
    }

    private static Object[] wrapArgument(Object key) {
        return new Object[]{key};
    }

    private static Method findMethod(Class cls, String methodName, Class retClass, int length, Class[] params) {
        Method[] method = cls.getDeclaredMethods();
        Method m;
        for (int i = 0; i < method.length; i++) {
            m = method[i];
            if (!m.getName().equals(methodName)) continue;
            if (m.getReturnType() != retClass) continue;
            Class[] mParams = m.getParameterTypes();
            if (mParams.length == length) {
                int p;
                for (p = 0; p < length; p++) {
                    if (mParams[p] != params[p]) {
                        break;
                    }
                }
                if (p == length) {
                    return m;
                }
            }
        }
        return null;
    }

    private static Method findInterfaceMethod(Class cls, String methodName, Class retClass, int length, Class[] params) {
        Method m = findMethodSite(cls, methodName, retClass, length, params);
        if (m != null) return m;
        Class[] interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                if ((m = findMethodSite2(interfaces[i], methodName, retClass, length, params)) != null) {
                    break;
                }
            }
        }
        if (m != null) return m;
        return m;
    }

    // Parses a decoded method spec (owner, name, parameter and return types) and resolves it
    private static Method resolveMethod(long encoded) {
        int index = indexOfCell2(encoded);
        Object cached = resolvedCache[index];
        if (cached instanceof String) {
            String spec = decodedNames[index];
            int pos = spec.indexOf(8);
            Class owner = loadClassSite(Long.parseLong(spec.substring(0, pos), 36));
            pos++;
            int end = spec.indexOf(8, pos);
            String mname = spec.substring(pos, end);
            int parts = -1;
            int ss = end;
            do {
                parts++;
                ss++;
            } while ((ss = spec.indexOf(8, ss)) > -1);
            int plen = parts - 1;
            Class[] ps = new Class[plen];
            Class ret = null;
            int start = end + 1;
            for (int i = 0; i < parts; i++) {
                int nx = spec.indexOf(8, start);
                ret = loadClassSite2(Long.parseLong(spec.substring(start, nx), 36));
                if (i < plen) ps[i] = ret;
                start = nx + 1;
            }
            Class rcur = owner;
            Method mm;
            while (true) {
                mm = findMethodSite3(rcur, mname, ret, plen, ps);
                if (mm != null) break;
                if (rcur.getName().equals("")) break;
                Class searched = rcur;
                if ((rcur = rcur.getSuperclass()) == null) {
                    rcur = loadClassSite3(74811039848134L);
                    if (rcur == searched) break;
                }
            }
            if (mm == null) {
                Class iter = owner;
                while (true) {
                    Class[] ifaces = iter.getInterfaces();
                    if (ifaces != null) {
                        for (int i = 0; i < ifaces.length; i++) {
                            mm = findMethodSite4(ifaces[i], mname, ret, plen, ps);
                            if (mm != null) break;
                        }
                    }
                    if (mm != null) break;
                    if (iter.getName().equals("")) break;
                    if ((iter = iter.getSuperclass()) == null) {
                        iter = loadClassSite4(74811039848134L);
                    }
                }
            }
            if (mm == null) {
                StringBuffer sb = new StringBuffer();
                sb.append("").append(owner.getName()).append(' ').append(ret.getName()).append(' ').append(mname).append('(');
                int pi = 0;
                while (pi < plen) {
                    sb.append(ps[pi].getName());
                    if (++pi < plen) sb.append("");
                }
                sb.append(')');
                throw new RuntimeException(sb.toString());
            }
            resolvedCache[index] = mm;
            return mm;
        }
        return (Method) cached;
    }

    // This is called by every callsite.
    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup caller, String methodName, MethodType targetSignature, String BSMData) {
        try {
            // Decrypt parameters
            String params[] = decryptString(BSMData, -1533590978).split(decryptString("", 704247644));
            int opcode = Integer.valueOf(params[0]);
            String ownerClass = params[1];
            String operandName = params[2];
            String operandSignature = params[3];

            // Bind to correct target
            MethodHandle mh = null;
            ClassLoader classLoader = HashBootstrap.class.getClassLoader();
            Class handleClass = Class.forName(ownerClass);
            MethodType handleSignature = MethodType.fromMethodDescriptorString(operandSignature, classLoader);
            switch (opcode) {
                case 184: // invokestatic
                    mh = caller.findStatic(handleClass, operandName, handleSignature);
                    break;
                case 182: // invokevirtual
                case 185: // invokeinterface
                    mh = caller.findVirtual(handleClass, operandName, handleSignature);
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            mh = mh.asType(targetSignature);

            Class holderClass = Class.forName(decryptString("", 1549587187));
            Class handleParamClass = Class.forName(decryptString("", 1178502458));
            Object holder = holderClass.getConstructor(handleParamClass).newInstance(mh);

            Method initMethod = holderClass.getMethod(decryptString("", 582082816), handleParamClass);
            initMethod.invoke(holder, mh);

            Method targetGetter = holder.getClass().getMethod(decryptString("", 93650086));
            return new ConstantCallSite((MethodHandle) targetGetter.invoke(holder));
        } catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Decrypts a hex-encoded string by XOR with a position- and key-dependent byte stream.
     *
     * @param key Offset included into string.
     */
    private static String decryptString(String strToDecrypt, int key) {
        // First decode the hex input
        byte[] temp = DatatypeConverter.parseHexBinary(strToDecrypt);
        // Key the hash/pseudorandom string to the name of the calling method
        int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        // Initialise state that the string will be decrypted with
        for (int i = 0; i < temp.length; i++) {
            // Key string to position in array
            byte posHash;
            switch (i % 28) {
                case 0: posHash = (byte) 232; break;
                case 1: posHash = (byte) 61; break;
                case 2: posHash = (byte) 32; break;
                case 3: posHash = (byte) 25; break;
                case 4: posHash = (byte) 78; break;
                case 5: posHash = (byte) 50; break;
                case 6: posHash = (byte) 58; break;
                case 7: posHash = (byte) -122; break;
                case 8: posHash = (byte) 59; break;
                case 9: posHash = (byte) -71; break;
                case 10: posHash = (byte) 21; break;
                case 11: posHash = (byte) -73; break;
                case 12: posHash = (byte) 84; break;
                case 13: posHash = (byte) -16; break;
                case 14: posHash = (byte) -87; break;
                case 15: posHash = (byte) 39; break;
                case 16: posHash = (byte) 111; break;
                case 17: posHash = (byte) -66; break;
                case 18: posHash = (byte) -86; break;
                case 19: posHash = (byte) 50; break;
                case 20: posHash = (byte) 104; break;
                case 21: posHash = (byte) 85; break;
                case 22: posHash = (byte) -68; break;
                case 23: posHash = (byte) -110; break;
                case 24: posHash = (byte) 84; break;
                case 25: posHash = (byte) -74; break;
                case 26: posHash = (byte) 19; break;
                case 27: posHash = (byte) 94; break;
                default:
                    throw new BootstrapMethodError();
            }
            int state = 28;
            // Mix the key with the caller hash for a key-dependent number of rounds
            for (int round = 0; round < key % 3; round++) {
                key ^= hash;
                state = state >>> round | state << -round;
                posHash ^= state - 1;
                state++;
            }
            // XOR the byte with the derived key byte
            temp[i] ^= (byte) (posHash ^ state ^ key);
        }
        return new String(temp);
    }

    private static void runInit() {
        try {
            int cellIndex = 0;
            LinkageCell cell = LinkageCell.cells.get(cellIndex);
            if (cell == null) {
                try {
                    cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
                } catch (LinkageError e) {
                    cell = LinkageCell.keep(cellIndex, null, e);
                }
            }
            CallSite site = (CallSite) cell.get();
            site.getTarget().invokeExact();
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        int cellIndex = 1;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, MethodHandles.lookup().findStatic(HashBootstrap.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(cellIndex, null, LinkageCell.failure(e));
            } catch (LinkageError e2) {
                cell = LinkageCell.keep(cellIndex, null, e2);
            }
        }
        MethodHandle handle = (MethodHandle) cell.get();
        return handle;
    }

    private static MethodType bootstrapType() {
        Class[] params = new Class[] {
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class,
            String.class
        };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType voidType() {
        Class[] params = new Class[] {};
        return MethodType.methodType(void.class, params);
    }

    private static final class LinkageCell {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray(16);

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cellIndex, Object value, LinkageError error) {
            LinkageCell cell = new LinkageCell(value, error);
            cells.compareAndSet(cellIndex, null, cell);
            return cells.get(cellIndex);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = (Object) bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) made).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class) args[2]).invoke(result);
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
            LinkageError to = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                to = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                to = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                to = new NoSuchFieldError(e.getMessage());
            }
            to.initCause(e.getCause() == null ? e : e.getCause());
            return to;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodType objectToArrayType() {
        Class[] params = new Class[] {
            Object.class
        };
        return MethodType.methodType(Object[].class, params);
    }

    private static Object[] toArgsArray(Object key) {
        int cellIndex = 2;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Object[] invoked = (Object[]) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToMethodType() {
        Class[] params = new Class[] {
            long.class
        };
        return MethodType.methodType(Method.class, params);
    }

    private static Method resolveMethodSite(long key) {
        int cellIndex = 3;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Object[] toArgsArray2(Object key) {
        int cellIndex = 4;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToArrayType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Object[] invoked = (Object[]) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Method resolveMethodSite2(long key) {
        int cellIndex = 5;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToIntType() {
        Class[] params = new Class[] {
            long.class
        };
        return MethodType.methodType(int.class, params);
    }

    private static int indexOfCell(long key) {
        int cellIndex = 6;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            int invoked = (int) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType findMethodType() {
        Class[] params = new Class[] {
            Object.class,
            Object.class,
            Object.class,
            int.class,
            Class[].class
        };
        return MethodType.methodType(Method.class, params);
    }

    private static Method findMethodSite(Object cls, Object methodName, Object retClass, int length, Class[] params) {
        int cellIndex = 7;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(cls, methodName, retClass, length, params);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Method findMethodSite2(Object cls, Object methodName, Object retClass, int length, Class[] params) {
        int cellIndex = 8;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(cls, methodName, retClass, length, params);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static int indexOfCell2(long key) {
        int cellIndex = 9;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            int invoked = (int) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static MethodType longToClassType() {
        Class[] params = new Class[] {
            long.class
        };
        return MethodType.methodType(Class.class, params);
    }

    private static Class loadClassSite(long key) {
        int cellIndex = 10;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Class invoked = (Class) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Class loadClassSite2(long key) {
        int cellIndex = 11;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Class invoked = (Class) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Method findMethodSite3(Object cls, Object methodName, Object retClass, int length, Class[] params) {
        int cellIndex = 12;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(cls, methodName, retClass, length, params);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Class loadClassSite3(long key) {
        int cellIndex = 13;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Class invoked = (Class) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Method findMethodSite4(Object cls, Object methodName, Object retClass, int length, Class[] params) {
        int cellIndex = 14;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Method invoked = (Method) site.getTarget().invokeExact(cls, methodName, retClass, length, params);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static Class loadClassSite4(long key) {
        int cellIndex = 15;
        LinkageCell cell = LinkageCell.cells.get(cellIndex);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(cellIndex, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(cellIndex, null, e);
            }
        }
        try {
            CallSite site = (CallSite) cell.get();
            Class invoked = (Class) site.getTarget().invokeExact(key);
            return invoked;
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }
}
