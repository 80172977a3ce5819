/*
 * Feeds client movement packets into a flight check: for each received packet from a player who is
 * not in creative or spectator mode, cannot fly, is not riding and is not exempt, it builds a
 * MoveData from the packet's position and ground flag plus the server-side location and velocity,
 * then queues it on the owning FlightCheck. For players in the check's forced-ground set, the
 * packet's first boolean is then rewritten to true before the server handles it. The static
 * helpers turn packed long references into cached strings, and those into Class and Field objects
 * by reflection, which is how the exemption manager is read off the plugin.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.Field;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

class MovementPacketListener extends PacketAdapter {

    /**
     * The packet types passed here decide which packets reach onPacketReceiving; owner supplies
     * the move queue, stored values and forced-ground set used for each packet.
     */
    MovementPacketListener(FlightCheck paramFlightCheckDetector, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        this.owner = paramFlightCheckDetector;
    }

    public void onPacketReceiving(PacketEvent packetEvent) {
        // The enabled flag is read first but only tested alongside the spectator check; either way
        // a disabled state or an ignored player returns before any shared state is touched.
        boolean flag = ControlFlags.isEnabled();
        // ignore players with creative or spectator gamemode, flying players and players in vehicles
        if (packetEvent.getPlayer().getGameMode() == GameMode.CREATIVE) return;
        if (!flag || packetEvent.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (packetEvent.getPlayer().getAllowFlight()) return;
        Entity playerVehicle = packetEvent.getPlayer().getVehicle();
        if (playerVehicle != null) {
            return;
        }
        // The cast assumes the listener was registered with the AAC plugin instance; any other
        // plugin would fail here with a ClassCastException.
        AAC antiCheatPlugin = (AAC) this.plugin;
        ExemptionManager exemptionManager;
        try {
            // The exemption manager is read reflectively through resolveField, which caches the
            // Field after its first lookup; the checked IllegalAccessException is rethrown
            // unchecked so the handler signature stays unchanged.
            exemptionManager = (ExemptionManager) resolveField(250898942682672L).get(antiCheatPlugin);
        } catch (IllegalAccessException ex) {
            throw sneakyThrow(ex);
        }
        if (exemptionManager.isExempt(packetEvent.getPlayer())) {
            return;
        }
        PacketContainer packetContainer = packetEvent.getPacket();
        // Defaults to the server's current location, which is what packets of other listened types
        // keep.
        Location loc = packetEvent.getPlayer().getLocation();
        // Only these two types are read as carrying x, y and z in their first three doubles.
        if (packetEvent.getPacketType() == PacketType.Play.Client.POSITION_LOOK
                || packetEvent.getPacketType() == PacketType.Play.Client.POSITION) {
            loc = new Location(packetEvent.getPlayer().getWorld(),
                    ((Double) packetContainer.getDoubles().read(0)).doubleValue(),
                    ((Double) packetContainer.getDoubles().read(1)).doubleValue(),
                    ((Double) packetContainer.getDoubles().read(2)).doubleValue());
        }
        // Each MoveData pairs the reported position and the packet's first boolean with the
        // server's current Y and vertical velocity, the player, and the Double stored for this
        // player's UUID in the FlightCheck.
        FlightCheck.getMoveQueue(owner).add(new MoveData(
                this.owner, loc, ((Boolean) packetContainer.getBooleans().read(0)).booleanValue(),
                packetEvent.getPlayer().getLocation().getY(), packetEvent.getPlayer().getVelocity().getY(),
                packetEvent.getPlayer(),
                (Double) FlightCheck.getStoredValues(owner).get(packetEvent.getPlayer().getUniqueId())));
        // Runs after the move is queued, so the check sees the client's own ground flag while the
        // server receives true for players in the forced-ground set.
        if (FlightCheck.getForcedGround(owner).contains(packetEvent.getPlayer().getUniqueId())) {
            packetContainer.getBooleans().write(0, Boolean.valueOf(true));
        }
    }

    /**
     * Shared flight check whose queue and player sets this listener reads and writes on every
     * accepted packet.
     */
    final FlightCheck owner;
    /**
     * Each slot first holds the raw encoded string, then the resolved Class or Field once looked
     * up; stringCache holds the decoded text for the same index.
     */
    private static Object[] objectCache;
    private static String[] stringCache;

    static {
        initStrings();
    }

    // Decrypts the cached string selected by the reference and returns its index
    private static int decryptString(long ref) {
        // The top 18 bits of the reference pick the slot; with four slots only 0 to 3 are valid,
        // and anything else throws ArrayIndexOutOfBoundsException.
        int index = (int) (ref >>> 46);
        if (MovementPacketListener.stringCache[index] != null) { // return immediately if cached
            return index;
        }
        Object string = MovementPacketListener.objectCache[index];
        int x;
        // Bits 42 to 47 select a base offset from this table, with 2 for any selector not listed.
        switch ((int) ((ref >>> 42) & (long) 0x3f)) {
            case 0:
                x = 50;
                break;
            case 4:
                x = 6;
                break;
            case 17:
                x = 32;
                break;
            case 18:
                x = 22;
                break;
            case 38:
                x = 34;
                break;
            case 45:
                x = 52;
                break;
            case 58:
                x = 47;
                break;
            case 11:
                x = 29;
                break;
            case 14:
                x = 59;
                break;
            case 19:
                x = 25;
                break;
            case 29:
                x = 31;
                break;
            case 35:
                x = 57;
                break;
            case 37:
                x = 8;
                break;
            case 52:
                x = 60;
                break;
            case 9:
                x = 36;
                break;
            case 10:
                x = 21;
                break;
            case 15:
                x = 10;
                break;
            case 32:
                x = 7;
                break;
            case 41:
                x = 48;
                break;
            case 25:
                x = 4;
                break;
            case 36:
                x = 13;
                break;
            case 49:
                x = 26;
                break;
            case 5:
                x = 23;
                break;
            case 8:
                x = 14;
                break;
            case 21:
                x = 63;
                break;
            case 40:
                x = 15;
                break;
            case 59:
                x = 41;
                break;
            case 23:
                x = 9;
                break;
            case 24:
                x = 17;
                break;
            case 2:
                x = 46;
                break;
            case 3:
                x = 24;
                break;
            case 33:
                x = 16;
                break;
            case 43:
                x = 49;
                break;
            case 1:
                x = 28;
                break;
            case 20:
                x = 53;
                break;
            case 42:
                x = 39;
                break;
            case 6:
                x = 0;
                break;
            case 30:
                x = 43;
                break;
            case 44:
                x = 51;
                break;
            case 31:
                x = 18;
                break;
            case 39:
                x = 19;
                break;
            case 54:
                x = 56;
                break;
            case 7:
                x = 54;
                break;
            case 27:
                x = 58;
                break;
            case 46:
                x = 30;
                break;
            case 28:
                x = 1;
                break;
            case 34:
                x = 27;
                break;
            case 13:
                x = 12;
                break;
            case 47:
                x = 44;
                break;
            case 12:
                x = 11;
                break;
            case 51:
                x = 38;
                break;
            case 22:
                x = 55;
                break;
            case 55:
                x = 35;
                break;
            case 53:
                x = 20;
                break;
            case 48:
                x = 61;
                break;
            case 62:
                x = 62;
                break;
            case 50:
                x = 45;
                break;
            case 57:
                x = 40;
                break;
            case 61:
                x = 42;
                break;
            case 16:
                x = 3;
                break;
            case 26:
                x = 5;
                break;
            case 56:
                x = 33;
                break;
            case 60:
                x = 37;
                break;
            default:
                x = 2;
        }
        int decrementer = x;
        int[] decrementers = new int[6];
        // Splits the low 42 bits into six 7-bit groups, highest first, and subtracts the offset
        // modulo 128; for example a group of 3 with offset 6 gives 3 - 6 + 128 = 125.
        for (int i = 0; i < 6; i++) {
            int shift = (5 - i) * 7;
            int val = (int) ((ref >>> shift) & (long) 0x7f);
            val -= decrementer;
            if (val < 0) {
                val += 128;
            }
            decrementers[i] = val;
        }
        char[] chars = ((String) string).toCharArray();
        // XORs each character with the key value at position i mod 6; a zero key value ends the
        // loop early and leaves the remaining characters unchanged.
        for (int i = 0; i < chars.length; i++) {
            int decrementer1 = decrementers[i % decrementers.length];
            if (decrementer1 == 0) {
                break;
            }
            chars[i] ^= decrementer1;
        }
        // Caching here makes later calls for the same index return at the early check without
        // redoing the work.
        MovementPacketListener.stringCache[index] = new String(chars);
        return index;
    }

    private static void initStrings() {
        // All four slots start undecoded; decryptString fills stringCache lazily on first use of
        // each index.
        MovementPacketListener.stringCache = new String[]{null, null, null, null};
        Object[] array = MovementPacketListener.objectCache = new Object[4];
        array[0] = StringDecoder.decode("");
        array[1] = StringDecoder.decode("");
        array[2] = StringDecoder.decode("");
        array[3] = StringDecoder.decode("");
    }

    /**
     * Turns the slot's decoded text into a Class with Class.forName on first use and stores that
     * Class back in the slot, so later calls return it directly; lookup failures become a
     * RuntimeException carrying only the original message text.
     */
    private static Class resolveClass(long ref) {
        Object string = null;
        int index = MovementPacketListener.decryptString(ref);
        Object template = MovementPacketListener.objectCache[index];
        try {
            if (template instanceof String) {
                Class c = Class.forName(MovementPacketListener.stringCache[index]);
                MovementPacketListener.objectCache[index] = c;
                return c;
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        return (Class) template;
    }

    /**
     * Matches both name and exact declared type, searching only fields declared on clazz itself,
     * not inherited ones; returns null when nothing matches.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type) {
        Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            if (f.getName().equals(name) && f.getType() == type) {
                return f;
            }
        }
        return null;
    }

    /**
     * Searches clazz, then each of its interfaces recursively, depth first in declaration order,
     * returning the first match or null.
     */
    private static Field findFieldInHierarchy(Class clazz, String name, Class type) {
        Field f = MovementPacketListener.findDeclaredField(clazz, name, type);
        if (f != null) {
            return f;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                f = MovementPacketListener.findFieldInHierarchy(interfaces[i], name, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The decoded text has three parts separated by the character with code 8: a base-36 class
     * reference, the field name and a base-36 type reference; the found Field replaces the slot so
     * later calls skip the search.
     */
    private static Field resolveField(long ref) {
        StringBuffer stringBuffer;
        int i = MovementPacketListener.decryptString(ref);
        Object template = MovementPacketListener.objectCache[i];
        if (!(template instanceof String)) {
            return (Field) template;
        }
        String string = MovementPacketListener.stringCache[i];
        // indexOf(8) looks for the character with code 8, not the digit 8.
        int poolStart = string.indexOf(8);
        Class c = resolveClass(Long.parseLong(string.substring(0, poolStart), 36));
        int poolFieldName = string.indexOf(8, ++poolStart);
        String fieldName = string.substring(poolStart, poolFieldName);
        int fieldTypeIndex = ++poolFieldName;
        Class fieldType = resolveClass(Long.parseLong(string.substring(fieldTypeIndex), 36));
        Class clazz = c;
        // Walks up the superclass chain, checking each class's declared fields and then its
        // interfaces; when the chain runs out it continues from another resolved class, and it
        // stops with an error only on reaching the class whose name matches the decoded marker.
        while (true) {
            Field f = MovementPacketListener.findDeclaredField(clazz, fieldName, fieldType);
            if (f != null) {
                MovementPacketListener.objectCache[i] = f;
                return f;
            }
            Class[] interfaces = clazz.getInterfaces();
            if (interfaces != null) {
                for (int j = 0; j < interfaces.length; j++) {
                    f = MovementPacketListener.findFieldInHierarchy(interfaces[j], fieldName, fieldType);
                    if (f != null) {
                        MovementPacketListener.objectCache[i] = f;
                        return f;
                    }
                }
            }
            if (clazz.getName().equals(MessageDecoder.decode(""))) {
                stringBuffer = new StringBuffer();
                stringBuffer.append(MessageDecoder.decode(""));
                stringBuffer.append(c.getName()).append(' ');
                stringBuffer.append(fieldType.getName()).append(' ');
                stringBuffer.append(fieldName);
                break;
            }
            clazz = clazz.getSuperclass();
            if (clazz != null) continue;
            clazz = resolveClass(208780119486727L);
        }
        // The message carries the starting class, the field type and the field name after the
        // decoded prefix.
        throw new RuntimeException(String.valueOf(stringBuffer));
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
