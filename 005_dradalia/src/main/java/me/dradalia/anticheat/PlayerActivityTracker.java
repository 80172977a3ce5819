/*
 * Records per-player timestamps and state from Bukkit events and from a ProtocolLib listener on
 * server entity-velocity packets. The recorded state covers arm swings, health regain time and
 * reason, interactions, the last move origin, and the last velocity with its time. Other code
 * reads this state through the getters, the flag checks and the static accessors. handleMove fills
 * two UUID sets and schedules follow-up tasks three ticks later, and execute() removes the packet
 * listener registered by the constructor. The static members below the getters bind call sites
 * once per cell index, resolve class and field keys held in a small constant pool, and route
 * several calls here through those bound sites, including the class's static initialiser.
 */
package me.dradalia.anticheat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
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
 * Registered as a Bukkit Listener for the annotated handlers and used as a Task whose execute()
 * unregisters the packet listener. The event handlers write plain HashMaps with no locking, so
 * they are meant to run on the server thread. The velocity maps are concurrent maps, so they can
 * also be written from the packet listener's thread.
 */
public class PlayerActivityTracker implements Listener, Task {

    /**
     * Plugin instance used to schedule the delayed tasks, passed to the packet listener, and read
     * by reflection in onVelocity.
     */
    private AAC plugin;

    /**
     * UUIDs added when handleMove sees from false and to true. A delayed MoveRemovalTask is
     * scheduled for each addition, and isExempt tests membership.
     */
    private HashSet exemptPlayers = new HashSet();
    /**
     * UUIDs added when handleMove sees from true and to false. A delayed PlayerMoveTask is
     * scheduled for each addition; clearPending removes an entry and isPending tests it.
     */
    private HashSet pendingPlayers = new HashSet();

    /**
     * UUID to Location map holding each player's most recent move origin. onWorldUnload drops
     * entries for a world that unloads, so no stale world references stay here.
     */
    private Map lastLocations;
    /**
     * UUID to the System.currentTimeMillis() value of the last ARM_SWING animation.
     */
    private Map lastArmSwing = new HashMap();
    /**
     * UUID to the millisecond time of the last health regain. A teleport overwrites the value with
     * 0, so getLastRegainTime reads the same after a teleport as for a player who never regained.
     */
    private Map lastRegainTime = new HashMap();
    /**
     * UUID to the RegainReason of the player's most recent regain event, updated together with
     * lastRegainTime.
     */
    private Map<UUID, RegainReason> regainReasons = new HashMap<>();
    /**
     * UUID to the millisecond time of the last PlayerInteractEvent.
     */
    private Map lastInteract = new HashMap();

    /**
     * UUID to the last Vector from a PlayerVelocityEvent. The constructor arguments give an
     * initial capacity of 32, a load factor of 0.9 and a concurrency level of 1. handleMove
     * removes entries once they are older than 90 ms and one of its removal conditions holds.
     */
    private ConcurrentMap velocities = new ConcurrentHashMap(32, 0.9F, 1);
    /**
     * UUID to the millisecond time at which the matching velocity was stored. It is written
     * alongside velocities in onVelocity and read by getVelocityTime.
     */
    private ConcurrentMap velocityTimes = new ConcurrentHashMap(32, 0.9F, 1);

    /**
     * Concurrent map exposed only through getHitTimes; no method shown here writes it.
     */
    private final ConcurrentMap hitTimes = new ConcurrentHashMap(32, 0.9F, 1);
    /**
     * Concurrent map exposed only through getHitSources, with the same sizing as the other
     * concurrent maps.
     */
    private final ConcurrentMap hitSources = new ConcurrentHashMap(32, 0.9F, 1);

    /**
     * The same listener instance is kept so that execute() can pass it to removePacketListener; a
     * new instance would not match the registered one.
     */
    private PacketListener velocityListener;

    /**
     * Index-addressed slots that start as String keys. loadClass replaces a slot with the resolved
     * Class, and resolveField replaces it with the resolved Field, so each key is looked up once.
     */
    private static Object[] constantPool;
    /**
     * Decoded form of each pool string, at the same index as its slot in constantPool.
     * decodeString fills entries lazily, and loadClass and resolveField read them.
     */
    private static String[] decodedStrings;

    static {
        // Runs during class initialisation and invokes the target bound in linkage cell 0. Any
        // error from binding or invoking is rethrown unchanged, which makes class initialisation
        // of this type fail.
        linkInit();
    }

    /**
     * The shared control value is read before any other work. It is rewritten as that value plus
     * one only when AAC.getInstance() returns null after the listener is registered.
     */
    public PlayerActivityTracker(AAC plugin) {
        int flag = ControlFlag.get();
        this.lastLocations = new HashMap();
        this.plugin = plugin;

        // Registers for the ENTITY_VELOCITY server packet only; the listener gets this tracker and
        // the plugin.
        this.velocityListener = new VelocityPacketListener(this, this.plugin, new PacketType[]{PacketType.Play.Server.ENTITY_VELOCITY});
        // The listener stays registered until execute() runs. Building a second tracker registers
        // a second listener.
        ProtocolLibrary.getProtocolManager().addPacketListener(this.velocityListener);

        // The comparison uses the value read at the top of the constructor, not a fresh read, so
        // an update made elsewhere in between would be overwritten.
        if (AAC.getInstance() == null) {
            ControlFlag.set(flag + 1);
        }
    }

