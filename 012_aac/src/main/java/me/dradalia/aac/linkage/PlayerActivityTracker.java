/*
 * Records per-player movement state and the latest times of arm swings, health regains (with their
 * reason) and interactions, and answers queries about them by player UUID. onPlayerMove compares
 * the event's start and target locations through reflective lookups, updates three UUID sets, and
 * in two of its branches schedules a task four ticks later that receives this tracker and the
 * event. The other three listeners write straight into four UUID-keyed maps. Set operations, clock
 * reads and boxing go through private static wrappers; on first use each one builds a call site
 * through bootstrap and caches it in its own slot of the shared cells array, and later calls reuse
 * that link.
 */
package me.dradalia.aac.linkage;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.PlayerMoveRemovalTask;
import me.dradalia.aac.PlayerMoveRemoveTask;
import me.dradalia.aac.commands.MoveTaskOwner;
import me.dradalia.aac.ReflectionHelper;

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
import org.bukkit.scheduler.BukkitScheduler;

/**
 * All state lives in instance fields, so queries only see events that were delivered to this same
 * registered instance.
 */
public class PlayerActivityTracker implements Listener, MoveTaskOwner {

    /**
     * Used only as the owning plugin of the delayed tasks that onPlayerMove schedules.
     */
    private AAC plugin;

    /**
     * Written in every path of onPlayerMove through the slot 8, 20, 26 and 27 wrappers, and read
     * by isMoving through slot 34.
     */
    private HashSet<UUID> movingPlayers = new HashSet<>();
    /**
     * Written only in the second branch of onPlayerMove. pendingMovePlayers and
     * getWasMovingPlayers hand out the live set, not a copy.
     */
    private HashSet<UUID> wasMovingPlayers = new HashSet<>();
    /**
     * Written only in the first branch of onPlayerMove. pendingPlayers and getStationaryPlayers
     * expose the same object.
     */
    private HashSet<UUID> stationaryPlayers = new HashSet<>();

    /**
     * Holds one value per player, replaced on every arm swing. Nothing in this class removes
     * entries, so a value stays until it is overwritten.
     */
    private Map<UUID, Long> lastArmSwingTimes = new HashMap<>();
    /**
     * Updated in step with regainReasons by onEntityRegainHealth, so for a given player the time
     * and the reason come from the same event.
     */
    private Map<UUID, Long> lastRegainTimes = new HashMap<>();
    private Map<UUID, EntityRegainHealthEvent.RegainReason> regainReasons = new HashMap<>();
    /**
     * Updated on every PlayerInteractEvent for the player, whatever the action.
     */
    private Map<UUID, Long> lastInteractTimes = new HashMap<>();

    /**
     * The sets and maps are created at field initialisation, so a new tracker starts with every
     * set and map empty.
     */
    public PlayerActivityTracker(AAC plugin){
        this.plugin = plugin;
    }

