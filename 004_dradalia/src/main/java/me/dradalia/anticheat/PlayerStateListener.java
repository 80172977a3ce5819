/*
 * Records per-player movement-related state from Bukkit events and from move events passed into
 * handleMove, and hands it to other code through getters and static accessors. handleMove marks a
 * move or velocity as pending, schedules a delayed task three ticks later that receives the same
 * event, and drops a stored velocity once it is older than 90 ms. A ProtocolLib listener for
 * outgoing entity-velocity packets is registered by the constructor and removed by onEvent. The
 * static part links each xxxLinkK call once through bootstrap and stores it in
 * CallSiteLinkage.cells. Helper methods decode and cache strings, classes and fields in the two
 * static tables.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

/**
 * Listen to and record any effects that can alter player movement.
 */
public class PlayerStateListener implements Listener, Listener2 {
    /**
     * Entries are added only by handleMove and read by isMovePending; no instance method here
     * removes them, and getMovePending hands out the live set.
     */
    private final HashSet<UUID> movePending = new HashSet<>(); // Players who have a move pending.
    /**
     * Filled by handleMove and emptied per player by clearVelocityPending; getVelocityPending
     * exposes the same set object.
     */
    private final HashSet<UUID> velocityPending = new HashSet<>(); // Players who have a velocity change pending.
    /**
     * Millisecond time of each player's last arm swing, written by onAnimation; getArmSwingTime
     * turns a missing entry into 0.
     */
    private final Map<UUID, Long> lastArmSwing = new HashMap<>();
    /**
     * Millisecond time of the last health regain per player; onTeleport overwrites it with 0, so
     * readers see the same value as for a player who never regenerated.
     */
    private final Map<UUID, Long> lastRegen = new HashMap<>();
    /**
     * Written together with lastRegen in onRegainHealth, so both maps hold the same players except
     * after a teleport, which changes only lastRegen.
     */
    private final Map<UUID, RegainReason> regainReasons = new HashMap<>();
    /**
     * Millisecond time of each player's last interact event, recorded by onInteract with no checks
     * gate.
     */
    private final Map<UUID, Long> lastInteract = new HashMap<>();
    /**
     * Velocity recorded by onVelocity and removed by handleMove once older than 90 ms; the
     * concurrent map has 32 initial slots, a 0.9 load factor and a concurrency level of 1.
     */
    private ConcurrentMap<UUID, Vector> pendingVelocities = new ConcurrentHashMap<>(32, 0.9f, 1);
    /**
     * Time each pending velocity was stored; handleMove removes entries from pendingVelocities but
     * not from here, so getVelocityTime can return a time for a velocity that is gone.
     */
    private ConcurrentMap<UUID, Long> velocityTimes = new ConcurrentHashMap<>(32, 0.9f, 1);
    /**
     * Only reachable through the static getSentVelocities; no instance method in this class reads
     * or writes it.
     */
    private final ConcurrentMap<UUID, Long> sentVelocities = new ConcurrentHashMap<>(32, 0.9f, 1);
    /**
     * Like sentVelocities, reachable only through getVelocityOrigins.
     */
    private final ConcurrentMap<UUID, Long> velocityOrigins = new ConcurrentHashMap<>(32, 0.9f, 1);
    /**
     * Kept as a field so onEvent can remove the exact instance the constructor registered.
     */
    private PacketListener velocityListener;
    /**
     * Last from-location seen by handleMove per player; onWorldUnload deletes entries whose world
     * is unloaded, so no Location keeps an unloaded world referenced.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();
    /**
     * Owner of the tasks scheduled by handleMove and the object whose field onVelocity reads by
     * reflection.
     */
    private AAC plugin;
    /**
     * Each slot starts as a String payload and is replaced by the resolved Class or Field on first
     * use, so later lookups return the cached object without decoding again.
     */
    private static Object[] resolvedObjects;
    /**
     * Decoded strings by id; a null slot means fetchString has not yet decoded that id.
     */
    private static String[] stringTable;

