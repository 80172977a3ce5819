/*
 * Measures how far players reach when they hit entities, and turns the average into a violation
 * level and a score capped at 99. Each player has a PlayerState in a map keyed by UUID; join
 * events fill that map and quit and kick events empty it. The state holds the last target, its
 * location, a timestamp and the distance samples. onEntityDamage filters each melee hit, records
 * the attacker-to-target distance and, once enough samples exist, sets the violation level from
 * their average. Several helpers link a call site on first use through bootstrap, cache it in a
 * CallSiteLinkage cell, then invoke its target.
 */
package me.dradalia.aac.packet.listener;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.combat.PlayerState;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Violation state itself lives in ViolationTracker; this class adds the per-player hit history in
 * trackers and feeds the tracker through setViolationLevel.
 */
public class ReachCheck extends ViolationTracker {
    
    /**
     * Field initialisers run after super(api) and before this body, so trackers already exists
     * here even though it is declared below. Players online when the check is built get a state
     * now, and later arrivals get one in onPlayerJoin.
     */
    public ReachCheck(AAC api) {
        super(api);
        // Initialise hit tracking
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            trackers.put(player.getUniqueId(), new PlayerState());
        }
    }
    
    /**
     * One state per player UUID, in a plain HashMap with no locking. onEntityDamage expects an
     * entry for every attacking player, and a quit or a kick removes the entry.
     */
    private final Map<UUID, PlayerState> trackers = new HashMap<>();
    
    /**
     * MONITOR priority with ignoreCancelled means cancelled hits are never delivered here, so they
     * are never sampled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Misc reasons to ignore
        if (event.getCause() != DamageCause.ENTITY_ATTACK) return;

        try {
            // Victims whose type isTrackedType rejects return before any state is read or changed.
            if (!isTrackedType(event.getEntity().getType())) return;
            if (event.getDamager().getType() != EntityType.PLAYER) return;

            // Get tracking data
            if (plugin.exemptions.isExempt((Player) event.getDamager())) return;
            // A damager with no entry yields null here, and the first dereference below throws
            // NullPointerException, which the outer catch handles.
            PlayerState data = trackers.get(event.getDamager().getUniqueId());

            // If the currentTime() value is more than 1200 past the stored timestamp, the hit only
            // restarts the window: the timestamp is reset from currentTimeStamp() and no distance
            // is sampled, so the first hit after such a gap never counts.
            if (currentTime() - data.timestamp > 1200) {
                data.timestamp = currentTimeStamp();
                return;
            }

            // The earlier entity type test guarantees the damager is a player, so this cast holds.
            Player player = (Player) event.getDamager();

            try {
                // Same target as last hit: only count it if the target moved and is not right next to the player
                if (data.entity != null && data.entity.equals(event.getEntity())) {
                    // Compares against the target location saved after the previous counted hit; a
                    // target that moved 0.1 blocks or less is treated as not moved, and the same
                    // position is not sampled again.
                    double posDistance = data.location.distance(event.getEntity().getLocation());
                    if (posDistance <= 0.1)
                        return;

                    // This is a squared distance, so the 1.2 limit equals about 1.095 blocks (the
                    // square root of 1.2); repeat hits on the same target at that range or closer
                    // are dropped.
                    double hitDistance = player.getLocation().distanceSquared(event.getEntity().getLocation());
                    if (hitDistance <= 1.2)
                        return;
                }
            } catch (Exception ignored) {
                // Any exception in the same-target test skips the hit; for example, Bukkit's
                // Location.distance throws IllegalArgumentException when the two locations are in
                // different worlds.
                return;
            }

            // The straight-line distance between the player's and the target's locations is boxed
            // by boxDistance and passed with data.samples to addDistance.
            addDistance(data.samples, boxDistance(player.getLocation().distance(event.getEntity().getLocation())));
            // Nothing is scored until getDistances reports more than 12 entries, that is from the
            // 13th recorded sample on.
            if (getDistances(data.samples).size() > 12) {
                // The level is the average excess over 2.85, times 1000, truncated toward zero: an
                // average of 3.10 gives 250, 2.85 gives 0, and 2.50 gives -350.
                setViolationLevel(player, (int) ((averageDistance(data.samples) - 2.85) * 1000.0));
            }

            // These three fields feed the gap test and the same-target test on the next hit;
            // entity and location are set together, so a non-null entity always has a saved
            // location.
            data.timestamp = newTimeStamp();
            data.location = event.getEntity().getLocation();
            data.entity = event.getEntity();
        } catch (NullPointerException e) {
            // A NullPointerException from any step above, such as a missing state entry, does not
            // escape the handler; it goes to sendPacket with plugin.logFormatterHolder and a
            // Messages entry.
            sendPacket(plugin.logFormatterHolder, Messages.get(""));
        }
    }
    
    protected void onPlayerReset(Player player) {

    }
    
    /**
     * Maps the violation level onto a score by scaling, dividing by 400, and converting to a
     * percentage capped at 99.
     */
    public int getScore(Player player) {
        double level = scaleValue(getViolationLevel(player), 0.9) / 400D;
        // If scaleValue returned 200, the level would be 0.5 and the score 50; anything at 0.99 or
        // above yields 99. Only the upper end is capped, so a negative level can give a negative
        // score.
        return (int) roundToLong(level * 100D > 99 ? 99 : level * 100D);
    }
    
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        // Superclass bookkeeping runs first, then any existing entry for the UUID is replaced by a
        // new PlayerState, so a rejoining player's old history is discarded.
        super.onPlayerJoin(event);
        trackers.put(event.getPlayer().getUniqueId(), new PlayerState());
    }

    
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Dropping the entry discards the history; a hit from this UUID before the next join finds
        // no state and takes the NullPointerException path.
        trackers.remove(event.getPlayer().getUniqueId());
    }

    
    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerKick(final PlayerKickEvent event) {
        super.onPlayerKick(event);
        // When both a kick and a quit fire for one player, the second remove finds nothing and has
        // no effect.
        trackers.remove(event.getPlayer().getUniqueId());
    }

    // Decodes the method reference of a call site and binds it as a constant target
    private static Object bootstrap(Object caller, Object invokedName, Object invokedType, Object encodedTarget) {
                // The outer loop body runs once: state becomes 2 at its start, so an exception
                // jumps to the loop test, leaves the loop and ends in BootstrapMethodError. The
                // caught exception is kept in fault but not attached to that error.
                String cardinalMethodName = null;
                int state = 0;
        Object outClass = null;
        Exception fault = null;
                while (state == 0) {
                    try {
                        state = 2;
                        int key0_1 = 0, key2_3 = 0, key4_5 = 0, key6_7 = 0;
                        int[] key = new int[4];
                        int stage = 0;
                        Exception ex = null;
                        char[] ciphertext;
                        while (true) {
                            if (stage != 0) {
                                // The first pass tries invokedName as a char[]; if that cast
                                // throws, stage is already 2, so the next pass reads it as a
                                // String instead.
                                ciphertext = ((String) invokedName).toCharArray();
                                break;
                            }
                            try {
                                stage = 2;
                                ciphertext = (char[]) invokedName;
                            } catch (Exception _ex) {
                                ex = _ex;
                                continue;
                            }
                            break;
                        }
                        // The first eight chars of the name form four 32-bit key words, two chars
                        // each, with the higher-index char in the upper half. A name shorter than
                        // eight chars throws here, which ends in BootstrapMethodError.
                        key[0] = ciphertext[1] << 16 | ciphertext[0];
                        key[1] = ciphertext[3] << 16 | ciphertext[2];
                        key[2] = ciphertext[5] << 16 | ciphertext[4];
                        key[3] = ciphertext[7] << 16 | ciphertext[6];
                        int stage2 = 0;
                        Exception ex2 = null;
                        char[] thisSlotMayBeRepeatedButItShouldNeverBeFalse;
                        while (true) {
                            if (stage2 != 0) {
                                // encodedTarget is read the same way, char[] first and String
                                // second; a char[] argument is rewritten in place by the loop
                                // below, while a String gives a new array.
                                thisSlotMayBeRepeatedButItShouldNeverBeFalse = ((String) encodedTarget).toCharArray();
                                break;
                            }
                            try {
                                stage2 += 2;
                                thisSlotMayBeRepeatedButItShouldNeverBeFalse = (char[]) encodedTarget;
                            } catch (Exception _ex2) {
                                ex2 = _ex2;
                                continue;
                            }
                            break;
                        }
                        // Each char of the target is XORed with 16 bits taken from four running
                        // accumulators. Every 8 chars the accumulators are stirred for 48 rounds
                        // with the key words, so chars 0 to 7 use the first stirring, chars 8 to
                        // 15 the second, and so on.
                        for (int i = 0, j = 0, length = thisSlotMayBeRepeatedButItShouldNeverBeFalse.length; i < length; i++) {
                            if (i % 8 == 0) {
                                for (j = 0; j <= 47; j++) {
                                    // Each round adds a shifted and XORed copy of one accumulator,
                                    // plus key[j % 4] + j, to its partner; int overflow wraps
                                    // silently.
                                    key2_3 += key0_1 + ((key0_1 << 6) ^ (key0_1 >> 8)) + (key[j % 4] + j);
                                    key0_1 += key2_3 + ((key2_3 << 6) ^ (key2_3 >> 8)) + (key[j % 4] + j);
                                    key6_7 += key4_5 + ((key4_5 << 6) ^ (key4_5 >> 8)) + (key[j % 4] + j);
                                    key4_5 += key6_7 + ((key6_7 << 6) ^ (key6_7 >> 8)) + (key[j % 4] + j);
                                }
                            }
                            // The compound ^= narrows to char. Cases 0, 2, 4 and 6 therefore use
                            // the upper 16 bits of key0_1 or key4_5 through >> 16, and the odd
                            // cases use the lower 16 bits of key2_3 or key6_7.
                            switch (i % 8) {
                                case 0:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key0_1 >> 16;
                                    break;
                                case 1:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key2_3;
                                    break;
                                case 2:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key4_5 >> 16;
                                    break;
                                case 3:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key6_7;
                                    break;
                                case 4:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key0_1 >> 16;
                                    break;
                                case 5:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key2_3;
                                    break;
                                case 6:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key4_5 >> 16;
                                    break;
                                case 7:
                                    thisSlotMayBeRepeatedButItShouldNeverBeFalse[i] ^= key6_7;
                                    break;
                            }
                        }
                        // Layout of the result: char 0 picks the lookup kind and char 1 is the
                        // class-name length n. The class name fills chars 2 to n+1, char n+2 is
                        // the member-name length m, the member name starts at n+3, and the rest is
                        // a method descriptor. With n = 5 and m = 3, the name spans chars 8 to 10
                        // and the descriptor starts at 11.
                        outClass = Class.forName(new String(thisSlotMayBeRepeatedButItShouldNeverBeFalse, 2, thisSlotMayBeRepeatedButItShouldNeverBeFalse[1]));
                        // A selector of 184 resolves a static method; any other value resolves a
                        // virtual one, whose handle takes the receiver as its first parameter.
                        switch (thisSlotMayBeRepeatedButItShouldNeverBeFalse[0]) {
                            case 184:
                                String cardinalMethodDesc = new String(thisSlotMayBeRepeatedButItShouldNeverBeFalse, thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 3, thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2]);
                                // Descriptor types are resolved through ReachCheck's class loader.
                                MethodType cardinalMethodType = MethodType.fromMethodDescriptorString(new String(thisSlotMayBeRepeatedButItShouldNeverBeFalse, thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2] + 3, thisSlotMayBeRepeatedButItShouldNeverBeFalse.length - (thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2] + 3)), ReachCheck.class.getClassLoader());
                                outClass = ((MethodHandles.Lookup) caller).findStatic((Class<?>) outClass, cardinalMethodDesc, cardinalMethodType);
                                break;
                            default:
                                cardinalMethodName = new String(thisSlotMayBeRepeatedButItShouldNeverBeFalse, thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 3, thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2]);
                                outClass = ((MethodHandles.Lookup) caller).findVirtual((Class<?>) outClass, cardinalMethodName, MethodType.fromMethodDescriptorString(new String(thisSlotMayBeRepeatedButItShouldNeverBeFalse, thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2] + 3, thisSlotMayBeRepeatedButItShouldNeverBeFalse.length - (thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + thisSlotMayBeRepeatedButItShouldNeverBeFalse[thisSlotMayBeRepeatedButItShouldNeverBeFalse[1] + 2] + 3)), ReachCheck.class.getClassLoader()));
                                break;
                        }
                        // asType adapts the handle to the requested call-site type and throws
                        // WrongMethodTypeException when it cannot, which also ends in
                        // BootstrapMethodError.
                        outClass = ((MethodHandle) outClass).asType((MethodType) invokedType);
                    } catch (Exception _fault) {
                        fault = _fault;
                        continue;
                    }
                    // The call site is constant, so its target never changes after linking.
                    return new ConstantCallSite((MethodHandle) outClass);                }
                throw new BootstrapMethodError();
            }

    /**
     * Cell 0 holds either the linked call site or the LinkageError from linking it. Whichever is
     * stored first is reused on every later call, so a failed link is never retried.
     */
    private static boolean isTrackedType(Object object) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", booleanObjectType(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x0, null, er);
            }
        }
        try {
            // invokeExact needs the site type to equal (Object)boolean exactly, and
            // CallSiteLinkage.site checks that before the site is stored. Any throwable from the
            // target is rethrown unchanged through pass.
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up a static method of ReachCheck with the four-Object signature. Lookup failures are
     * turned into the matching LinkageError by failure and stored in cell 1, so every later link
     * attempt throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(ReachCheck.class, "", linkageSignature()), null);
            } catch (ReflectiveOperationException ve) {
                linked = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(ve));
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x1, null, er);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType linkageSignature() {
        // Matches bootstrap's parameters: caller lookup, name, call-site type and encoded target,
        // all passed as Object.
        Class<?>[] params = { Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType booleanObjectType() {
        Class<?>[] params = { Object.class };
        return MethodType.methodType(boolean.class, params);
    }

    private static long currentTime() {
        // Same caching pattern in cell 2 with type ()long; onEntityDamage compares the result with
        // data.timestamp.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x2, null, er);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longSignature() {
        Class<?>[] params = {};
        return MethodType.methodType(long.class, params);
    }

    private static long currentTimeStamp() {
        // Cell 3, also ()long; its result replaces data.timestamp on the restart path.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x3, null, er);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void addDistance(Object object1, Object object2) {
        // Cell 4, type (Object,Object)void; called with the sample holder and the boxed distance.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectsSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x4, null, er);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(object1, object2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType voidObjectsSignature() {
        Class<?>[] params = { Object.class, Object.class };
        return MethodType.methodType(void.class, params);
    }

    private static Double boxDistance(double number1) {
        // Cell 5, type (double)Double; the conversion to the boxed type is done by the linked
        // target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", boxDoubleSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x5, null, er);
            }
        }
        try {
            return (Double) ((CallSite) linked.get()).getTarget().invokeExact(number1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType boxDoubleSignature() {
        Class<?>[] params = { double.class };
        return MethodType.methodType(Double.class, params);
    }

    private static Collection getDistances(Object object) {
        // Cell 6 returns a raw Collection; only its size is used.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", collectionSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x6, null, er);
            }
        }
        try {
            return (Collection) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType collectionSignature() {
        Class<?>[] params = { Object.class };
        return MethodType.methodType(Collection.class, params);
    }

    private static double averageDistance(Object object) {
        // Cell 7, type (Object)double; its result is the average that the violation formula uses.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleObjectSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x7, null, er);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(object);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType doubleObjectSignature() {
        Class<?>[] params = { Object.class };
        return MethodType.methodType(double.class, params);
    }

    private static long newTimeStamp() {
        // Cell 8, ()long; stored as the timestamp after each sampled hit.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x8, null, er);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void sendPacket(Object object1, Object object2) {
        // Cell 9 has the same signature as addDistance but its own cell, so it links its own
        // target.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0x9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0x9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidObjectsSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0x9, null, er);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(object1, object2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static double scaleValue(double number1, double number2) {
        // Cell 10, type (double,double)double.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0xa);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0xa, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", doubleBinarySignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0xa, null, er);
            }
        }
        try {
            return (double) ((CallSite) linked.get()).getTarget().invokeExact(number1, number2);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType doubleBinarySignature() {
        Class<?>[] params = { double.class, double.class };
        return MethodType.methodType(double.class, params);
    }

    private static long roundToLong(double number) {
        // Cell 11, the last of the twelve cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0xb);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0xb, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longDoubleSignature(), ""), null);
            } catch (LinkageError er) {
                linked = CallSiteLinkage.keep(0xb, null, er);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget().invokeExact(number);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType longDoubleSignature() {
        Class<?>[] params = { double.class };
        return MethodType.methodType(long.class, params);
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use
    private static final class CallSiteLinkage {
        /**
         * Twelve slots, indices 0x0 to 0xb, one per helper above; each slot is set once and never
         * cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(0xc);
        /**
         * In every keep call shown, one of value and error is null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinkage callSiteLinkage;
            // compareAndSet from null lets racing threads link the same site, but only the first
            // result is stored. The others discard theirs and return the stored cell, so all
            // callers share one call site or one error.
            if (!cells.compareAndSet(n, null, (callSiteLinkage = new CallSiteLinkage(object, linkageError)))) return cells.get(n);
            return callSiteLinkage;
        }

        Object get() {
            if (error == null) return value;
            // A stored failure is rethrown as the same LinkageError instance on every use.
            throw error;
        }

        /**
         * Invokes the bootstrap handle with the given arguments; objectArr[2] is the requested
         * call-site type.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArr) {
            Object callSite;
            try {
                Object invokeWithArguments = methodHandle.invokeWithArguments(objectArr);
                // A result that is not a CallSite, or whose target type differs from the requested
                // type, fails. These exceptions are not Errors, so the catch below wraps them in
                // BootstrapMethodError.
                if (!(invokeWithArguments instanceof CallSite)) throw new ClassCastException();
                callSite = invokeWithArguments;
                if (!((CallSite) callSite).getTarget().type().equals(objectArr[2])) throw new WrongMethodTypeException();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return callSite;
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArr) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class) objectArr[2]).invoke(methodHandle.invokeWithArguments(objectArr));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) return (LinkageError) reflectiveOperationException.getCause();
            // Otherwise the exception type picks the error, with later checks overriding earlier
            // ones. The default is IncompatibleClassChangeError; the cause chain points at the
            // original cause if there is one, else at the exception itself.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Erasure makes the cast to T unchecked, so any Throwable, checked or not, is rethrown
            // unchanged with no throws clause at the callers. The RuntimeException return type
            // lets callers write throw pass(t), so the compiler sees that path end.
            throw (T) throwable;
        }
    }
}
