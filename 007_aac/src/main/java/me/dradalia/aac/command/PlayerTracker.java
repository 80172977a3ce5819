/*
 * Records per-player Bukkit activity in maps and sets keyed by UUID and serves it back through
 * getters. Event handlers write arm-swing, regain-health, interact and velocity times, and
 * onPlayerMove, which is not an event handler and gets its horizontal and vertical flags from its
 * caller, updates the flagged and exempt sets, velocities and last locations. Set updates, clock
 * reads and boxing of times go through private static helpers. Each helper links a call site in
 * its own slot of CallSiteLinkage.cells through bootstrap on first use, then invokes that site's
 * target. The move path also schedules delayed tasks that receive this tracker and the event.
 */
package me.dradalia.aac.command;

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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;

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
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

public class PlayerTracker implements Listener {

    /**
     * Used only as the owning plugin when scheduling the delayed move tasks.
     */
    private AAC plugin;

    /**
     * Both sets are changed and queried only through the call-site helpers. The static accessors
     * at the end of the field group's users hand out these same set objects, not copies.
     */
    private HashSet<UUID> exemptPlayers = new HashSet<>();
    private HashSet<UUID> flaggedPlayers = new HashSet<>();

    /**
     * Each time map holds one boxed value per player, overwritten on every event. A player with no
     * entry reads back as 0 through the matching getter.
     */
    private Map<UUID, Long> lastArmSwing = new HashMap<>();
    private Map<UUID, Long> lastRegainHealth = new HashMap<>();
    private Map<UUID, RegainReason> regainReasons = new HashMap<>();
    private Map<UUID, Long> lastInteract = new HashMap<>();

    /**
     * Only the velocity state uses concurrent maps. An entry is added on a velocity event and
     * removed by onPlayerMove.
     */
    private ConcurrentMap<UUID, Vector> velocities = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Long> velocityTimes = new ConcurrentHashMap<>();

    /**
     * Holds the from-location of each player's latest move and is pruned per world in
     * onWorldUnload.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    public PlayerTracker(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * Only an exact mix of the flags triggers scheduling: horizontal=true with vertical=false
     * takes the flagged path, horizontal=false with vertical=true takes the exempt path, and
     * both-true or both-false schedule nothing. The boolean results of the set helpers are
     * ignored.
     */
    public void onPlayerMove(PlayerMoveEvent event, boolean horizontal, boolean vertical) {
        if (horizontal && !vertical) {
            addFlaggedOnMove(flaggedPlayers, event.getPlayer().getUniqueId());
            // The delay is 3 server ticks, and the task runs later on the main thread with the
            // same event object.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new FlaggedPlayerTask(this, event), 3L);
        } else if (!horizontal && vertical) {
            addToExempt(exemptPlayers, event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ExemptPlayerTask(this, event), 3L);
        }

        // Drop the stored velocity once the player has no velocity left
        if (vertical) {
            // Any vertical move clears the stored vector, whatever the player's current velocity
            // is.
            velocities.remove(event.getPlayer().getUniqueId());
        } else if (event.getPlayer().getVelocity().getY() == 0
                && event.getPlayer().getVelocity().getX() == 0
                && event.getPlayer().getVelocity().getZ() == 0) {
            // The comparison is an exact equality on all three components, so even a tiny nonzero
            // value keeps the stored vector.
            velocities.remove(event.getPlayer().getUniqueId());
        }

        // Set last location
        lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
    }

    /**
     * The method shares the tracker's monitor with hasVelocity, getVelocity2 and getVelocityTime,
     * so the vector and its time are written under one lock as those getters see it. Removal in
     * onPlayerMove does not take this lock.
     */
    @EventHandler
    public synchronized void onVelocity(PlayerVelocityEvent event) {
        velocities.put(event.getPlayer().getUniqueId(), event.getVelocity());
        // velocityTimes is never cleared in this class, so the time outlives the vector that
        // onPlayerMove removes.
        velocityTimes.put(event.getPlayer().getUniqueId(), boxVelocityTime(nowForVelocity()));
    }

