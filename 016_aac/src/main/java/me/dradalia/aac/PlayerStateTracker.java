/*
 * Keeps per-player movement and event state for the movement checks. The Bukkit event handlers and
 * handleMove record, per player UUID, grounded transitions, server-set velocities, arm swings,
 * health regain, interactions and the last move origin. Other code reads this state through the
 * getters and the package-level static accessors. The constructor registers a ProtocolLib listener
 * for outgoing entity-velocity packets, and execute removes it again. A set of static helpers
 * rebuilds strings from encoded long keys and caches them, and resolves the reflective field that
 * onPlayerVelocity reads from the plugin.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

public class PlayerStateTracker implements Listener, Task {

    private AAC plugin;

    /**
     * UUIDs of players who just left the ground; handleMove adds them and a delayed
     * PendingPlayerTask is scheduled with them.
     */
    private HashSet pendingPlayers;

    /**
     * UUIDs of players who just landed; handleMove adds them and removeExemptPlayer takes them
     * out.
     */
    private HashSet exemptPlayers;

    /**
     * Last arm-swing time per UUID, in epoch milliseconds.
     */
    private Map lastAnimationTimes;

    /**
     * Last health-regain time per UUID in milliseconds; a teleport sets it back to 0.
     */
    private Map lastRegenTimes;

    /**
     * Regain reason of the most recent regain event per UUID, written together with
     * lastRegenTimes.
     */
    private Map regainReasons;

    private Map lastInteractTimes;

    /**
     * Last velocity given by a PlayerVelocityEvent per UUID; handleMove drops stale entries.
     */
    private ConcurrentMap velocities;

    /**
     * Time in milliseconds at which each entry of velocities was stored.
     */
    private ConcurrentMap velocityTimes;

    /**
     * Only reached through getFlightTimes; nothing in this class writes to it.
     */
    private final ConcurrentMap flightTimes;

    /**
     * Only reached through getKnockbackTimes; nothing in this class writes to it.
     */
    private final ConcurrentMap knockbackTimes;

    private PacketListener packetListener;

    /**
     * Move origin from each player's latest handleMove call; entries in an unloading world are
     * pruned.
     */
    private Map locations;

    /**
     * One slot per encoded key index; it holds the encoded string at first, and loadClass or
     * resolveField later replace it with the resolved Class or Field.
     */
    private static Object[] cachedValues;

    /**
     * Plain-text strings rebuilt by decryptString, at the same indices as cachedValues; a null
     * slot means not rebuilt yet.
     */
    private static String[] cachedStrings;

    static {
        // Fills the caches before any instance can call resolveField.
        initCaches();
    }

    public PlayerStateTracker(AAC plugin) {
        AAC[] ACPlugins = ViolationLogger.getPlugins();
        this.pendingPlayers = new HashSet();
        this.exemptPlayers = new HashSet();
        this.lastAnimationTimes = new HashMap();
        this.lastRegenTimes = new HashMap();
        this.regainReasons = new HashMap();
        this.lastInteractTimes = new HashMap();
        AAC[] AC = ACPlugins;
        try {
            // Initial capacity 32, load factor 0.9 and a concurrency level of 1 for each of the
            // four concurrent maps.
            this.velocities = new ConcurrentHashMap(32, 0.9f, 1);
            this.velocityTimes = new ConcurrentHashMap(32, 0.9f, 1);
            this.flightTimes = new ConcurrentHashMap(32, 0.9f, 1);
            this.knockbackTimes = new ConcurrentHashMap(32, 0.9f, 1);
            this.locations = new HashMap();
            this.plugin = plugin;
            // Listens only to server-bound ENTITY_VELOCITY packets; the same listener object is
            // removed in execute, so this reference must be kept.
            this.packetListener = new VelocityPacketListener2(this, this.plugin,
                            new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
            ProtocolLibrary.getProtocolManager().addPacketListener(this.packetListener);
            // When no AAC instance is set, installs a new two-element plugin array through
            // ViolationLogger.
            if (AAC.getInstance() == null)
                ViolationLogger.setPlugins(new AAC[(1 << 1)]);
        } catch (NullPointerException localNullPointerException) {
            // wrapNpe returns its argument, so the exception is rethrown unchanged.
            throw wrapNpe(localNullPointerException);
        }
    }

    public void handleMove(PlayerMoveEvent event, boolean onGround, boolean wasOnGround) {
        UUID uuid = event.getPlayer().getUniqueId();
        // A landing: the player is exempt until the ExemptPlayerTask runs three server ticks
        // later.
        if (onGround && !wasOnGround) {
            this.exemptPlayers.add(event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new ExemptPlayerTask(this, event), 3L);
        } else if (!onGround && wasOnGround) {
            this.pendingPlayers.add(event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new PendingPlayerTask(this, event), 3L);
        }
        // A stored velocity older than 90 ms is dropped when both flags are set or the player no longer moves
        if (this.velocities.containsKey(uuid)
                && System.currentTimeMillis() - getLastVelocityTime(event.getPlayer()) > 90L) {
            // Both flags true means the player stayed on the ground for this move.
            if (onGround && wasOnGround) {
                this.velocities.remove(uuid);
            } else {
                Vector velocity = event.getPlayer().getVelocity();
                // Only an exactly zero vector on all three axes counts as no movement.
                if (velocity.getY() == 0.0 && velocity.getX() == 0.0 && velocity.getZ() == 0.0) {
                    this.velocities.remove(uuid);
                }
            }
        }
        // Stores the position before the move, not the destination.
        this.locations.put(uuid, event.getFrom());
    }

    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event) {
        try {
            AAC[] AC = ViolationLogger.getPlugins();
            try {
                // Reads a MovementTracker field from the plugin by reflection; resolveField finds
                // that field once and then returns the cached Field.
                MovementTracker check = (MovementTracker)resolveField(230726972512945L).get(this.plugin);
                PlayerViolationTracker tracker = check.getCheck(event.getPlayer());
                // The velocity is recorded only when the plugin array exists and no
                // PlayerViolationTracker is attached to this player yet.
                if (AC == null || tracker != null)
                    return;
                this.velocities.put(event.getPlayer().getUniqueId(), event.getVelocity());
                this.velocityTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            } catch (NullPointerException localNullPointerException) {
                throw wrapNpe(localNullPointerException);
            }
        } catch (Throwable thrown) {
            // Checked reflection exceptions such as IllegalAccessException leave the method
            // unchecked through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent event) {
        AAC[] ACPlugins = ViolationLogger.getPlugins();
        try {
            PlayerAnimationType animation = event.getAnimationType();
            if (ACPlugins == null)
                return;
            // Every animation type other than ARM_SWING is ignored.
            if (animation != PlayerAnimationType.ARM_SWING)
                return;
        } catch (NullPointerException localNullPointerException) {
            throw wrapNpe(localNullPointerException);
        }
        this.lastAnimationTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * MONITOR priority runs after the other handlers; cancelled events are recorded too, since
     * ignoreCancelled is left at its default.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        AAC[] AC = ViolationLogger.getPlugins();
        try {
            EntityType entity = event.getEntity().getType();
            if (AC == null)
                return;
            if (entity != EntityType.PLAYER)
                return;
        } catch (NullPointerException localNullPointerException) {
            throw wrapNpe(localNullPointerException);
        }
        // The time and the reason are stored in two maps under the same UUID, so getLastRegenTime
        // and getRegainReason describe the same event.
        this.lastRegenTimes.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
        this.regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Every interact action counts, cancelled ones included.
        this.lastInteractTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event) {
        boolean p = false;
        // Matching keys are gathered first and removed after the loop, so the map is not changed
        // while its iterator is in use.
        Set keys = new HashSet();
        AAC[] AC = ViolationLogger.getPlugins();
        Iterator entries = this.locations.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            // Compares the world of each stored origin with the world being unloaded.
            p = ((Location)entry.getValue()).getWorld().equals(event.getWorld());
            if (AC == null) {
                if (p) {
                    this.locations.remove((UUID)entries.next());
                }
                return;
            }
            if (p) {
                keys.add(entry.getKey());
            }
        }
        for (Object key : keys) {
            this.locations.remove((UUID)key);
        }
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Sets the regen time to 0, so after a teleport getLastRegenTime reads as if no regain had
        // happened.
        this.lastRegenTimes.put(event.getPlayer().getUniqueId(), Long.valueOf(0L));
    }

    public void removeExemptPlayer(Player player) {
        this.exemptPlayers.remove(player.getUniqueId());
    }

    public boolean isPendingPlayer(Player player) {
        return this.pendingPlayers.contains(player.getUniqueId());
    }

    public boolean isExemptPlayer(Player player) {
        return this.exemptPlayers.contains(player.getUniqueId());
    }

    /**
     * Synchronized like the other velocity accessors, on top of the concurrent maps.
     */
    public synchronized boolean hasVelocity(Player player) {
        return this.velocities.containsKey(player.getUniqueId());
    }

    public synchronized Vector getVelocity2(Player player) {
        return (Vector)this.velocities.get(player.getUniqueId());
    }

    /**
     * Returns the millisecond timestamp from velocityTimes; with the plugin array present, a
     * player with no entry gives 0, which handleMove then treats as an old timestamp.
     */
    public synchronized long getLastVelocityTime(Player player) {
        AAC[] ACPlugins = ViolationLogger.getPlugins();
        try {
            if (ACPlugins != null)
                if (this.velocityTimes.get(player.getUniqueId()) == null)
                    return 0L;
            return ((Long)this.velocityTimes.get(player.getUniqueId())).longValue();
        } catch (NullPointerException localNullPointerException)    {
            throw wrapNpe(localNullPointerException);
        }
    }

    public long getLastAnimationTime(Player player) {
        try {
            // A missing entry unboxes null and throws a NullPointerException, which is caught so
            // the result is 0.
            return ((Long)this.lastAnimationTimes.get(player.getUniqueId())).longValue();
        } catch (NullPointerException localNullPointerException) {
        }
        return 0L;
    }

    public long getLastRegenTime(Player player) {
        try {
            // Auto-unboxing of the Long: a missing entry throws and the method returns 0.
            return ((Long)this.lastRegenTimes.get(player.getUniqueId()));
        } catch (NullPointerException localNullPointerException) {
        }
        return 0L;
    }

    public EntityRegainHealthEvent.RegainReason getRegainReason(Player player) {
        try {
            // Returns the stored reason; CUSTOM is used only if the lookup itself throws a
            // NullPointerException.
            return (EntityRegainHealthEvent.RegainReason)this.regainReasons.get(player.getUniqueId());
        } catch (NullPointerException localNullPointerException) {
        }
        return EntityRegainHealthEvent.RegainReason.CUSTOM;
    }

    public long getLastInteractTime(Player player) {
        try {
            // Same unboxing pattern as getLastAnimationTime: 0 when no interaction is recorded.
            return ((Long)this.lastInteractTimes.get(player.getUniqueId())).longValue();
        } catch (NullPointerException localNullPointerException) {
        }
        return 0L;
    }

    @Override
    public void execute() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this.packetListener);
    }

    /**
     * Returns the live map itself, not a copy, for other code in the package.
     */
    static ConcurrentMap getFlightTimes(PlayerStateTracker tracker) {
        return tracker.flightTimes;
    }

    static ConcurrentMap getKnockbackTimes(PlayerStateTracker tracker) {
        return tracker.knockbackTimes;
    }

    /**
     * Returns the live set, so changes by the caller show in isExemptPlayer at once.
     */
    static HashSet getExemptPlayers(PlayerStateTracker tracker) {
        return tracker.exemptPlayers;
    }

    /**
     * Returns the live set, so changes by the caller show in isPendingPlayer at once.
     */
    static HashSet getPendingPlayers(PlayerStateTracker tracker) {
        return tracker.pendingPlayers;
    }

    /**
     * Identity pass-through: every catch block rethrows the original exception object.
     */
    private static NullPointerException wrapNpe(NullPointerException exception) {
        return exception;
    }

    /**
     * Four slots, so decryptString accepts only indices 0 to 3 from bits 46 and up of a key.
     */
    private static void initCaches() {
        cachedStrings = new String[(1 << 2)];
        cachedValues = new Object[(1 << 2)];
        cachedValues[0] = StringDecoder.decode("");
        cachedValues[1] = StringDecoder.decode("");
        cachedValues[2] = StringDecoder.decode("");
        cachedValues[3] = StringDecoder.decode("");
    }

    /**
     * Bits 46 and up pick the cache slot, and bits 42–47 select an offset from the table. Each of
     * the six 7-bit groups below bit 42 minus that offset, wrapped into 0–127, gives one key; the
     * characters are then XORed with the keys in turn. For example, a group of 5 with an offset of
     * 9 gives -4, and adding 128 makes it 124. The result is cached, so a second call with the
     * same index returns at once.
     */
    private static int decryptString(long encodedKey)
    {
        int index = (int)(encodedKey >>> 46);
        if (cachedStrings[index] != null) return index;
        Object value = cachedValues[index];
        int offset;

        switch ((int)(encodedKey >>> 42 & 0x3F)) {
        case 0: offset = 46; break;
        case 1: offset = 30; break;
        case 2: offset = 23; break;
        case 3: offset = 33; break;
        case 4: offset = 9; break;
        case 5: offset = 59; break;
        case 6: offset = 45; break;
        case 7: offset = 27; break;
        case 8: offset = 41; break;
        case 9: offset = 49; break;
        case 10: offset = 62; break;
        case 11: offset = 52; break;
        case 12: offset = 37; break;
        case 13: offset = 57; break;
        case 14: offset = 6; break;
        case 15: offset = 7; break;
        case 16: offset = 60; break;
        case 17: offset = 24; break;
        case 18: offset = 50; break;
        case 19: offset = 3; break;
        case 20: offset = 54; break;
        case 21: offset = 4; break;
        case 22: offset = 63; break;
        case 23: offset = 35; break;
        case 24: offset = 36; break;
        case 25: offset = 13; break;
        case 26: offset = 31; break;
        case 27: offset = 2; break;
        case 28: offset = 51; break;
        case 29: offset = 15; break;
        case 30: offset = 28; break;
        case 31: offset = 21; break;
        case 32: offset = 5; break;
        case 33: offset = 32; break;
        case 34: offset = 14; break;
        case 35: offset = 48; break;
        case 36: offset = 34; break;
        case 37: offset = 19; break;
        case 38: offset = 39; break;
        case 39: offset = 58; break;
        case 40: offset = 42; break;
        case 41: offset = 8; break;
        case 42: offset = 25; break;
        case 43: offset = 29; break;
        case 44: offset = 18; break;
        case 45: offset = 1; break;
        case 46: offset = 11; break;
        case 47: offset = 56; break;
        case 48: offset = 26; break;
        case 49: offset = 16; break;
        case 50: offset = 53; break;
        case 51: offset = 61; break;
        case 52: offset = 40; break;
        case 53: offset = 22; break;
        case 54: offset = 12; break;
        case 55: offset = 20; break;
        case 56: offset = 55; break;
        case 57: offset = 44; break;
        case 58: offset = 38; break;
        case 59: offset = 0; break;
        case 60: offset = 43; break;
        case 61: offset = 10; break;
        case 62: offset = 17; break;
        default: offset = 47; break;
        }

        int[] keys = new int[6];
        for (int i = 0; i < 6; i++) {
            // For i = 0 the group is bits 35–41; for i = 5 it is bits 0–6.
            int val = (int)(encodedKey >>> 7 * (5 - i) & 0x7F) - offset;
            if (val < 0) val += 128;
            keys[i] = val;
        }
        char[] chars = ((String)value).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = keys[i % keys.length];
            // A zero key stops the loop, and the remaining characters are kept as they are.
            if (key == 0) break;
            chars[i] ^= key;
        }
        cachedStrings[index] = new String(chars);
        return index;
    }

    /**
     * Turns a decoded class name into a Class with Class.forName the first time and caches the
     * Class in place of the string.
     */
    private static Class loadClass(long encodedKey) {
        int index = decryptString(encodedKey);
        Object value = cachedValues[index];
        Class clazz;
        try {
            if ((value instanceof String)) {
                clazz = Class.forName(cachedStrings[index]);
                cachedValues[index] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the message text of the cause is kept; the original stack trace is lost.
            throw new RuntimeException(e.toString());
        }
        clazz = (Class)value;
        return clazz;
    }

    /**
     * The type must match exactly with ==, so a field declared with a subtype or supertype is not
     * found.
     */
    private static Field findDeclaredField(Class clazz, String name, Class type)
    {
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if ((field.getName().equals(name)) && (field.getType() == type)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Searches the given interface first and then its superinterfaces, depth first, returning the
     * first match.
     */
    private static Field findFieldInInterfaces(Class clazz, String name, Class type)
    {
        Field f = findDeclaredField(clazz, name, type);
        if (f != null) return f;

        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int depth = 0; depth < interfaces.length; depth++) {
                f = findFieldInInterfaces(interfaces[depth], name, type);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * The decoded text has three parts separated by character code 8: a base-36 class key, the
     * field name and a base-36 type key. The search checks each class, then its interfaces, then
     * moves to the superclass. It throws when it reaches the class whose name equals the decoded
     * string, and it continues from another loaded class when getSuperclass returns null.
     */
    private static Field resolveField(long encodedKey)
    {
        int index = decryptString(encodedKey);
        Object value = cachedValues[index];
        if ((value instanceof String)) {
            String params = cachedStrings[index];
            int rdx = params.indexOf(8);
            long classKey = Long.parseLong(params.substring(0, rdx), 36);
            Class clazz = loadClass(classKey);

            int rdx2 = params.indexOf(8, rdx + 1);
            String fieldName = params.substring(rdx + 1, rdx2);
            long typeKey = Long.parseLong(params.substring(rdx2 + 1), 36);
            Class type = loadClass(typeKey);

            Class thisClass = clazz;
            while (true) {
                Field f;
                if ((f = findDeclaredField(thisClass, fieldName, type)) != null) {
                    // Replacing the string with the Field lets later calls skip the search and
                    // return at the final line.
                    cachedValues[index] = f;
                    return f;
                }

                Class[] interfaces = thisClass.getInterfaces();
                if (interfaces != null) {
                    for (int depth = 0; depth < interfaces.length; depth++) {
                        if ((f = findFieldInInterfaces(interfaces[depth], fieldName, type)) != null) {
                            cachedValues[index] = f;
                            return f;
                        }
                    }
                }

                if (thisClass.getName().equals(StringDecoder.decode(""))) {
                    StringBuffer buffer = new StringBuffer();
                    // The exception message names the class, the field type and the field name
                    // that were searched for.
                    buffer.append(StringDecoder.decode("")).append(clazz.getName()).append(' ').append(type.getName()).append(' ').append(fieldName);
                    throw new RuntimeException(buffer.toString());
                }

                if ((thisClass = thisClass.getSuperclass()) != null) continue;
                thisClass = loadClass(155342778983360L);
            }
        }

        return (Field)value;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