    /**
     * LOW priority makes this run before NORMAL-priority handlers of the same event. After this
     * handler returns, a player is in at most one of the two scheduling branches, and a task is
     * queued only when one of them is taken.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerMove(PlayerMoveEvent e){
        // First case: the start location passes the check and the target location does not
        Location from = e.getFrom();
        // Both the argument array and the Method come from ReflectionHelper. The same numeric key
        // is used for all four location lookups in this handler, so every lookup resolves the same
        // Method.
        Object[] fromArgs = ReflectionHelper.getArguments();
        Method fromMethod = ReflectionHelper.getMethod(16183542490600807L);
        Location fromLocation;
        try {
            // The Method, the event's start Location and the arguments go to the slot-0 call site.
            // Its result is cast to Location, so a site returning any other type fails here with
            // ClassCastException.
            fromLocation = (Location) reflectFromLocation(fromMethod, from, fromArgs);
        } catch (InvocationTargetException ex) {
            // The wrapped exception is passed to the slot-2 site, and the Throwable that site
            // returns is thrown as-is, without a checked wrapper. The leading throw only tells the
            // compiler that this path ends.
            throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation(ex));
        }
        // When the slot-3 check on the start location returns false, the target location is not
        // read here and control falls through to the second case.
        if(isInvalidLocation(fromLocation)){
            Location to = e.getTo();
            Object[] toArgs = ReflectionHelper.getArguments();
            Method toMethod = ReflectionHelper.getMethod(16183542490600807L);
            Location toLocation;
            try {
                // Same Method as the start lookup, but applied to the target Location and linked
                // through its own slot 4.
                toLocation = (Location) reflectToLocation(toMethod, to, toArgs);
            } catch (InvocationTargetException ex) {
                throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation2(ex));
            }
            // This branch is entered only when slot 3 returned true for the start location and
            // slot 6 returned false for the target.
            if(!isInvalidLocation2(toLocation)){
                // The boolean results of both set updates are ignored. Both updates happen before
                // the task is queued, so the task runs after they are already in place.
                addStationary(stationaryPlayers, e.getPlayer().getUniqueId());
                addMoving(movingPlayers, e.getPlayer().getUniqueId());
                Object[] servicesArgs = ReflectionHelper.getArguments();
                Method servicesMethod = ReflectionHelper.getMethod(10347936777547116L);
                Object services;
                try {
                    // Unlike the location lookups, this call passes null as the second argument
                    // instead of an object.
                    services = reflectGetServices(servicesMethod, null, servicesArgs);
                } catch (InvocationTargetException ex) {
                    throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation3(ex));
                }
                Object[] schedulerArgs = ReflectionHelper.getArguments();
                Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    // The object returned by the previous call becomes the second argument here,
                    // and the result must be a BukkitScheduler or the cast fails.
                    scheduler = (BukkitScheduler) reflectGetScheduler(schedulerMethod, services, schedulerArgs);
                } catch (InvocationTargetException ex) {
                    throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation4(ex));
                }
                // Bukkit runs a sync delayed task on the main server thread after the given number
                // of ticks, here 4. The return skips the second case and the final checkPlayer
                // step.
                scheduler.scheduleSyncDelayedTask(plugin, new PlayerMoveRemoveTask(this, e), 4L);
                return;
            }
        }

        // Second case: the start location fails the check and the target location passes it
        Location from2 = e.getFrom();
        Object[] fromArgs2 = ReflectionHelper.getArguments();
        Method fromMethod2 = ReflectionHelper.getMethod(16183542490600807L);
        Location fromLocation2;
        try {
            fromLocation2 = (Location) reflectFromLocation2(fromMethod2, from2, fromArgs2);
        } catch (InvocationTargetException ex) {
            throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation5(ex));
        }
        // Entered only when slot 15 returns false for the start location.
        if(!isInvalidLocation3(fromLocation2)){
            Location to2 = e.getTo();
            Object[] toArgs2 = ReflectionHelper.getArguments();
            Method toMethod2 = ReflectionHelper.getMethod(16183542490600807L);
            Location toLocation2;
            try {
                toLocation2 = (Location) reflectToLocation2(toMethod2, to2, toArgs2);
            } catch (InvocationTargetException ex) {
                throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation6(ex));
            }
            // Together with the check above, this branch needs slot 15 false for the start
            // location and slot 18 true for the target.
            if(isInvalidLocation4(toLocation2)){
                // This branch updates wasMovingPlayers instead of stationaryPlayers, and also
                // movingPlayers through slot 20.
                addWasMoving(wasMovingPlayers, e.getPlayer().getUniqueId());
                addMoving2(movingPlayers, e.getPlayer().getUniqueId());
                Object[] servicesArgs = ReflectionHelper.getArguments();
                Method servicesMethod = ReflectionHelper.getMethod(10347936777547116L);
                Object services;
                try {
                    services = reflectGetServices2(servicesMethod, null, servicesArgs);
                } catch (InvocationTargetException ex) {
                    throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation7(ex));
                }
                Object[] schedulerArgs = ReflectionHelper.getArguments();
                Method schedulerMethod = ReflectionHelper.getMethod(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) reflectGetScheduler2(schedulerMethod, services, schedulerArgs);
                } catch (InvocationTargetException ex) {
                    throw CallSiteLinkage.rethrowAsUnchecked(unwrapInvocation8(ex));
                }
                // A different task class from the first branch, with the same 4-tick delay and the
                // same two constructor arguments.
                scheduler.scheduleSyncDelayedTask(plugin, new PlayerMoveRemovalTask(this, e), 4L);
                return;
            }
        }

        // Reached only when neither branch scheduled a task. Slot 25 receives the Player itself
        // and chooses which of two movingPlayers wrappers (slot 26 or 27) gets the UUID.
        if(checkPlayer(e.getPlayer())){
            removeMoving(movingPlayers, e.getPlayer().getUniqueId());
        } else{
            removeMoving2(movingPlayers, e.getPlayer().getUniqueId());
        }

    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent e){
        // Any other animation type leaves the map unchanged.
        if(e.getAnimationType() == PlayerAnimationType.ARM_SWING){
            // The clock value from slot 29 is boxed by slot 28 before it is stored, because the
            // map holds Long objects.
            lastArmSwingTimes.put(e.getPlayer().getUniqueId(), boxTime(currentTime()));
        }
    }

    /**
     * MONITOR runs after all other priorities. Without ignoreCancelled, Bukkit still delivers
     * cancelled events here, so regains that other plugins cancelled are recorded too.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityRegainHealth(EntityRegainHealthEvent e){
        // Regains by non-player entities are ignored.
        if(e.getEntity().getType() == EntityType.PLAYER){
            lastRegainTimes.put(e.getEntity().getUniqueId(), boxTime2(currentTime2()));
            regainReasons.put(e.getEntity().getUniqueId(), e.getRegainReason());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent e){
        // No filter on action or hand: each interact event overwrites the previous time.
        lastInteractTimes.put(e.getPlayer().getUniqueId(), boxTime3(currentTime3()));
    }

    public boolean isMoving(Player player){
        // Passes the live set and the UUID to slot 34 and returns that site's boolean.
        return movingContains(movingPlayers, player.getUniqueId());
    }

    public boolean isWasMoving(Player player){
        // Same pattern as isMoving, against wasMovingPlayers through slot 35.
        return wasMovingContains(wasMovingPlayers, player.getUniqueId());
    }

    public boolean isStationary(Player player){
        // Same pattern, against stationaryPlayers through slot 36.
        return stationaryContains(stationaryPlayers, player.getUniqueId());
    }

    /**
     * For a player with no entry, HashMap.get returns null, and that null goes to the slot-37
     * unboxing site. Any NullPointerException raised on the way, including one from a null player,
     * is turned into 0.
     */
    public long getLastArmSwing(Player player){
        try{
            return unboxTime(lastArmSwingTimes.get(player.getUniqueId()));
        } catch(NullPointerException ex){
            return 0;
        }
    }