    // Track arm swings
    @EventHandler
    public void onAnimation(PlayerAnimationEvent event) {
        // Only ARM_SWING animations are recorded, and every other animation type leaves the stored
        // time as it was.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING)
            return;

        lastArmSwing.put(event.getPlayer().getUniqueId(), boxArmSwingTime(nowForArmSwing()));
    }

    /**
     * MONITOR runs after all other priorities, so the recorded reason is the one left after other
     * handlers ran. Without ignoreCancelled, cancelled events are recorded too.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onRegainHealth(EntityRegainHealthEvent event) {
        // Non-player entities are skipped, so the maps only ever hold player UUIDs.
        if (event.getEntity().getType() != EntityType.PLAYER)
            return;

        // The time and the reason are written together, so getRegainReason describes the same
        // event as getLastRegainHealth.
        lastRegainHealth.put(event.getEntity().getUniqueId(), boxRegainTime(nowForRegain()));
        regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInteract(PlayerInteractEvent event) {
        // Every interact event is recorded, whatever its action or hand.
        lastInteract.put(event.getPlayer().getUniqueId(), boxInteractTime(nowForInteract()));
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event) {
        // Matching keys are collected first and removed afterwards, because removing from a
        // HashMap while iterating its entrySet would throw ConcurrentModificationException. Only
        // lastLocations is pruned, and the other maps keep their entries.
        Set<UUID> removeUuid = new HashSet<>();
        for (Map.Entry<UUID, Location> e : lastLocations.entrySet()) {
            if (e.getValue().getWorld().equals(event.getWorld())) {
                removeUuid.add(e.getKey());
            }
        }
        for (UUID u : removeUuid) {
            lastLocations.remove(u);
        }
    }

    /**
     * The boolean result of the helper is discarded.
     */
    public void flagPlayer(Player p) {
        addToFlagged(flaggedPlayers, p.getUniqueId());
    }

    // Returns whether a player is exempt
    public boolean isExempt(Player p) {
        // The check runs through the call-site helper in slot 12 with the set and UUID passed as
        // plain Objects.
        return containsExempt(exemptPlayers, p.getUniqueId());
    }

    public boolean isFlagged(Player p) {
        return containsFlagged(flaggedPlayers, p.getUniqueId());
    }

    /**
     * This returns true from a velocity event until onPlayerMove removes the entry.
     */
    public synchronized boolean hasVelocity(Player p) {
        return velocities.containsKey(p.getUniqueId());
    }

    /**
     * The result is null when no vector is stored.
     */
    public synchronized Vector getVelocity2(Player p) {
        return velocities.get(p.getUniqueId());
    }

    /**
     * A missing time returns 0 instead of letting the null reach the unboxing helper.
     */
    public synchronized long getVelocityTime(Player p) {
        Long l = velocityTimes.get(p.getUniqueId());
        if (l == null)
            return 0;

        // The map is read a second time here rather than reusing l.
        return unboxVelocityTime(velocityTimes.get(p.getUniqueId()));
    }

