/*
 * Records per-player state for the plugin's checks: when each player last swung an arm, regained
 * health and interacted, the last regain reason, the location a player last moved from, and
 * membership in three UUID sets that onPlayerMove updates. Bukkit calls the annotated handlers,
 * while other code calls onPlayerMove with two flags; some flag combinations schedule a task three
 * ticks later that gets this tracker as its MoveTaskOwner and reaches the live sets through
 * pendingPlayers and pendingMovePlayers. Set updates, timestamps and boxing go through private
 * static wrappers, each of which links a call site on first use through the bootstrap method and
 * caches it in its own LinkageCell slot. The collections are unsynchronized HashMap and HashSet
 * instances, and the tasks are scheduled with scheduleSyncDelayedTask, which runs them on the
 * server's main thread.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.PlayerMoveRemovalTask;
import me.dradalia.aac.PlayerMoveRemoveTask;
import me.dradalia.aac.commands.MoveTaskOwner;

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
import org.bukkit.event.world.WorldUnloadEvent;

/**
 * Acts as a Bukkit listener for the annotated handlers and as the MoveTaskOwner handed to the
 * delayed move tasks.
 */
public class PlayerStateTracker implements Listener, MoveTaskOwner {

    /**
     * Used only as the owning plugin when scheduling the delayed move tasks.
     */
    private AAC plugin;

    /**
     * Updated by every branch of onPlayerMove but never read or exposed by the code here.
     */
    private HashSet<UUID> movedPlayers = new HashSet<>();
    /**
     * Filled by the reverse-without-waDamage branch of onPlayerMove and read by isDamageExempt;
     * the same set object is handed out by getDamageExemptSet and pendingMovePlayers.
     */
    private HashSet<UUID> damageExempt = new HashSet<>();
    /**
     * Filled by setExempt and by the waDamage-without-reverse branch of onPlayerMove, and read by
     * isExempt; the same set object is handed out by getExemptSet and pendingPlayers.
     */
    private HashSet<UUID> exempt = new HashSet<>();
    /**
     * Each timestamp map keeps only the latest millisecond value per player, because every event
     * overwrites the previous entry.
     */
    private Map<UUID, Long> lastArmSwing = new HashMap<>();
    private Map<UUID, Long> lastRegenTime = new HashMap<>();
    private Map<UUID, RegainReason> regainReasons = new HashMap<>();
    private Map<UUID, Long> lastInteractTime = new HashMap<>();
    /**
     * Holds the from-location of each player's latest move and loses entries whose world is
     * unloaded.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();


    public PlayerStateTracker(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Updates the move-related player sets depending on the two flags and
     * records the location the player moved from.
     *
     * @param event    PlayerMoveEvent
     * @param waDamage first flag
     * @param reverse  second flag
     */
    public void onPlayerMove(PlayerMoveEvent event, boolean waDamage, boolean reverse) {
        // The two flags select one of four paths: waDamage alone adds to exempt and schedules
        // PlayerMoveRemoveTask; neither flag calls setRemove2 on movedPlayers; reverse alone adds
        // to damageExempt and movedPlayers and schedules PlayerMoveRemovalTask; both flags call
        // setRemove on movedPlayers.
        if (!reverse) {
            if (waDamage) {
                setAdd(exempt, event.getPlayer().getUniqueId());
                // The boolean result of this call is discarded.
                setContains(movedPlayers, event.getPlayer().getUniqueId());
                // The delay of 3 is in server ticks, and the task is given both this tracker and
                // the original event.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveRemoveTask(this, event), 3);
            } else {
                setRemove2(movedPlayers, event.getPlayer().getUniqueId());
            }
        } else if (!waDamage) {
            setAdd2(damageExempt, event.getPlayer().getUniqueId());
            setAdd3(movedPlayers, event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveRemovalTask(this, event), 3);
        } else {
            setRemove(movedPlayers, event.getPlayer().getUniqueId());
        }

        // Record last move location
        lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
    }

    @EventHandler
    public void onArmSwing(PlayerAnimationEvent event) {
        // Other animation types return early and leave the previous swing time in place.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) {
            return;
        }