    /**
     * Same contract as getLastArmSwing, reading lastRegainTimes through slot 38.
     */
    public long getLastRegain(Player player){
        try{
            return unboxTime2(lastRegainTimes.get(player.getUniqueId()));
        } catch(NullPointerException ex){
            return 0;
        }
    }

    /**
     * HashMap.get returns null, not CUSTOM, for a player with no recorded regain. CUSTOM comes
     * back only when a NullPointerException is thrown, for example when player is null.
     */
    public EntityRegainHealthEvent.RegainReason getRegainReason(Player player){
        try{
            return regainReasons.get(player.getUniqueId());
        } catch(NullPointerException ex){
            return EntityRegainHealthEvent.RegainReason.CUSTOM;
        }
    }

    /**
     * Same contract as getLastArmSwing, reading lastInteractTimes through slot 39.
     */
    public long getLastInteract(Player player){
        try{
            return unboxTime3(lastInteractTimes.get(player.getUniqueId()));
        } catch(NullPointerException ex){
            return 0;
        }
    }

    // The sets its 4-tick tasks (016's PlayerMoveRemoveTask, PlayerMoveRemovalTask) take the player out of.
    public HashSet<UUID> pendingPlayers() {
        return stationaryPlayers;
    }

    /**
     * Returns the live wasMovingPlayers set, so changes made by the caller are seen by this
     * tracker.
     */
    public HashSet<UUID> pendingMovePlayers() {
        return wasMovingPlayers;
    }

