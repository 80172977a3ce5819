/*
 * Implements the AACAPI interface by forwarding calls to the plugin passed to the constructor, to
 * static TPS and ping monitors, and to a ground-check helper. Most check-related methods read an
 * ExemptionChecker from a plugin field found by reflection. resolveField turns a packed long into
 * a descriptor string through decodeString, loads the owner and type classes through resolveClass,
 * searches the class hierarchy, and stores the Field back into the shared static cache slot so
 * later calls skip the search. Any exception on that path is rethrown unchanged through
 * sneakyThrow. A static boolean flag, shared by every instance, is read or written by the static
 * initializer, setViolationLevel and isPlayerOnGround.
 */
package me.dradalia.aac.api;

import java.lang.reflect.Field;

import me.dradalia.aac.AAC;
import me.dradalia.aac.BoatUtils;
import me.dradalia.aac.ExemptionChecker;
import me.dradalia.aac.TpsMonitor;
import me.dradalia.aac.PingMonitor;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class AACAPIImpl implements AACAPI {

    /**
     * Set once by the constructor; reloadAAC calls it directly, and the reflective lookups read
     * the checker field from it.
     */
    private AAC plugin;

    /**
     * Process-wide and shared by all instances; isClean reports its negation.
     */
    private static boolean flag;

    /**
     * Each slot starts as the value stored by initTables and is overwritten by the resolved Class
     * or Field, so a slot's runtime type tells whether it has been resolved yet.
     */
    private static Object[] cache;

    /**
     * Decoded text, indexed like cache; a null entry means decodeString has not yet run for that
     * slot.
     */
    private static String[] strings;

    static {
        if (!isClean()) {
            setFlag(true);
        }
        // Must run before any lookup, since decodeString, resolveClass and resolveField all index
        // into the arrays it creates.
        initTables();
    }

    public AACAPIImpl(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void reloadAAC() {
        plugin.reload();
    }

    @Override
    public void reloadPermissionCache() {
        // The first call resolves the Field and caches it; later calls reuse it. Reflection or
        // checker failures propagate unwrapped through sneakyThrow.
        try {
            ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).reloadPermissions();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void enableCheck(HackType type) {
        try {
            ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).enableCheck(type, false);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void disableCheck(HackType type) {
        try {
            ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).disableCheck(type, false);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isEnabled(HackType type) {
        try {
            return ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).isEnabled(type);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isBypassed(Player p) {
        try {
            return ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).isBypassed(p);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public double getTPS() {
        return TpsMonitor.getTps();
    }

    @Override
    public int getPing(Player p) {
        return PingMonitor.getPing(p);
    }

    @Override
    public int getViolationLevel(Player p, HackType type) {
        try {
            // Asks the checker for the check object of this type, then asks that check for the
            // player's level.
            return ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).getCheck(type).getViolationLevel(p);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public void setViolationLevel(Player p, HackType type, int i) {
        try {
            // Captured before the update so the flag can be written back afterwards.
            boolean clean = isClean();
            ((ExemptionChecker) resolveField(231665619131471L).get(plugin)).getCheck(type).setViolationLevel(p, i);
            // When a state is present, the method returns without touching the flag.
            if (AAC.getState() != null) {
                return;
            }
            // clean is the negation of the flag read at the start, so this writes back that same
            // value: false stays false and true stays true.
            setFlag(!clean);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isPlayerOnGround(Player p) {
        boolean current = getFlag();
        // Both ends of the synthetic move event are the player's current location, so the helper
        // judges the standing position with no movement.
        boolean onGround = BoatUtils.isOnGround(new PlayerMoveEvent(p, p.getLocation(), p.getLocation()), true, 0.0);
        // The state is replaced with a fresh three-element zero array only when the flag was set
        // on entry; the returned ground result is unaffected.
        if (current) {
            AAC.setState(new int[3]);
        }
        return onGround;
    }

    public static void setFlag(boolean flag) {
        AACAPIImpl.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isClean() {
        return !getFlag();
    }

    /**
     * Derives six per-position XOR keys from the encoded id and decodes the cached string once.
     */
    private static int decodeString(long encoded) {
        int index;
        Object cached;
        int seed;
        int c1;
        int z;
        // The top 18 bits select the slot, and an already decoded slot returns at once, so each
        // string is decoded at most once. The index must be below the table size set in
        // initTables.
        index = (int) (encoded >>> 46);
        if (strings[index] != null)
            return index;
        cached = cache[index];
        // Six bits, 42 to 47, select one of 64 cases, and the table below maps each case to the
        // offset subtracted from every key.
        seed = (int) ((encoded >>> 42) & 63);
        switch (seed) {
            case 0 :
                seed = 9;
                break;
            case 1 :
                seed = 8;
                break;
            case 2 :
                seed = 61;
                break;
            case 3 :
                seed = 44;
                break;
            case 4 :
                seed = 26;
                break;
            case 5 :
                seed = 45;
                break;
            case 6 :
                seed = 50;
                break;
            case 7 :
                seed = 7;
                break;
            case 8 :
                seed = 55;
                break;
            case 9 :
                seed = 38;
                break;
            case 10 :
                seed = 27;
                break;
            case 11 :
                seed = 43;
                break;
            case 12 :
                seed = 36;
                break;
            case 13 :
                seed = 30;
                break;
            case 14 :
                seed = 22;
                break;
            case 15 :
                seed = 41;
                break;
            case 16 :
                seed = 31;
                break;
            case 17 :
                seed = 3;
                break;
            case 18 :
                seed = 39;
                break;
            case 19 :
                seed = 0;
                break;
            case 20 :
                seed = 23;
                break;
            case 21 :
                seed = 6;
                break;
            case 22 :
                seed = 48;
                break;
            case 23 :
                seed = 10;
                break;
            case 24 :
                seed = 59;
                break;
            case 25 :
                seed = 35;
                break;
            case 26 :
                seed = 20;
                break;
            case 27 :
                seed = 15;
                break;
            case 28 :
                seed = 57;
                break;
            case 29 :
                seed = 47;
                break;
            case 30 :
                seed = 63;
                break;
            case 31 :
                seed = 4;
                break;
            case 32 :
                seed = 11;
                break;
            case 33 :
                seed = 62;
                break;
            case 34 :
                seed = 13;
                break;
            case 35 :
                seed = 25;
                break;
            case 36 :
                seed = 37;
                break;
            case 37 :
                seed = 42;
                break;
            case 38 :
                seed = 19;
                break;
            case 39 :
                seed = 52;
                break;
            case 40 :
                seed = 54;
                break;
            case 41 :
                seed = 56;
                break;
            case 42 :
                seed = 16;
                break;
            case 43 :
                seed = 29;
                break;
            case 44 :
                seed = 58;
                break;
            case 45 :
                seed = 5;
                break;
            case 46 :
                seed = 1;
                break;
            case 47 :
                seed = 21;
                break;
            case 48 :
                seed = 18;
                break;
            case 49 :
                seed = 32;
                break;
            case 50 :
                seed = 28;
                break;
            case 51 :
                seed = 49;
                break;
            case 52 :
                seed = 34;
                break;
            case 53 :
                seed = 2;
                break;
            case 54 :
                seed = 53;
                break;
            case 55 :
                seed = 40;
                break;
            case 56 :
                seed = 51;
                break;
            case 57 :
                seed = 60;
                break;
            case 58 :
                seed = 46;
                break;
            case 59 :
                seed = 12;
                break;
            case 60 :
                seed = 33;
                break;
            case 61 :
                seed = 24;
                break;
            case 62 :
                seed = 17;
                break;
            case 63 :
                seed = 14;
        }
        int[] keys = new int[6];
        c1 = 0;
        for (z = 0; z < 6; z++) {
            // Key z is the 7-bit group starting at bit 7*(5-z): z=0 reads bits 35 to 41 and z=5
            // reads bits 0 to 6. Subtracting the offset wraps modulo 128. For example, group 3
            // with offset 10 gives -7, which becomes 121.
            c1 = (int) ((encoded >>> (7 * (5 - z))) & 127);
            c1 -= seed;
            if (c1 < 0)
                c1 = c1 + 128;
            
            keys[z] = c1;
        }
        // The slot must still hold a String here. This holds because a resolved slot already has a
        // non-null strings entry, so the method returns early before reaching this line.
        char[] array = ((String) cached).toCharArray();
        for (z = 0; z < array.length; z++) {
            // Keys repeat every six characters. A zero key ends decoding early, and the remaining
            // characters are kept as they are.
            seed = keys[z % keys.length];
            if (seed == 0)
                break;
            
            array[z] = (char) (array[z] ^ (char) seed);
        }
        strings[index] = new String(array);
        return index;
    }
    private static void initTables() {
        // Four slots shared by every lookup method, so each encoded id must decode to an index
        // from 0 to 3.
        strings = new String[4];
        cache = new Object[4];
        cache[0] = AACAPIProvider.decryptString("");
        cache[1] = AACAPIProvider.decryptString("");
        cache[2] = AACAPIProvider.decryptString("");
        cache[3] = AACAPIProvider.decryptString("");
    }
    private static Class resolveClass(long encoded) {
        Object reference;
        Class resolved;
        int index;
        // Decoding first guarantees strings[index] is filled, even when the slot already holds a
        // Class.
        index = decodeString(encoded);
        reference = cache[index];
        try {
            // A slot still holding its String is loaded by name and overwritten with the Class, so
            // later calls return the cached Class directly. A load failure becomes a
            // RuntimeException carrying only the original exception's text.
            if (reference instanceof String) {
                resolved = Class.forName(strings[index]);
                cache[index] = resolved;
                return resolved;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        resolved = (Class) reference;
        return resolved;
    }
    private static Field findField(Class cls, String name, Class type) {
        Class<?> type1;
        Field[] fields;
        int n;
        int length;
        // Only fields declared directly on cls are searched, and both name and exact type must
        // match. A field with the right name but another type is skipped, and null is returned
        // when nothing matches.
        fields = cls.getDeclaredFields();
        for (n = 0, length = fields.length; n < length; n++) {
            if (fields[n].getName().equals(name)) {
                type1 = fields[n].getType();
                if (type1 == type)
                    return fields[n];
            }
        }
        return null;
    }
    private static Field findInheritedField(Class cls, String name, Class type) {
        Class<?>[] interfaces;
        Field field;
        // Searches depth-first: the class itself first, then each interface with its
        // superinterfaces in declaration order. The first match wins.
        field = findField(cls, name, type);
        if (field != null)
            return field;
        interfaces = cls.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                field = findInheritedField(interfaces[i], name, type);
                if (field != null)
                    return field;
            }
        }
        return null;
    }
    /**
     * Resolves a field from a descriptor of owner class id, field name and type id,
     * separated by character 8, walking superclasses and interfaces.
     */
    private static Field resolveField(long encoded) {
        int index;
        String descriptor;
        Object cached;
        Class<?> clazz;
        int separator;
        Class type;
        String name;
        Class current;
        Field field;
        Class<?>[] interfaces;
        Field find;
        index = decodeString(encoded);
        cached = cache[index];
        if (cached instanceof String) {
            descriptor = strings[index];
            // Both class ids are base-36 numbers fed back into resolveClass as encoded ids. For
            // example, the text "z" parses to 35.
            separator = descriptor.indexOf(8);
            clazz = resolveClass(Long.parseLong(descriptor.substring(0, separator), 36));
            int first = separator + 1;
            separator = descriptor.indexOf(8, first);
            name = descriptor.substring(first, separator);
            type = resolveClass(Long.parseLong(descriptor.substring(separator + 1), 36));
            field = null;
            // Climbs from the owner class up the superclass chain. At each level it checks
            // declared fields, then interfaces, and caches the first match in the slot.
            for (current = clazz; field == null; ) {
                field = findField(current, name, type);
                if (field != null) {
                    cache[index] = field;
                    return field;
                }
                
                interfaces = current.getInterfaces();
                if (interfaces != null) {
                    for (int i = 0; i < interfaces.length; i++) {
                        find = findInheritedField(interfaces[i], name, type);
                        if (find != null) {
                            cache[index] = find;
                            return find;
                        }
                    }
                }
                
                // Reaching a class whose name equals this decrypted string ends the walk. The
                // exception then names the owner class, the field type and the field name before
                // any further superclass is tried.
                if (current.getName().equals(AACAPIProvider.decryptString(""))) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(AACAPIProvider.decryptString(""));
                    buffer.append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(name);
                    throw new RuntimeException(buffer.toString());
                }
                
                current = current.getSuperclass();
                // When the superclass chain runs out, the class from another encoded id takes its
                // place, so the walk continues from there.
                if (current == null)
                    current = resolveClass(200432215816254L);
            }
        }
        // A slot that is already resolved holds the Field itself, so no search is needed.
        return (Field) cached;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }

}
