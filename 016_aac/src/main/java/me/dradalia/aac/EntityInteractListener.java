/*
 * Watches client entity-use and arm-swing packets for a player check, keeping three short-lived
 * caches that other classes in the package read through static accessors. The constructor builds
 * the caches, registers a packet interceptor with ProtocolLibrary and seeds the global flags if
 * none exist; execute() unregisters that interceptor. The invoke helpers forward a player and an
 * int to a method found by reflection from an encoded key. That lookup runs through decodeIndex
 * and resolveMethod, which read the static constants and strings tables filled by the static
 * initializer and overwrite slots with the decoded String, Class or Method so each key is worked
 * out once.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

public class EntityInteractListener extends AbstractPlayerCheck {

    /**
     * Attack entries expire 10 ms after creation; unlike the other two caches, misses are filled
     * by a PlayerStateHandler bound to this check.
     */
    private final CacheBuilder attackCache;
    private final CacheBuilder armCache;
    /**
     * Interaction entries live 100 ms from creation, ten times longer than the attack and arm
     * caches.
     */
    private final CacheBuilder interactCache = CacheBuilder.builder().expireAfterWrite(100L, TimeUnit.MILLISECONDS).setExpiry(ExpiryType.CREATED).build();

    /**
     * Kept so execute() can remove exactly the listener that the constructor registered.
     */
    private PacketListener listener;

    /**
     * Shared lookup table indexed by the key's top bits; a slot starts as an encoded String or a
     * primitive Class and is overwritten with the resolved Class or Method after first use.
     */
    private static Object[] constants;
    /**
     * Decoded text per slot; a non-null entry tells decodeIndex that the slot needs no more work.
     */
    private static String[] strings;

    public EntityInteractListener(AAC plugin) {
        super(plugin, false);
        // Flags are read before the listener is registered; if none were set, an empty two-element
        // array is installed once registration succeeds.
        int[] flags = FlagState.getFlags();

        attackCache = CacheBuilder.builder().expireAfterWrite(10L, TimeUnit.MILLISECONDS).setExpiry(ExpiryType.CREATED).withLoader(new PlayerStateHandler(this)).build();
        armCache = CacheBuilder.builder().expireAfterWrite(10L, TimeUnit.MILLISECONDS).setExpiry(ExpiryType.CREATED).build();

        try {
            // Instantiate packet listener
            listener = new PacketInterceptor(this, owningPlugin, new PacketType[]{PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION});

            // The caches are assigned before this call, so packets delivered right after
            // registration find them in place.
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
            if (flags == null) {
                AAC.setFlags(new int[2]);
            }
        } catch (RuntimeException e) {
            // toRuntime returns its argument unchanged, so the original exception is rethrown as
            // is.
            throw toRuntime(e);
        }
    }

    @Override
    public void execute() {
        super.execute();
        // Unregisters the interceptor added in the constructor, after the superclass has run its
        // own execute logic.
        ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }

    /**
     * Package-level access to the private interaction cache; the instance is passed in because the
     * accessor is static.
     */
    static CacheBuilder getInteractCache(EntityInteractListener listener) {
        return listener.interactCache;
    }

    /**
     * Boxes the player and value, resolves the target method from its key and calls it on the
     * listener; an InvocationTargetException is unwrapped so the callee's own exception reaches
     * the caller, and sneakyThrow lets checked throwables pass without a throws clause.
     */
    static void invokeUseEntity(EntityInteractListener listener, Player player, int value) {
        try {
            Object[] args = packArgs(player, value);
            Method m = resolveMethod(407688854565326L);
            try {
                m.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Follows the same reflective path and the same resolution key as invokeUseEntity.
     */
    static void invokeArmAnimation(EntityInteractListener listener, Player player, int value) {
        try {
            Object[] args = packArgs(player, value);
            Method m = resolveMethod(407688854565326L);
            try {
                m.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static CacheBuilder getAttackCache(EntityInteractListener listener) {
        return listener.attackCache;
    }

    static CacheBuilder getArmCache(EntityInteractListener listener) {
        return listener.armCache;
    }

    /**
     * Generic identity cast that returns its argument, letting the constructor write throw
     * toRuntime(e).
     */
    private static <T extends RuntimeException> RuntimeException toRuntime(final T t) {
        return t;
    }

    // Decodes the string table entry selected by the key and caches the result
    private static int decodeIndex(long encoded) {
        // The top 18 bits of the key pick the table slot; if that slot already has text, the
        // cached result is reused and nothing is recomputed.
        int index = (int)(encoded >>> 46);
        {
            if (strings[index] != null) {
                return index;
            }
        }
        Object entry = constants[index];
        char[] chars;
        {
            int i;
            // Bits 42 to 47 choose one of 64 fixed amounts from this switch, with the default
            // covering 63; that amount is subtracted from every key field below.
            switch ((int)((encoded >>> 42) & 63)) {
                case 0:
                    i = 63;
                    break;
                case 1:
                    i = 46;
                    break;
                case 2:
                    i = 10;
                    break;
                case 3:
                    i = 5;
                    break;
                case 4:
                    i = 11;
                    break;
                case 5:
                    i = 13;
                    break;
                case 6:
                    i = 30;
                    break;
                case 7:
                    i = 41;
                    break;
                case 8:
                    i = 7;
                    break;
                case 9:
                    i = 24;
                    break;
                case 10:
                    i = 53;
                    break;
                case 11:
                    i = 1;
                    break;
                case 12:
                    i = 51;
                    break;
                case 13:
                    i = 8;
                    break;
                case 14:
                    i = 44;
                    break;
                case 15:
                    i = 29;
                    break;
                case 16:
                    i = 56;
                    break;
                case 17:
                    i = 50;
                    break;
                case 18:
                    i = 23;
                    break;
                case 19:
                    i = 20;
                    break;
                case 20:
                    i = 61;
                    break;
                case 21:
                    i = 15;
                    break;
                case 22:
                    i = 57;
                    break;
                case 23:
                    i = 42;
                    break;
                case 24:
                    i = 4;
                    break;
                case 25:
                    i = 40;
                    break;
                case 26:
                    i = 25;
                    break;
                case 27:
                    i = 0;
                    break;
                case 28:
                    i = 18;
                    break;
                case 29:
                    i = 49;
                    break;
                case 30:
                    i = 58;
                    break;
                case 31:
                    i = 28;
                    break;
                case 32:
                    i = 62;
                    break;
                case 33:
                    i = 54;
                    break;
                case 34:
                    i = 39;
                    break;
                case 35:
                    i = 26;
                    break;
                case 36:
                    i = 48;
                    break;
                case 37:
                    i = 47;
                    break;
                case 38:
                    i = 2;
                    break;
                case 39:
                    i = 19;
                    break;
                case 40:
                    i = 33;
                    break;
                case 41:
                    i = 3;
                    break;
                case 42:
                    i = 43;
                    break;
                case 43:
                    i = 60;
                    break;
                case 44:
                    i = 45;
                    break;
                case 45:
                    i = 55;
                    break;
                case 46:
                    i = 37;
                    break;
                case 47:
                    i = 22;
                    break;
                case 48:
                    i = 34;
                    break;
                case 49:
                    i = 17;
                    break;
                case 50:
                    i = 52;
                    break;
                case 51:
                    i = 16;
                    break;
                case 52:
                    i = 14;
                    break;
                case 53:
                    i = 12;
                    break;
                case 54:
                    i = 6;
                    break;
                case 55:
                    i = 59;
                    break;
                case 56:
                    i = 27;
                    break;
                case 57:
                    i = 36;
                    break;
                case 58:
                    i = 32;
                    break;
                case 59:
                    i = 9;
                    break;
                case 60:
                    i = 21;
                    break;
                case 61:
                    i = 35;
                    break;
                case 62:
                    i = 38;
                    break;
                default:
                    i = 31;
                    break;
            }
            int xor = i;
            int[] offsets = new int[6];
            // The low 42 bits hold six 7-bit fields, read from shift 35 down to shift 0; each has
            // the switch amount subtracted modulo 128, so a field of 3 with an amount of 5 gives 3
            // - 5 + 128 = 126.
            for (i = 0; i < 6; i++) {
                int shift = 7 * (5 - i);
                int offset = (int)((encoded >>> shift) & 127);
                offsets[i] = (offset - xor >= 0 ? offset - xor : offset - xor + 128);
            }
            // Requires the slot to still hold a String; each character is XORed with the six
            // offsets in turn, and the loop stops at the first zero offset, leaving the remaining
            // characters as stored.
            char[] raw = ((String)entry).toCharArray();
            for (i = 0; i < raw.length; i++) {
                if (offsets[i % offsets.length] == 0) {
                    break;
                }
                raw[i] ^= offsets[i % offsets.length];
            }
            chars = raw;
        }
        // Caches the text so any later call for this slot returns at the top check.
        strings[index] = new String(chars);
        return index;
    }

    /**
     * Fills both six-slot tables; slots 2 and 3 hold the primitive int and void classes and get
     * their text up front, so decodeIndex returns early for them and resolveClass hands back the
     * stored Class directly.
     */
    private static void initTables() {
        strings = new String[6];
        Object[] objs = new Object[6];
        objs[0] = StringSupport.StringDecoder.decode("");
        objs[1] = StringSupport.StringDecoder.decode("");
        objs[2] = Integer.TYPE;
        strings[2] = StringSupport.StringDecoder.decode("");
        objs[3] = Void.TYPE;
        strings[3] = StringSupport.StringDecoder.decode("");
        objs[4] = StringSupport.StringDecoder.decode("");
        objs[5] = StringSupport.StringDecoder.decode("");
        // The constants table is published only after every slot is set.
        constants = objs;
    }

    /**
     * Returns the class for a key, loading it by its decoded name on first use and storing the
     * Class in the slot so Class.forName runs once per slot; any loading failure becomes a
     * RuntimeException carrying only the cause's text.
     */
    private static Class resolveClass(long encoded) {
        Class value = null;
        int index = decodeIndex(encoded);
        Object entry = constants[index];
        try {
            if (entry instanceof String) {
                value = Class.forName(strings[index]);
                constants[index] = value;
                return value;
            }
        }
        catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        value = (Class)entry;
        return value;
    }

    /**
     * Order matches the parameters of the reflectively called method: the player first, then the
     * int boxed as an Integer.
     */
    private static Object[] packArgs(Object player, int value) {
        return new Object[] { player, value };
    }

    /**
     * Linear scan of the class's own declared methods, not inherited ones, for an exact match on
     * name, return type identity, parameter count and each parameter type; returns the first match
     * or null.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getReturnType() == returnType) {
                Class[] types = methods[i].getParameterTypes();
                if (types.length == paramCount) {
                    int j = 0;
                    for (; j < paramCount; j++) {
                        if (types[j] != paramTypes[j]) {
                            break;
                        }
                    }
                    // The inner loop breaks on the first mismatch, so j reaching paramCount means
                    // every parameter matched.
                    if (j >= paramCount) {
                        return methods[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search: the class itself first, then each of its interfaces and their
     * superinterfaces in declaration order.
     */
    private static Method findInterfaceMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method m = findDeclaredMethod(clazz, name, returnType, paramCount, paramTypes);
        if (m != null) {
            return m;
        }
        Class[] ifc = clazz.getInterfaces();
        if (ifc != null) {
            for (int i = 0; i < ifc.length; i++) {
                m = findInterfaceMethod(ifc[i], name, returnType, paramCount, paramTypes);
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    // Resolves a method from an encoded descriptor (owner, name, parameter types, return type) and caches it
    private static Method resolveMethod(long encoded) {
        // A slot still holding a String is parsed as a descriptor below; otherwise it already
        // holds the cached Method.
        int index = decodeIndex(encoded);
        Object entry = constants[index];
        if (entry instanceof String) {
            String desc = strings[index];
            // Descriptor fields are separated by character code 8; the first field is the owner's
            // key written in base 36 and the second is the method name.
            int split = desc.indexOf(8);
            Class owner = resolveClass(Long.parseLong(desc.substring(0, split),36));
            int end = desc.indexOf(8, split + 1);
            String name = desc.substring(split + 1, end);
            split = end + 1;
            int paramCount = -1;
            // Counts the separators after the name; each ends one type field and the last field is
            // the return type, so there is one parameter fewer than the count, and the descriptor
            // must end with a separator.
            do {
                end++;
                paramCount++;
            }
            while ((end = desc.indexOf(8, end)) > -1);
            Class[] paramTypes = new Class[paramCount - 1];
            Class returnType = null;
            // Every field is resolved as a class; all but the last fill paramTypes, and the last
            // value left in returnType is the return type.
            for (int i = 0; i < paramCount; i++) {
                end = desc.indexOf(8, split);
                returnType = resolveClass(Long.parseLong(desc.substring(split, end),36));
                if (i < paramTypes.length) {
                    paramTypes[i] = returnType;
                }
                split = end + 1;
            }
            Class clazz = owner;
            Method m;
            // First pass walks the owner's superclass chain using declared methods only; it stops
            // at a class whose name equals a fixed decoded string, or when the fallback class from
            // the fixed key is the class just searched.
            do {
                m = findDeclaredMethod(clazz, name, returnType, paramTypes.length, paramTypes);
                if (m != null) {
                    constants[index] = m;
                    return m;
                }
                if (clazz.getName().equals(StringSupport.StringDecoder.decode(""))) {
                    break;
                }
                Class searched = clazz;
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = resolveClass(338082556739008L);
                    if (clazz == searched) {
                        break;
                    }
                }
            }
            while (clazz != null);
            // Second pass searches the interfaces of each class on the same chain, so a
            // class-level match always wins over an interface match.
            clazz = owner;
            do {
                Class[] ifc = clazz.getInterfaces();
                if (ifc != null) {
                    for (int i = 0; i < ifc.length; i++) {
                        m = findInterfaceMethod(ifc[i], name, returnType, paramTypes.length, paramTypes);
                        if (m != null) {
                            constants[index] = m;
                            return m;
                        }
                    }
                }
                if (clazz.getName().equals(StringSupport.StringDecoder.decode(""))) {
                    break;
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    clazz = resolveClass(338082556739008L);
                }
            }
            while (clazz != null);
            // Neither pass matched: the error text lists the owner, return type, name and
            // parameter types.
            StringBuffer msgBuf = new StringBuffer();
            msgBuf.append(StringSupport.StringDecoder.decode(""));
            msgBuf.append(owner.getName()).append(' ');
            msgBuf.append(returnType.getName()).append(' ');
            msgBuf.append(name).append('(');
            for (int i = 0; i < paramTypes.length; i++) {
                msgBuf.append(paramTypes[i].getName());
                if (i + 1 < paramTypes.length) {
                    msgBuf.append(StringSupport.StringDecoder.decode(""));
                }
            }
            msgBuf.append(')');
            throw new RuntimeException(msgBuf.toString());
        }
        else {
            return (Method)entry;
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable is rethrown unwrapped and undeclared;
     * the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    static {
        // Runs once at class load, before any key can be resolved, because decodeIndex and
        // resolveMethod read both tables.
        initTables();
    }
}