    /**
     * Package-private static access to the same live set, typed as a raw HashSet.
     */
    static HashSet getStationaryPlayers(PlayerActivityTracker playerActivityTracker) {
        return playerActivityTracker.stationaryPlayers;
    }

    /**
     * Package-private static access to the live wasMovingPlayers set.
     */
    static HashSet getWasMovingPlayers(PlayerActivityTracker playerActivityTracker) {
        return playerActivityTracker.wasMovingPlayers;
    }

    /**
     * Holds 40 cached CallSiteLinkage entries. Each slot from 0 to 39 belongs to exactly one
     * method below, and slot 1 holds the bootstrap MethodHandle rather than a call site. An empty
     * slot means the link has not been attempted yet.
     */
    private static final java.util.concurrent.atomic.AtomicReferenceArray cells = new java.util.concurrent.atomic.AtomicReferenceArray(40);

    private static MethodHandle unusedHandlePlaceholder() {
        return null;
    }

    /**
     * Decodes info with a key stream derived from name, reads an owner class, a method name and a
     * descriptor from the decoded characters, resolves a static or virtual MethodHandle, and
     * returns it adapted to type inside a ConstantCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type, String info) {
        MethodHandle handle;
        try {
            int s0 = 0;
            int s1 = 0;
            int s2 = 0;
            int s3 = 0;
            // The first eight characters of the site name form the key
            int[] key = new int[4];
            char[] keyChars = name.toCharArray();
            // Two characters are packed per key word, with the odd-index character in the high
            // half. For example, characters 'a' (0x61) then 'b' (0x62) give key[0] = 0x00620061. A
            // name shorter than eight characters throws ArrayIndexOutOfBoundsException, which the
            // catch below turns into BootstrapMethodError.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] data = info.toCharArray();
            int length = data.length;
            for (int i = 0; i < length; i++) {
                // Advance the key stream every eight characters
                if (i % 8 == 0) {
                    // Forty-eight rounds (0 to 47) run on each eight-character block. Each round
                    // adds key[round % 4] plus the round number, and s0 to s3 carry over between
                    // blocks, so each block's stream depends on every block before it.
                    for (int round = 0; round <= 47; round++) {
                        s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[round % 4] + round);
                        s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[round % 4] + round);
                        s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[round % 4] + round);
                        s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[round % 4] + round);
                    }
                }
                // Positions 0 and 4 of each block use the high half of s0, 1 and 5 the low half of
                // s1, 2 and 6 the high half of s2, and 3 and 7 the low half of s3.
                switch (i % 8) {
                    case 0:
                        // The arithmetic shift right by 16 followed by the char cast keeps bits 16
                        // to 31 of the state word.
                        data[i] = (char) (s0 >> 16 ^ data[i]);
                        break;
                    case 1:
                        // The char cast alone keeps the low 16 bits of s1.
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 2:
                        data[i] = (char) (s2 >> 16 ^ data[i]);
                        break;
                    case 3:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                    case 4:
                        data[i] = (char) (s0 >> 16 ^ data[i]);
                        break;
                    case 5:
                        data[i] = (char) (s1 ^ data[i]);
                        break;
                    case 6:
                        data[i] = (char) (s2 >> 16 ^ data[i]);
                        break;
                    case 7:
                        data[i] = (char) (s3 ^ data[i]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: kind, owner length, owner, name length, name, descriptor
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            // With an owner length of 5, for example, the owner takes indices 2 to 6, the name
            // length sits at index 7, and the name starts at index 8, which is data[1] + 3.
            String methodName = new String(data, data[1] + 3, data[data[1] + 2]);
            // Continuing the example with a name length of 3: 5 + 3 + 3 = 11, so the descriptor
            // runs from index 11 to the end of data.
            int descriptorStart = data[1] + data[data[1] + 2] + 3;
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    new String(data, descriptorStart, data.length - descriptorStart),
                    PlayerActivityTracker.class.getClassLoader());
            MethodHandle target;
            // Only this one kind character selects a static lookup; any other value is treated as
            // a virtual method on the owner.
            switch (data[0]){
                case '\u00b8':
                    target = caller.findStatic(owner, methodName, methodType);
                    break;
                default:
                    target = caller.findVirtual(owner, methodName, methodType);
                    break;
            }
            // asType adapts the resolved handle to the exact type the wrapper asked for, boxing or
            // casting as needed. If the types cannot be converted, it throws and ends in the
            // BootstrapMethodError below.
            handle = target.asType(type);
        } catch (Exception ex) {
            // Every Exception is replaced by a BootstrapMethodError with no cause attached, while
            // Errors pass through unchanged.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite never changes its target, so one successful link serves every later
        // call in this slot.
        return new ConstantCallSite(handle);
    }

    /**
     * Linked through slot 0 with invokeType. Its result is the start Location in the first case of
     * onPlayerMove, and its failures reach the caller as InvocationTargetException.
     */
    private static Object reflectFromLocation(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        // A null slot means this is the first call, or an earlier attempt that lost no race has
        // not yet stored a result.
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap receives this class's lookup, a name, the expected MethodType and
                // an info string, matching bootstrap's parameter list.
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                // If another thread stored first, store returns that thread's entry instead of
                // this one, so every caller ends up with the same call site.
                linkage = CallSiteLinkage.store(0, callSite, null);
            } catch (LinkageError err) {
                // The failure is cached, so every later call to this wrapper rethrows the same
                // LinkageError without attempting to link again.
                linkage = CallSiteLinkage.store(0, null, err);
            }
        }
        try {
            // linkage.get() throws any cached error. invokeExact needs the exact symbolic type
            // (Object, Object, Object[])Object, which the Object cast and the parameter types
            // supply; changing either causes a WrongMethodTypeException.
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            // Never reached, because rethrowAsUnchecked always throws. The statement only gives
            // the compiler a way to end the method.
            throw null;
        }
    }


    /**
     * Resolves the handle that every call site is linked through, once, and caches it in slot 1.
     * If this fails, each wrapper that is not yet linked gets the same cached error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(1);
        if (linkage == null) {
            MethodHandle handle = null;

            try {
                // Looks up a static method of this class by the given name, with the four-argument
                // type built by bootstrapMethodType.
                handle = MethodHandles.lookup().findStatic(PlayerActivityTracker.class, "", bootstrapMethodType());
                linkage = CallSiteLinkage.store(1, handle, null);
            } catch (ReflectiveOperationException thrown) {
                // Converted to a LinkageError so that success and failure can be stored in the
                // same CallSiteLinkage form.
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(thrown));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(1, null, err);
            }
        }

        return (MethodHandle)linkage.get();
    }

    /**
     * Matches bootstrap's signature: (Lookup, String, MethodType, String) returning Object.
     */
    private static MethodType bootstrapMethodType() {
        Class[] parameterArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    /**
     * Type (Object, Object, Object[])Object, shared by slots 0, 4, 9, 11, 13, 16, 21 and 23.
     */
    private static MethodType invokeType() {
        Class[] parameterArray = new Class[]{Object.class, Object.class, Object[].class};
        return MethodType.methodType(Object.class, parameterArray);
    }

    /**
     * Slot 2 with unwrapType. It turns the InvocationTargetException from the first start-location
     * lookup into the Throwable that onPlayerMove rethrows.
     */
    private static Throwable unwrapInvocation(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(2);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(2, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(2, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type (Object)Throwable, shared by the eight unwrapping slots 2, 5, 10, 12, 14, 17, 22 and
     * 24.
     */
    private static MethodType unwrapType() {
        Class[] parameterArray = new Class[]{Object.class};
        return MethodType.methodType(Throwable.class, parameterArray);
    }

    /**
     * Slot 3 with booleanType. It is applied to the first case's start location, and a true result
     * leads on to the target check.
     */
    private static boolean isInvalidLocation(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(3);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanType(), "");

                linkage = CallSiteLinkage.store(3, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(3, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type (Object)boolean, shared by slots 3, 6, 15, 18 and 25.
     */
    private static MethodType booleanType() {
        Class[] parameterArray = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE, parameterArray);
    }

    /**
     * Slot 4 with invokeType. It produces the first case's target Location from the same Method as
     * the start lookup.
     */
    private static Object reflectToLocation(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(4);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(4, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(4, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 5 with unwrapType. It handles failures of the slot-4 target lookup.
     */
    private static Throwable unwrapInvocation2(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(5);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(5, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(5, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 6 with booleanType. A false result for the target makes onPlayerMove take the first
     * scheduling branch.
     */
    private static boolean isInvalidLocation2(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(6);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanType(), "");

                linkage = CallSiteLinkage.store(6, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(6, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 7 with twoObjectsBooleanType. It receives stationaryPlayers and the player's UUID in
     * the first branch, and its result is ignored.
     */
    private static boolean addStationary(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(7);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(7, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(7, null, err);
            }
        }
        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type (Object, Object)boolean, shared by slots 7, 8, 19, 20, 26, 27, 34, 35 and 36.
     */
    private static MethodType twoObjectsBooleanType() {
        Class[] parameterArray = new Class[]{Object.class, Object.class};
        return MethodType.methodType(Boolean.TYPE, parameterArray);
    }

    /**
     * Slot 8 with twoObjectsBooleanType. It receives movingPlayers and the UUID in the first
     * branch.
     */
    private static boolean addMoving(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(8);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(8, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(8, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 9 with invokeType. It is called with a null second argument, and its result feeds the
     * scheduler lookup in the first branch.
     */
    private static Object reflectGetServices(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(9);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(9, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(9, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 10 with unwrapType. It handles failures of the slot-9 call.
     */
    private static Throwable unwrapInvocation3(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(10);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(10, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(10, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 11 with invokeType. It turns the slot-9 result into the BukkitScheduler used for the
     * first branch's task.
     */
    private static Object reflectGetScheduler(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(11);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(11, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(11, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 12 with unwrapType. It handles failures of the slot-11 call.
     */
    private static Throwable unwrapInvocation4(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(12);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(12, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(12, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 13 with invokeType. It re-reads the start Location for the second case.
     */
    private static Object reflectFromLocation2(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(13);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(13, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(13, null, err);
            }
        }

        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 14 with unwrapType. It handles failures of the slot-13 call.
     */
    private static Throwable unwrapInvocation5(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(14);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(14, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(14, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 15 with booleanType. A false result for the start location opens the second case.
     */
    private static boolean isInvalidLocation3(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(15);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanType(), "");

                linkage = CallSiteLinkage.store(15, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(15, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 16 with invokeType. It reads the target Location for the second case.
     */
    private static Object reflectToLocation2(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(16);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(16, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(16, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 17 with unwrapType. It handles failures of the slot-16 call.
     */
    private static Throwable unwrapInvocation6(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(17);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(17, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(17, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 18 with booleanType. A true result for the target selects the second scheduling branch.
     */
    private static boolean isInvalidLocation4(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(18);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanType(), "");

                linkage = CallSiteLinkage.store(18, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(18, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 19 with twoObjectsBooleanType. It receives wasMovingPlayers and the UUID in the second
     * branch.
     */
    private static boolean addWasMoving(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(19);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(19, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(19, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 20 with twoObjectsBooleanType. It receives movingPlayers and the UUID in the second
     * branch, linked separately from slot 8.
     */
    private static boolean addMoving2(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(20);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(20, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(20, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 21 with invokeType. It plays the role of slot 9 for the second branch, again with a
     * null second argument.
     */
    private static Object reflectGetServices2(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(21);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(21, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(21, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 22 with unwrapType. It handles failures of the slot-21 call.
     */
    private static Throwable unwrapInvocation7(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(22);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(22, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(22, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 23 with invokeType. It yields the scheduler for the second branch's task.
     */
    private static Object reflectGetScheduler2(Object args0, Object args1, Object[] args2) throws InvocationTargetException {
        Object[] local = args2;
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(23);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", invokeType(), "");
                linkage = CallSiteLinkage.store(23, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(23, null, err);
            }
        }
        try {
            return (Object)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1, local);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 24 with unwrapType. It handles failures of the slot-23 call.
     */
    private static Throwable unwrapInvocation8(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(24);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", unwrapType(), "");
                linkage = CallSiteLinkage.store(24, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(24, null, err);
            }
        }

        try {
            return (Throwable)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 25 with booleanType. It takes the Player object, not its UUID, and decides which of
     * slots 26 and 27 onPlayerMove uses.
     */
    private static boolean checkPlayer(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(25);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", booleanType(), "");

                linkage = CallSiteLinkage.store(25, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(25, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 26 with twoObjectsBooleanType. It is used on movingPlayers when slot 25 returns true.
     */
    private static boolean removeMoving(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(26);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(26, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(26, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 27 with twoObjectsBooleanType. It is used on movingPlayers when slot 25 returns false.
     */
    private static boolean removeMoving2(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(27);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(27, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(27, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }


    /**
     * Slot 28 with longToLongType. It converts the arm-swing time into the Long stored in
     * lastArmSwingTimes.
     */
    private static Long boxTime(long args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(28);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", longToLongType(), "");

                linkage = CallSiteLinkage.store(28, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(28, null, err);
            }
        }

        try {
            return (Long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type (long)Long, shared by slots 28, 30 and 32.
     */
    private static MethodType longToLongType() {
        Class[] parameterArray = new Class[]{Long.TYPE};
        return MethodType.methodType(Long.class, parameterArray);
    }

    /**
     * Slot 29 with noArgLongType. It supplies the time value that onPlayerAnimation records.
     */
    private static long currentTime() {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(29);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", noArgLongType(), "");
                linkage = CallSiteLinkage.store(29, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(29, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type ()long, shared by slots 29, 31 and 33.
     */
    private static MethodType noArgLongType() {
        Class[] parameterArray = new Class[0];
        return MethodType.methodType(Long.TYPE, parameterArray);
    }

    /**
     * Slot 30 with longToLongType. It boxes the regain time.
     */
    private static Long boxTime2(long args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(30);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", longToLongType(), "");

                linkage = CallSiteLinkage.store(30, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(30, null, err);
            }
        }

        try {
            return (Long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 31 with noArgLongType. It supplies the regain time.
     */
    private static long currentTime2() {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(31);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", noArgLongType(), "");

                linkage = CallSiteLinkage.store(31, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(31, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 32 with longToLongType. It boxes the interact time.
     */
    private static Long boxTime3(long args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(32);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", longToLongType(), "");

                linkage = CallSiteLinkage.store(32, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(32, null, err);
            }
        }

        try {
            return (Long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 33 with noArgLongType. It supplies the interact time.
     */
    private static long currentTime3() {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(33);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", noArgLongType(), "");

                linkage = CallSiteLinkage.store(33, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(33, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 34 with twoObjectsBooleanType. isMoving returns its result directly.
     */
    private static boolean movingContains(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(34);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", twoObjectsBooleanType(), "");

                linkage = CallSiteLinkage.store(34, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(34, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 35 with twoObjectsBooleanType. isWasMoving returns its result directly.
     */
    private static boolean wasMovingContains(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(35);
        if (linkage == null) {
            try {
                callSite = (CallSite)CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", twoObjectsBooleanType(), "");
                linkage = CallSiteLinkage.store(35, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(35, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 36 with twoObjectsBooleanType. isStationary returns its result directly.
     */
    private static boolean stationaryContains(Object args0, Object args1) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(36);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", twoObjectsBooleanType(), "");

                linkage = CallSiteLinkage.store(36, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(36, null, err);
            }
        }

        try {
            return (boolean)((CallSite)linkage.get()).getTarget().invokeExact(args0, args1);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 37 with objectToLongType. It receives the possibly-null Long from lastArmSwingTimes.
     */
    private static long unboxTime(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(37);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", objectToLongType(), "");

                linkage = CallSiteLinkage.store(37, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(37, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Type (Object)long, shared by slots 37, 38 and 39.
     */
    private static MethodType objectToLongType() {
        Class[] parameterArray = new Class[]{Object.class};
        return MethodType.methodType(Long.TYPE, parameterArray);
    }

    /**
     * Slot 38 with objectToLongType. It is used by getLastRegain.
     */
    private static long unboxTime2(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(38);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", objectToLongType(), "");

                linkage = CallSiteLinkage.store(38, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(38, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * Slot 39 with objectToLongType. It is used by getLastInteract.
     */
    private static long unboxTime3(Object args0) {
        CallSite callSite = null;
        CallSiteLinkage linkage = (CallSiteLinkage)cells.get(39);

        if (linkage == null) {
            try {
                callSite = (CallSite) CallSiteLinkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(),
                        "", objectToLongType(), "");

                linkage = CallSiteLinkage.store(39, callSite, null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(39, null, err);
            }
        }

        try {
            return (long)((CallSite)linkage.get()).getTarget().invokeExact(args0);
        } catch (Throwable thrown) {
            CallSiteLinkage.rethrowAsUnchecked(thrown);
            throw null;
        }
    }

    /**
     * An immutable result of one linking attempt: either a value (a CallSite or a MethodHandle) or
     * the LinkageError that linking raised.
     */
    private final static class CallSiteLinkage {
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object args0, LinkageError args1) {
            this.value = args0;
            this.error = args1;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so the first stored entry wins for good.
         * Re-reading the slot gives racing threads the same winning entry, even one holding an
         * error.
         */
        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
        }

        /**
         * A cached failure is thrown again on every access instead of being returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type, info) and then checks the result. Errors
         * propagate unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object makeCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // arguments[2] is the MethodType the wrapper requested. Because bootstrap adapts
                // its handle with asType, a correct link passes this check, and a mismatch throws.
                if (!(((CallSite) result).getTarget().type().equals(arguments[2])))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflection failures to the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception, while a cause that is already a LinkageError is returned directly.
         */
        static LinkageError toLinkageError(ReflectiveOperationException t) {
            if (t.getCause() instanceof LinkageError) {
                return (LinkageError) t.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(t.getMessage());
                if (t instanceof IllegalAccessException) {
                    error = new IllegalAccessError(t.getMessage());
                }
                if (t instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(t.getMessage());
                }
                if (t instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(t.getMessage());
                }
                // The cause is the original exception's own cause when it has one; otherwise it is
                // the exception itself.
                error.initCause(t.getCause() == null ? t : t.getCause());
                return error;
            }
        }

        /**
         * Throws t unchanged, checked or not, because the generic cast is erased at runtime. It
         * never returns; the RuntimeException return type only lets callers write throw in front
         * of the call.
         */
        static <T extends Throwable> RuntimeException rethrowAsUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

}
