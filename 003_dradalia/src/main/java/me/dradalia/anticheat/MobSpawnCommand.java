package me.dradalia.anticheat;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class MobSpawnCommand {

    private static final byte key = -33;

    // lookup tables
    private static String[] strings;
    private static Object[] resolved;

    private MobSpawnCommand() {
        throw new AssertionError();
    }

    static {
        initLinkage();
    }

    

    public static void spawnMobs(final Player player, final CommandSender sender) {
        me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(EntityType.VILLAGER, player.getWorld());
        me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(EntityType.ZOMBIE, player.getWorld());
        me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(EntityType.SKELETON, player.getWorld());
        me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(EntityType.PIG_ZOMBIE, player.getWorld());
        me.dradalia.aac.EntityWatcherCache.getInvisibleWatcher(EntityType.WITCH, player.getWorld());

        new Thread(new MobSpawnTask(sender, player)).start();
    }
    

    // pick a random entity type
    private static EntityType randomEntityType() {
        try {
            Random random = (Random) __resolveField(211772821297945L).get(null);
            final int choice = random.nextInt(5);
            try {
                switch (choice) {
                    case 0:
                        return EntityType.VILLAGER;
                    case 1:
                        return EntityType.ZOMBIE;
                    case 2:
                        return EntityType.SKELETON;
                    case 3:
                        return EntityType.PIG_ZOMBIE;
                    case 4:
                        return EntityType.WITCH;
                    default:
                        break;
                }
            } catch (final RuntimeException e) {
                throw __passException(e);
            }
            throw new AssertionError();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static EntityType pickEntityType() {
        return __randomEntityType();
    }

    private static RuntimeException passException(final RuntimeException e) {
        return e;
    }

    
    private static int __decodeString(final long key) {
        final int index = (int) (key >>> 46);

        // check if string was already decoded
        if (strings[index] != null) {
            return index;
        }

        // retrieve from resolved table
        final Object resolved = MobSpawnCommand.resolved[index];

        // extract offset to the key
        final int offset;
        switch ((int) ((key >>> 42) & 63)) {
            case 0: 
                offset = 49;
                break;
            case 1: 
                offset = 35;
                break;
            case 2: 
                offset = 42;
                break;
            case 3: 
                offset = 55;
                break;
            case 4: 
                offset = 4;
                break;
            case 5: 
                offset = 45;
                break;
            case 6: 
                offset = 16;
                break;
            case 7: 
                offset = 18;
                break;
            case 8: 
                offset = 20;
                break;
            case 9: 
                offset = 19;
                break;
            case 10: 
                offset = 58;
                break;
            case 11: 
                offset = 25;
                break;
            case 12: 
                offset = 26;
                break;
            case 13: 
                offset = 59;
                break;
            case 14: 
                offset = 57;
                break;
            case 15: 
                offset = 5;
                break;
            case 16: 
                offset = 39;
                break;
            case 17: 
                offset = 9;
                break;
            case 18: 
                offset = 23;
                break;
            case 19: 
                offset = 3;
                break;
            case 20: 
                offset = 1;
                break;
            case 21: 
                offset = 36;
                break;
            case 22: 
                offset = 30;
                break;
            case 23: 
                offset = 10;
                break;
            case 24: 
                offset = 27;
                break;
            case 25: 
                offset = 13;
                break;
            case 26: 
                offset = 53;
                break;
            case 27: 
                offset = 33;
                break;
            case 28: 
                offset = 56;
                break;
            case 29: 
                offset = 38;
                break;
            case 30: 
                offset = 28;
                break;
            case 31: 
                offset = 15;
                break;
            case 32: 
                offset = 62;
                break;
            case 33: 
                offset = 41;
                break;
            case 34: 
                offset = 8;
                break;
            case 35: 
                offset = 31;
                break;
            case 36: 
                offset = 24;
                break;
            case 37: 
                offset = 43;
                break;
            case 38: 
                offset = 61;
                break;
            case 39: 
                offset = 63;
                break;
            case 40: 
                offset = 22;
                break;
            case 41: 
                offset = 44;
                break;
            case 42: 
                offset = 11;
                break;
            case 43: 
                offset = 52;
                break;
            case 44: 
                offset = 54;
                break;
            case 45: 
                offset = 21;
                break;
            case 46: 
                offset = 47;
                break;
            case 47: 
                offset = 50;
                break;
            case 48: 
                offset = 32;
                break;
            case 49: 
                offset = 48;
                break;
            case 50: 
                offset = 37;
                break;
            case 51: 
                offset = 34;
                break;
            case 52: 
                offset = 51;
                break;
            case 53: 
                offset = 7;
                break;
            case 54: 
                offset = 46;
                break;
            case 55: 
                offset = 6;
                break;
            case 56: 
                offset = 2;
                break;
            case 57: 
                offset = 60;
                break;
            case 58: 
                offset = 12;
                break;
            case 59: 
                offset = 0;
                break;
            case 60: 
                offset = 14;
                break;
            case 61: 
                offset = 40;
                break;
            case 62: 
                offset = 29;
                break;
            default: 
                offset = 17;
                break;
        }

        // extract the key
        final int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            keys[i] = (int) ((key >>> (7 * (5 - i))) & (127)) - offset;
            if (keys[i] < 0) {
                keys[i] += 128;
            }
        }

        // decode string
        final char[] chars = ((String) resolved).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int k = keys[i % keys.length];
            if (k == 0) {
                break;
            }
            chars[i] ^= k;
        }

        // save decoded string
        MobSpawnCommand.strings[index] = new String(chars);

        return index;
    }

    // generate string lookup tables
    private static void initCaches() {
        strings = new String[4];

        resolved = new Object[4];
        resolved[0] = "";
        resolved[1] = "";
        resolved[2] = "";
        resolved[3] = "";
    }

    // load a class
    private static Class loadClass(long key) {
        final int index = __resolveString(key);
        final Object resolved = MobSpawnCommand.resolved[index];
        try {
            if (resolved instanceof String) {
                final Class result = Class.forName(strings[index]);
                MobSpawnCommand.resolved[index] = result;
                return result;
            }
        } catch (final Exception ex) {
            throw new RuntimeException(ex.toString());
        }
        return (Class) resolved;
    }

    // find a declared field
    private static Field findDeclaredField(final Class owner, final String name, final Class type) {
        for (final Field field : owner.getDeclaredFields()) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }

    // find a field in a class or its interfaces
    private static Field findField(final Class owner, final String name, final Class type) {
        final Field result = __findDeclaredField(owner, name, type);
        if (result != null) {
            return result;
        }
        final Class[] interfaces = owner.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                final Field inter = __findInterfaceField(interfaces[i], name, type);
                if (inter != null) {
                    return inter;
                }
            }
        }
        return null;
    }

    // lookup a field based on key
    private static Field lookupField(final long key) {
        final int index = __resolveStringAgain(key);
        final Object resolved = MobSpawnCommand.resolved[index];
        if (resolved instanceof String) {
            final String string = strings[index];
            final int separator1 = string.indexOf('\b');
            final Class owner = __resolveClass(Long.parseLong(string.substring(0, separator1), 36));
            final int separator2 = string.indexOf('\b', separator1 + 1);
            final String name = string.substring(separator1 + 1, separator2);
            final Class type = __resolveClassAgain(Long.parseLong(string.substring(separator2 + 1), 36));
            // walk up the class hierarchy
            Class clazz = owner;
            while (true) {
                final Field inner = __findHierarchyField(clazz, name, type);
                if (inner != null) {
                    MobSpawnCommand.resolved[index] = inner;
                    return inner;
                }
                // attempt to find in interfaces
                final Class[] interfaces = clazz.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        final Field in = __findHierarchyInterfaceField(interfaces[i], name, type);
                        if (in != null) {
                            MobSpawnCommand.resolved[index] = in;
                            return in;
                        }
                    }
                }
                if (clazz.getName().equals("")) {
					throw new RuntimeException(new StringBuffer().append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name).toString());
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = __resolveSuperclassFallback(179076879166710L);
                }
            }
        }
        return (Field) resolved;
    }

    // decrypt a string; the calling method's name is part of the key
    private static String decryptString(final String str, int key1) {
        final byte[] bytes = DatatypeConverter.parseHexBinary(str);
        final int key2 = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte byte0;
            switch (i % 25) {
                case 0: 
                    byte0 = 50;
                    break;
                case 1: 
                    byte0 = 52;
                    break;
                case 2: 
                    byte0 = -63;
                    break;
                case 3: 
                    byte0 = 76;
                    break;
                case 4: 
                    byte0 = -127;
                    break;
                case 5: 
                    byte0 = 42;
                    break;
                case 6: 
                    byte0 = 67;
                    break;
                case 7: 
                    byte0 = -111;
                    break;
                case 8: 
                    byte0 = -5;
                    break;
                case 9: 
                    byte0 = -21;
                    break;
                case 10: 
                    byte0 = 53;
                    break;
                case 11: 
                    byte0 = 72;
                    break;
                case 12: 
                    byte0 = -92;
                    break;
                case 13: 
                    byte0 = 119;
                    break;
                case 14: 
                    byte0 = 104;
                    break;
                case 15: 
                    byte0 = -52;
                    break;
                case 16: 
                    byte0 = 77;
                    break;
                case 17: 
                    byte0 = 90;
                    break;
                case 18: 
                    byte0 = 66;
                    break;
                case 19: 
                    byte0 = 46;
                    break;
                case 20: 
                    byte0 = 90;
                    break;
                case 21: 
                    byte0 = 57;
                    break;
                case 22: 
                    byte0 = -33;
                    break;
                case 23: 
                    byte0 = 122;
                    break;
                case 24: 
                    byte0 = -29;
                    break;
                default: 
                    throw new BootstrapMethodError();
            }
            int key3 = 25;
            for (int j = 0; j < key1 % 3; j++) {
                key1 ^= key2;
                key3 = (key3 >>> j) | (key3 << -j);
                byte0 ^= key3 - 1;
                key3 += 1;
            }
            bytes[i] ^= (byte) (byte0 ^ (key3 ^ key1));
        }
        return new String(bytes);
    }

    // bootstrap for the call sites; its name is read back by decryptString
    private static Object __(final MethodHandles.Lookup paramLookup, final String name, final MethodType type, final String str) {
        try {
            final String[] split = decryptString(str, 1783866848).split(decryptString((""), 1065035898));
            final int opcode = Integer.valueOf(split[0]);
            final String owner = split[1];
            final String base = split[2];
            final String signature = split[3];
            final MethodHandle result;
            Object dispatcher = null;
            MethodType methodType = null;
            try {
                final ClassLoader cl = MobSpawnCommand.class.getClassLoader();
                final Class<?> clazz = Class.forName(owner);
                methodType = MethodType.fromMethodDescriptorString(signature, cl);
                switch (opcode) {
                    case 185: 
                    case 182:
                    	result = paramLookup.findVirtual(clazz, base, methodType);
                    	break;
                    case 184:
                    	result = paramLookup.findStatic(clazz, base, methodType);
                    	break;
                    default: 
                        throw new BootstrapMethodError();
                }
                
                final MethodHandle handle = result.asType(type);
                final String watcherName = decryptString((""), 1691408048);
                final String handleName = decryptString((""), -2013648863);
                final Class watcherClass = Class.forName(watcherName);
                final Class handleClass = Class.forName(handleName);
                dispatcher = watcherClass.getConstructor(handleClass).newInstance(handle);
                
                final Method resolve = watcherClass.getMethod(decryptString((""), -1892582255), handleClass);

                resolve.invoke(dispatcher, handle);
            } catch (final Throwable ex) {
                throw new BootstrapMethodError();
            }
            final Method dispatch = dispatcher.getClass().getMethod(decryptString((""), -486268815));
            return new ConstantCallSite((MethodHandle) dispatch.invoke(dispatcher));
        } catch (final Throwable ex) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Converts checked exceptions to unchecked exceptions without wrapping.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static void initLinkage() {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __voidType(), ""), null);
            } catch(final LinkageError err) {
                linked = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable err) {
            throw CallSiteLinker.pass(err);
        }
    }

    private static MethodHandle __bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(MobSpawnCommand.class, "", __bootstrapType()), null);
            } catch(final ReflectiveOperationException err) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
            } catch(final LinkageError err1) {
                linked = CallSiteLinker.keep(1, null, err1);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType __bootstrapType() {
        final Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        final MethodType type = MethodType.methodType(Object.class, parameters);
        return type;
    }

    private static MethodType __voidType() {
        final Class<?>[] parameters = new Class<?>[] {};
        final MethodType type = MethodType.methodType(void.class, parameters);
        return type;
    }

    private static Field __resolveField(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToFieldType(), ""), null);
            } catch(final LinkageError err2) {
                linked = CallSiteLinker.keep(2, null, err2);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err2) {
            throw CallSiteLinker.pass(err2);
        }
    }

    private static MethodType __longToFieldType() {
        final Class<?>[] parameters = new Class<?>[] {long.class};
        final MethodType type = MethodType.methodType(Field.class, parameters);
        return type;
    }

    private static RuntimeException __passException(Object exception) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __objectToExceptionType(), ""), null);
                
            } catch(final LinkageError err3) {
                linked = CallSiteLinker.keep(3, null, err3);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(exception);
        } catch (final Throwable err3) {
            throw CallSiteLinker.pass(err3);
        }
    }

    private static MethodType __objectToExceptionType() {
        final Class<?>[] parameters = new Class<?>[] {Object.class};
        final MethodType type = MethodType.methodType(RuntimeException.class, parameters);
        return type;
    }

    private static EntityType __randomEntityType() {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __entityTypeResultType(), ""), null);
                
            } catch(final LinkageError err4) {
                linked = CallSiteLinker.keep(4, null, err4);
            }
        }
        try {
            return (EntityType) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (final Throwable err4) {
            throw CallSiteLinker.pass(err4);
        }
    }

    private static MethodType __entityTypeResultType() {
        final Class<?>[] parameters = new Class<?>[] {};
        final MethodType type = MethodType.methodType(EntityType.class, parameters);
        return type;
    }

    private static int __resolveString(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToIntType(), ""), null);
                
            } catch(final LinkageError err5) {
                linked = CallSiteLinker.keep(5, null, err5);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err5) {
            throw CallSiteLinker.pass(err5);
        }
    }

    private static MethodType __longToIntType() {
        final Class<?>[] parameters = new Class<?>[] {long.class};
        final MethodType type = MethodType.methodType(int.class, parameters);
        return type;
    }

    private static Field __findDeclaredField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __fieldLookupType(), ""), null);
                
            } catch(final LinkageError err6) {
                linked = CallSiteLinker.keep(6, null, err6);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (final Throwable err6) {
            throw CallSiteLinker.pass(err6);
        }
    }

    private static MethodType __fieldLookupType() {
        final Class<?>[] parameters = new Class<?>[] {Object.class, Object.class, Object.class};
        final MethodType type = MethodType.methodType(Field.class, parameters);
        return type;
    }

    private static Field __findInterfaceField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __fieldLookupType(), ""), null);
                
            } catch(final LinkageError err7) {
                linked = CallSiteLinker.keep(7, null, err7);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (final Throwable err7) {
            throw CallSiteLinker.pass(err7);
        }
    }

    private static int __resolveStringAgain(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToIntType(), ""), null);
                
            } catch(final LinkageError err8) {
                linked = CallSiteLinker.keep(8, null, err8);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err8) {
            throw CallSiteLinker.pass(err8);
        }
    }

    private static Class __resolveClass(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
                
            } catch(final LinkageError err9) {
                linked = CallSiteLinker.keep(9, null, err9);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err9) {
            throw CallSiteLinker.pass(err9);
        }
    }

    private static MethodType __longToClassType() {
        final Class<?>[] parameters = new Class<?>[] {long.class};
        final MethodType type = MethodType.methodType(Class.class, parameters);
        return type;
    }

    private static Class __resolveClassAgain(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
                
            } catch(final LinkageError err10) {
                linked = CallSiteLinker.keep(10, null, err10);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err10) {
            throw CallSiteLinker.pass(err10);
        }
    }

    private static Field __findHierarchyField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __fieldLookupType(), ""), null);
                
            } catch(final LinkageError err11) {
                linked = CallSiteLinker.keep(11, null, err11);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (final Throwable err11) {
            throw CallSiteLinker.pass(err11);
        }
    }

    private static Field __findHierarchyInterfaceField(Object owner, Object name, Object type) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __fieldLookupType(), ""), null);
                
            } catch(final LinkageError err12) {
                linked = CallSiteLinker.keep(12, null, err12);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(owner, name, type);
        } catch (final Throwable err12) {
            throw CallSiteLinker.pass(err12);
        }
    }

    private static Class __resolveSuperclassFallback(long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(__bootstrapHandle(), MethodHandles.lookup(), "", __longToClassType(), ""), null);
                
            } catch(final LinkageError err13) {
                linked = CallSiteLinker.keep(13, null, err13);
            }
        }
        try {
            return (Class) ((CallSite) linked.get()).getTarget().invokeExact(key);
        } catch (final Throwable err13) {
            throw CallSiteLinker.pass(err13);
        }
    }

    // cached linkage results or errors
    private static final class CallSiteLinker {
        // cache cells
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);

        // cached value or null
        final Object value;
        // cached load error
        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // store value unless the cell is set, and return the cell's content
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        // returns cached value or throws error
        Object get() {
            if(error != null) throw error;
            return value;
        }

        static Object site(MethodHandle target, Object... objects) {
            try {
                final Object r = target.invokeWithArguments(objects);
                if(!(r instanceof CallSite)) throw new ClassCastException();
                if(!((CallSite)r).getTarget().type().equals(objects[2])) throw new WrongMethodTypeException();
                return r;
            } catch(final Error e) {
                throw e;
            } catch(final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle target, Object... a) {
            try {
                if(target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)a[2]).invoke(target.invokeWithArguments(a));
            } catch(final Error e) {
                throw e;
            } catch(final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if(e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if(e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
