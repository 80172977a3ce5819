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

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public class PlayerCheckTask2 extends MenuButton {

    private Handler2 context;

    public PlayerCheckTask2(Handler2 handler) {
        int[] keys = DelayedPlayerCheck.getKeys();
        Handler2 dispatcher;
        try {
            dispatcher = new PacketHandler(this);
        } catch (RuntimeException e) {
            // Each stage may replace the exception before it is finally thrown
            RuntimeException stage;
            try {
                stage = wrapException(e);
            } catch (RuntimeException thrown) {
                stage = thrown;
            }
            try {
                stage = linkedCall2(stage);
            } catch (RuntimeException thrown) {
                stage = thrown;
            }
            throw linkedCall3(stage);
        }
        this.context = dispatcher;
        // Without keys, a supplied handler replaces the default dispatcher
        if (keys == null && handler != null) {
            this.context = handler;
        }
    }

    @Override
    public void onClick(Player player) {
        try {
            PlayerCheckTask2 self = this;
            DelayedPlayerCheck.getKeys();
            try {
                BukkitScheduler scheduler = Bukkit.getScheduler();
                Object[] args = linkedCall4();
                Method pluginGetter = linkedCall5(185797122648209L);
                AAC plugin;
                try {
                    plugin = (AAC) pluginGetter.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                scheduler.runTask(plugin, new DispatchTask(this, player, self));
                if (AAC.getKeys() == null) {
                    DelayedPlayerCheck.setKeys(new int[4]);
                }
            } catch (RuntimeException e) {
                throw linkedCall6(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Handler2 getContext() {
        return this.context;
    }

    public PlayerCheckTask2 setContext(Handler2 context) {
        this.context = context;
        return this;
    }

    static Handler2 contextOf(PlayerCheckTask2 task) {
        return task.context;
    }

    private static RuntimeException unwrap(RuntimeException ex) {
        return ex;
    }

    private static int decodeEntry(long data) {
        int idx = (int)(data >>> 46);          // high 18 bits = entry index
        if (_names[idx] != null) return idx;   // already decoded

        Object enc = _objects[idx];            // encoded string
        int type   = (int)((data >>> 42) & 0x3F);
        int seed;
        switch (type) {
            case  0: seed = 40; break; case  1: seed = 60; break;
            case  2: seed =  5; break; case  3: seed =  1; break;
            case  4: seed = 43; break; case  5: seed =  3; break;
            case  6: seed = 44; break; case  7: seed = 56; break;
            case  8: seed = 62; break; case  9: seed = 41; break;
            case 10: seed =  8; break; case 11: seed = 57; break;
            case 12: seed =  0; break; case 13: seed =  4; break;
            case 14: seed = 45; break; case 15: seed = 51; break;
            case 16: seed = 15; break; case 17: seed =  2; break;
            case 18: seed = 29; break; case 19: seed = 11; break;
            case 20: seed = 21; break; case 21: seed = 12; break;
            case 22: seed = 25; break; case 23: seed = 34; break;
            case 24: seed = 18; break; case 25: seed = 53; break;
            case 26: seed = 26; break; case 27: seed = 61; break;
            case 28: seed = 23; break; case 29: seed = 24; break;
            case 30: seed = 49; break; case 31: seed = 16; break;
            case 32: seed = 48; break; case 33: seed = 55; break;
            case 34: seed = 31; break; case 35: seed =  7; break;
            case 36: seed = 58; break; case 37: seed = 14; break;
            case 38: seed = 47; break; case 39: seed = 42; break;
            case 40: seed = 27; break; case 41: seed = 54; break;
            case 42: seed = 13; break; case 43: seed =  9; break;
            case 44: seed = 28; break; case 45: seed = 19; break;
            case 46: seed = 52; break; case 47: seed = 38; break;
            case 48: seed =  6; break; case 49: seed = 50; break;
            case 50: seed = 46; break; case 51: seed = 32; break;
            case 52: seed = 36; break; case 53: seed = 33; break;
            case 54: seed = 20; break; case 55: seed = 30; break;
            case 56: seed = 59; break; case 57: seed = 39; break;
            case 58: seed = 35; break; case 59: seed = 63; break;
            case 60: seed = 37; break; case 61: seed = 17; break;
            case 62: seed = 10; break; default: seed = 22; break;
        }
        int k   = seed;
        int[] km = new int[6];
        for (int i = 0; i < 6; i++) {
            int bits = (int)((data >>> (7 * (5 - i))) & 0x7F) - k;
            if (bits < 0) bits += 128;
            km[i] = bits;
        }
        char[] raw  = ((String) enc).toCharArray();
        for (int i = 0; i < raw.length; i++) {
            int kb = km[i % km.length];
            if (kb == 0) break;
            raw[i] ^= kb;
        }
        _names[idx] = new String(raw);
        return idx;
    }

    private static void initFields() {
        _names      = new String[3];
        _objects = new Object[3];
        _objects[0] = "";
        _objects[1] = "";
        _objects[2] = "";
    }

    private static String[] _names;
    private static Object[]  _objects;

    private static Class resolveClass8(long data) {
        int idx = linkedCall7(data);
        Object entry = _objects[idx];
        if (entry instanceof String) {
            try {
                Class cls = Class.forName(_names[idx]);
                _objects[idx] = cls;
                return cls;
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        } else {
            return (Class) entry;
        }
    }

    static {
        initLinks();
    }


    private static Object[] emptyArray() {
        return new Object[0];
    }

    private static Method findDeclaredMethod12(Class owner, String name, Class retType, int paramCount, Class[] paramTypes) {
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.getName().equals(name)) continue;
            if (m.getReturnType() != retType) continue;
            Class[] mp = m.getParameterTypes();
            if (mp.length != paramCount) continue;
            boolean match = true;
            for (int i = 0; i < paramCount; i++)
                if (mp[i] != paramTypes[i]) { match = false; break; }
            if (match) return m;
        }
        return null;
    }

    private static Method findMethodInHierarchy(Class start, String name, Class retType, int paramCount, Class[] paramTypes) {
        Method m = linkedCall8(start, name, retType, paramCount, paramTypes);
        if (m != null) return m;
        Class[] ifaces = start.getInterfaces();
        if (ifaces != null) {
            for (int i = 0; i < ifaces.length; i++) {
                m = linkedCall9(ifaces[i], name, retType, paramCount, paramTypes);
                if (m != null) return m;
            }
        }
        return null;
    }

    private static Method resolveMethod11(long data) {
        int idx = linkedCall10(data);
        Object entry = _objects[idx];
        if (entry instanceof String) {
            String raw = _names[idx];
            StringBuffer sb;

            // 1. Parse owner class: up to first '\b'
            int p0 = raw.indexOf('\b');
            Class owner = linkedCall11(Long.parseLong(raw.substring(0, p0), 36));

            // 2. Parse method name: between first and second '\b'
            String mName = raw.substring(p0 + 1, p0 = raw.indexOf('\b', p0 + 1));

            // 3. Count remaining '\b' separators: parameter types plus the return type
            int pc = -1, tmp = p0;
            while (true) { pc++; if ((tmp = raw.indexOf('\b', tmp + 1)) <= -1) break; }

            // 4. Parse params array and return type (the last entry)
            Class[] params = new Class[pc - 1];
            Class retType  = null;
            for (int i = 0, p1 = p0 + 1; i < pc; p1 = p0 + 1) {
                p0 = raw.indexOf('\b', p1);
                retType = linkedCall12(Long.parseLong(raw.substring(p1, p0), 36));
                if (i < params.length) params[i] = retType;
                i++;
            }

            // 5. Search superclass chain
            Class search = owner;
            while (true) {
                Method m = linkedCall13(search, mName, retType, params.length, params);
                if (m != null) {
                    _objects[idx] = m;
                    return m;
                }
                if (search.getName().equals("")) break;
                Class searched = search;
                if ((search = search.getSuperclass()) == null) {
                    search = linkedCall14(76748633214254L);
                    if (search == searched) break;
                }
            }


            // 6. Search interface hierarchy
            search = owner;
            while (true) {
                Class[] ifaces = search.getInterfaces();
                if (ifaces != null) {
                    for (int i = 0; i < ifaces.length; i++) {
                        Method m = linkedCall15(ifaces[i], mName, retType, params.length, params);
                        if (m != null) {
                            _objects[idx] = m;
                            return m;
                        }
                    }
                }
                if (search.getName().equals("")) break;
                if ((search = search.getSuperclass()) == null) {
                    search = linkedCall16(76748633214254L);
                }
            }

            // 7. Build descriptive error message
            sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(retType.getName()).append(' ').append(mName).append('(');
            int i = 0;
            while (i < params.length) {
                sb.append(params[i].getName());
                if (++i < params.length) sb.append("");
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) entry;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String callName, MethodType type, String rawDescriptor) {
        try {
            // Decrypt the descriptor, split it, and parse fields
            String decrypted = decryptString(rawDescriptor, 1733719096);
            String[] parts = decrypted.split(decryptString("", 48932192));

            int ref = Integer.valueOf(parts[0]);    // tag
            String owner = parts[1];
            String name = parts[2];
            String desc = parts[3];

            MethodHandle mh = null;
            try {
                ClassLoader cl = PlayerCheckTask2.class.getClassLoader();
                Class cls = Class.forName(owner);
                MethodType mt = MethodType.fromMethodDescriptorString(desc, cl);

                // Resolve the method handle based on the tag
                switch (ref) {
                    case 182: // INVOKEVIRTUAL
                    case 185: // INVOKEINTERFACE
                        mh = caller.findVirtual(cls, name, mt);
                        break;
                    case 184: // INVOKESTATIC
                        mh = caller.findStatic(cls, name, mt);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // Adapt to the expected call site signature
                mh = mh.asType(type);

                // Pass the handle through a reflectively loaded holder and read the target back
                Class callSiteClass = Class.forName(decryptString("", -995031472));
                Class mhClass = Class.forName(decryptString("", -28089696));
                Object callSite = callSiteClass.getConstructor(mhClass).newInstance(mh);
                callSiteClass.getMethod(decryptString("", -1118262119), mhClass).invoke(callSite, mh);

                Method getter = callSite.getClass().getMethod(decryptString("", -1773558170));
                return new ConstantCallSite((MethodHandle) getter.invoke(callSite));
            } catch (Throwable t) {
                throw new BootstrapMethodError();
            }
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }

    private static String decryptString(String hex, int seed) {
        // Decrypt hex string bytes using calling method's name hash as a key
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        int h = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte b;
            switch (i % 25) {
                case  0: b = -7;    break;  case  1: b = -68;   break;
                case  2: b = 64;    break;  case  3: b = 110;   break;
                case  4: b = -67;   break;  case  5: b = -127;  break;
                case  6: b = -125;  break;  case  7: b = -64;   break;
                case  8: b = -100;  break;  case  9: b = -91;   break;
                case 10: b = 125;   break;  case 11: b = -53;   break;
                case 12: b = 56;    break;  case 13: b = -6;    break;
                case 14: b = 52;    break;  case 15: b = 80;    break;
                case 16: b = 99;    break;  case 17: b = -23;   break;
                case 18: b = 11;    break;  case 19: b = -103;  break;
                case 20: b = -31;   break;  case 21: b = -46;   break;
                case 22: b = -122;  break;  case 23: b = 43;    break;
                case 24: b = 124;   break;
                default: throw new BootstrapMethodError();
            }
            int p = 25;
            for (int j = 0; j < seed % 3; j++) {
                seed ^= h;
                p = p >>> j | p << -j;
                b ^= p - 1;
                p++;
            }
            bytes[i] ^= (byte) (b ^ (p ^ seed));
        }
        return new String(bytes);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<PlayerCheckTask2.CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static PlayerCheckTask2.CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new PlayerCheckTask2.CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            LinkageError failure = this.error;
            if (failure != null) {
                throw failure;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite callSite = (CallSite) made;
                    MethodType targetType = callSite.getTarget().type();
                    if (!targetType.equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            cells = new AtomicReferenceArray<>(18);
        }
    }

    private static void initLinks() {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(0, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerCheckTask2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(1, null, PlayerCheckTask2.CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(1, null, error);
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

    private static RuntimeException wrapException(Object ex) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(2, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType throwableToRuntimeType() {
        Class<?>[] parameters = new Class<?>[]{Object.class};
        return MethodType.methodType(RuntimeException.class, parameters);
    }

    private static RuntimeException linkedCall2(Object ex) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(3, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static RuntimeException linkedCall3(Object ex) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(4, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Object[] linkedCall4() {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(5, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", objectArrayType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (Object[]) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType objectArrayType() {
        Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(Object[].class, parameters);
    }

    private static Method linkedCall5(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(6, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToMethodType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longToMethodType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Method.class, parameters);
    }

    private static RuntimeException linkedCall6(Object ex) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(7, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", throwableToRuntimeType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(ex);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static int linkedCall7(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(8, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longToIntType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    private static Method linkedCall8(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(9, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType methodLookupType() {
        Class<?>[] parameters = new Class<?>[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class};
        return MethodType.methodType(Method.class, parameters);
    }

    private static Method linkedCall9(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(10, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static int linkedCall10(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(11, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Class linkedCall11(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(12, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static MethodType longToClassType() {
        Class<?>[] parameters = new Class<?>[]{Long.TYPE};
        return MethodType.methodType(Class.class, parameters);
    }

    private static Class linkedCall12(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(13, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Method linkedCall13(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(14, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Class linkedCall14(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(15, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Method linkedCall15(Object owner, Object name, Object returnType, int paramCount, Class[] paramTypes) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(16, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (Method) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, returnType, paramCount, paramTypes);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }

    private static Class linkedCall16(long data) {
        PlayerCheckTask2.CallSiteCache linked = PlayerCheckTask2.CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = PlayerCheckTask2.CallSiteCache.keep(17, PlayerCheckTask2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", longToClassType(), ""), null);
            } catch (LinkageError error) {
                linked = PlayerCheckTask2.CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(data);
        } catch (Throwable thrown) {
            throw PlayerCheckTask2.CallSiteCache.pass(thrown);
        }
    }
}
