/*
 * Watches incoming packets of the registered types and, for non-exempt players, schedules a
 * DelayedPacketCheck five ticks later that carries the time the packet arrived. Use-entity packets
 * count only when their action is an attack. The exemption manager is read from the plugin through
 * a Field looked up by a packed long key. resolveField, resolveClass and decodeStringSlot share
 * two static four-slot arrays that cache the decoded text and then the resolved reflective object.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class AttackPacketListener extends PacketAdapter {


    /**
     * Each slot starts as the String set by initCaches. After first use it holds the Class or
     * Field resolved from that string, so later lookups skip reflection.
     */
    private static Object[] resolvedCache;
    /**
     * Parallel to resolvedCache. A non-null slot means its text is already decoded, so
     * decodeStringSlot returns at once.
     */
    private static String[] decodedStrings;
    static {
        // Must run before any lookup, because decodeStringSlot indexes both arrays without
        // checking them.
        initCaches();
    }
    final BlockBreakListener owner;

    AttackPacketListener(BlockBreakListener owner, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.owner = owner;
    }


    /**
     * Only filters and timestamps here; the real check is deferred to the Bukkit scheduler.
     */
    public void onPacketReceiving(PacketEvent event) {
        try {
            AAC aplugin = (AAC) plugin;
            // The field found for this key is read from the plugin instance and cast to
            // ExemptionManager. Exempt players get no check scheduled at all.
            if (((ExemptionManager) resolveField(235286172466939L).get(aplugin)).isExempt(event.getPlayer())) {
                return;
            }
            // Only use-entity packets are filtered by action. Packets of other registered types go
            // straight on to scheduling.
            if (event.getPacketType() == UseEntityPacket.TYPE) {
                UseEntityPacket packet = new UseEntityPacket(event.getPacket());
                if (packet.getAction() != EnumWrappers.EntityUseAction.ATTACK) {
                    return;
                }
            }
            // Taken before the delay, so the check sees when the packet arrived rather than when
            // the task runs.
            long time = System.currentTimeMillis();
            // 50 milliseconds per tick, check after 5 ticks
            Player p = event.getPlayer();

            AAC ac = (AAC) (this.plugin);
            // scheduleSyncDelayedTask runs the check on the main server thread.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new DelayedPacketCheck(this, ac, p, time), 5);
        } catch (final Throwable e) {
            // Any Throwable, checked or not, leaves unwrapped.
            throw sneakyRethrow(e);
        }
    }

    /**
     * The top bits (46 and up) pick the slot, and bits 42 to 47 pick an offset. The low 42 bits
     * give six 7-bit values, each reduced by that offset modulo 128, which form a repeating XOR
     * key over the slot's characters.
     */
    private static int decodeStringSlot(long l) {
        int i = (int) (l >>> 46);
        if (decodedStrings[i] != null) {
            return i;
        }
        Object obj = resolvedCache[i];
        int key = 0;
        switch ((int) (l >>> 42 & 0x3FL)) {
            case 0: key = 15; break;
            case 1: key = 1; break;
            case 2: key = 37; break;
            case 3: key = 60; break;
            case 4: key = 61; break;
            case 5: key = 17; break;
            case 6: key = 6; break;
            case 7: key = 26; break;
            case 8: key = 25; break;
            case 9: key = 50; break;
            case 10: key = 55; break;
            case 11: key = 63; break;
            case 12: key = 45; break;
            case 13: key = 19; break;
            case 14: key = 57; break;
            case 15: key = 30; break;
            case 16: key = 58; break;
            case 17: key = 20; break;
            case 18: key = 22; break;
            case 19: key = 12; break;
            case 20: key = 10; break;
            case 21: key = 56; break;
            case 22: key = 33; break;
            case 23: key = 36; break;
            case 24: key = 31; break;
            case 25: key = 51; break;
            case 26: key = 59; break;
            case 27: key = 16; break;
            case 28: key = 14; break;
            case 29: key = 49; break;
            case 30: key = 54; break;
            case 31: key = 42; break;
            case 32: key = 7; break;
            case 33: key = 27; break;
            case 34: key = 38; break;
            case 35: key = 21; break;
            case 36: key = 32; break;
            case 37: key = 40; break;
            case 38: key = 2; break;
            case 39: key = 41; break;
            case 40: key = 44; break;
            case 41: key = 13; break;
            case 42: key = 48; break;
            case 43: key = 47; break;
            case 44: key = 23; break;
            case 45: key = 28; break;
            case 46: key = 35; break;
            case 47: key = 3; break;
            case 48: key = 39; break;
            case 49: key = 43; break;
            case 50: key = 24; break;
            case 51: key = 46; break;
            case 52: key = 62; break;
            case 53: key = 0; break;
            case 54: key = 9; break;
            case 55: key = 53; break;
            case 56: key = 52; break;
            case 57: key = 8; break;
            case 58: key = 18; break;
            case 59: key = 11; break;
            case 60: key = 29; break;
            case 61: key = 5; break;
            case 62: key = 4; break;
            default: key = 34; break;
        }
        int n = 6;
        int[] key5 = new int[n];
        for (int j = 0; j < n; j++) {
            // For j=0 this reads bits 35-41 and for j=5 bits 0-6. For example, x=3 with key=15
            // gives -12, which wraps to 116.
            int x = (int) (l >>> 7 * (5 - j) & 0x7FL);
            x -= key;
            if (x < 0) {
                x += 0x80;
            }
            key5[j] = x;
        }
        char bo[] = ((String) obj).toCharArray();
        for (int j = 0; j < bo.length; j++) {
            n = key5[j % key5.length];
            // A zero key value ends the XOR early and leaves the remaining characters unchanged.
            if (n == 0) {
                break;
            }
            bo[j] = (char) (bo[j] ^ n);
        }

        // Cached so that a later call for the same slot returns at the first check without
        // decoding again.
        decodedStrings[i] = new String(bo);
        return i;
    }

    private static void initCaches() {
        resolvedCache = new Object[4];
        decodedStrings = new String[4];
        Object obj0 = StringDecoder.decode("");
        Object obj1 = StringDecoder.decode("");
        Object obj2 = StringDecoder.decode("");
        Object obj3 = StringDecoder.decode("");
        resolvedCache[0] = obj0;
        resolvedCache[1] = obj1;
        resolvedCache[2] = obj2;
        resolvedCache[3] = obj3;
    }

    /**
     * If the slot still holds text, loads the class named by the decoded string and caches it. A
     * failure becomes a RuntimeException that keeps only the message text, not the cause.
     */
    private static Class resolveClass(long l) {
        int i = decodeStringSlot(l);
        Object obj = resolvedCache[i];
        try {
            if (obj instanceof String) {
                Class c = Class.forName(decodedStrings[i]);
                resolvedCache[i] = c;
                return c;
            }
        } catch (final Exception e) {
            throw new RuntimeException(e.toString());
        }
        // A slot already resolved returns directly. The cast fails if the slot holds a Field.
        return (Class) obj;
    }

    /**
     * Needs both the exact name and the exact type. Returns the first match, or null when there is
     * none.
     */
    private static Field findDeclaredField(Class c, String fieldName, Class fieldType) {
        for (Field field : c.getDeclaredFields()) {
            if (field.getName().equals(fieldName) && field.getType() == fieldType) {
                return field;
            }
        }
        return null;
    }

    /**
     * Checks the class and then its interfaces recursively, depth first. Superclasses are not
     * searched here.
     */
    private static Field findFieldInHierarchy(Class clazz, String fieldName, Class fieldType) {
        Field f = findDeclaredField(clazz, fieldName, fieldType);
        if (f != null) {
            return f;
        }
        Class[] clazz_intforces = clazz.getInterfaces();
        if (clazz_intforces != null) {
            for (int i = 0; i < clazz_intforces.length; i++) {
                Field f2 = findFieldInHierarchy(clazz_intforces[i], fieldName, fieldType);
                if (f2 != null) {
                    return f2;
                }
            }
        }
        return null;
    }

    /**
     * The decoded text has three parts split by char 8: a base-36 key for the declaring class, the
     * field name, and a base-36 key for the field type. Each level of the superclass chain is
     * searched in its declared fields and then its interfaces, and the first match is cached in
     * the slot.
     */
    private static Field resolveField(long l) {
        int i = decodeStringSlot(l);
        Object obj = resolvedCache[i];
        if (obj instanceof String) {
            String str0 = decodedStrings[i];
            // 8 here is the character code 8, not the digit.
            int idx1 = str0.indexOf(8);
            Class class_ = resolveClass(Long.parseLong(str0.substring(0, idx1), 36));
            int idx2 = str0.indexOf(8, idx1 + 1);
            String fieldName = str0.substring(idx1 + 1, idx2);
            Class fieldType = resolveClass(Long.parseLong(str0.substring(idx2 + 1), 36));
            Class clazz = class_;
            while (true) {
                Field field = findDeclaredField(clazz, fieldName, fieldType);
                if (field != null) {
                    resolvedCache[i] = field;
                    return field;
                }
                Class[] clazz_intforces = clazz.getInterfaces();
                if (clazz_intforces != null) {
                    for (int i22 = 0; i22 < clazz_intforces.length; i22++) {
                        Field f2 = findFieldInHierarchy(clazz_intforces[i22], fieldName, fieldType);
                        if (f2 != null) {
                            resolvedCache[i] = f2;
                            return f2;
                        }
                    }
                }
                // When the walk reaches the class whose name matches this decoded text, the search
                // stops with an exception naming the declaring class, the field type and the field
                // name.
                if (clazz.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(StringDecoder.decode("")).append(class_.getName());
                    sb.append(' ').append(fieldType.getName());
                    sb.append(' ').append(fieldName);
                    throw new RuntimeException(sb.toString());
                }
                clazz = clazz.getSuperclass();
                if (clazz == null) {
                    // When there is no superclass, the walk goes on from a class resolved from
                    // another key instead of ending.
                    clazz = resolveClass(205078292075180L);
                }
            }
        } else {
            return (Field) obj;
        }
    }

    /**
     * The cast to an erased type parameter lets a checked Throwable escape without a throws
     * clause. The return type only lets callers write throw; nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }


}