    /**
     * The from and to flags choose the branch. With only from set, the player is marked pending;
     * with only to set, the player is marked exempt; with both or neither set, no task is
     * scheduled. The last move origin is recorded on every call.
     */
    public void handleMove(final PlayerMoveEvent event, boolean from, boolean to) {
        if (from && !to) {
            pendingPlayers.add(event.getPlayer().getUniqueId());
            // The delay is 3 server ticks. The task receives this tracker and the original event,
            // so it sees the event as it was when handleMove ran.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveTask(this, event), 3L);
        } else if (!from && to) {
            exemptPlayers.add(event.getPlayer().getUniqueId());
            // The scheduling mirrors the pending branch: same 3-tick delay, but with a
            // MoveRemovalTask and the exempt set.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new MoveRemovalTask(this, event), 3L);
        }

        //Drop a stored velocity older than 90ms once both flags are set or the player stands still
        if (this.velocities.containsKey(event.getPlayer().getUniqueId()) && System.currentTimeMillis() - lastTimeLink7(this, event.getPlayer()) > 90L) {
            // Example: a velocity stored 100 ms ago is dropped here when both flags are true. With
            // other flag values it is dropped only if the player's current velocity is exactly
            // zero on all three axes.
            if (to && from) {
                this.velocities.remove(event.getPlayer().getUniqueId());
            } else if (event.getPlayer().getVelocity().getY() == 0.0D && event.getPlayer().getVelocity().getX() == 0.0D && event.getPlayer().getVelocity().getZ() == 0.0D) {
                this.velocities.remove(event.getPlayer().getUniqueId());
            }
        }

        // Stores event.getFrom(), the position before this move, so the map always lags one move
        // behind the player's destination.
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
    }