    /**
     * A missing entry passes null to the unboxing helper, and if that call throws
     * NullPointerException the method returns 0.
     */
    public long getLastArmSwing(Player p) {
        try {
            return unboxArmSwingTime(lastArmSwing.get(p.getUniqueId()));
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * This has the same null-to-0 fallback as getLastArmSwing.
     */
    public long getLastRegainHealth(Player p) {
        try {
            return unboxRegainTime(lastRegainHealth.get(p.getUniqueId()));
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * A missing key makes get return null, which is returned as it is. The CUSTOM fallback is only
     * reached when a NullPointerException is thrown inside the try.
     */
    public RegainReason getRegainReason(Player p) {
        try {
            return regainReasons.get(p.getUniqueId());
        } catch (NullPointerException ex) {
            return RegainReason.CUSTOM;
        }
    }

    /**
     * This has the same null-to-0 fallback as getLastArmSwing.
     */
    public long getLastInteract(Player p) {
        try {
            return unboxInteractTime(lastInteract.get(p.getUniqueId()));
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    /**
     * The raw HashSet returned is the live flaggedPlayers field, so changes made by package code
     * through it are seen by isFlagged.
     */
    static HashSet getFlaggedPlayers(PlayerTracker paramPlayerTracker) {
        return paramPlayerTracker.flaggedPlayers;
    }

    /**
     * The live exemptPlayers set is returned in the same way.
     */
    static HashSet getExemptPlayers(PlayerTracker paramPlayerTracker) {
        return paramPlayerTracker.exemptPlayers;
    }

    /**
     * Matches bootstrapType, taking four Objects and returning an Object. The arguments are a
     * Lookup, a key of at least eight chars, the call-site MethodType and an encoded payload. It
     * decodes the payload, reads a class name, a member name and a descriptor from it, finds the
     * method and adapts it to the call-site type, then returns a ConstantCallSite. Any exception
     * ends in BootstrapMethodError without the cause attached.
     */
    private static Object bootstrap(Object lookup, Object callerPtr, Object invokedType, Object encodedString) {
        char[] buffer = null;
        int offset = 0;
        int count = 0;
        Object result = null;
        int state = 0;
        Exception failure = null;

        // state is set to 2 at the top of the try, so a caught exception's continue ends the loop
        // after a single attempt.
        while (state == 0) {
            MethodHandle handle;
            try {
                state = 2;

                int s0 = 0;
                int s1 = 0;
                int s2 = 0;
                int s3 = 0;

                int[] key = new int[4];

                int keyAttempt = 0;
                Exception keyFailure = null;
                char[] keyChars;
                // The key arrives either as a char array or as a string
                while (true) {
                    // On the first pass keyAttempt is 0 and the char[] cast is tried. A failing
                    // cast sets keyAttempt to 2 before continue, so the second pass treats the key
                    // as a String.
                    if (keyAttempt != 0) {
                        keyChars = ((String) callerPtr).toCharArray();
                        break;
                    }
                    try {
                        keyAttempt = 2;
                        keyChars = (char[]) callerPtr;
                    } catch (Exception castFailure) {
                        keyFailure = castFailure;
                        continue;
                    }
                    break;
                }
                // Each int packs two chars, with the odd-index char in the high 16 bits. For
                // example, chars 0x0041 and 0x0001 give 0x00010041. Fewer than eight chars throws
                // ArrayIndexOutOfBoundsException, which ends in BootstrapMethodError.
                key[0] = keyChars[1] << 16 | keyChars[0];
                key[1] = keyChars[3] << 16 | keyChars[2];
                key[2] = keyChars[5] << 16 | keyChars[4];
                key[3] = keyChars[7] << 16 | keyChars[6];

                int dataAttempt = 0;
                Exception dataFailure = null;
                char[] cArray;
                while (true) {
                    if (dataAttempt != 0) {
                        cArray = ((String) encodedString).toCharArray();
                        break;
                    }
                    try {
                        // This uses the same two-pass cast as the key loop above.
                        dataAttempt += 2;
                        // A char[] payload is decoded in place and changes the array it was given.
                        // A String payload is copied by toCharArray, so the String is untouched.
                        cArray = (char[]) encodedString;
                    } catch (Exception castFailure) {
                        dataFailure = castFailure;
                        continue;
                    }
                    break;
                }

                int length = cArray.length;
                // At every multiple of 8, the four state words get 48 more mixing rounds using
                // key[round % 4] + round. The state carries over between blocks, so decoding must
                // run in order from index 0.
                for (int index = 0; index < length; index++) {
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            s1 += s0 + (s0 << 6 ^ s0 >> 8) + (key[round % 4] + round);
                            s0 += s1 + (s1 << 6 ^ s1 >> 8) + (key[round % 4] + round);
                            s3 += s2 + (s2 << 6 ^ s2 >> 8) + (key[round % 4] + round);
                            s2 += s3 + (s3 << 6 ^ s3 >> 8) + (key[round % 4] + round);
                        }
                    }
                    // Each char is XORed with one state word, s0 to s3 in turn and repeated for
                    // positions 4 to 7. Even positions use the high half (>> 16) and odd positions
                    // the low half, and the (char) cast keeps 16 bits. The default case cannot
                    // run, since a non-negative index % 8 is always 0 to 7.
                    switch (index % 8) {
                        case 0:
                            cArray[index] = (char) (s0 >> 16 ^ cArray[index]);
                            break;
                        case 1:
                            cArray[index] = (char) (s1 ^ cArray[index]);
                            break;
                        case 2:
                            cArray[index] = (char) (s2 >> 16 ^ cArray[index]);
                            break;
                        case 3:
                            cArray[index] = (char) (s3 ^ cArray[index]);
                            break;
                        case 4:
                            cArray[index] = (char) (s0 >> 16 ^ cArray[index]);
                            break;
                        case 5:
                            cArray[index] = (char) (s1 ^ cArray[index]);
                            break;
                        case 6:
                            cArray[index] = (char) (s2 >> 16 ^ cArray[index]);
                            break;
                        case 7:
                            cArray[index] = (char) (s3 ^ cArray[index]);
                            break;
                        default:
                            break;
                    }
                }

                // The decoded layout is: char 0 a tag, char 1 the class-name length n, chars
                // 2..n+1 the class name, char n+2 the member-name length m, then m chars of name,
                // then the descriptor. With n=5 and m=3, the class is chars 2-6, the length is at
                // 7, the name is chars 8-10 and the descriptor starts at 11.
                Class<?> clazz = Class.forName(new String(cArray, 2, cArray[1]));
                MethodHandle found;
                switch (cArray[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup)
                                .findStatic(clazz, new String(cArray, cArray[1] + 3, cArray[cArray[1] + 2]),
                                        MethodType.fromMethodDescriptorString(
                                                new String(cArray, cArray[1] + cArray[cArray[1] + 2] + 3,
                                                        cArray.length - (cArray[1] + cArray[cArray[1] + 2] + 3)),
                                                PlayerTracker.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup)
                                .findVirtual(clazz, new String(cArray, cArray[1] + 3, cArray[cArray[1] + 2]),
                                        MethodType.fromMethodDescriptorString(
                                                new String(cArray, cArray[1] + cArray[cArray[1] + 2] + 3,
                                                        cArray.length - (cArray[1] + cArray[cArray[1] + 2] + 3)),
                                                PlayerTracker.class.getClassLoader()));
                        break;
                }
                // asType throws WrongMethodTypeException when the found method cannot be adapted
                // to the call-site type. That exception is caught like any other and ends in
                // BootstrapMethodError.
                handle = found.asType((MethodType) invokedType);
            } catch (Exception e1) {
                failure = e1;
                continue;
            }
            // The target of a ConstantCallSite can never be changed, so the cached site always
            // calls the same method.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * This links slot 0 on first use through bootstrapHandle, with a Lookup, a name, the
     * (Object,Object)boolean type and a payload, and stores the site with keep. A LinkageError is
     * stored instead, so later calls rethrow it from get without trying to link again. invokeExact
     * needs the static argument and return types to match the site type exactly, which is why both
     * parameters stay Object.
     */
    private static boolean addFlaggedOnMove(Object callerPtr, Object encodedString) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        pairToBoolean(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return
                    (boolean) ((CallSite) linked.get()).getTarget()
                            .invokeExact(callerPtr, encodedString);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable from the target unchanged, checked ones included,
            // without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to bootstrap rather than a call site. A
     * ReflectiveOperationException from findStatic is turned into a LinkageError by failure before
     * it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                PlayerTracker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The four Object parameters and Object result must match bootstrap's declared signature for
     * findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the site type for the set helpers in slots 0, 2, 11, 12 and 13.
     */
    private static MethodType pairToBoolean() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(boolean.class, parameters);
    }


    /**
     * This uses slot 2 and the same link-then-invokeExact pattern as addFlaggedOnMove.
     */
    private static boolean addToExempt(Object callerPtr,
                               Object encodedString) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(
                        bootstrapHandle(), MethodHandles.lookup(), "",
                        pairToBoolean(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return
                    (boolean) ((CallSite) linked.get()).getTarget().invokeExact(callerPtr, encodedString);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 3 takes a primitive long and returns a Long. The (Long) cast on invokeExact must match
     * longToBoxed exactly, or the call throws WrongMethodTypeException.
     */
    private static Long boxVelocityTime(long time) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage
                        .keep(3, CallSiteLinkage
                                .site(bootstrapHandle(),
                                        MethodHandles.lookup(), "", longToBoxed(),
                                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return
                    (Long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This is the site type for the boxing helpers in slots 3, 5, 7 and 9.
     */
    private static MethodType longToBoxed() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Long.class, parameters);
    }


    /**
     * Slot 4 takes no arguments and returns a long, and onVelocity boxes the result into
     * velocityTimes.
     */
    private static long nowForVelocity() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This is the site type for the clock helpers in slots 4, 6, 8 and 10.
     */
    private static MethodType noArgsToLong() {
        Class<?>[] parameters = {};
        return MethodType.methodType(long.class, parameters);
    }


    /**
     * Slot 5 boxes the arm-swing time in the same way as boxVelocityTime.
     */
    private static Long boxArmSwingTime(long time) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToBoxed(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return
                    (Long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 6 supplies the value that onAnimation stores.
     */
    private static long nowForArmSwing() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 7 boxes the regain time for lastRegainHealth.
     */
    private static Long boxRegainTime(long time) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToBoxed(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return
                    (Long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 8 supplies the value that onRegainHealth stores.
     */
    private static long nowForRegain() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return
                    (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 9 boxes the interact time for lastInteract.
     */
    private static Long boxInteractTime(long time) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", longToBoxed(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (Long) ((CallSite) linked.get()).getTarget().invokeExact(time);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 10 supplies the value that onInteract stores.
     */
    private static long nowForInteract() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", noArgsToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * flagPlayer reaches this through slot 11, a site linked separately from slot 0 even though
     * both take the flagged set.
     */
    private static boolean addToFlagged(Object callerPtr,
                              Object encodedString) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", pairToBoolean(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(callerPtr, encodedString);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }



    /**
     * isExempt reaches this through slot 12, with the boolean passed straight back.
     */
    private static boolean containsExempt(Object callerPtr, Object encodedString) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", pairToBoolean(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(callerPtr, encodedString);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * isFlagged reaches this through slot 13.
     */
    private static boolean containsFlagged(Object callerPtr, Object encodedString) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", pairToBoolean(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(callerPtr, encodedString);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Slot 14 takes an Object and returns a primitive long, so the Long from the map is passed as
     * a plain Object.
     */
    private static long unboxVelocityTime(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", boxedToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return
                    (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This is the site type for the unboxing helpers in slots 14 to 17.
     */
    private static MethodType boxedToLong() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(long.class, parameters);
    }


    /**
     * Slot 15 serves getLastArmSwing.
     */
    private static long unboxArmSwingTime(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", boxedToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 16 serves getLastRegainHealth.
     */
    private static long unboxRegainTime(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", boxedToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return
                    (long) ((CallSite) linked.get()).getTarget()
                            .invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }


    /**
     * Slot 17 serves getLastInteract.
     */
    private static long unboxInteractTime(Object value) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", boxedToLong(),
                        ""), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, one per slot, so each slot
     * is linked at most once.
     */
    private static final class CallSiteLinkage {

        /**
         * There are 18 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 17 each hold
         * one call site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. If two threads link the same slot at once, both
         * may run bootstrap, but both return the one stored object.
         */
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the call-site MethodType, so the returned site's target must have
         * exactly that type. An Error propagates as it is, and any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * This requires a handle whose first parameter is a Lookup and which takes at least two
         * parameters. Passing the bootstrap result through identity of the Class in arguments[2]
         * casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise IncompatibleClassChangeError is the
         * default, replaced by the matching error for access, method or field failures. For
         * example, a NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause
         * is that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error;
            error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at the call sites, so the compiler allows any
         * Throwable to be thrown unchecked. The RuntimeException return type only lets callers
         * write throw pass(t), since the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