        // The time comes from the currentTimeMillis wrapper and is boxed through the boxLong
        // wrapper before it is stored.
        lastArmSwing.put(event.getPlayer().getUniqueId(), boxLong(currentTimeMillis()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onHealthRegain(EntityRegainHealthEvent event) {
        // Regeneration of any non-player entity is ignored, so both maps are keyed only by player
        // UUIDs.
        if (event.getEntity().getType() != EntityType.PLAYER) {
            return;
        }

        // At MONITOR priority this runs after the other handlers, and since ignoreCancelled is
        // left at its default of false, cancelled regain events are recorded as well.
        lastRegenTime.put(event.getEntity().getUniqueId(), boxLong2(currentTimeMillis2()));
        regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Every interact action counts, with no filter on action type or hand, and cancelled
        // events are recorded too.
        lastInteractTime.put(event.getPlayer().getUniqueId(), boxLong3(currentTimeMillis3()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event) {
        // Delete last locations that are from worlds that get unloaded
        Set<UUID> toDelete = new HashSet<>();

        // Matching keys are collected first and removed in a second loop, because removing from a
        // HashMap while iterating its entrySet would throw ConcurrentModificationException.
        for (Map.Entry<UUID, Location> entry : lastLocations.entrySet()) {
            if (entry.getValue().getWorld().equals(event.getWorld())) {
                toDelete.add(entry.getKey());
            }
        }

        for (UUID uuid : toDelete) {
            lastLocations.remove(uuid);
        }
    }

    /**
     * Goes through the setAdd4 wrapper; nothing in this method removes the player again.
     */
    public void setExempt(Player player) {
        setAdd4(exempt, player.getUniqueId());
    }

    /**
     * Goes through the setContains2 wrapper on damageExempt.
     */
    public boolean isDamageExempt(Player player) {
        return setContains2(damageExempt, player.getUniqueId());
    }

    /**
     * Goes through the setContains3 wrapper on exempt.
     */
    public boolean isExempt(Player player) {
        return setContains3(exempt, player.getUniqueId());
    }

    /**
     * For a player with no recorded swing the map returns null, which goes to the unboxing
     * wrapper; any NullPointerException raised while getting the value is turned into 0.
     */
    public long getLastArmSwing(Player player) {
        try {
            return unboxLong(lastArmSwing.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Same pattern as getLastArmSwing: the stored millisecond time, or 0 when a
     * NullPointerException is raised.
     */
    public long getLastRegainTime(Player player) {
        try {
            return unboxLong2(lastRegenTime.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * HashMap.get returns null for a player with no recorded regain, so callers can receive null;
     * CUSTOM is returned only when a NullPointerException is raised, for example when player
     * itself is null.
     */
    public RegainReason getRegainReason(Player player) {
        try {
            return regainReasons.get(player.getUniqueId());
        } catch (NullPointerException e) {
            return RegainReason.CUSTOM;
        }
    }

    /**
     * Same pattern as getLastArmSwing, reading lastInteractTime through the unboxLong3 wrapper.
     */
    public long getLastInteractTime(Player player) {
        try {
            return unboxLong3(lastInteractTime.get(player.getUniqueId()));
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Returns the tracker's own raw set, so changes made through it affect isExempt directly.
     */
    static HashSet getExemptSet(PlayerStateTracker Instance) {
        return Instance.exempt;
    }

    /**
     * Returns the tracker's own raw set, so changes made through it affect isDamageExempt
     * directly.
     */
    static HashSet getDamageExemptSet(PlayerStateTracker Instance) {
        return Instance.damageExempt;
    }

    // The sets its 3-tick tasks (016's PlayerMoveRemoveTask, PlayerMoveRemovalTask) take the player out of.
    public HashSet<UUID> pendingPlayers() {
        // Returns exempt itself rather than a copy, so when a task removes a player, isExempt
        // stops returning true for that player.
        return exempt;
    }

    public HashSet<UUID> pendingMovePlayers() {
        // Returns damageExempt itself, so removals made through it clear isDamageExempt for that
        // player.
        return damageExempt;
    }

    /**
     * Bootstrap for every wrapper's call site: it decodes encoded with a key built from keyText,
     * reads an opcode, an owner class, a member name and a descriptor from the decoded chars,
     * resolves a static or virtual handle through lookup, adapts it to type and fixes it in a
     * ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String keyText, MethodType type, String encoded) {
        // state is set to 2 before any work, so the continue in the catch ends the loop and every
        // failure reaches the BootstrapMethodError at the end.
        int state = 0;
        while (state == 0) {
            MethodHandle target;
            try {
                state = 2;
                int s0 = 0;
                int s1 = 0;
                int s2 = 0;
                int s3 = 0;
                // keyText must be at least 8 chars long, or indexing throws and linking fails;
                // each key word packs two chars, for example keyChars[1] in the high 16 bits of
                // key[0] and keyChars[0] in the low 16 bits.
                int[] key = new int[4];
                char[] keyChars = keyText.toCharArray();
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];
                // toCharArray returns a fresh array, so the decoding happens in place on a copy
                // and encoded itself is not changed.
                char[] data = encoded.toCharArray();
                int length = data.length;
                for (int index = 0; index < length; index++) {
                    // The keystream is advanced every 8 characters
                    if (index % 8 == 0) {
                        // Each refill runs 48 rounds in which s0 and s1 feed each other and s2 and
                        // s3 feed each other, and each round adds the key word at round % 4 plus
                        // the round number.
                        for (int round = 0; round <= 47; round++) {
                            s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[round % 4] + round);
                            s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[round % 4] + round);
                            s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[round % 4] + round);
                            s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Within a block of 8 chars, each state word is used twice: s0 and s2 give
                    // their high 16 bits through >> 16, and s1 and s3 give their low 16 bits
                    // through the char cast, which drops the upper half.
                    switch (index % 8) {
                        case 0:
                            data[index] = (char) (s0 >> 16 ^ data[index]);
                            break;
                        case 1:
                            data[index] = (char) (s1 ^ data[index]);
                            break;
                        case 2:
                            data[index] = (char) (s2 >> 16 ^ data[index]);
                            break;
                        case 3:
                            data[index] = (char) (s3 ^ data[index]);
                            break;
                        case 4:
                            data[index] = (char) (s0 >> 16 ^ data[index]);
                            break;
                        case 5:
                            data[index] = (char) (s1 ^ data[index]);
                            break;
                        case 6:
                            data[index] = (char) (s2 >> 16 ^ data[index]);
                            break;
                        case 7:
                            data[index] = (char) (s3 ^ data[index]);
                            break;
                        // Not reached, because index is never negative and so index % 8 is always
                        // between 0 and 7.
                        default:
                            break;
                    }
                }
                // Decoded layout: opcode, owner length, owner, name length, name, descriptor
                Class<?> owner = Class.forName(new String(data, 2, data[1]));
                MethodHandle resolved;
                switch (data[0]) {
                    // 184 is the invokestatic opcode
                    case '\u00b8':
                        resolved = lookup.findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), PlayerStateTracker.class.getClassLoader()));
                        break;
                    default:
                        // Any other opcode uses findVirtual, which makes the receiver the handle's
                        // first parameter.
                        resolved = lookup.findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                data.length - (data[1] + data[data[1] + 2] + 3)), PlayerStateTracker.class.getClassLoader()));
                        break;
                }
                // asType converts the resolved handle to the exact type the call site asked for,
                // such as (Object,Object)boolean, boxing or casting as needed; if no conversion
                // exists it throws, and the catch handles that like any other failure.
                target = resolved.asType(type);
            } catch (Exception e) {
                continue;
            }
            // A ConstantCallSite keeps this target permanently, so each cell links at most once.
            return new ConstantCallSite(target);
        }
        throw new BootstrapMethodError();
    }

    // Each call site is linked lazily through the bootstrap method and cached in its own cell
    private static boolean setAdd(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(0);
        if(c == null) {
            try {
                c = LinkageCell.keep(0,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(0,null,f);
            }
        }
        try {
            // invokeExact needs the static types here, (Object,Object)boolean, to match the target
            // exactly, and LinkageCell.site has already checked that the target has this type.
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            // Any throwable from the target, including a checked one, is rethrown unchanged
            // through pass.
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Cell 1 caches the bootstrap handle that every wrapper uses, and a reflective failure is
     * turned into the matching LinkageError and stored.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if(c == null) {
            try {
                c = LinkageCell.keep(1,MethodHandles.lookup().findStatic(PlayerStateTracker.class,"",bootstrapType()),null);
            }
            catch(ReflectiveOperationException e) {
                c = LinkageCell.keep(1,null,LinkageCell.failure(e));
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(1,null,e);
            }
        }
        return (MethodHandle)c.get();
    }
    /**
     * Matches bootstrap's signature: Lookup, String, MethodType and String parameters with an
     * Object result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = {MethodHandles.Lookup.class,String.class,MethodType.class,String.class};
        return MethodType.methodType(Object.class,p);
    }
    /**
     * Call-site type shared by all the two-argument boolean wrappers, such as setAdd and
     * setContains.
     */
    private static MethodType booleanPairType() {
        Class<?>[] p = {Object.class,Object.class};
        return MethodType.methodType(boolean.class,p);
    }
    /**
     * Same linking pattern as setAdd, using cell 2.
     */
    private static boolean setContains(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(2);
        if(c == null) {
            try {
                c = LinkageCell.keep(2,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(2,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 3.
     */
    private static boolean setAdd2(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(3);
        if(c == null) {
            try {
                c = LinkageCell.keep(3,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(3,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 4.
     */
    private static boolean setAdd3(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(4);
        if(c == null) {
            try {
                c = LinkageCell.keep(4,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(4,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 5.
     */
    private static boolean setRemove(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(5);
        if(c == null) {
            try {
                c = LinkageCell.keep(5,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(5,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 6.
     */
    private static boolean setRemove2(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(6);
        if(c == null) {
            try {
                c = LinkageCell.keep(6,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(6,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 7, with a call-site type that takes a long and returns a Long.
     */
    private static Long boxLong(long l) {
        LinkageCell c = LinkageCell.cells.get(7);
        if(c == null) {
            try {
                c = LinkageCell.keep(7,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longBoxType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(7,null,e);
            }
        }
        try {
            return (Long)((CallSite)c.get()).getTarget().invokeExact(l);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * The (long)Long type used by the three boxLong wrappers.
     */
    private static MethodType longBoxType() {
        Class<?>[] p = {long.class};
        return MethodType.methodType(Long.class,p);
    }
    /**
     * Same pattern, using cell 8, with a no-argument call site that returns a long.
     */
    private static long currentTimeMillis() {
        LinkageCell c = LinkageCell.cells.get(8);
        if(c == null) {
            try {
                c = LinkageCell.keep(8,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longNoArgType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(8,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact();
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * The ()long type used by the three currentTimeMillis wrappers.
     */
    private static MethodType longNoArgType() {
        Class<?>[] p = {};
        return MethodType.methodType(long.class,p);
    }
    /**
     * Like boxLong but linked separately in cell 9, so its target is resolved on its own.
     */
    private static Long boxLong2(long l) {
        LinkageCell c = LinkageCell.cells.get(9);
        if(c == null) {
            try {
                c = LinkageCell.keep(9,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longBoxType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(9,null,e);
            }
        }
        try {
            return (Long)((CallSite)c.get()).getTarget().invokeExact(l);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Like currentTimeMillis, but using cell 10.
     */
    private static long currentTimeMillis2() {
        LinkageCell c = LinkageCell.cells.get(10);
        if(c == null) {
            try {
                c = LinkageCell.keep(10,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longNoArgType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(10,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact();
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Like boxLong, but using cell 11.
     */
    private static Long boxLong3(long l) {
        LinkageCell c = LinkageCell.cells.get(11);
        if(c == null) {
            try {
                c = LinkageCell.keep(11,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longBoxType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(11,null,e);
            }
        }
        try {
            return (Long)((CallSite)c.get()).getTarget().invokeExact(l);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Like currentTimeMillis, but using cell 12.
     */
    private static long currentTimeMillis3() {
        LinkageCell c = LinkageCell.cells.get(12);
        if(c == null) {
            try {
                c = LinkageCell.keep(12,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", longNoArgType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(12,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact();
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Two-argument boolean wrapper, using cell 13.
     */
    private static boolean setAdd4(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(13);
        if(c == null) {
            try {
                c = LinkageCell.keep(13,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(13,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Two-argument boolean wrapper, using cell 14.
     */
    private static boolean setContains2(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(14);
        if(c == null) {
            try {
                c = LinkageCell.keep(14,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(14,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Two-argument boolean wrapper, using cell 15.
     */
    private static boolean setContains3(Object a, Object b) {
        LinkageCell c = LinkageCell.cells.get(15);
        if(c == null) {
            try {
                c = LinkageCell.keep(15,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanPairType(), ""),null);
            }
            catch(LinkageError f) {
                c = LinkageCell.keep(15,null,f);
            }
        }
        try {
            return (boolean)((CallSite)c.get()).getTarget().invokeExact(a,b);
        }
        catch(Throwable f) {
            throw LinkageCell.pass(f);
        }
    }
    /**
     * Same pattern, using cell 16, with a call-site type that takes an Object and returns a long.
     */
    private static long unboxLong(Object a) {
        LinkageCell c = LinkageCell.cells.get(16);
        if(c == null) {
            try {
                c = LinkageCell.keep(16,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(16,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact(a);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * The (Object)long type used by the three unboxLong wrappers.
     */
    private static MethodType objectToLongType() {
        Class<?>[] p = {Object.class};
        return MethodType.methodType(long.class,p);
    }
    /**
     * Like unboxLong, but using cell 17.
     */
    private static long unboxLong2(Object a) {
        LinkageCell c = LinkageCell.cells.get(17);
        if(c == null) {
            try {
                c = LinkageCell.keep(17,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(17,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact(a);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Like unboxLong, but using cell 18.
     */
    private static long unboxLong3(Object a) {
        LinkageCell c = LinkageCell.cells.get(18);
        if(c == null) {
            try {
                c = LinkageCell.keep(18,LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToLongType(), ""),null);
            }
            catch(LinkageError e) {
                c = LinkageCell.keep(18,null,e);
            }
        }
        try {
            return (long)((CallSite)c.get()).getTarget().invokeExact(a);
        }
        catch(Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    /**
     * Holds the result of one linking attempt: either a value (a call site or the bootstrap
     * handle) or the LinkageError that the attempt raised.
     */
    private static final class LinkageCell {
        /**
         * There are 19 slots for indexes 0 to 18: slot 1 holds the bootstrap handle and each other
         * slot belongs to one wrapper, so adding a wrapper needs a new index and a larger array.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(19);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static LinkageCell keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first cell stored at an index win; a thread that loses
            // the race drops its own cell and returns the winner, so every caller on that index
            // sees the same value or error.
            cells.compareAndSet(index,null,new LinkageCell(value,error));
            return cells.get(index);
        }
        Object get() {
            // A stored error is thrown again on every call, so a failed link fails the same way
            // each time.
            if(error != null)
                throw error;
            return value;
        }
        /**
         * args are the lookup, the name, the expected MethodType and the encoded string; the
         * bootstrap result must be a CallSite whose target type equals args[2], errors pass
         * through unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if(!(result instanceof CallSite))
                    throw new ClassCastException();
                if(!((CallSite)result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            }
            catch(Error e) {
                throw e;
            }
            catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters, then passes its result through the identity handle for the class in args[2],
         * which casts the result to that class.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if(handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch(Error e) {
                throw e;
            }
            catch(Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * A LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, anything else
         * becomes IncompatibleClassChangeError, and the cause is set to the original cause, or to
         * the exception if it has none.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if(e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if(e instanceof IllegalAccessException)
                result = new IllegalAccessError(e.getMessage());
            if(e instanceof NoSuchMethodException)
                result = new NoSuchMethodError(e.getMessage());
            if(e instanceof NoSuchFieldException)
                result = new NoSuchFieldError(e.getMessage());
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }
        @SuppressWarnings({"unchecked"})
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