    /**
     * A velocity is stored only while the registry held in a plugin field returns null for the
     * player. That field is found by reflection through the bound site in cell 21, and its value
     * is cast to CheckRegistry.
     */
    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        try {
            // fieldLink20 returns a Field, and get(plugin) reads that field's value from the
            // plugin instance. A reflection failure is rethrown by the catch below.
            if (((CheckRegistry) fieldLink20(278497149803831L).get(this.plugin)).getCheck(event.getPlayer()) != null) {
                return;
            }
            // The vector and its time are written one after the other without a lock, so a reader
            // between the two puts can see the new vector with the old time.
            this.velocities.put(event.getPlayer().getUniqueId(), event.getVelocity());
            this.velocityTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        } catch (Throwable t) {
            // rethrowAny throws t unchanged, including checked exceptions. The throw keyword here
            // only tells the compiler that this path ends.
            throw rethrowAny(t);
        }
    }
   
    @EventHandler
    public void onAnimation(PlayerAnimationEvent event) {
        PlayerAnimationType animType = event.getAnimationType();
        // Only ARM_SWING animations are recorded; other animation types are ignored.
        if (animType == PlayerAnimationType.ARM_SWING) {
            lastArmSwing.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        }
    }
   
    /**
     * MONITOR priority runs after every other priority, so the recorded time and reason reflect
     * the event's final state. The event is recorded even if another handler cancelled it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        EntityType type = event.getEntity().getType();
        // Non-player entities are skipped, so both regain maps hold player UUIDs only.
        if (type == EntityType.PLAYER) {
            lastRegainTime.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
            regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
        }
    }
   
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent event) {
        // Every interact event overwrites the time, whatever the action or hand.
        lastInteract.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
   
    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event) {
        // Keys are collected first and removed in a second loop. Removing from lastLocations while
        // iterating its entrySet would throw ConcurrentModificationException.
        Set toRemove = new HashSet();
       
        for (Object o : this.lastLocations.entrySet()) {
            Map.Entry ent = (Map.Entry) o;
            // Compares each stored Location's world with the unloading world through equals.
            if (((Location) ent.getValue()).getWorld().equals(event.getWorld())) {
                toRemove.add(ent.getKey());
            }
        }
       
        for (Object aToRemove : toRemove) {
            this.lastLocations.remove(aToRemove);
        }
    }
   
    @EventHandler
    public void onTeleport(PlayerTeleportEvent event) {
        // Writing 0 instead of removing the key makes getLastRegainTime return 0 after a teleport,
        // the same value as a player with no recorded regain.
        lastRegainTime.put(event.getPlayer().getUniqueId(), 0L);
    }

    /**
     * Removes the player from the pending set filled by handleMove. Calling it for a player not in
     * the set does nothing.
     */
    public void clearPending(Player player) {
        this.pendingPlayers.remove(player.getUniqueId());
    }

    public boolean isExempt(Player player) {
        return this.exemptPlayers.contains(player.getUniqueId());
    }

    public boolean isPending(Player player) {
        return this.pendingPlayers.contains(player.getUniqueId());
    }

    /**
     * The synchronized methods lock this tracker, but the writes in onVelocity and handleMove take
     * no lock, so the lock does not order those writes against these reads.
     */
    public synchronized boolean hasVelocity(Player player) {
        return this.velocities.containsKey(player.getUniqueId());
    }

    public synchronized Vector getStoredVelocity(Player player) {
        // Returns null when no velocity is stored, for example after handleMove removed an entry
        // older than 90 ms.
        return (Vector) this.velocities.get(player.getUniqueId());
    }

    /**
     * Returns 0 when the player has no stored velocity time, so callers that compute now minus
     * this value get a very large age.
     */
    public synchronized long getVelocityTime(Player player) {
        if (this.velocityTimes.get(player.getUniqueId()) == null) {
            return 0L;
        }
        // Looks the key up a second time. An entry removed between the two lookups would make the
        // unboxing throw NullPointerException.
        return (Long) this.velocityTimes.get(player.getUniqueId());
    }
   
    public long getLastArmSwing(Player player) {
        try {
            // An absent key returns null, and unboxing that null to long throws
            // NullPointerException, which the catch turns into 0.
            return (long) this.lastArmSwing.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0L;
        }
    }
   
    public long getLastRegainTime(Player player) {
        try {
            // Uses the same unboxing fallback, so both a player who never regained and one who
            // teleported since give 0.
            return (long) this.lastRegainTime.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0L;
        }
    }
   
    public RegainReason getRegainReason(Player player) {
        try {
            // Map.get returns null for an unknown player without throwing, so such a player gets
            // null here. The CUSTOM fallback is reached only when a NullPointerException is thrown
            // inside the try, for example when player is null.
            return regainReasons.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return RegainReason.CUSTOM;
        }
    }
   
    public long getLastInteract(Player player) {
        try {
            // An unknown player gives 0 through the same unboxing fallback.
            return (long) this.lastInteract.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0L;
        }
    }

    @Override
    public void execute() {
        // Removes the listener registered in the constructor; after this call, velocity packets no
        // longer reach this tracker.
        ProtocolLibrary.getProtocolManager().removePacketListener(this.velocityListener);
    }
    
    /**
     * Static accessor that returns the live map itself, so callers in this package see and change
     * the tracker's own state.
     */
    static ConcurrentMap getHitTimes(final PlayerActivityTracker x0) {
        return x0.hitTimes;
    }
    
    static ConcurrentMap getHitSources(final PlayerActivityTracker x0) {
        return x0.hitSources;
    }
    
    /**
     * Returns the live pending set rather than a copy, so additions and removals by callers affect
     * isPending directly.
     */
    static HashSet getPendingPlayers(final PlayerActivityTracker x0) {
        return x0.pendingPlayers;
    }
    
    /**
     * Returns the live exempt set, so code outside this class can remove entries that handleMove
     * added.
     */
    static HashSet getExemptPlayers(final PlayerActivityTracker x0) {
        return x0.exemptPlayers;
    }
    
    /**
     * Returns its argument unchanged.
     */
    private static NullPointerException passThrough(final NullPointerException x0) {
        return x0;
    }
    
    //Decodes the pooled string whose index is held in the top bits of id
    private static int decodeString(final long id) {
        // The top 18 bits of id pick the pool slot. For example, id = 2L << 46 gives index 2. If
        // that slot is already decoded, the method returns the index at once without decoding
        // again.
        final int i = (int) (id >>> 46);
        if (PlayerActivityTracker.decodedStrings[i] != null) return i;
        final String key = (String) PlayerActivityTracker.constantPool[i];
        // The 6 bits at positions 42 to 47 choose k from the table below. These bits overlap the
        // two lowest index bits, so the index and the choice of k are not independent.
        int chk = (int) (id >>> 42 & 63L);
        int k; switch (chk) {
        	case 0: k = 43; break;
        	case 1: k = 24; break;
        	case 2: k = 1; break;
        	case 3: k = 38; break;
        	case 4: k = 49; break;
        	case 5: k = 22; break;
        	case 6: k = 52; break;
        	case 7: k = 35; break;
        	case 8: k = 45; break;
        	case 9: k = 40; break;
        	case 10: k = 56; break;
        	case 11: k = 0; break;
        	case 12: k = 27; break;
        	case 13: k = 4; break;
        	case 14: k = 31; break;
        	case 15: k = 62; break;
        	case 16: k = 44; break;
        	case 17: k = 46; break;
        	case 18: k = 60; break;
        	case 19: k = 51; break;
        	case 20: k = 34; break;
        	case 21: k = 28; break;
        	case 22: k = 55; break;
        	case 23: k = 9; break;
        	case 24: k = 29; break;
        	case 25: k = 17; break;
        	case 26: k = 33; break;
        	case 27: k = 42; break;
        	case 28: k = 16; break;
        	case 29: k = 36; break;
        	case 30: k = 63; break;
        	case 31: k = 30; break;
        	case 32: k = 19; break;
        	case 33: k = 41; break;
        	case 34: k = 10; break;
        	case 35: k = 11; break;
        	case 36: k = 39; break;
        	case 37: k = 8; break;
        	case 38: k = 3; break;
        	case 39: k = 61; break;
        	case 40: k = 15; break;
        	case 41: k = 26; break;
        	case 42: k = 48; break;
        	case 43: k = 5; break;
        	case 44: k = 47; break;
        	case 45: k = 59; break;
        	case 46: k = 25; break;
        	case 47: k = 23; break;
        	case 48: k = 37; break;
        	case 49: k = 12; break;
        	case 50: k = 58; break;
        	case 51: k = 13; break;
        	case 52: k = 32; break;
        	case 53: k = 6; break;
        	case 54: k = 14; break;
        	case 55: k = 18; break;
        	case 56: k = 54; break;
        	case 57: k = 53; break;
        	case 58: k = 20; break;
        	case 59: k = 7; break;
        	case 60: k = 57; break;
        	case 61: k = 21; break;
        	case 62: k = 50; break;
        	default: k = 2;
        }
        // Builds six 7-bit key values from bits 35–41 down to bits 0–6 of id. Each value is the
        // field minus k, wrapped into 0 to 127. For example, a field of 5 and a k of 9 give -4,
        // and adding 128 gives 124.
        final int[] keys = new int[6];
        for (int j = 0; j < keys.length; ++j) {
            chk = (int) (id >>> 7 * (5 - j) & 127L);
            if ((keys[j] = chk - k) < 0) {
                final int[] array = keys;
                final int n = j;
                array[n] += 128;
            }
        }
        final char[] buffer = key.toCharArray();
        // Each char is XORed with the key at its position modulo 6. The loop stops at the first
        // position whose key is zero, so characters from there on stay as they were in the pool
        // string.
        for (int l = 0; l < buffer.length; ++l) {
            if (keys[l % keys.length] == 0) break;
            final char[] array2 = buffer;
            final int n2 = l;
            array2[n2] ^= keys[l % keys.length];
        }
        // The decoded string is cached at the same index. The return value is that index, not the
        // string, so callers read decodedStrings[i] afterwards.
        PlayerActivityTracker.decodedStrings[i] = new String(buffer);
        return i;
    }
    
    private static void initTables() {
        // Both arrays get four slots, so valid pool indices here are 0 to 3, and decodeString,
        // loadClass and resolveField index these same arrays.
        PlayerActivityTracker.decodedStrings = new String[4];
        PlayerActivityTracker.constantPool = new Object[4];
        PlayerActivityTracker.constantPool[0] = "";
        PlayerActivityTracker.constantPool[1] = "";
        PlayerActivityTracker.constantPool[2] = "";
        PlayerActivityTracker.constantPool[3] = "";
    }
    
    //Resolves a pooled class name and caches the class in the pool
    private static Class loadClass(final long id) {
        Class clz = null;
        // The pool index comes from the site bound in cell 38, called with the full id.
        final int i = intLink37(id);
        final Object key = PlayerActivityTracker.constantPool[i];
        try {
            if (key instanceof String) {
                // Reads the decoded text at the same index, so that index must already hold a
                // decoded string; otherwise Class.forName receives null.
                clz = Class.forName(PlayerActivityTracker.decodedStrings[i]);
                // Replacing the String with the Class means later calls skip Class.forName and
                // fall through to the cast below.
                PlayerActivityTracker.constantPool[i] = clz;
                return clz;
            }
        }
        catch (Exception ex) {
            // The new RuntimeException carries only the original exception's toString text, not
            // the exception itself as a cause.
            throw new RuntimeException(ex.toString());
        }
        clz = (Class)key;
        return clz;
    }
    
    /**
     * Checks only fields declared directly on clz. The type must be exactly the given Class, so a
     * field of a subtype or supertype does not match. Returns null when nothing matches.
     */
    private static Field findDeclaredField(final Class clz, final String name, final Class type) {
        final Field[] fields = clz.getDeclaredFields();
        for (final Field field : fields) {
            if (field.getName().equals(name) && field.getType() == type) {
                return field;
            }
        }
        return null;
    }
    
    /**
     * Looks at clz's own declared fields first, through cell 39, and then at each directly
     * implemented interface in declaration order, through cell 40. Superinterfaces and
     * superclasses are not searched. Returns null if none match.
     */
    private static Field findField(final Class clz, final String name, final Class type) {
        Field result = fieldLink38(clz, name, type);
        if (result != null) return result;
        final Class[] interfaces = clz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; ++i) {
                result = fieldLink39(interfaces[i], name, type);
                if (result != null) return result;
            }
        }
        return null;
    }
    
    //Resolves a pooled "owner\bname\btype" field key by walking the class hierarchy
    private static Field resolveField(final long id) {
        Field result = null;
        // The pool index comes from the site bound in cell 41.
        final int i = intLink40(id);
        final Object key = PlayerActivityTracker.constantPool[i];
        if (key instanceof String) {
            // The key is expected to hold an owner id, a field name and a type id, separated by
            // backspace characters. The two ids are written in base 36, so for example "z" parses
            // to 35.
            final String keyString = PlayerActivityTracker.decodedStrings[i];
            int p2 = keyString.indexOf('\b');
            // A key without a backspace makes indexOf return -1, and substring then throws, so a
            // malformed key fails here before any lookup.
            final Class owner = classLink41(Long.parseLong(keyString.substring(0, p2), 36));
            final int p3 = p2 + 1;
            p2 = keyString.indexOf('\b', p3);
            final String name = keyString.substring(p3, p2);
            // Everything after the second separator is parsed as the type id, which is resolved to
            // a Class through cell 43.
            final long typeId = Long.parseLong(keyString.substring(p2 + 1), 36);
            final Class type = classLink42(typeId);
            Class cursor = owner;
        // The outer label exists only so the name check below can leave both loops at once and
        // reach the error path.
        Label_0263:
            while (true) {
                while (true) {
                    // Looks up the field declared on the current cursor class, through cell 44.
                    result = fieldLink43(cursor, name, type);
                    if (result != null) {
                        // A match replaces the pool entry with the Field, so the next call with
                        // the same index returns at the final cast without walking the hierarchy.
                        PlayerActivityTracker.constantPool[i] = result;
                        return result;
                    }
                    final Class[] interfaces = cursor.getInterfaces();
                    if (interfaces != null) {
                        // Tries each direct interface of the cursor through cell 45 and stops at
                        // the first match.
                        for (int j = 0; j < interfaces.length; ++j) {
                            final Class clazz = interfaces[j];
                            result = fieldLink44(clazz, name, type);
                            if (result != null) break;
                        }
                        if (result != null) {
                            PlayerActivityTracker.constantPool[i] = result;
                            return result;
                        }
                    }
                    // The walk ends and the error below is thrown only when the cursor's name
                    // equals the literal in this check.
                    if (cursor.getName().equals("")) {
                        break Label_0263;
                    }
                    // Moves up to the superclass. When the top of the chain is reached,
                    // getSuperclass returns null and the walk continues from the class bound in
                    // cell 46 instead.
                    cursor = cursor.getSuperclass();
                    if (cursor != null) continue;
                    cursor = classLink45(143153887311549L);
                }
            }
            final StringBuffer sb = new StringBuffer();
            // The error message names the owner class, the field type and the field name, in that
            // order.
            sb.append("").append(owner.getName()).append(' ').append(type.getName()).append(' ').append(name);
            throw new RuntimeException(sb.toString());
        }
        // Reached only when the slot already holds a resolved Field, so the cast succeeds.
        return (Field)key;
    }
    
    //Bootstrap for the invokedynamic call sites; desc holds "opcode owner name descriptor"
    private static Object bootstrap(final Lookup caller, final String name, final MethodType type, final String desc) {
    	Object result = null;
    	try {
    		// The descriptor is decoded and split into four parts: an opcode number, an owner
    		// class name, a method name and a method descriptor.
    		final String[] parts = decryptString(desc, 1769278486).split(decryptString("", -921037139));
    		// Integer.valueOf throws NumberFormatException for a non-numeric first part; the outer
    		// catch turns that into BootstrapMethodError.
    		final int key = Integer.valueOf(parts[0]);
    		final String owner = parts[1];
    		final String mname = parts[2];
    		final String mdesc = parts[3];
    		try {
    			final ClassLoader lo = PlayerActivityTracker.class.getClassLoader();
    			// Class.forName is called here with its one-argument form, while the loader from
    			// the line above is used only to resolve the types in the method descriptor.
    			final Class clazz = Class.forName(owner);
    			final MethodType mt = MethodType.fromMethodDescriptorString(mdesc, lo);
    			MethodHandle mh = null;
    			// The numbers are JVM opcodes: 184 is invokestatic, and 182 and 185 are
    			// invokevirtual and invokeinterface. Both of the last two are looked up with
    			// findVirtual, which also resolves interface methods. Any other opcode fails.
    			switch (key) {
    			case 184: {
    				mh = caller.findStatic(clazz, mname, mt);
    				break;
    			}
    			case 182:
    			case 185: {
    				mh = caller.findVirtual(clazz, mname, mt);
    				break;
    			}
    			default: {
    				throw new BootstrapMethodError();
    			}
    			}
    			// asType adapts the found handle to the call-site type, so the later invokeExact
    			// calls, which need an exact type match, can succeed.
    			mh = mh.asType(type);
    			// Two more classes are loaded by decoded names. An instance of the first is built
    			// by its constructor that takes the second type, and the first class's method is
    			// then invoked with the same handle.
    			final Class handle = Class.forName(decryptString("", 595259015));
    			final Class constr = Class.forName(decryptString("", 1640493249));
    			final Constructor cons = handle.getConstructor(constr);
    			result = cons.newInstance(mh);
    			final Method handler = handle.getMethod(decryptString("", -1933845089), constr);
    			handler.invoke(result, mh);
    		}
    		catch (Throwable t) {
    			// Any failure while resolving or wrapping the handle becomes a
    			// BootstrapMethodError without a cause attached.
    			throw new BootstrapMethodError();
    		}
    		// The no-argument method is looked up on the wrapper's runtime class. The MethodHandle
    		// it returns becomes the fixed target of a ConstantCallSite.
    		final Method finish = result.getClass().getMethod(decryptString("", -360724736));
    		result = new ConstantCallSite((MethodHandle)finish.invoke(result));
    	}
    	catch (Throwable t2) {
    		throw new BootstrapMethodError();
    	}
    	return result;
    }
    
    //Hex-decodes x and unmasks it with a key mixed from seed and the caller's method name
    private static String decryptString(final String x, int seed) {
    	// The input must be an even-length hex string; parseHexBinary throws
    	// IllegalArgumentException otherwise.
    	final byte[] data = DatatypeConverter.parseHexBinary(x);
    	// Index 1 of the stack trace is the calling method, so the mask depends on the caller's
    	// method name. The same input and seed give a different result when called from another
    	// method.
    	final int hash = new Throwable().getStackTrace()[1].getMethodName().hashCode();
    	for (int i = 0; i < data.length; ++i) {
    		byte key = 0;
    		// Position i selects one of 21 table bytes in a cycle, so bytes 0 and 21 use the same
    		// table entry. The default branch cannot be reached, because i % 21 is always between
    		// 0 and 20 for non-negative i.
    		switch (i % 21) {
    		case 0: {
    			key = -122;
    			break;
    		}
    		case 1: {
    			key = -36;
    			break;
    		}
    		case 2: {
    			key = -109;
    			break;
    		}
    		case 3: {
    			key = -18;
    			break;
    		}
    		case 4: {
    			key = 115;
    			break;
    		}
    		case 5: {
    			key = -14;
    			break;
    		}
    		case 6: {
    			key = 114;
    			break;
    		}
    		case 7: {
    			key = 54;
    			break;
    		}
    		case 8: {
    			key = -16;
    			break;
    		}
    		case 9: {
    			key = -12;
    			break;
    		}
    		case 10: {
    			key = 93;
    			break;
    		}
    		case 11: {
    			key = -2;
    			break;
    		}
    		case 12: {
    			key = -53;
    			break;
    		}
    		case 13: {
    			key = 112;
    			break;
    		}
    		case 14: {
    			key = 91;
    			break;
    		}
    		case 15: {
    			key = -109;
    			break;
    		}
    		case 16: {
    			key = -87;
    			break;
    		}
    		case 17: {
    			key = -56;
    			break;
    		}
    		case 18: {
    			key = -85;
    			break;
    		}
    		case 19: {
    			key = 60;
    			break;
    		}
    		case 20: {
    			key = 70;
    			break;
    		}
    		default: {
    			throw new BootstrapMethodError();
    		}
    		}
    		// ks restarts at 21 for every byte, but seed is not reset, so changes made to seed in
    		// one byte carry over to all later bytes.
    		int ks = 21;
    		// The number of rounds is seed % 3, which is 0, 1 or 2 for a non-negative seed. A
    		// negative seed gives a non-positive remainder and therefore no rounds.
    		for (int j = 0; j < seed % 3; ++j) {
    			seed ^= hash;
    			// In the first round j is 0, so the rotation leaves ks unchanged: key is XORed
    			// with 20, and ks becomes 22. In the second round ks is rotated right by 1 before
    			// the same steps.
    			ks = ks >>> j | ks << -j;
    			key ^= ks - 1;
    			++ks;
    		}
    		// The final mask mixes the table byte, the round-adjusted ks and the current seed.
    		// Only the low 8 bits take effect after the byte cast.
    		data[i] ^= (byte)(key ^ (ks ^ seed));
    	}
    	// new String(byte[]) uses the platform default charset, so the decoded text can differ
    	// between JVMs with different defaults.
    	return new String(data);
    }
    
    /**
     * Because T is inferred as an unchecked type at the call site, checked exceptions pass through
     * without being declared. The RuntimeException return type lets callers write "throw" so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowAny(final Throwable t) throws T {
        throw (T) t;
    }

    //Each link helper below binds its call site once, caches it in its cell and invokes it

    //Links and invokes call site 0
    private static void linkInit() {
    	// Each helper uses a fixed cell: linkInit uses 0, bootstrapHandle uses 1, and a helper
    	// with suffix N uses cell N + 1. This spans 0 to 46 of the 47 cells.
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = voidType();
				// keep stores the result with compareAndSet, so if two threads link at the same
				// time, the first stored value wins and both use it.
				trap = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				// A LinkageError is stored instead of a site, so every later call rethrows that
				// same error from get without binding again.
				trap = CallSiteLinkage.keep(0, null, le);
			}
    	}
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			// invokeExact needs the target type to be exactly ()void. createSite has already
			// checked that the target's type equals the requested type.
			mh.invokeExact();
			return;
		}
		catch (Throwable r) {
			// pass throws r unchanged, so the NullPointerException cast is never reached and the
			// original error or exception propagates.
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //Handle to the bootstrap method
    private static MethodHandle bootstrapHandle() {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
    	if (trap == null) {
    		try {
				// Binds to a static method of this class that has the bootstrapType signature. A
				// lookup failure is changed into a matching LinkageError by failure().
				final MethodHandle boot = MethodHandles.lookup().findStatic(PlayerActivityTracker.class, "", bootstrapType());
				trap = CallSiteLinkage.keep(1, boot, null);
			}
			catch (ReflectiveOperationException ex) {
				trap = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(1, null, le);
			}
    	}
    	// get() returns the cached handle or throws the stored LinkageError, so a failed lookup
    	// fails the same way for every caller.
    	return (MethodHandle)trap.get();
    }
    
    //Object(Lookup,String,MethodType,String)
    private static MethodType bootstrapType() {
    	// This matches bootstrap's parameter list: a Lookup, a name, a MethodType and a String
    	// descriptor, returning Object.
    	final Class[] caller = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
    	return MethodType.methodType(Object.class, caller);
    }
    
    //void()
    private static MethodType voidType() {
    	// The type with no parameters and a void return, used by the call site in cell 0.
    	final Class[] caller = {};
    	return MethodType.methodType(void.class,caller);
    }
    
    /**
     * Bound in cell 2 with the NullPointerException(Object) type, then invoked with arg0.
     */
    private static NullPointerException npeLink1(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(2);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				// The arguments passed to createSite are the Lookup, the site name, the MethodType
				// and the descriptor, in the order the bootstrap method takes them.
				trap = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(2, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			// The cast must name NullPointerException so the invokeExact call type matches
			// (Object)NullPointerException exactly; a different cast would throw
			// WrongMethodTypeException.
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //NullPointerException(Object)
    private static MethodType npeType() {
    	// Takes one Object and returns NullPointerException; all npeLink helpers share this type.
    	final Class[] caller = {Object.class};
    	return MethodType.methodType(NullPointerException.class,caller);
    }
    
    /**
     * Same pattern as npeLink1, bound in cell 3.
     */
    private static NullPointerException npeLink2(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(3);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(3, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    /**
     * Same pattern, bound in cell 4.
     */
    private static NullPointerException npeLink3(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(4);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(4, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    /**
     * Same pattern, bound in cell 5.
     */
    private static NullPointerException npeLink4(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(5);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(5, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    /**
     * Same pattern, bound in cell 6.
     */
    private static NullPointerException npeLink5(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(6);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(6, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    /**
     * Same pattern, bound in cell 7.
     */
    private static NullPointerException npeLink6(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(7);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(7, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 8 with the long(Object,Object) type. handleMove calls it with this tracker and
     * the player and compares the result with the current time.
     */
    private static long lastTimeLink7(final Object arg0, final Object arg1) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(8);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longPairType();
				trap = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(8, null, le);
			}
    	}
    	long key = 0L;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			// Both arguments are declared Object, which keeps the invokeExact call type equal to
			// longPairType even though a tracker and a player are passed.
			key = (long)mh.invokeExact(arg0,arg1);
			return key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //long(Object,Object)
    private static MethodType longPairType() {
    	// Two Object parameters and a primitive long return; a boxed Long return would not match
    	// invokeExact.
    	final Class[] caller = {Object.class, Object.class};
    	return MethodType.methodType(long.class, caller);
    }

    /**
     * Same NullPointerException(Object) pattern, bound in cell 9.
     */
    private static NullPointerException npeLink8(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(9);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(9, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 10.
     */
    private static NullPointerException npeLink9(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(10);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(10, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 11.
     */
    private static NullPointerException npeLink10(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(11);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(11, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(11, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 12.
     */
    private static NullPointerException npeLink11(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(12);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(12, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(12, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 13.
     */
    private static NullPointerException npeLink12(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(13);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(13, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(13, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 14.
     */
    private static NullPointerException npeLink13(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(14);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(14, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(14, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 15.
     */
    private static NullPointerException npeLink14(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(15);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(15, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(15, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 16.
     */
    private static NullPointerException npeLink15(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(16);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(16, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(16, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 17.
     */
    private static NullPointerException npeLink16(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(17);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(17, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(17, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 18.
     */
    private static NullPointerException npeLink17(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(18);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(18, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(18, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 19.
     */
    private static NullPointerException npeLink18(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(19);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(19, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(19, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 20.
     */
    private static NullPointerException npeLink19(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(20);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(20, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(20, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 21 with the Field(long) type. onVelocity calls it with a constant id and reads
     * the returned Field from the plugin.
     */
    private static Field fieldLink20(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(21);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToField();
				trap = CallSiteLinkage.keep(21, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(21, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			// arg0 is a primitive long, so the call type is (long)Field, matching longToField
			// exactly.
			key = (Field) mh.invokeExact(arg0);
			return (Field) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //Field(long)
    private static MethodType longToField() {
    	// One primitive long parameter, returning Field.
    	final Class[] caller = {long.class};
    	return MethodType.methodType(Field.class, caller);
    }

    /**
     * Same NullPointerException(Object) pattern, bound in cell 22.
     */
    private static NullPointerException npeLink21(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(22);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(22, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(22, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 23.
     */
    private static NullPointerException npeLink22(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(23);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(23, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(23, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 24.
     */
    private static NullPointerException npeLink23(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(24);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(24, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(24, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 25.
     */
    private static NullPointerException npeLink24(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(25);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(25, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(25, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 26.
     */
    private static NullPointerException npeLink25(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(26);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(26, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(26, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 27.
     */
    private static NullPointerException npeLink26(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(27);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(27, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(27, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 28.
     */
    private static NullPointerException npeLink27(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(28);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(28, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(28, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 29.
     */
    private static NullPointerException npeLink28(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(29);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(29, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(29, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 30.
     */
    private static NullPointerException npeLink29(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(30);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(30, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(30, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 31.
     */
    private static NullPointerException npeLink30(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(31);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(31, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(31, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 32.
     */
    private static NullPointerException npeLink31(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(32);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(32, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(32, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 33.
     */
    private static NullPointerException npeLink32(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(33);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(33, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(33, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 34.
     */
    private static NullPointerException npeLink33(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(34);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(34, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(34, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 35.
     */
    private static NullPointerException npeLink34(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(35);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(35, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(35, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 36.
     */
    private static NullPointerException npeLink35(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(36);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(36, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(36, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Same pattern, bound in cell 37.
     */
    private static NullPointerException npeLink36(final Object arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(37);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = npeType();
				trap = CallSiteLinkage.keep(37, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(37, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (NullPointerException) mh.invokeExact(arg0);
			return (NullPointerException) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 38 with the int(long) type; loadClass uses it to turn an id into a pool index.
     */
    private static int intLink37(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(38);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToInt();
				trap = CallSiteLinkage.keep(38, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(38, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			// The result is boxed into the Object local and unboxed on return. The (int) cast
			// still gives invokeExact the exact int return type.
			key = (int) mh.invokeExact(arg0);
			return (int) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //int(long)
    private static MethodType longToInt() {
    	// One long parameter and a primitive int return, shared by cells 38 and 41.
    	final Class[] caller = {long.class};
    	return MethodType.methodType(int.class,caller);
    }

    /**
     * Bound in cell 39 with three Object parameters. findField passes a class, a name and a type
     * here for the first, own-fields lookup.
     */
    private static Field fieldLink38(final Object arg0, final Object arg1, final Object arg2) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(39);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = triToField();
				trap = CallSiteLinkage.keep(39, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(39, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Field) mh.invokeExact(arg0,arg1,arg2);
			return (Field) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //Field(Object,Object,Object)
    private static MethodType triToField() {
    	// All three parameters are Object, so callers passing a Class, a String and a Class still
    	// match the type exactly.
    	final Class[] caller = {Object.class, Object.class, Object.class};
    	return MethodType.methodType(Field.class, caller);
    }

    /**
     * Bound in cell 40; findField calls it once for each direct interface.
     */
    private static Field fieldLink39(final Object arg0, final Object arg1, final Object arg2) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(40);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = triToField();
				trap = CallSiteLinkage.keep(40, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(40, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Field) mh.invokeExact(arg0,arg1,arg2);
			return (Field) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 41; resolveField uses it to turn an id into a pool index.
     */
    private static int intLink40(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(41);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToInt();
				trap = CallSiteLinkage.keep(41, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(41, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (int) mh.invokeExact(arg0);
			return (int) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 42 with the Class(long) type; resolveField resolves the owner id through it.
     */
    private static Class classLink41(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(42);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToClass();
				trap = CallSiteLinkage.keep(42, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(42, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Class) mh.invokeExact(arg0);
			return (Class) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }
    
    //Class(long)
    private static MethodType longToClass() {
    	// One long parameter and a Class return, shared by cells 42, 43 and 46.
    	final Class[] caller = {long.class};
    	return MethodType.methodType(Class.class, caller);
    }

    /**
     * Bound in cell 43; resolveField resolves the field type id through it.
     */
    private static Class classLink42(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(43);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToClass();
				trap = CallSiteLinkage.keep(43, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(43, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Class) mh.invokeExact(arg0);
			return (Class) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 44; resolveField calls it for the cursor class on each step of the hierarchy
     * walk.
     */
    private static Field fieldLink43(final Object arg0, final Object arg1, final Object arg2) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(44);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = triToField();
				trap = CallSiteLinkage.keep(44, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(44, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Field) mh.invokeExact(arg0,arg1,arg2);
			return (Field) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 45; resolveField calls it for each direct interface of the cursor.
     */
    private static Field fieldLink44(final Object arg0, final Object arg1, final Object arg2) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(45);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = triToField();
				trap = CallSiteLinkage.keep(45, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(45, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Field) mh.invokeExact(arg0,arg1,arg2);
			return (Field) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

    /**
     * Bound in cell 46; resolveField calls it with a constant id when the superclass chain ends,
     * and the walk continues from the returned class.
     */
    private static Class classLink45(final long arg0) {
    	CallSiteLinkage trap = (CallSiteLinkage)CallSiteLinkage.cells.get(46);
    	if (trap == null) {
    		try {
				final MethodHandle boot = bootstrapHandle();
				Lookup caller = MethodHandles.lookup();
				final String name = "";
				final MethodType type = longToClass();
				trap = CallSiteLinkage.keep(46, CallSiteLinkage.createSite(boot, caller, name, type, ""), null);
			}
			catch (LinkageError le) {
				trap = CallSiteLinkage.keep(46, null, le);
			}
    	}
    	Object key = null;
    	try {
			final Object call = trap.get();
			final MethodHandle mh = ((CallSite)call).getTarget();
			key = (Class) mh.invokeExact(arg0);
			return (Class) key;
		}
		catch (Throwable r) {
			throw (NullPointerException) CallSiteLinkage.pass(r);
		}
    }

	/**
	 * Holds one linkage result per cell: either a value, such as a CallSite or a MethodHandle, or
	 * the LinkageError raised while producing it. Once a cell is set, it is never changed.
	 */
	private static final class CallSiteLinkage {
	    /**
	     * The 47 atomic slots let the link helpers publish results without locks; compareAndSet in
	     * keep decides which result wins a race.
	     */
	    static final AtomicReferenceArray<CallSiteLinkage> cells;
	    final Object value;
	    final LinkageError error;
	    
	    static {
	        cells = new AtomicReferenceArray<CallSiteLinkage>(47);
	    }
	    
	    CallSiteLinkage(final Object value, final LinkageError error) {
	        this.value = value;
	        this.error = error;
	    }
	    
	    /**
	     * Stores a new entry only if the cell is still empty, then returns whatever the cell
	     * holds. A losing thread therefore gets the winner's entry, not its own.
	     */
	    static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
	        CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
	        return CallSiteLinkage.cells.get(cell);
	    }
	    
	    /**
	     * Rethrows the same stored error instance on every call, so a failed cell keeps failing.
	     */
	    Object get() {
	        if (this.error != null) {
	            throw this.error;
	        }
	        return this.value;
	    }
	    
	    /**
	     * args must be the Lookup, the name, the MethodType and the descriptor, in that order,
	     * because args[2] is compared with the target's type.
	     */
	    static Object createSite(final MethodHandle bootstrap, final Object... args) {
	        try {
	            final Object callSite = bootstrap.invokeWithArguments(args);
	            if (!(callSite instanceof CallSite)) {
	                throw new ClassCastException();
	            }
	            // Rejects a site whose target type differs from the requested MethodType, so the
	            // helpers' invokeExact calls can only meet the exact type.
	            if (!((CallSite)callSite).getTarget().type().equals(args[2])) {
	                throw new WrongMethodTypeException();
	            }
	            return callSite;
	        }
	        catch (Error e) {
	            throw e;
	        }
	        catch (Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }
	    
	    /**
	     * Checks that the bootstrap takes at least two parameters with a Lookup first, then
	     * invokes it. The result goes through identity on the Class in args[2], which converts it
	     * to that type or throws.
	     */
	    static Object constant(final MethodHandle bootstrap, final Object... args) {
	        try {
	            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
	                throw new BootstrapMethodError();
	            }
	            return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
	        }
	        catch (Error e) {
	            throw e;
	        }
	        catch (Throwable t) {
	            throw new BootstrapMethodError(t);
	        }
	    }
	    
	    static LinkageError failure(final ReflectiveOperationException ex) {
	        // A LinkageError cause is returned as is. Otherwise the exception type picks the
	        // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
	        // IncompatibleClassChangeError as the default.
	        if (ex.getCause() instanceof LinkageError) {
	            return (LinkageError) ex.getCause();
	        }
	        LinkageError link = new IncompatibleClassChangeError(ex.getMessage());
	        if (ex instanceof IllegalAccessException) {
	            link = new IllegalAccessError(ex.getMessage());
	        }
	        if (ex instanceof NoSuchMethodException) {
	            link = new NoSuchMethodError(ex.getMessage());
	        }
	        if (ex instanceof NoSuchFieldException) {
	            link = new NoSuchFieldError(ex.getMessage());
	        }
	        // The new error's cause is the original exception's own cause when it has one,
	        // otherwise the exception itself.
	        link.initCause((ex.getCause() == null) ? ex : ex.getCause());
	        return link;
	    }
	    
	    /**
	     * Rethrows t unchanged, using the same unchecked cast as rethrowAny, so the link helpers'
	     * casts on the result never run.
	     */
	    static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
	        throw (T) t;
	    }
	}
}