    /**
     * Registers the packet listener before anything else, so outgoing velocity packets reach it
     * from construction until onEvent removes it.
     */
    public PlayerStateListener(AAC plugin) {
        // Store plugin.
        this.plugin = plugin;

        // Register velocity listener
        velocityListener = new PlayerVelocityListener(this, this.plugin, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        // The protocol manager keeps this listener until removePacketListener is called with the
        // same instance in onEvent.
        ProtocolLibrary.getProtocolManager().addPacketListener(velocityListener);

        // Installs a five-slot array through CheckRegistry.setChecks only when AAC.getChecks
        // reports none, so an existing array is never replaced here.
        if (AAC.getChecks() == null) {
            CheckRegistry.setChecks(new AAC[5]);
        }
    }

    /**
     * Mark a velocity or a move as pending for the player, schedule a task 3 ticks later
     * and record the from location.
     *
     * @param e               the event
     * @param shouldStoreMove alone marks a velocity as pending; with shouldClear drops an expired pending velocity
     * @param shouldClear     alone marks a move as pending
     */
    public void handleMove(PlayerMoveEvent e, boolean shouldStoreMove, boolean shouldClear) {
        // The two flags select one of four paths: (true, false) marks a velocity pending, (false,
        // true) marks a move pending, (true, true) lets an expired velocity be dropped regardless
        // of motion, and (false, false) only records the location and may drop an expired velocity
        // if the player is standing still.
        if (shouldStoreMove && !shouldClear) {
            velocityPending.add(e.getPlayer().getUniqueId());
            // The delayed task receives the original event object, so it sees this move's from and
            // to locations; 3 ticks is about 150 ms at the normal 20 ticks per second.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedVelocityTask(this, e), 3L);
        }
        if (!shouldStoreMove && shouldClear) {
            movePending.add(e.getPlayer().getUniqueId());
            // Same three-tick delay as the velocity case, but with DelayedMoveTask and the
            // movePending set.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedMoveTask(this, e), 3L);
        }

        // Drop a pending velocity older than 90ms once it is cleared or the player stands still.
        if (pendingVelocities.containsKey(e.getPlayer().getUniqueId())) {
            // The linked call takes this listener and the player and returns a millisecond
            // timestamp; for example a now of 10000 and a stored 9880 gives a deltaTime of 120.
            final long deltaTime = System.currentTimeMillis() - elapsedLink7(this, e.getPlayer());

            // Strictly greater than 90, so a velocity exactly 90 ms old is kept; in the 120 ms
            // example it becomes eligible for removal.
            if (deltaTime > 90) {
                if (shouldClear && shouldStoreMove) {
                    // With both flags set the entry is removed whatever the player's current
                    // motion is.
                    pendingVelocities.remove(e.getPlayer().getUniqueId());
                } else {
                    final Vector velocity = e.getPlayer().getVelocity();

                    // Only an exact zero on all three axes removes it; a player who is still
                    // falling keeps a non-zero Y and keeps the pending velocity.
                    if (velocity.getY() == 0 && velocity.getX() == 0 && velocity.getZ() == 0) {
                        pendingVelocities.remove(e.getPlayer().getUniqueId());
                    }
                }
            }
        }

        // Runs on every call whatever the flags are, after the pending logic, and replaces the
        // previous location for that player.
        lastLocations.put(e.getPlayer().getUniqueId(), e.getFrom());
    }

    /**
     * Stores the event's velocity and the current time only when a checks array exists and the
     * data lookup returns null for this player; a later event overwrites both entries.
     */
    @EventHandler
    public void onVelocity(PlayerVelocityEvent e) {
        try {
            AAC[] checks = CheckRegistry.getChecks();
            // The linked call turns the long key into a reflective Field, and Field.get(plugin)
            // reads that field from the plugin instance before casting it to the factory type.
            AntiCheatExceptionFactory ecf =
                    (AntiCheatExceptionFactory) fieldLink20(232275640744552L).get(plugin);
            // Evaluated before the checks-null test below, so the reflective read and getData run
            // even when no checks are registered.
            boolean hasData = ecf.getData(e.getPlayer()) != null;

            // Either condition leaves both velocity maps unchanged for this event.
            if (checks == null || hasData) return;
            pendingVelocities.put(e.getPlayer().getUniqueId(), e.getVelocity());
            // Paired with the put above so getVelocityTime matches the velocity just stored.
            velocityTimes.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (Throwable t) {
            // rethrowUnchecked throws t itself, so checked exceptions from the reflective read
            // reach the event caller with their original type rather than wrapped.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Only ARM_SWING animations are recorded, and only while a checks array exists.
     */
    @EventHandler
    public void onAnimation(PlayerAnimationEvent e) {
        AAC[] checks = CheckRegistry.getChecks();
        PlayerAnimationType type = e.getAnimationType();

        if (checks == null || type != PlayerAnimationType.ARM_SWING)
            return;
        // Overwrites any earlier swing time, so the map holds only the latest swing.
        lastArmSwing.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Runs at MONITOR priority, so it sees the event after handlers at every other priority.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRegainHealth(EntityRegainHealthEvent e) {
        AAC[] checks = CheckRegistry.getChecks();
        EntityType type = e.getEntity().getType();
        // Non-player entities are skipped, so both maps hold only player UUIDs.
        if (checks == null || type != EntityType.PLAYER) return;
        lastRegen.put(e.getEntity().getUniqueId(), System.currentTimeMillis());
        // Stored next to the timestamp so getRegainReason describes the same regain as
        // getRegenTime.
        regainReasons.put(e.getEntity().getUniqueId(), e.getRegainReason());
    }

    /**
     * Records every interact event that reaches this handler, whatever the action or block.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent e) {
        lastInteract.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Collects the keys first and removes them afterwards, because removing from a HashMap while
     * its entrySet is being iterated with for-each would throw ConcurrentModificationException.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent e) {
        // Collect the players whose stored location is in the unloaded world.
        final Set<UUID> remKeys = new HashSet<>();
        // Compares worlds with equals against the unloaded world; entries from other worlds stay.
        for (Entry<UUID, Location> ent : lastLocations.entrySet()) if (ent.getValue().getWorld().equals(e.getWorld())) remKeys.add(ent.getKey());

        // Remove all.
        for (UUID u : remKeys) {
            // Removing a key that is already gone has no effect, so duplicate work is harmless.
            lastLocations.remove(u);
        }
    }

    /**
     * Writes 0 rather than removing the key; getRegenTime returns 0 either way, and regainReasons
     * keeps its last value.
     */
    @EventHandler
    public void onTeleport(PlayerTeleportEvent e) {
        lastRegen.put(e.getPlayer().getUniqueId(), 0L);
    }

    /**
     * Clear any velocity statuses from this player.
     *
     * @param p - The player to clear.
     */
    public void clearVelocityPending(Player p) {
        // Touches only the velocityPending set; any stored vector in pendingVelocities stays until
        // handleMove drops it.
        velocityPending.remove(p.getUniqueId());
    }

    /**
     * True from the first handleMove call with (false, true) for this player.
     */
    public boolean isMovePending(Player p) {
        return movePending.contains(p.getUniqueId());
    }

    /**
     * True from a handleMove call with (true, false) until clearVelocityPending is called.
     */
    public boolean isVelocityPending(Player p) {
        return velocityPending.contains(p.getUniqueId());
    }

    /**
     * Reads the concurrent map under this listener's monitor; handleMove and onVelocity change the
     * map without that lock.
     */
    public synchronized boolean hasPendingVelocity(Player p) {
        return pendingVelocities.containsKey(p.getUniqueId());
    }

    /**
     * Returns null when no velocity is stored for the player.
     */
    public synchronized Vector getPendingVelocity(Player p) {
        return pendingVelocities.get(p.getUniqueId());
    }

    public synchronized long getVelocityTime(Player p) {
        // Looks the key up twice; a missing key gives 0 instead of throwing during unboxing.
        return velocityTimes.get(p.getUniqueId()) == null ? 0 : velocityTimes.get(p.getUniqueId());
    }

    /**
     * A missing key makes get return null, and unboxing it to long throws NullPointerException,
     * which the catch turns into 0.
     */
    public long getArmSwingTime(Player p) {
        try {
            // A null p also ends in the catch, since getUniqueId then throws NullPointerException.
            return lastArmSwing.get(p.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * Same unboxing fallback as getArmSwingTime, so both an unknown player and a teleported one
     * give 0.
     */
    public long getRegenTime(Player p) {
        try {
            return lastRegen.get(p.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * No unboxing happens here, so an unknown player gives null; CUSTOM is returned only when the
     * lookup itself throws, such as for a null p.
     */
    public RegainReason getRegainReason(Player p) {
        try {
            return regainReasons.get(p.getUniqueId());
        } catch (NullPointerException ex) {
            return RegainReason.CUSTOM;
        }
    }

    /**
     * Same unboxing fallback as the other time getters: 0 for a player with no interact recorded.
     */
    public long getInteractTime(Player p) {
        try {
            return lastInteract.get(p.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * Removes the listener registered in the constructor; after this, outgoing velocity packets no
     * longer reach it.
     */
    @Override
    public void onEvent() {
        ProtocolLibrary.getProtocolManager().removePacketListener(velocityListener);
    }

    /**
     * Returns the live map, not a copy, so callers share state with this listener.
     */
    static ConcurrentMap getSentVelocities(PlayerStateListener pst) {
        return pst.sentVelocities;
    }

    /**
     * Returns the live map, not a copy.
     */
    static ConcurrentMap getVelocityOrigins(PlayerStateListener pst) {
        return pst.velocityOrigins;
    }

    /**
     * Returns the same set that handleMove fills and clearVelocityPending empties.
     */
    static HashSet getVelocityPending(PlayerStateListener psl) {
        return psl.velocityPending;
    }

    /**
     * Returns the same set that handleMove fills and isMovePending reads.
     */
    static HashSet getMovePending(PlayerStateListener psl) {
        return psl.movePending;
    }

    /**
     * Returns its argument unchanged.
     */
    private static NullPointerException identity(NullPointerException exception) {return exception;}
    // Decodes the table string at the index held in the top bits of the key and caches it.
    private static int fetchString(long packed) {
        // The top 18 bits give the table index; with the four-slot tables that initTables creates,
        // only ids 0 to 3 are in range.
        int id = (int) (packed >>> 46);
        // An id decoded earlier is returned at once, so each string is decoded at most once.
        if (stringTable[id] != null) return id;
        Object payload = resolvedObjects[id];
        int offset;
        // Bits 42 to 47 pick one of 64 offsets; values 0 to 62 have their own case and 63 takes
        // the default.
        switch ((int)(packed >>> 42) & 63) {
            case 0: offset = 46; break;
            case 1: offset = 40; break;
            case 2: offset = 27; break;
            case 3: offset = 21; break;
            case 4: offset = 7; break;
            case 5: offset = 13; break;
            case 6: offset = 10; break;
            case 7: offset = 52; break;
            case 8: offset = 35; break;
            case 9: offset = 61; break;
            case 10: offset = 59; break;
            case 11: offset = 3; break;
            case 12: offset = 2; break;
            case 13: offset = 62; break;
            case 14: offset = 50; break;
            case 15: offset = 30; break;
            case 16: offset = 8; break;
            case 17: offset = 28; break;
            case 18: offset = 20; break;
            case 19: offset = 9; break;
            case 20: offset = 34; break;
            case 21: offset = 15; break;
            case 22: offset = 55; break;
            case 23: offset = 14; break;
            case 24: offset = 5; break;
            case 25: offset = 45; break;
            case 26: offset = 32; break;
            case 27: offset = 49; break;
            case 28: offset = 63; break;
            case 29: offset = 16; break;
            case 30: offset = 29; break;
            case 31: offset = 24; break;
            case 32: offset = 39; break;
            case 33: offset = 33; break;
            case 34: offset = 60; break;
            case 35: offset = 57; break;
            case 36: offset = 42; break;
            case 37: offset = 12; break;
            case 38: offset = 4; break;
            case 39: offset = 19; break;
            case 40: offset = 17; break;
            case 41: offset = 26; break;
            case 42: offset = 41; break;
            case 43: offset = 36; break;
            case 44: offset = 56; break;
            case 45: offset = 22; break;
            case 46: offset = 47; break;
            case 47: offset = 53; break;
            case 48: offset = 43; break;
            case 49: offset = 31; break;
            case 50: offset = 1; break;
            case 51: offset = 25; break;
            case 52: offset = 18; break;
            case 53: offset = 38; break;
            case 54: offset = 58; break;
            case 55: offset = 44; break;
            case 56: offset = 48; break;
            case 57: offset = 23; break;
            case 58: offset = 0; break;
            case 59: offset = 11; break;
            case 60: offset = 37; break;
            case 61: offset = 54; break;
            case 62: offset = 6; break;
            default: offset = 51; break;
        }
        // The low 42 bits hold six 7-bit fields, with i = 0 reading bits 35 to 41 and i = 5
        // reading bits 0 to 6.
        int[] shifts = new int[6];
        for (int i = 0; i < 6; i++) {
            int raw = (int)(packed >>> 7 * (5 - i)) & 127;
            // Subtraction modulo 128: a raw value of 5 with an offset of 10 gives -5, corrected to
            // 123; a raw value equal to the offset gives 0.
            int shift = raw - offset;
            if (shift < 0) shift += 128;
            shifts[i] = shift;
        }
        // The payload slot must still hold a String here; after resolveClass or resolveField
        // replaces it, this cast would fail.
        char[] builder = ((String) payload).toCharArray();
        for (int i = 0; i < builder.length; i++) {
            // The six shifts repeat along the text, so character 7 uses shifts[1].
            int delta = shifts[i % shifts.length];
            // A zero shift ends decoding early and leaves the remaining characters as they are;
            // with eight characters and shifts[2] equal to 0, only characters 0 and 1 change.
            if (delta == 0) break;
            builder[i] ^= delta;
        }
        // Caching the decoded value makes the early return at the top hit on the next call with
        // the same id.
        stringTable[id] = new String(builder);
        return id;
    }
    /**
     * Sizes both tables to four slots and puts a String in every payload slot, which resolveClass
     * and resolveField treat as not yet resolved.
     */
    private static void initTables() {
        stringTable = new String[4];
        resolvedObjects = new Object[4];
        resolvedObjects[0] = "";
        resolvedObjects[1] = "";
        resolvedObjects[2] = "";
        resolvedObjects[3] = "";
    }
    /**
     * Turns the packed key into a table id through a linked call, then loads the class the first
     * time and returns the cached Class after that.
     */
    private static Class resolveClass(long packed) {
        Class clazz = null;
        int id = indexLink37(packed);
        Object payload = resolvedObjects[id];
        try {
            if (payload instanceof String) {
                // Requires stringTable[id] to hold the decoded name already; Class.forName loads
                // it through this class's loader.
                clazz = Class.forName(stringTable[id]);
                resolvedObjects[id] = clazz;
                return clazz;
            }
        } catch (Exception e) {
            // Only the exception text is kept: the new RuntimeException has no cause attached.
            throw new RuntimeException(e.toString());
        }
        // A payload that is not a String is assumed to be the Class cached by an earlier call.
        clazz = ((Class)payload);
        return clazz;
    }
    /**
     * Searches only the fields declared directly on target, of any access level; a field must
     * match both the name and the exact type object to be returned, otherwise null.
     */
    private static Field findDeclaredField(Class target, String name, Class type) {
        // The labeled block lets break skip to the next field, so only a full match reaches the
        // return.
        for (Field field : target.getDeclaredFields()) getField: {
            if (!field.getName().equals(name)) break getField;
            if (field.getType() != type) break getField;
            return field;
        }
        return null;
    }
    /**
     * Checks the class itself and then its direct interfaces through linked lookups; superclasses
     * and superinterfaces are not searched.
     */
    private static Field findFieldInHierarchy(Class current, String name, Class type) {
        Field field = fieldLookupLink38(current, name, type);
        if (field != null) return field;
        Class[] interfaces = current.getInterfaces();
        if (interfaces == null) return null;
        for (int i = 0; i < interfaces.length; i++) {
            field = fieldLookupLink39(interfaces[i], name, type);
            if (field != null) return field;
        }
        return null;
    }
    /**
     * Returns the cached Field when one is stored; otherwise parses the decoded spec and walks the
     * type hierarchy.
     */
    private static Field resolveField(long packed) {
        int id = indexLink40(packed);
        Object payload = resolvedObjects[id];
        Field field;
        if (!(payload instanceof String)) {
            field = ((Field) payload);
            return field;
        }
        String spec = stringTable[id];
        // The spec has three parts split by backspace characters: a base-36 class key, the field
        // name, and a base-36 type key; for example "1z\bfoo\b2" gives class key 71, name foo and
        // type key 2.
        int start = spec.indexOf('\b');
        Class target = classLink41(Long.parseLong(spec.substring(0, start), 36));
        // Pre-incrementing start skips the first separator, so the name search begins after it.
        int mid = spec.indexOf('\b', ++start);
        String name = spec.substring(start, mid);
        // Pre-incrementing mid skips the second separator, so the rest of the spec is the type
        // key.
        Class type = classLink42(Long.parseLong(spec.substring(++mid), 36));
        Class current = target;
        // Each round checks the current class and then its direct interfaces; a match on an
        // interface is cached and returned at once, while a match on the class breaks out to cache
        // it below.
        while (true) {
            field = fieldLookupLink43(current, name, type);
            if (field != null) break;
            Class[] interfaces = current.getInterfaces();
            if (interfaces != null) for (int i = 0; i < interfaces.length; i++) {
                field = fieldLookupLink44(interfaces[i], name, type);
                if (field != null) {
                    resolvedObjects[id] = field;
                    return field;
                }
            }
            // When the current class name differs from the compared literal, the walk moves to the
            // superclass, and a null superclass is replaced by the class from classLink45;
            // otherwise the search stops with an exception.
            isVoid: if (!current.getName().equals("")) {
                current = current.getSuperclass();
                if (current == null) current = classLink45(203043612743060L);
                break isVoid;
            } else {
                StringBuffer message = new StringBuffer();
                message.append("").append(target.getName()).append(' ').append(type.getName()).append(' ').append(name);
                // The message names the starting class, the wanted type and the field name, so a
                // failed lookup can be traced.
                throw new RuntimeException(message.toString());
            }
        }
        // Cached so the next call with the same key skips parsing and the hierarchy walk.
        resolvedObjects[id] = field;
        return field;
    }
    // Links a call site from an encoded kind, owner, name and descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String base, MethodType site, String payload) {
        try {
            // The payload is decoded and split on a decoded separator; String.split treats that
            // separator as a regular expression.
            String[] parts = decryptString(payload, -196687394).split(decryptString("", -2132177568));
            // Index 0 holds the call kind, followed by owner class, member name and method
            // descriptor.
            int kind = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String target = parts[2];
            String signature = parts[3];
            Object carrier = null;
            try {
                ClassLoader loader = PlayerStateListener.class.getClassLoader();
                Class holder = Class.forName(owner);
                // The descriptor's types are resolved with this class's loader, not the caller's.
                MethodType desc = MethodType.fromMethodDescriptorString(signature, loader);
                MethodHandle handle;
                // 184, 182 and 185 are the JVM opcodes for invokestatic, invokevirtual and
                // invokeinterface; interface and virtual calls both use findVirtual, and any other
                // kind fails.
                switch (kind) {
                    case 184: handle = lookup.findStatic(holder, target, desc); break;
                    case 182:
                    case 185: handle = lookup.findVirtual(holder, target, desc); break;
                    default: throw new BootstrapMethodError();
                }
                // Adapts the handle to the exact call-site type, so the invokeExact calls in the
                // link methods match.
                handle = handle.asType(site);
                Class callSiteClass = Class.forName(decryptString("", -1987459557));
                Class methodHandleClass = Class.forName(decryptString("", 299173052));
                // Creates a call-site object of a decoded class through its constructor that takes
                // the decoded handle-type class.
                carrier = ((Object) callSiteClass.getConstructor(methodHandleClass).newInstance(handle));
                Method setTarget = callSiteClass.getMethod(decryptString("", 303459451), methodHandleClass);
                setTarget.invoke(carrier, handle);
            } catch (Throwable t) {
                // Every failure in lookup or construction becomes a BootstrapMethodError with no
                // cause attached.
                throw new BootstrapMethodError();
            }
            // A no-argument method named by a decoded string is called on the carrier, and its
            // MethodHandle result becomes the fixed target of a ConstantCallSite that can never be
            // relinked.
            Method dynamicInvoker = carrier.getClass().getMethod(decryptString("", -553592695));
            return new ConstantCallSite((MethodHandle) dynamicInvoker.invoke(carrier));
        } catch (Throwable t) {
            throw new BootstrapMethodError();
        }
    }
    // Decodes a hex string with a rolling key mixed with the seed and the calling method's name.
    private static String decryptString(String hex, int seed) {
        // parseHexBinary needs an even number of hex digits and throws IllegalArgumentException
        // otherwise.
        byte[] data = DatatypeConverter.parseHexBinary(hex);
        // Frame 1 of a fresh stack trace is the direct caller, so the same hex and seed decode
        // differently when called from another method; moving a call site changes its output.
        int callerHash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < data.length; i++) {
            byte key;
            // The base key repeats every 21 bytes, so byte 21 uses the same base key as byte 0.
            switch (i % 21) {
                case 0: key = 78; break;
                case 1: key = -90; break;
                case 2: key = -87; break;
                case 3: key = -9; break;
                case 4: key = 106; break;
                case 5: key = -14; break;
                case 6: key = 119; break;
                case 7: key = 101; break;
                case 8: key = -38; break;
                case 9: key = -112; break;
                case 10: key = -49; break;
                case 11: key = 32; break;
                case 12: key = 66; break;
                case 13: key = -19; break;
                case 14: key = 98; break;
                case 15: key = -108; break;
                case 16: key = -43; break;
                case 17: key = 85; break;
                case 18: key = 11; break;
                case 19: key = 86; break;
                case 20: key = 108; break;
                default: throw new BootstrapMethodError();
            }
            int mix = 21;
            // The bound seed % 3 is read again on each pass and seed changes by XOR with
            // callerHash, so the pass count depends on both; a remainder of zero or less, as with
            // -196687394 giving -2, skips the loop and mix stays 21.
            for (int j = 0; j < seed % 3; j++) {
                seed ^= callerHash;
                // Rotates mix right by j bits; on the first pass j is 0, so mix is unchanged.
                mix = mix >>> j | mix << -j;
                key ^= mix - 1;
                mix++;
            }
            // Only the low 8 bits of the combined key reach the byte.
            data[i] ^= (byte) (key ^ (mix ^ seed));
        }
        // The bytes are turned into text with the platform default charset.
        return new String(data);
    }
    /**
     * T is inferred as an unchecked type at the call site, so a checked throwable passes through
     * without being declared; the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw ((T)t);
    }
    /**
     * Links cell 0 with a no-argument void call site and invokes it once; the static initializer
     * calls this when the class loads.
     */
    private static void initLinks() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        try {
            if (cell == null) try {
                // Linking runs only while the cell is empty; keep stores the first result, so
                // later calls reuse it.
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            } catch (final LinkageError error) {
                // A failed link is stored as an error in the cell, so every later call rethrows
                // the same LinkageError without trying again.
                cell = CallSiteLinkage.keep(0, null, error);
            }
            final Object site = cell.get();
            ((CallSite) site).getTarget().invokeExact();
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Finds this class's static bootstrap method with the type from bootstrapType and caches the
     * handle in cell 1; every link method gets its handle through here.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) try {
            cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateListener.class, "", bootstrapType()), null);
        } catch (final ReflectiveOperationException error) {
            // A reflective failure is converted by failure into a matching LinkageError before
            // caching, so callers only ever see LinkageErrors from this cell.
            cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
        } catch (final LinkageError error) {
            cell = CallSiteLinkage.keep(1, null, error);
        }
        return (MethodHandle) cell.get();
    }
    /**
     * Builds (Lookup, String, MethodType, String) returning Object, the same parameter list as
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = new Class<?>[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }
    /**
     * The call-site type for initLinks: no parameters and a void result.
     */
    private static MethodType voidType() {
        final Class<?>[] parameters = new Class<?>[0];
        return MethodType.methodType(void.class, parameters);
    }
    /**
     * Uses cell 2; each xxxLinkK method uses cell K + 1, so cells 0 to 46 are all taken and a new
     * link needs the 47-cell array to grow.
     */
    private static NullPointerException npeLink1(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(2, null, error);
            }
            final Object site = cell.get();
            // The cast and the Object parameter must match npeType exactly, or invokeExact throws
            // WrongMethodTypeException.
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Call-site type taking one Object and returning NullPointerException, shared by every npeLink
     * method.
     */
    private static MethodType npeType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Object.class;
        return MethodType.methodType(NullPointerException.class, parameters);
    }
    /**
     * Same linking steps as npeLink1, stored in cell 3.
     */
    private static NullPointerException npeLink2(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(3, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink3(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(4, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink4(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(5, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink5(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(6, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink6(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(7);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(7, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 8 with the (Object, Object) long type; handleMove passes this listener and the
     * player and treats the result as a millisecond time.
     */
    private static long elapsedLink7(final Object p0, final Object p1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(8);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longPairType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(8, null, error);
            }
            final Object site = cell.get();
            // p0 and p1 are declared as Object so their static types match longPairType exactly
            // for invokeExact.
            return (long) ((CallSite) site).getTarget().invokeExact(p0, p1);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Two Object parameters and a primitive long result, used only by elapsedLink7.
     */
    private static MethodType longPairType() {
        final Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Long.TYPE, parameters);
    }
    private static NullPointerException npeLink8(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(9);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(9, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink9(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(10);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(10, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink10(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(11);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(11, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink11(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(12);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(12, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink12(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(13);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(13, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink13(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(14);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(14, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink14(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(15);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(15, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink15(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(16);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(16, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink16(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(17);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(17, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink17(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(18);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(18, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink18(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(19);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(19, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink19(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(20);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(20, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 21; onVelocity passes a long key and receives the Field it reads from the plugin.
     */
    private static Field fieldLink20(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(21);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(21, null, error);
            }
            final Object site = cell.get();
            return (Field) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * One primitive long parameter returning Field, used by fieldLink20.
     */
    private static MethodType fieldLongType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Field.class, parameters);
    }
    private static NullPointerException npeLink21(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(22);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(22, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink22(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(23);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(23, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink23(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(24);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(24, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink24(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(25);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(25, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink25(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(26);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(26, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink26(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(27);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(27, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink27(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(28);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(28, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink28(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(29);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(29, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink29(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(30);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(30, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink30(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(31);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(31, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink31(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(32);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(32, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink32(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(33);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(33, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink33(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(34);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(34, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink34(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(35);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(35, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink35(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(36);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(36, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static NullPointerException npeLink36(final Object p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(37);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", npeType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(37, null, error);
            }
            final Object site = cell.get();
            return (NullPointerException) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 38 and returns the table id for resolveClass.
     */
    private static int indexLink37(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(38);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(38, null, error);
            }
            final Object site = cell.get();
            return (int) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * One primitive long parameter returning int, shared by indexLink37 and indexLink40.
     */
    private static MethodType intLongType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Integer.TYPE, parameters);
    }
    /**
     * Uses cell 39 and returns a Field or null for the class, name and type that
     * findFieldInHierarchy passes in.
     */
    private static Field fieldLookupLink38(final Object p0, final Object p1, final Object p2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(39);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(39, null, error);
            }
            final Object site = cell.get();
            return (Field) ((CallSite) site).getTarget().invokeExact(p0, p1, p2);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Three Object parameters returning Field, shared by the four field lookup links.
     */
    private static MethodType fieldTripleType() {
        final Class<?>[] parameters = new Class<?>[3];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        parameters[2] = Object.class;
        return MethodType.methodType(Field.class, parameters);
    }
    private static Field fieldLookupLink39(final Object p0, final Object p1, final Object p2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(40);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(40, null, error);
            }
            final Object site = cell.get();
            return (Field) ((CallSite) site).getTarget().invokeExact(p0, p1, p2);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 41 and returns the table id for resolveField.
     */
    private static int indexLink40(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(41);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(41, null, error);
            }
            final Object site = cell.get();
            return (int) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 42; resolveField passes the base-36 class key from the spec.
     */
    private static Class classLink41(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(42);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(42, null, error);
            }
            final Object site = cell.get();
            return (Class) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * One primitive long parameter returning Class, shared by the three class links.
     */
    private static MethodType classLongType() {
        final Class<?>[] parameters = new Class<?>[1];
        parameters[0] = Long.TYPE;
        return MethodType.methodType(Class.class, parameters);
    }
    /**
     * Uses cell 43; resolveField passes the base-36 type key from the spec.
     */
    private static Class classLink42(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(43);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(43, null, error);
            }
            final Object site = cell.get();
            return (Class) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static Field fieldLookupLink43(final Object p0, final Object p1, final Object p2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(44);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(44, null, error);
            }
            final Object site = cell.get();
            return (Field) ((CallSite) site).getTarget().invokeExact(p0, p1, p2);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    private static Field fieldLookupLink44(final Object p0, final Object p1, final Object p2) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(45);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", fieldTripleType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(45, null, error);
            }
            final Object site = cell.get();
            return (Field) ((CallSite) site).getTarget().invokeExact(p0, p1, p2);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Uses cell 46, the last of the 47 cells; resolveField calls it when a superclass is null.
     */
    private static Class classLink45(final long p0) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(46);
        try {
            if (cell == null) try {
                cell = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", classLongType(), ""), null);
            } catch (final LinkageError error) {
                cell = CallSiteLinkage.keep(46, null, error);
            }
            final Object site = cell.get();
            return (Class) ((CallSite) site).getTarget().invokeExact(p0);
        } catch (final Throwable thrown) {throw CallSiteLinkage.pass(thrown);}
    }
    /**
     * Holds one link result or one LinkageError per cell; the cells array is shared by all link
     * methods and filled lazily.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(47);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            // compareAndSet stores only into an empty cell, so when two threads link the same cell
            // at once, the first result wins and the other thread's result is dropped.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            // Returns whatever the cell holds after the attempt, which may be another thread's
            // result.
            return cells.get(cell);
        }
        Object get() {
            // A cached failure is thrown again on every use, so a failed link never retries.
            if (error != null) throw error;
            return value;
        }
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The arguments are the lookup, name, call-site type and payload, so arguments[2]
                // is the requested MethodType.
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested type, so
                // invokeExact in the link methods cannot see a mismatched handle.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return value;
            } catch (final Error error) {
                // Errors pass through unchanged; any other throwable is wrapped in a
                // BootstrapMethodError that keeps it as the cause.
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters whose first is a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                // Passing the result through identity for the class in arguments[2] makes a value
                // of the wrong type fail there.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is; otherwise the error type is chosen from the
            // exception type, with IncompatibleClassChangeError as the default.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Throws the given throwable unchanged through an unchecked cast, so link methods
            // rethrow target exceptions without wrapping them.
            throw (T)thrown;
        }
    }
    static {
        // Runs initLinks once when the class is initialized, before any instance exists.
        initLinks();
    }
}
