package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import me.dradalia.aac.api.HackType;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;

public final class BlockBreakCheck extends ViolationTracker {
    // Raw table entries: encoded strings, later replaced by the resolved classes, fields and methods.
    private static Object[] constants;
    // Decoded form of each table entry.
    private static String[] strings;

    private static void initTables() {
        BlockBreakCheck.strings = new String[7];
        Object[] table = new Object[7];
        BlockBreakCheck.constants = table;
        table[0] = "";
        table[1] = "";
        table[2] = boolean.class;
        BlockBreakCheck.strings[2] = "";
        table[3] = "";
        table[4] = "";
        table[5] = "";
        table[6] = "";
    }

    public BlockBreakCheck(AAC aac) {
        super(aac);
        UseEntityListener useEntityListener = new UseEntityListener(this, plugin, new PacketType[]{PacketTypes.USE_ENTITY});
        this.packetListeners.add(useEntityListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(useEntityListener);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        try {
            try {
                if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
                    return;
                }
                // Reflectively resolved call on a plugin field; the check is skipped when it returns true.
                AAC plugin = this.plugin;
                Object holder = siteField(477926159205587L).get(plugin);
                Object[] args = siteArgs(event.getPlayer());
                Method method = siteMethod(360003094824540L);
                boolean skip;
                try {
                    skip = (Boolean) method.invoke(holder, args);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (skip) {
                    return;
                }
            } catch (RuntimeException e) {
                RuntimeException failure;
                try {
                    throw siteRuntime(e);
                } catch (RuntimeException rethrown) {
                    failure = rethrown;
                }
                throw siteRuntimeRethrow(failure);
            }

            long time = System.currentTimeMillis();
            Player player = event.getPlayer();

            AAC plugin = this.plugin;

            this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin,
                    new DelayedBlockCheck(this, plugin, player, time),
                    5L
            );
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static boolean checkFlag(BlockBreakCheck object, UUID player, int gain, HackType hackType, String message) { return siteCheckFlag(object, player, gain, hackType, message); }

    static void decay(BlockBreakCheck object, UUID player, int amount) { siteDecay(object, player, amount); }

    static boolean flag(BlockBreakCheck callerClass, UUID player, int gain, HackType hackType, String message) { return siteFlag(callerClass, player, gain, hackType, message); }

    static void reset(BlockBreakCheck object, UUID player, int amount) { siteReset(object, player, amount); }

    static private RuntimeException passThrough(RuntimeException exception) { return exception; }

    // Decodes the table entry selected by the key and caches the result.
    static private int decodeString(long key) {
        int index = (int) (key >>> 46);
        if (BlockBreakCheck.strings[index] == null) {
            Object encoded = BlockBreakCheck.constants[index];
            int salt = 0;
            switch ((int)((key >>> 42) & 63L)) {
                case 0: salt = 7; break;
                case 1: salt = 26; break;
                case 2: salt = 20; break;
                case 3: salt = 51; break;
                case 4: salt = 34; break;
                case 5: salt = 16; break;
                case 6: salt = 43; break;
                case 7: salt = 11; break;
                case 8: salt = 37; break;
                case 9: salt = 6; break;
                case 10: salt = 31; break;
                case 11: salt = 61; break;
                case 12: salt = 10; break;
                case 13: salt = 46; break;
                case 14: salt = 23; break;
                case 15: salt = 27; break;
                case 16: salt = 35; break;
                case 17: salt = 55; break;
                case 18: salt = 1; break;
                case 19: salt = 12; break;
                case 20: salt = 60; break;
                case 21: salt = 58; break;
                case 22: salt = 30; break;
                case 23: salt = 3; break;
                case 24: salt = 5; break;
                case 25: salt = 13; break;
                case 26: salt = 42; break;
                case 27: salt = 8; break;
                case 28: salt = 40; break;
                case 29: salt = 14; break;
                case 30: salt = 2; break;
                case 31: salt = 48; break;
                case 32: salt = 33; break;
                case 33: salt = 22; break;
                case 34: salt = 59; break;
                case 35: salt = 50; break;
                case 36: salt = 4; break;
                case 37: salt = 36; break;
                case 38: salt = 49; break;
                case 39: salt = 39; break;
                case 40: salt = 32; break;
                case 41: salt = 44; break;
                case 42: salt = 24; break;
                case 43: salt = 56; break;
                case 44: salt = 25; break;
                case 45: salt = 29; break;
                case 46: salt = 52; break;
                case 47: salt = 19; break;
                case 48: salt = 18; break;
                case 49: salt = 63; break;
                case 50: salt = 38; break;
                case 51: salt = 62; break;
                case 52: salt = 47; break;
                case 53: salt = 45; break;
                case 54: salt = 53; break;
                case 55: salt = 9; break;
                case 56: salt = 28; break;
                case 57: salt = 21; break;
                case 58: salt = 17; break;
                case 59: salt = 54; break;
                case 60: salt = 41; break;
                case 61: salt = 57; break;
                case 62: salt = 15; break;
            }
            int[] shifts = new int[6];
            for (int i = 0; i < 6; i++) {
                int value = ((int)((key >>> (7 * (5 - i))) & 0x7fL)) - salt;
                if (value < 0) value += 128;
                shifts[i] = value;
            }
            char[] chars = ((String) encoded).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask = shifts[i % shifts.length];
                if (mask == 0) break;
                chars[i] = (char)(chars[i] ^ mask);
            }
            String decoded = new String(chars);
            BlockBreakCheck.strings[index] = decoded;
        }
        return index;
    }

    static private Class loadClass(long key) {
        int index = siteClassIndex(key);
        Object cached = BlockBreakCheck.constants[index];
        try {
            if (cached instanceof String) {
                Class loaded = Class.forName(BlockBreakCheck.strings[index]);
                BlockBreakCheck.constants[index] = loaded;
                return loaded;
            }
        }
        catch (Exception e) { throw new RuntimeException(e.toString()); }
        return (Class) cached;
    }

    static private Field findDeclaredField(Class owner, String name, Class type) {
        Field[] declared = owner.getDeclaredFields();
        for (Field field : declared) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    static private Field findField(Class owner, String name, Class type) {
        Field field = siteFindField(owner, name, type);
        if (field != null) {
            return field;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                field = siteFindFieldInterface(interfaces[j], name, type);
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    static private Field resolveField(long key) {
        Field resolved;
        int index = siteFieldIndex(key);
        Object cached = BlockBreakCheck.constants[index];
        if (cached instanceof String) {
            String spec = BlockBreakCheck.strings[index];
            int separator = spec.indexOf('\u0008');
            Class owner = siteFieldOwner(Long.parseLong(spec.substring(0, separator), 36));
            int nameStart = separator + 1;
            separator = spec.indexOf('\u0008', nameStart);
            String name = spec.substring(nameStart, separator);
            Class type = siteFieldType(Long.parseLong(spec.substring(separator + 1), 36));
            Field field;
            Class current = owner;
            while ((field = siteFindDeclaredField(current, name, type)) == null) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        field = siteResolveFieldInterface(interfaces[j], name, type);
                        if (field != null) {
                            BlockBreakCheck.constants[index] = field;
                            return field;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    StringBuffer message = new StringBuffer();
                    message.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(message.toString());
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = siteFieldFallbackClass(296647436057786L);
                }
            }
            BlockBreakCheck.constants[index] = field;
            resolved = field;
        } else {
            resolved = (Field) cached;
        }
        return resolved;
    }

    static private Object[] wrapArgument(Object argument) {
        Object[] arguments = new Object[1];
        arguments[0] = argument;
        return arguments;
    }

    static private Method findDeclaredMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method[] declared = owner.getDeclaredMethods();
        for (Method method : declared) {
            if (method.getName().equals(name) && method.getReturnType() == returnType) {
                Class[] types = method.getParameterTypes();
                if (types.length == parameterCount) {
                    boolean matches = true;
                    for (int i = 0; i < parameterCount; i++) {
                        if (types[i] != parameterTypes[i]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return method;
                    }
                }
            }
        }
        return null;
    }

    static private Method findMethod(Class owner, String name, Class returnType, int parameterCount, Class[] parameterTypes) {
        Method method = siteFindMethod(owner, name, returnType, parameterCount, parameterTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int j = 0; j < interfaces.length; j++) {
                method = siteFindMethodInterface(interfaces[j], name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    static private Method resolveMethod(long key) {
        int index = siteMethodIndex(key);
        Object cached = BlockBreakCheck.constants[index];
        if (cached instanceof String) {
            String spec = BlockBreakCheck.strings[index];
            int separator = spec.indexOf('\u0008');
            Class owner = siteMethodOwner(Long.parseLong(spec.substring(0, separator), 36));
            int nameStart = separator + 1;
            separator = spec.indexOf('\u0008', nameStart);
            String name = spec.substring(nameStart, separator);
            int typeCount = -1;
            int position = separator;
            do {
                typeCount++;
                position++;
            } while ((position = spec.indexOf('\u0008', position)) > -1);
            int parameterCount = typeCount - 1;
            Class[] parameterTypes = new Class[parameterCount];
            // The parameter types come first; the last entry is the return type.
            Class returnType = null;
            int start = separator + 1;
            for (int i = 0; i < typeCount; i++) {
                int end = spec.indexOf('\u0008', start);
                returnType = siteMethodSignatureClass(Long.parseLong(spec.substring(start, end), 36));
                if (i < parameterCount) {
                    parameterTypes[i] = returnType;
                }
                start = end + 1;
            }
            Class current = owner;
            while (true) {
                Method method = siteFindDeclaredMethod(current, name, returnType, parameterCount, parameterTypes);
                if (method != null) {
                    BlockBreakCheck.constants[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searchedClass = current;
                if ((current = current.getSuperclass()) == null) {
                    current = siteMethodFallbackClass(296647436057786L);
                    if (current == searchedClass) {
                        break;
                    }
                }
            }
            Class searched = owner;
            while (true) {
                Class[] interfaces = searched.getInterfaces();
                if (interfaces != null) {
                    for (int j = 0; j < interfaces.length; j++) {
                        Method method = siteResolveMethodInterface(interfaces[j], name, returnType, parameterCount, parameterTypes);
                        if (method != null) {
                            BlockBreakCheck.constants[index] = method;
                            return method;
                        }
                    }
                }
                if (searched.getName().equals("")) {
                    break;
                }
                if ((searched = searched.getSuperclass()) == null) {
                    searched = siteInterfaceFallbackClass(296647436057786L);
                }
            }
            StringBuffer message = new StringBuffer();
            message.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(name).append('(');
            int i = 0;
            while (i < parameterCount) {
                message.append(parameterTypes[i].getName());
                if (++i < parameterCount) {
                    message.append("");
                }
            }
            message.append(')');
            throw new RuntimeException(message.toString());
        }
        return (Method) cached;
    }

    // Turns an encrypted "kind, owner, name, descriptor" spec into a constant call site.
    static private Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type, String spec) {
        try {
            String[] parts = decryptString(spec, -813774478).split(decryptString("", 769653409));
            int kind = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object holder;
            try {
                ClassLoader loader = (BlockBreakCheck.class).getClassLoader();
                Class<?> owner = Class.forName(className);
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle handle;
                switch (kind) {
                    case 182:
                    case 185: {
                        handle = lookup.findVirtual(owner, methodName, methodType); break;
                    }
                    case 184: {
                        handle = lookup.findStatic(owner, methodName, methodType); break;
                    }
                    default: throw new BootstrapMethodError();
                }
                MethodHandle adapted = handle.asType(type);
                Class<?> holderClass = Class.forName(decryptString("", 167980537));
                Class<?> handleClass = Class.forName(decryptString("", -2078900607));
                holder = holderClass.getConstructor(handleClass).newInstance(adapted);
                holderClass.getMethod(decryptString("", -1043932987), handleClass).invoke(holder, adapted);
            }
            catch (Throwable e) {
                throw new BootstrapMethodError();
            }
            Method getter = holder.getClass().getMethod(decryptString("", -1189069974));
            return new ConstantCallSite((MethodHandle) getter.invoke(holder));
        }
        catch (Throwable e) {
            throw new BootstrapMethodError();
        }
    }

    static private String decryptString(String hex, int key) {
        byte[] bytes = DatatypeConverter.parseHexBinary(hex);
        // The key is mixed with the hash of the calling method's name.
        int callerHash = (new Throwable()).getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte mask;
            switch (i % 27) {
                case 0:
                    mask = -90;
                    break;
                case 1:
                    mask = -36;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = -24;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = -64;
                    break;
                case 6:
                    mask = 3;
                    break;
                case 7:
                    mask = 96;
                    break;
                case 8:
                    mask = 27;
                    break;
                case 9:
                    mask = 64;
                    break;
                case 10:
                    mask = -60;
                    break;
                case 11:
                    mask = -112;
                    break;
                case 12:
                    mask = -11;
                    break;
                case 13:
                    mask = 39;
                    break;
                case 14:
                    mask = -88;
                    break;
                case 15:
                    mask = 95;
                    break;
                case 16:
                    mask = -76;
                    break;
                case 17:
                    mask = 117;
                    break;
                case 18:
                    mask = 34;
                    break;
                case 19:
                    mask = -59;
                    break;
                case 20:
                    mask = 85;
                    break;
                case 21:
                    mask = 111;
                    break;
                case 22:
                    mask = 41;
                    break;
                case 23:
                    mask = 24;
                    break;
                case 24:
                    mask = 17;
                    break;
                case 25:
                    mask = -8;
                    break;
                case 26:
                    mask = 103;
                    break;
                default:
                    throw new BootstrapMethodError();
            }
            int rotation = 27;
            for (int round = 0; round < key % 3; round++) {
                key = key ^ callerHash;
                rotation = (rotation >>> round) | (rotation << -round);
                mask ^= rotation - 1;
                rotation++;
            }
            bytes[i] ^= (byte) (mask ^ (rotation ^ key));
        }
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    static private <T extends Throwable> RuntimeException rethrow(Throwable th) throws T { throw (T) th; }

    static private void initSites() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try { link = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", initDescriptor(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(0, null, e); }
        }
        try { ((CallSite) link.get()).getTarget().invokeExact(); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodHandle bootstrapHandle() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try { link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BlockBreakCheck.class, "", bootstrapDescriptor()), null); }
            catch (ReflectiveOperationException e) { link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(1, null, e); }
        }
        return (MethodHandle) link.get();
    }

    static private MethodType bootstrapDescriptor() { Class<?>[] ps = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class}; return MethodType.methodType(Object.class, ps); }

    static private MethodType initDescriptor() { Class<?>[] ps = {}; return MethodType.methodType(void.class, ps); }

    static private Field siteField(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try { link = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", fieldLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(2, null, e); }
        }
        try { return (Field) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType fieldLookupType() { Class<?>[] ps = {long.class}; return MethodType.methodType(Field.class, ps); }

    static private Object[] siteArgs(Object arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try { link = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", wrapType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(3, null, e); }
        }
        try { return (Object[]) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType wrapType() { Class<?>[] ps = {Object.class}; return MethodType.methodType(Object[].class, ps); }

    static private Method siteMethod(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try { link = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(4, null, e); }
        }
        try { return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType methodLookupType() { Class<?>[] ps = {long.class}; return MethodType.methodType(Method.class, ps); }

    static private RuntimeException siteRuntime(Object arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try { link = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(5, null, e); }
        }
        try { return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType exceptionType() { Class<?>[] ps = {Object.class}; return MethodType.methodType(RuntimeException.class, ps); }

    static private RuntimeException siteRuntimeRethrow(Object arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try { link = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", exceptionType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(6, null, e); }
        }
        try { return (RuntimeException) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private boolean siteCheckFlag(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try { link = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(7, null, e); }
        }
        try { return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType flagType() { Class<?>[] ps = {Object.class, Object.class, int.class, Object.class, Object.class}; return MethodType.methodType(boolean.class, ps); }

    static private void siteDecay(Object arg0, Object arg1, int arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try { link = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", counterType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(8, null, e); }
        }
        try { ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static private MethodType counterType() { Class<?>[] ps = {Object.class, Object.class, int.class}; return MethodType.methodType(void.class, ps); }

    private static boolean siteFlag(Object arg0, Object arg1, int arg2, Object arg3, Object arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try { link = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", flagType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(9, null, e); }
        }
        try { return (boolean) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static void siteReset(Object arg0, Object arg1, int arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(10);
        if (link == null) {
            try { link = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", counterType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(10, null, e); }
        }
        try { ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static int siteClassIndex(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(11);
        if (link == null) {
            try { link = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(11, null, e); }
        }
        try { return (int) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static MethodType indexType() { Class<?>[] ps = {long.class}; return MethodType.methodType(int.class, ps); }

    private static Field siteFindField(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(12);
        if (link == null) {
            try { link = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(12, null, e); }
        }
        try { return (Field) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static MethodType findFieldType() { Class<?>[] ps = {Object.class, Object.class, Object.class}; return MethodType.methodType(Field.class, ps); }

    private static Field siteFindFieldInterface(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(13);
        if (link == null) {
            try { link = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(13, null, e); }
        }
        try { return (Field) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static int siteFieldIndex(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(14);
        if (link == null) {
            try { link = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(14, null, e); }
        }
        try { return (int) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteFieldOwner(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(15);
        if (link == null) {
            try { link = CallSiteLinkage.keep(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(15, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static MethodType classLookupType() { Class<?>[] ps = {long.class}; return MethodType.methodType(Class.class, ps); }

    private static Class siteFieldType(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(16);
        if (link == null) {
            try { link = CallSiteLinkage.keep(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(16, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Field siteFindDeclaredField(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(17);
        if (link == null) {
            try { link = CallSiteLinkage.keep(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(17, null, e); }
        }
        try { return (Field) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Field siteResolveFieldInterface(Object arg0, Object arg1, Object arg2) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(18);
        if (link == null) {
            try { link = CallSiteLinkage.keep(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findFieldType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(18, null, e); }
        }
        try { return (Field) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteFieldFallbackClass(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(19);
        if (link == null) {
            try { link = CallSiteLinkage.keep(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(19, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Method siteFindMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(20);
        if (link == null) {
            try { link = CallSiteLinkage.keep(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(20, null, e); }
        }
        try { return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static MethodType findMethodType() { Class<?>[] ps = {Object.class, Object.class, Object.class, int.class, Class[].class}; return MethodType.methodType(Method.class, ps); }

    private static Method siteFindMethodInterface(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(21);
        if (link == null) {
            try { link = CallSiteLinkage.keep(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(21, null, e); }
        }
        try { return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static int siteMethodIndex(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(22);
        if (link == null) {
            try { link = CallSiteLinkage.keep(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", indexType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(22, null, e); }
        }
        try { return (int) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteMethodOwner(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(23);
        if (link == null) {
            try { link = CallSiteLinkage.keep(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(23, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteMethodSignatureClass(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(24);
        if (link == null) {
            try { link = CallSiteLinkage.keep(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(24, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Method siteFindDeclaredMethod(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(25);
        if (link == null) {
            try { link = CallSiteLinkage.keep(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(25, null, e); }
        }
        try { return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteMethodFallbackClass(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(26);
        if (link == null) {
            try { link = CallSiteLinkage.keep(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(26, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Method siteResolveMethodInterface(Object arg0, Object arg1, Object arg2, int arg3, Class[] arg4) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(27);
        if (link == null) {
            try { link = CallSiteLinkage.keep(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", findMethodType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(27, null, e); }
        }
        try { return (Method) ((CallSite) link.get()).getTarget().invokeExact(arg0, arg1, arg2, arg3, arg4); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    private static Class siteInterfaceFallbackClass(long arg0) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(28);
        if (link == null) {
            try { link = CallSiteLinkage.keep(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", classLookupType(), ""), null); }
            catch (LinkageError e) { link = CallSiteLinkage.keep(28, null, e); }
        }
        try { return (Class) ((CallSite) link.get()).getTarget().invokeExact(arg0); }
        catch (Throwable thrown) { throw CallSiteLinkage.pass(thrown); }
    }

    static {
        BlockBreakCheck.initSites();
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) throw error;
            return value;
        }
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage());
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
