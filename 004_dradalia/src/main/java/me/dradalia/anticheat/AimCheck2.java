/*
 * Tracks each player's aim while they fight. Damage events record when a player who is not allowed
 * to fly last hit something. Move events within 600 ms of that hit turn an angle, a distance and a
 * yaw change, each scaled, into a sample for a per-player SampleBuffer. When the buffer reports
 * ready, it goes to a ClickCheckTask on an asynchronous scheduler thread and leaves the map, so
 * the next qualifying move starts a fresh buffer and zeroes the rotation total. Four maps keyed by
 * player UUID hold the shared state, and a pendingReset key blocks new buffers until a move with
 * no target or a stale hit clears it. Many helper calls go through cached call sites and through
 * Method objects resolved from long keys, whose descriptors live in indexed pools that are
 * replaced in place on first use.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.ArrayPair;
import me.dradalia.aac.SampleBuffer;
import me.dradalia.aac.AAC;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.bind.DatatypeConverter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Extends AbstractCheck, whose constructor receives the plugin and a false flag; the inherited
 * plugin field is the owner passed to the scheduler when a full buffer is handed off, and the
 * static package-private methods further down let other code reach an instance's state and flag
 * method.
 */
public class AimCheck2 extends me.dradalia.aac.AbstractCheck {

    private static final int maxBuffer = 25;
    private static final int bufferIncrement = 2;
    private static final int bufferDecrement = 1;
    /**
     * Divisor that turns degrees into a fraction of a half turn, so 90 becomes 0.5;
     * computeAverageError scales back with the literal 180.0, so the two must change together.
     */
    private static final double HALF_TURN = 180.0;
    /**
     * Half-size of the cube searched for nearby entities and divisor of the distance input: a
     * target 3 blocks away gives 0.5, while an entity in a corner of the cube can be up to about
     * 10.39 blocks away (6 times the square root of 3), giving an input above 1.
     */
    private static final double ENTITY_RANGE = 6.0;
    private static final int RESET_DELAY_MS = 1000;
    /**
     * Holds {4, 4, 1}, assigned in the static block only after cell 0's call site has run, and
     * handed out as the same array by getBufferParams.
     */
    private static final int[] bufferParams;
    private static final double ANGLE_EPSILON = 0.01;
    private static final double LOW_ERROR_THRESHOLD = 0.1;

    /**
     * Player UUID to the SampleBuffer being filled; an entry lives from the first qualifying move
     * until the buffer is ready, the target is lost or the last hit is older than 600 ms.
     */
    private final Map buffers = new HashMap();
    /**
     * Player UUID to the System.currentTimeMillis() value of that player's last recorded hit; each
     * new hit overwrites the previous stamp.
     */
    private final Map lastAttackTimes = new HashMap();
    /**
     * Player UUID to the sum of yawChange values added since the player's current buffer was
     * created; set to 0.0 whenever a new buffer is put, and left alone when a buffer is dropped.
     */
    private final Map totalRotations = new HashMap();
    /**
     * Keyed by player UUID, and only its keys matter here: while a player has one, no new buffer
     * is started, and the key is removed when a move finds no target or a stale hit.
     */
    private final Map pendingReset = new HashMap();
    /**
     * One slot per pool index: text until loadClass or resolveMethod replaces it with the resolved
     * Class or Method, so an instanceof String test tells whether a slot is still unresolved.
     */
    private static Object[] objectPool;
    /**
     * Decoded text per index, filled lazily by loadString; any non-null slot counts as already
     * decoded.
     */
    private static String[] stringPool;

    static {
        // Cell 0's call site runs first, while bufferParams is still unassigned.
        linkSite0();
        bufferParams = new int[]{4, 4, 1};
    }

    /**
     * Only forwards to AbstractCheck; all four per-player maps start empty.
     */
    public AimCheck2(AAC plugin) {
        super(plugin, false);
    }

    /**
     * Builds at most one aim sample per move. No target or a hit older than 600 ms clears the
     * buffer and the pendingReset key; otherwise the sample joins the existing buffer, or, when
     * none exists and no pendingReset key is present, a new buffer is started and this move adds
     * no sample.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        try {
            Player player = event.getPlayer();
            // Read once per event; when true the handler returns before touching any map, so every
            // later test of the same flag in this method sees false.
            boolean moveCheckDisabled = MovementCheck2.enabled();
            // Cell 2's call site, given the moving player, yields the LivingEntity used as this
            // move's target, with null meaning there is none.
            LivingEntity target = linkSite1(player);
            Map playerMap;
            UUID playerId;
            reset: {
                hasTarget: {
                    RuntimeException failure;
                    wrap: {
                        try {
                            if (moveCheckDisabled) {
                                return;
                            }
                            if (target != null) {
                                break hasTarget;
                            }
                        } catch (RuntimeException caught) {
                            // A RuntimeException caught in the guard goes to cell 3's site; the
                            // exception it returns is thrown and caught again into failure, so
                            // this path and a failure in the removal below both leave through cell
                            // 4 at the end of the block.
                            try {
                                throw linkSite2(caught);
                            } catch (RuntimeException wrapped) {
                                failure = wrapped;
                                break wrap;
                            }
                        }
                        try {
                            // No target: the buffer and its samples are discarded, and the
                            // pendingReset key is removed when control reaches the end of the
                            // reset block; totalRotations keeps its old sum until a new buffer
                            // zeroes it.
                            this.buffers.remove(player.getUniqueId());
                            playerMap = this.pendingReset;
                            playerId = player.getUniqueId();
                            break reset;
                        } catch (RuntimeException caught) {
                            failure = caught;
                        }
                    }
                    // Both failure routes of the no-target branch end here; the exception returned
                    // by cell 4's site is the one that propagates, and the outer catch rethrows it
                    // unchanged.
                    throw linkSite3(failure);
                }
                // A player with no stored hit reads as time 0, which the 600 ms test below treats
                // as stale.
                playerMap = this.lastAttackTimes;
                playerId = player.getUniqueId();
                if (!moveCheckDisabled) {
                    long lastAttackValue;
                    lookup: {
                        missing: {
                            found: {
                                RuntimeException failure;
                                wrap: {
                                    try {
                                        try {
                                            if (moveCheckDisabled || moveCheckDisabled) {
                                                break found;
                                            }
                                        } catch (RuntimeException caught) {
                                            throw linkSite4(caught);
                                        }
                                        if (!playerMap.containsKey(playerId)) {
                                            break missing;
                                        }
                                    } catch (RuntimeException caught) {
                                        try {
                                            throw linkSite5(caught);
                                        } catch (RuntimeException wrapped) {
                                            failure = wrapped;
                                            break wrap;
                                        }
                                    }
                                    try {
                                        playerMap = this.lastAttackTimes;
                                        playerId = player.getUniqueId();
                                        break found;
                                    } catch (RuntimeException caught) {
                                        failure = caught;
                                    }
                                }
                                throw linkSite6(failure);
                            }
                            // Unboxes the stored Long; onEntityDamage is the only writer of this
                            // map and stores millisecond clock values.
                            lastAttackValue = (Long) playerMap.get(playerId);
                            break lookup;
                        }
                        lastAttackValue = 0L;
                    }
                    long lastAttackTime = lastAttackValue;
                    Map targetMap;
                    UUID targetId;
                    clear: {
                        inRange: {
                            RuntimeException failure;
                            wrap: {
                                try {
                                    if (moveCheckDisabled) {
                                        return;
                                    }
                                    // Hits count for 600 ms: a hit at 10000 and a move at 10450
                                    // give 450, so the sample is built; a move at 10700 gives 700
                                    // and the buffer and pendingReset key are dropped.
                                    if (System.currentTimeMillis() - lastAttackTime <= 600L) {
                                        break inRange;
                                    }
                                } catch (RuntimeException caught) {
                                    try {
                                        throw linkSite7(caught);
                                    } catch (RuntimeException wrapped) {
                                        failure = wrapped;
                                        break wrap;
                                    }
                                }
                                try {
                                    // Stale hit: the buffer goes now, and the pendingReset key is
                                    // removed by the exit after the clear block.
                                    this.buffers.remove(player.getUniqueId());
                                    targetMap = this.pendingReset;
                                    targetId = player.getUniqueId();
                                    break clear;
                                } catch (RuntimeException caught) {
                                    failure = caught;
                                }
                            }
                            throw linkSite8(failure);
                        }
                        // Cell 10's value for the player and target, scaled by the half turn,
                        // becomes the first input; 30 becomes about 0.167.
                        double angle = linkSite9(player, target) / HALF_TURN;
                        // Block distance to the target over the search range becomes the second
                        // input; 4.5 blocks gives 0.75.
                        double distance = player.getLocation().distance(target.getLocation()) / ENTITY_RANGE;
                        // Absolute raw yaw delta of this move, boxed into an argument array by
                        // cell 11; no wrap-around is applied at this point, so a turn from 350 to
                        // 10 degrees arrives as 340.
                        Object[] yawArgs = linkSite10(Math.abs(event.getTo().getYaw() - event.getFrom().getYaw()));
                        // The resolved Method is invoked with a null receiver, so it has to be
                        // static; yawDifference uses the same key, so both reach the same helper.
                        Method yawMethod = linkSite11(1563805421239047L);
                        double yawChange;
                        try {
                            yawChange = (Double) yawMethod.invoke(null, yawArgs);
                        } catch (InvocationTargetException ex) {
                            // Unwraps the reflective wrapper so the helper's own exception reaches
                            // the outer catch, which rethrows it unchanged even when it is a
                            // checked one.
                            throw ex.getTargetException();
                        }
                        // The output of the sample: yawChange over 180, so a 45-degree result
                        // gives 0.25.
                        double movement = yawChange / HALF_TURN;
                        targetMap = this.buffers;
                        targetId = player.getUniqueId();
                        if (!moveCheckDisabled) {
                            Map entryMap = null;
                            UUID entryId = null;
                            store: {
                                boolean present;
                                decided: {
                                    int step;
                                    chosen: {
                                        absent: {
                                            RuntimeException failure;
                                            wrap: {
                                                try {
                                                    // Presence in buffers picks the mode: an existing
                                                    // buffer takes this move as a sample (step 0), a
                                                    // missing one may be created (step 1).
                                                    present = targetMap.containsKey(targetId);
                                                    if (moveCheckDisabled) {
                                                        break decided;
                                                    }
                                                    if (!present) {
                                                        break absent;
                                                    }
                                                } catch (RuntimeException caught) {
                                                    try {
                                                        throw linkSite12(caught);
                                                    } catch (RuntimeException wrapped) {
                                                        failure = wrapped;
                                                        break wrap;
                                                    }
                                                }
                                                try {
                                                    entryMap = this.buffers;
                                                    entryId = player.getUniqueId();
                                                    step = 0;
                                                    break chosen;
                                                } catch (RuntimeException caught) {
                                                    failure = caught;
                                                }
                                            }
                                            throw linkSite13(failure);
                                        }
                                        step = 1;
                                    }
                                    // step 0 feeds the existing history, step 1 checks whether a new one may start
                                    while (true) {
                                        RuntimeException failure;
                                        wrap: {
                                            // Step 1 only checks pendingReset; the test result
                                            // leaves the loop through the plain break and reaches
                                            // the creation test after the decided block.
                                            if (step != 0) {
                                                try {
                                                    entryMap = this.pendingReset;
                                                    entryId = player.getUniqueId();
                                                    if (moveCheckDisabled) {
                                                        step = 0;
                                                        continue;
                                                    }
                                                } catch (RuntimeException caught) {
                                                    failure = caught;
                                                    break wrap;
                                                }
                                                try {
                                                    if (!moveCheckDisabled) {
                                                        // Here present changes meaning: it now tells whether
                                                        // pendingReset holds the player rather than whether
                                                        // a buffer exists.
                                                        present = entryMap.containsKey(entryId);
                                                        break;
                                                    }
                                                    break store;
                                                } catch (RuntimeException caught) {
                                                    throw linkSite14(caught);
                                                }
                                            }
                                            // Step 0 runs only after containsKey found the player
                                            // in buffers, so this is the buffer created on an
                                            // earlier move.
                                            SampleBuffer history = (SampleBuffer) entryMap.get(entryId);
                                            // Each sample pairs two inputs, angle then distance,
                                            // with one output, movement; computeAverageError later
                                            // predicts from the inputs and compares against output
                                            // element 0.
                                            Object[] sampleArgs = linkSite15(new ArrayPair(new double[]{angle, distance},
                                                    new double[]{movement}));
                                            // Method resolved by key and invoked on the buffer
                                            // with the single ArrayPair argument wrapped by cell
                                            // 16.
                                            Method addMethod = linkSite16(1661441818323202L);
                                            try {
                                                addMethod.invoke(history, sampleArgs);
                                            } catch (InvocationTargetException ex) {
                                                throw ex.getTargetException();
                                            }
                                            // Unboxes the running sum without a null check; every
                                            // buffer put by this method also gets a 0.0 entry here
                                            // first, which keeps that safe on this path.
                                            this.totalRotations.put(player.getUniqueId(),
                                                    (Double) this.totalRotations.get(player.getUniqueId()) + yawChange);
                                            flag: {
                                                if (!moveCheckDisabled && !moveCheckDisabled) {
                                                    try {
                                                        try {
                                                            // Asks the buffer, through a no-argument Method
                                                            // resolved by key, whether it holds enough to be
                                                            // checked.
                                                            Object[] readyArgs = linkSite17();
                                                            Method readyMethod = linkSite18(1529927327851327L);
                                                            boolean ready;
                                                            try {
                                                                ready = (Boolean) readyMethod.invoke(history, readyArgs);
                                                            } catch (InvocationTargetException ex) {
                                                                throw ex.getTargetException();
                                                            }
                                                            if (!ready) {
                                                                break flag;
                                                            }
                                                        } catch (RuntimeException caught) {
                                                            throw linkSite19(caught);
                                                        }
                                                        // The task runs off the server thread and receives
                                                        // this check, the player and the buffer object
                                                        // itself, not a copy.
                                                        Bukkit.getServer().getScheduler()
                                                                .runTaskAsynchronously(this.plugin, new ClickCheckTask(this, player, history));
                                                        // Removing right after scheduling means the next
                                                        // qualifying move finds no buffer and starts a new
                                                        // one, while the task keeps the filled instance to
                                                        // itself.
                                                        this.buffers.remove(player.getUniqueId());
                                                    } catch (RuntimeException caught) {
                                                        throw linkSite20(caught);
                                                    }
                                                }
                                            }
                                            try {
                                                // The handler ends after one sample whether or not
                                                // the buffer was ready.
                                                if (!moveCheckDisabled) {
                                                    return;
                                                }
                                                step = 1;
                                                continue;
                                            } catch (RuntimeException caught) {
                                                failure = caught;
                                            }
                                        }
                                        throw linkSite21(failure);
                                    }
                                }
                                // A pendingReset key blocks creation: the move is dropped and no
                                // buffer exists until that key is removed.
                                if (present) {
                                    return;
                                }
                                // New buffer built with the literal arguments 25, 2 and 1; the
                                // first sample in it comes from the next qualifying move, not this
                                // one.
                                this.buffers.put(player.getUniqueId(), new SampleBuffer(25, 2, 1));
                                entryMap = this.totalRotations;
                                entryId = player.getUniqueId();
                            }
                            // Starting the rotation sum at 0.0 is what lets the step 0 path add to
                            // it later.
                            entryMap.put(entryId, 0.0);
                            return;
                        }
                    }
                    // Stale-hit exit: targetMap is pendingReset at this point, so the player's key
                    // there goes after the buffer was removed.
                    targetMap.remove(targetId);
                    return;
                }
            }
            // No-target exit: playerMap is pendingReset here, so the player's key is cleared after
            // the buffer was removed.
            playerMap.remove(playerId);
        } catch (Throwable thrown) {
            // Every Throwable, checked ones included, leaves unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs after other listeners at MONITOR priority and is skipped for cancelled events, so only
     * hits that went through are stamped; the stamp is stored for a player damager who is not
     * allowed to fly, and only while the movement flag is active.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Read once; when false the handler returns without storing anything.
        boolean moveCheckEnabled = MovementCheck2.isActive();
        Entity eventEntity;
        checked: {
            RuntimeException failure;
            outer: {
                RuntimeException pending;
                inner: {
                    try {
                        eventEntity = event.getDamager();
                        if (!moveCheckEnabled || !moveCheckEnabled) {
                            break checked;
                        }
                    } catch (RuntimeException caught) {
                        try {
                            throw linkSite22(caught);
                        } catch (RuntimeException wrapped) {
                            pending = wrapped;
                            break inner;
                        }
                    }
                    try {
                        try {
                            // Damagers whose type is not PLAYER end the handler at once.
                            if (eventEntity.getType() != EntityType.PLAYER) {
                                return;
                            }
                        } catch (RuntimeException caught) {
                            pending = caught;
                            break inner;
                        }
                        eventEntity = event.getDamager();
                        break checked;
                    } catch (RuntimeException caught) {
                        failure = caught;
                        break outer;
                    }
                }
                try {
                    throw linkSite23(pending);
                } catch (RuntimeException caught) {
                    failure = caught;
                }
            }
            throw linkSite24(failure);
        }
        track: {
            RuntimeException failure;
            wrap: {
                try {
                    Player attacker = (Player) eventEntity;
                    if (!moveCheckEnabled) {
                        return;
                    }
                    // Players allowed to fly are not stamped, so their later moves see an older or
                    // missing stamp and their buffers are dropped.
                    if (!attacker.getAllowFlight()) {
                        break track;
                    }
                } catch (RuntimeException caught) {
                    try {
                        throw linkSite25(caught);
                    } catch (RuntimeException wrapped) {
                        failure = wrapped;
                        break wrap;
                    }
                }
                try {
                    return;
                } catch (RuntimeException caught) {
                    failure = caught;
                }
            }
            throw linkSite26(failure);
        }
        // Keyed by the damager's UUID; this is the value onPlayerMove compares against the clock.
        this.lastAttackTimes.put(event.getDamager().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Scans the entities near the player and returns the living one with the smallest squared
     * distance, or null when none qualifies.
     */
    private static LivingEntity findNearestEntity(Player player) {
        boolean moveCheckDisabled = MovementCheck2.enabled();
        double closestDist = Double.MAX_VALUE;
        LivingEntity closestEntity = null;
        // getNearbyEntities takes half-sizes per axis, so the search covers a 12 by 12 by 12 block
        // cube centred on the player.
        for (Entity candidate : player.getNearbyEntities(ENTITY_RANGE, ENTITY_RANGE, ENTITY_RANGE)) {
            skip: {
                Entity entity;
                living: {
                    RuntimeException failure;
                    wrap: {
                        try {
                            try {
                                entity = candidate;
                                // When the flag is true the first candidate skips the type and
                                // distance tests and becomes the result, and the exit test at the
                                // bottom of the loop then stops the scan.
                                if (moveCheckDisabled || moveCheckDisabled) {
                                    break living;
                                }
                            } catch (RuntimeException caught) {
                                throw linkSite27(caught);
                            }
                            // Entities that are not LivingEntity are skipped and never become the
                            // result.
                            if (!(entity instanceof LivingEntity)) {
                                break skip;
                            }
                        } catch (RuntimeException caught) {
                            try {
                                throw linkSite28(caught);
                            } catch (RuntimeException wrapped) {
                                failure = wrapped;
                                break wrap;
                            }
                        }
                        try {
                            entity = candidate;
                            break living;
                        } catch (RuntimeException caught) {
                            failure = caught;
                        }
                    }
                    throw linkSite29(failure);
                }
                // Squared distances keep the same order as real ones without a square root: 4 and
                // 9 rank exactly as 2 and 3 do.
                double distanceSquared = entity.getLocation().distanceSquared(player.getLocation());
                double dist;
                closer: {
                    RuntimeException failure;
                    wrap: {
                        try {
                            try {
                                dist = distanceSquared;
                                if (moveCheckDisabled || moveCheckDisabled) {
                                    break closer;
                                }
                            } catch (RuntimeException caught) {
                                throw linkSite30(caught);
                            }
                            // Strict less-than keeps the earlier of two equally distant entities,
                            // in the order getNearbyEntities returned them.
                            if (!(dist < closestDist)) {
                                break skip;
                            }
                        } catch (RuntimeException caught) {
                            try {
                                throw linkSite31(caught);
                            } catch (RuntimeException wrapped) {
                                failure = wrapped;
                                break wrap;
                            }
                        }
                        try {
                            dist = distanceSquared;
                            break closer;
                        } catch (RuntimeException caught) {
                            failure = caught;
                        }
                    }
                    throw linkSite32(failure);
                }
                // Best so far is updated together, so closestDist always belongs to closestEntity.
                closestDist = dist;
                closestEntity = (LivingEntity) candidate;
            }
            if (moveCheckDisabled) {
                break;
            }
        }
        // Null when the cube held no living entity at all.
        return closestEntity;
    }

    /**
     * Absolute difference between the player's yaw and cell 35's value for the player and entity
     * locations, passed through the shared yaw helper.
     */
    private static double yawDifference(Player player, Entity entity) {
        try {
            // No wrap-around here: a player yaw of 170 against 190 gives 20, while -170 against
            // 170 gives 340.
            Object[] args = linkSite33(Math.abs(player.getLocation().getYaw()
                    - linkSite34(player.getLocation(), entity.getLocation())));
            // Same key as the yaw step in onPlayerMove, invoked statically with the boxed
            // difference.
            Method method = linkSite35(1563805421239047L);
            try {
                return (Double) method.invoke(null, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Yaw in degrees for looking from one location toward another in the horizontal plane: atan2
     * of the Z and X offsets in degrees, shifted by -90. Facing +Z gives 0, +X gives -90, -X gives
     * 90 and -Z gives -180, so results lie in (-270, 90]; equal X and Z give atan2(0, 0) = 0 and
     * so -90.
     */
    private static double getYawTo(Location from, Location to) {
        double diffX = to.getX() - from.getX();
        double diffZ = to.getZ() - from.getZ();
        Math.sqrt(diffX * diffX + diffZ * diffZ);
        // The degrees are cast to float before 90 is subtracted, so the result has float
        // precision.
        return (float) (Math.atan2(diffZ, diffX) * 180.0 / Math.PI) - 90.0F;
    }

    /**
     * Mean absolute prediction error of a buffer, in degrees: for each record the chain predicts
     * from the inputs, and the gap to output element 0 is summed, averaged and scaled by 180.
     */
    private static double computeAverageError(SampleBuffer history, InvokeDynamicBridge chain) {
        try {
            double errorSum = 0.0;
            boolean moveCheckActive = MovementCheck2.isActive();
            Object[] iterArgs = linkSite36();
            // The iterator comes from the buffer through a Method resolved by key; each element
            // must be an ArrayPair, as the cast in the loop requires.
            Method iterMethod = linkSite37(1275738566134747L);
            Iterator iter;
            boolean active;
            try {
                iter = (Iterator) iterMethod.invoke(history, iterArgs);
                active = moveCheckActive;
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
            while (iter.hasNext()) {
                ArrayPair rec = (ArrayPair) iter.next();
                Object[] featureArgs = linkSite38();
                Method featureMethod = linkSite39(1170610034518995L);
                double[] features;
                try {
                    features = (double[]) featureMethod.invoke(rec, featureArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                Object[] targetArgs = linkSite40();
                Method targetMethod = linkSite41(1215941727260927L);
                double[] targets;
                try {
                    targets = (double[]) targetMethod.invoke(rec, targetArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Output element 0 is the movement value onPlayerMove stored, yaw change over 180.
                double actual = targets[0];
                Object[] predictArgs = linkSite42(features);
                Method predictMethod = linkSite43(1370987782352206L);
                double[] predicted;
                try {
                    // The prediction runs on the chain, not the record, and its element 0 is the
                    // predicted movement.
                    predicted = (double[]) predictMethod.invoke(chain, predictArgs);
                } catch (InvocationTargetException ex) {
                    throw ex.getTargetException();
                }
                // Per-record error: actual 0.25 against predicted 0.20 adds 0.05.
                errorSum += Math.abs(actual - predicted[0]);
                try {
                    // When the flag is false the method returns right after the first record with
                    // that record's raw error, neither averaged nor scaled.
                    if (!active) {
                        return errorSum;
                    }
                    if (active) {
                        continue;
                    }
                } catch (RuntimeException ex) {
                    throw linkSite44(ex);
                }
                break;
            }
            double total = errorSum;
            Object[] sizeArgs = linkSite45();
            Method sizeMethod = linkSite46(1469378422788657L);
            try {
                // Mean error times 180: errors 0.01, 0.02 and 0.03 give 0.06 / 3 * 180 = 3.6. An
                // empty buffer gives 0.0 / 0, which in double arithmetic is NaN, not an exception.
                errorSum = total / ((Integer) sizeMethod.invoke(history, sizeArgs)).intValue() * 180.0;
                return errorSum;
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Gives package code the live totalRotations map of an instance; changes made through it are
     * seen by onPlayerMove.
     */
    static Map getTotalRotations(AimCheck2 instance) {
        return instance.totalRotations;
    }

    /**
     * Returns the shared {4, 4, 1} array itself, so a write by any caller changes it for all.
     */
    static int[] getBufferParams() {
        return bufferParams;
    }

    /**
     * Delegates entirely to cell 48 with the buffer and chain; computeAverageError has the
     * matching (SampleBuffer, InvokeDynamicBridge) double shape.
     */
    static double measureError(SampleBuffer history, InvokeDynamicBridge chain) {
        return linkSite47(history, chain);
    }

    /**
     * Packs the player and level through cell 49 and invokes, on the given instance, the Method
     * resolved from the key; exceptions from that method leave unwrapped through rethrow.
     */
    static void flagPlayerAsync(AimCheck2 instance, Player player, int bufferLevel) {
        try {
            Object[] args = linkSite48(player, bufferLevel);
            Method method = linkSite49(1732757589552854L);
            try {
                method.invoke(instance, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Same steps and key as flagPlayerAsync, through cells 51 and 52 instead of 49 and 50, so both
     * reach the same Method.
     */
    static void flagPlayer(AimCheck2 instance, Player player, int bufferLevel) {
        try {
            Object[] args = linkSite50(player, bufferLevel);
            Method method = linkSite51(1732757589552854L);
            try {
                method.invoke(instance, args);
            } catch (InvocationTargetException ex) {
                throw ex.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException unwrapException(RuntimeException wrapped) {
        return wrapped;
    }

    // Decodes the pooled string addressed by the key and caches it; returns its index.
    private static int loadString(long key) {
        // key >>> 46 keeps the top 18 bits as the pool index, and a non-null stringPool slot
        // returns at once without decoding.
        int index = (int) (key >>> 46);
        if (stringPool[index] != null) {
            return index;
        }

        Object encoded = objectPool[index];
        // Six bits starting at bit 42 pick an entry of the offset table below; bits 46 and 47 also
        // belong to the index.
        int type = (int) (key >>> 42 & 63L);
        int offset;
        // Fixed table mapping each selector from 0 to 62 to an offset between 0 and 63, with
        // selector 63 falling to the default; the offset is subtracted from every mask field.
        switch (type) {
            case 0:
                offset = 57;
                break;
            case 1:
                offset = 7;
                break;
            case 2:
                offset = 24;
                break;
            case 3:
                offset = 27;
                break;
            case 4:
                offset = 51;
                break;
            case 5:
                offset = 35;
                break;
            case 6:
                offset = 50;
                break;
            case 7:
                offset = 25;
                break;
            case 8:
                offset = 9;
                break;
            case 9:
                offset = 61;
                break;
            case 10:
                offset = 47;
                break;
            case 11:
                offset = 26;
                break;
            case 12:
                offset = 52;
                break;
            case 13:
                offset = 56;
                break;
            case 14:
                offset = 53;
                break;
            case 15:
                offset = 29;
                break;
            case 16:
                offset = 44;
                break;
            case 17:
                offset = 54;
                break;
            case 18:
                offset = 5;
                break;
            case 19:
                offset = 2;
                break;
            case 20:
                offset = 13;
                break;
            case 21:
                offset = 43;
                break;
            case 22:
                offset = 22;
                break;
            case 23:
                offset = 28;
                break;
            case 24:
                offset = 6;
                break;
            case 25:
                offset = 55;
                break;
            case 26:
                offset = 17;
                break;
            case 27:
                offset = 11;
                break;
            case 28:
                offset = 4;
                break;
            case 29:
                offset = 12;
                break;
            case 30:
                offset = 48;
                break;
            case 31:
                offset = 42;
                break;
            case 32:
                offset = 41;
                break;
            case 33:
                offset = 59;
                break;
            case 34:
                offset = 0;
                break;
            case 35:
                offset = 62;
                break;
            case 36:
                offset = 60;
                break;
            case 37:
                offset = 10;
                break;
            case 38:
                offset = 3;
                break;
            case 39:
                offset = 30;
                break;
            case 40:
                offset = 36;
                break;
            case 41:
                offset = 15;
                break;
            case 42:
                offset = 20;
                break;
            case 43:
                offset = 37;
                break;
            case 44:
                offset = 23;
                break;
            case 45:
                offset = 49;
                break;
            case 46:
                offset = 38;
                break;
            case 47:
                offset = 46;
                break;
            case 48:
                offset = 19;
                break;
            case 49:
                offset = 18;
                break;
            case 50:
                offset = 45;
                break;
            case 51:
                offset = 58;
                break;
            case 52:
                offset = 34;
                break;
            case 53:
                offset = 21;
                break;
            case 54:
                offset = 14;
                break;
            case 55:
                offset = 33;
                break;
            case 56:
                offset = 31;
                break;
            case 57:
                offset = 16;
                break;
            case 58:
                offset = 32;
                break;
            case 59:
                offset = 40;
                break;
            case 60:
                offset = 8;
                break;
            case 61:
                offset = 63;
                break;
            case 62:
                offset = 1;
                break;
            default:
                offset = 39;
        }

        int size = offset;
        int[] mask = new int[6];
        // Six 7-bit fields from the low 42 bits, highest first (bits 35 to 41 for mask 0 down to
        // bits 0 to 6 for mask 5), each minus the offset and wrapped into 0 to 127: field 10 with
        // offset 57 gives 10 - 57 + 128 = 81.
        for (int i = 0; i < mask.length; i++) {
            int shift = (7 * (5 - i));
            int value = (int) (key >>> shift & 127L) - size;
            if (value < 0) {
                value += 128;
            }
            mask[i] = value;
        }

        char[] chars = ((String) encoded).toCharArray();
        // Characters are XORed with the masks in a cycle of six, character i using mask i mod 6,
        // so with mask 81 a char 65 becomes 16; the first zero mask stops the loop and leaves the
        // remaining characters as they were.
        for (int i = 0; i < chars.length; i++) {
            int stride = mask[i % mask.length];
            if (stride == 0) {
                break;
            }
            chars[i] = (char) (chars[i] ^ stride);
        }

        // Cached before returning, so any later key with the same top bits returns at the first
        // check.
        stringPool[index] = new String(chars);
        return index;
    }

    /**
     * Allocates both 25-slot pools and fills objectPool; slots 8, 9, 11 and 12 get int, boolean,
     * double and void directly, with their stringPool slots set too, so loadString returns at its
     * first check and loadClass returns the Class as is. The other slots hold strings, which
     * loadClass and resolveMethod treat as unresolved, and both pools must exist before any of
     * those methods runs.
     */
    private static void initPools() {
        stringPool = new String[25];
        objectPool = new Object[25];
        objectPool[0] = "";
        objectPool[1] = "";
        objectPool[2] = "";
        objectPool[3] = "";
        objectPool[4] = "";
        objectPool[5] = "";
        objectPool[6] = "";
        objectPool[7] = "";
        objectPool[8] = int.class;
        stringPool[8] = "";
        objectPool[9] = boolean.class;
        stringPool[9] = "";
        objectPool[10] = "";
        objectPool[11] = double.class;
        stringPool[11] = "";
        objectPool[12] = void.class;
        stringPool[12] = "";
        objectPool[13] = "";
        objectPool[14] = "";
        objectPool[15] = "";
        objectPool[16] = "";
        objectPool[17] = "";
        objectPool[18] = "";
        objectPool[19] = "";
        objectPool[20] = "";
        objectPool[21] = "";
        objectPool[22] = "";
        objectPool[23] = "";
        objectPool[24] = "";
    }

    /**
     * Returns the class for a key, loading it by name the first time and caching the Class in
     * objectPool so later calls skip the lookup.
     */
    private static Class loadClass(long key) {
        Class result = null;
        // Cell 53 maps the key to the slot; the name used below comes from stringPool at that
        // slot, so that slot must already hold decoded text.
        int index = linkSite52(key);
        Object ref = objectPool[index];

        try {
            if (ref instanceof String) {
                result = Class.forName(stringPool[index]);
                objectPool[index] = result;
                return result;
            }
        } catch (Exception ex) {
            // Any loading failure, such as ClassNotFoundException, becomes an unchecked exception
            // that carries only the original's toString as its message.
            throw new RuntimeException(ex.toString());
        }
        return (Class) ref;
    }

    /**
     * A fresh empty array per call, the argument list for reflective calls without arguments; the
     * same shape as linkType8.
     */
    private static Object[] emptyArgs() {
        return new Object[0];
    }

    /**
     * Boxes the int with Integer.valueOf, since Method.invoke takes reference arguments.
     */
    private static Object[] packArgs(Object first, int second) {
        return new Object[]{first, Integer.valueOf(second)};
    }

    /**
     * Boxes one double into a single-element argument array, the shape linkType5 describes.
     */
    private static Object[] packDouble(double value) {
        return new Object[]{Double.valueOf(value)};
    }

    /**
     * Wraps one reference in a single-element argument array, the shape linkType7 describes.
     */
    private static Object[] packObject(Object value) {
        return new Object[]{value};
    }

    /**
     * Linear search of methods declared directly on clazz, inherited ones excluded, for an exact
     * match of name, return type and the first paramCount parameter types; returns the first hit
     * or null.
     */
    private static Method findDeclaredMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method[] methods = clazz.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method candidate = methods[i];
            // Types are compared by identity, so int.class and Integer.class differ and a subtype
            // never matches a supertype.
            if (candidate.getName().equals(name) && candidate.getReturnType() == returnType) {
                Class[] params = candidate.getParameterTypes();
                // paramTypes must hold at least paramCount entries, since it is indexed up to
                // paramCount - 1.
                if (params.length == paramCount) {
                    boolean matches = true;
                    for (int j = 0; j < paramCount; j++) {
                        if (params[j] != paramTypes[j]) {
                            matches = false;
                            break;
                        }
                    }
                    if (matches) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks in clazz through cell 54, then in each direct interface through cell 55; superclasses
     * and superinterfaces are not searched here, and null means no match.
     */
    private static Method findMethod(Class clazz, String name, Class returnType, int paramCount, Class[] paramTypes) {
        Method method = linkSite53(clazz, name, returnType, paramCount, paramTypes);
        if (method != null) {
            return method;
        }
        Class[] interfaces = clazz.getInterfaces();
        if (interfaces != null) {
            for (int i = 0; i < interfaces.length; i++) {
                method = linkSite54(interfaces[i], name, returnType, paramCount, paramTypes);
                if (method != null) {
                    return method;
                }
            }
        }
        return null;
    }

    // Resolves the pooled method descriptor (owner, name, parameter and return types) and caches the result.
    private static Method resolveMethod(long key) {
        // Cell 56 maps the key to a slot; a slot that no longer holds a String already holds the
        // resolved Method, which the else branch returns.
        int index = linkSite55(key);
        Object ref = objectPool[index];

        if (ref instanceof String) {
            String descriptor = stringPool[index];
            // Fields are separated by character code 8, and every field, the last one included, is
            // followed by a separator.
            int pos = descriptor.indexOf(8);

            Class owner;
            String methodName;
            Class[] paramTypes;
            Class returnType = null;

            // The first field is a base-36 number that cell 57 turns into the owner class.
            owner = linkSite56(Long.parseLong(descriptor.substring(0, pos), 36));
            pos++;
            int nextPos = descriptor.indexOf(8, pos);
            methodName = descriptor.substring(pos, nextPos);

            // Counts the separators after the one ending the name: for owner, name, P and R each
            // followed by a separator, the loop ends with paramCount 2.
            int paramCount = -1;
            pos = nextPos;
            do {
                paramCount++;
                pos++;
            } while ((pos = descriptor.indexOf(8, pos)) > -1);

            // All types but the last are parameters, so 2 types give one parameter; a descriptor
            // must list at least the return type, as zero types would make the size -1 and throw
            // NegativeArraySizeException.
            paramTypes = new Class[paramCount - 1];
            pos = nextPos + 1;

            // Each type number goes through cell 58; returnType is overwritten on every pass, so
            // it ends with the last type, the only one not stored in paramTypes.
            for (int i = 0; i < paramCount; i++) {
                nextPos = descriptor.indexOf(8, pos);
                long typeId = Long.parseLong(descriptor.substring(pos, nextPos), 36);
                returnType = linkSite57(typeId);
                if (i < paramTypes.length) {
                    paramTypes[i] = returnType;
                }
                pos = nextPos + 1;
            }

            // First walk: declared methods of the owner, then of each superclass through cell 59,
            // caching the first match in objectPool so the next call returns it directly.
            Class current = owner;
            while (true) {
                Method method = linkSite58(current, methodName, returnType, paramTypes.length, paramTypes);
                if (method != null) {
                    objectPool[index] = method;
                    return method;
                }
                if (current.getName().equals("")) {
                    break;
                }
                Class searched = current;
                current = current.getSuperclass();
                if (current == null) {
                    // When the superclass chain runs out, cell 60 supplies a further class to
                    // search, and the walk stops if that is the class just searched.
                    current = linkSite59(1057398126635333L);
                    if (current == searched) {
                        break;
                    }
                }
            }

            // Second walk: the direct interfaces of the owner and of each superclass through cell
            // 61, with cell 62 supplying a class whenever a superclass is null.
            current = owner;
            while (true) {
                Class[] interfaces = current.getInterfaces();
                if (interfaces != null) {
                    Class[] ifaceList = interfaces;
                    for (int k = 0; k < ifaceList.length; k++) {
                        Method method = linkSite60(ifaceList[k], methodName, returnType, paramTypes.length, paramTypes);
                        if (method != null) {
                            objectPool[index] = method;
                            return method;
                        }
                    }
                }
                if (current.getName().equals("")) {
                    break;
                }
                current = current.getSuperclass();
                if (current == null) {
                    current = linkSite61(1057398126635333L);
                }
            }

            // No match in either walk: the message lists owner, return type, name and parameter
            // type names so the unresolved signature can be read from the exception.
            StringBuffer sb = new StringBuffer();
            sb.append("").append(owner.getName()).append(' ').append(returnType.getName()).append(' ').append(methodName).append('(');
            for (int m = 0; m < paramTypes.length; m++) {
                sb.append(paramTypes[m].getName());
                if (m + 1 < paramTypes.length) {
                    sb.append("");
                }
            }
            sb.append(')');
            throw new RuntimeException(sb.toString());
        } else {
            return (Method) ref;
        }
    }

    /**
     * Builds a constant call site from a description string: decodes it, splits it into an opcode,
     * an owner class name, a method name and a JVM method descriptor, looks up the target handle,
     * adapts it to the site's type, and lets an instance of a further class produce the final
     * handle.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type, String description) {
        Method bootstrapMethod;
        Object bootstrapInstance;
        try {
            // The seed is negative, so decryptString runs no mixing rounds for this call.
            description = decryptString(description, -1301469637);
            String[] parts = description.split(decryptString("", -1160431686));

            // Fewer than four parts or a non-numeric opcode throws here and ends as
            // BootstrapMethodError through the outer catch.
            int opcode = Integer.valueOf(parts[0]);
            String owner = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];

            try {
                ClassLoader loader = AimCheck2.class.getClassLoader();
                // The owner is loaded by Class.forName from this class's context, and the
                // descriptor's types resolve through this class's loader.
                Class ownerClass = Class.forName(owner);
                // A descriptor such as (Ljava/lang/Object;I)V gives a MethodType of (Object,
                // int)void.
                MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
                MethodHandle targetHandle;
                // 182/185 are virtual and interface calls, 184 is a static call
                switch (opcode) {
                    case 182:
                    case 185:
                        // findVirtual yields a handle whose first parameter is the receiver, so an
                        // instance target taking n arguments becomes a handle taking n + 1.
                        targetHandle = lookup.findVirtual(ownerClass, methodName, methodType);
                        break;
                    case 184:
                        targetHandle = lookup.findStatic(ownerClass, methodName, methodType);
                        break;
                    default:
                        throw new BootstrapMethodError();
                }
                // asType converts parameter and return types to the site's declared type,
                // inserting casts, boxing or unboxing; site() later requires the final target to
                // have exactly that type.
                MethodHandle lookupHandle = targetHandle.asType(type);

                // Both class names and the method names below are decoded with their own seeds; an
                // instance of the first class is built around the adapted handle through a
                // constructor taking the second class.
                Class linkerClass = Class.forName(decryptString("", 1639458784));
                Class handleClass = Class.forName(decryptString("", 1343944118));
                bootstrapInstance = linkerClass.getConstructor(handleClass).newInstance(lookupHandle);

                // A public method of the first class taking the second class is then called on
                // that instance with the same handle.
                linkerClass.getMethod(decryptString("", 1147930439), handleClass).invoke(bootstrapInstance, lookupHandle);
            } catch (Throwable linkFailure) {
                // Any failure in lookup, adaptation or construction is reported only as a
                // BootstrapMethodError without a cause.
                throw new BootstrapMethodError();
            }

            // A public no-argument method of the instance supplies the MethodHandle that becomes
            // the target; a ConstantCallSite never changes target, so each site is bound once.
            bootstrapMethod = bootstrapInstance.getClass().getMethod(decryptString("", 1209546849));
            return new ConstantCallSite((MethodHandle) bootstrapMethod.invoke(bootstrapInstance));
        } catch (Throwable failure) {
            throw new BootstrapMethodError();
        }
    }

    // The key stream also depends on the name of the calling method.
    private static String decryptString(String encrypted, int seed) {
        // The input must be hexadecimal text of even length; parseHexBinary rejects anything else
        // with IllegalArgumentException, which the caller in bootstrap turns into
        // BootstrapMethodError.
        byte[] data = DatatypeConverter.parseHexBinary(encrypted);
        // Index 1 of the stack trace is the direct caller, so the same input decodes differently
        // when the call moves into another method; only the method name enters, not the class.
        StackTraceElement frame = (new Throwable()).getStackTrace()[1];
        int nameHash = frame.getMethodName().hashCode();

        for (int i = 0; i < data.length; i++) {
            byte key;
            // A fixed 20-byte table, indexed by position modulo 20, supplies each byte's base key.
            switch (i % 20) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = -46;
                    break;
                case 2:
                    key = -59;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = -4;
                    break;
                case 5:
                    key = 11;
                    break;
                case 6:
                    key = 118;
                    break;
                case 7:
                    key = 100;
                    break;
                case 8:
                    key = -9;
                    break;
                case 9:
                    key = 68;
                    break;
                case 10:
                    key = 55;
                    break;
                case 11:
                    key = -76;
                    break;
                case 12:
                    key = -45;
                    break;
                case 13:
                    key = -62;
                    break;
                case 14:
                    key = -39;
                    break;
                case 15:
                    key = -48;
                    break;
                case 16:
                    key = -125;
                    break;
                case 17:
                    key = 33;
                    break;
                case 18:
                    key = 14;
                    break;
                case 19:
                    key = -64;
                    break;
                default:
                    throw new BootstrapMethodError();
            }

            int transform = 20;
            // The round count is seed % 3, checked again after each round because the seed
            // changes; Java's remainder keeps the sign of the seed, so a negative seed such as
            // -1301469637 gives -1, no rounds run and nameHash never enters the result.
            for (int round = 0; round < seed % 3; round++) {
                seed ^= nameHash;
                // Rotates transform right by round bits: shift counts are taken mod 32, so round 0
                // leaves it as is and round 1 turns 21 into 0x8000000A.
                transform = (transform << (-round)) | ((transform >>> round) & ((1 << (-round)) - 1));
                // Two rounds from 20: round 0 XORs key with 19 and moves transform to 21; round 1
                // rotates that to 0x8000000A, XORs key with 0x80000009, whose low byte 0x09 is all
                // a byte keeps, and ends at 0x8000000B.
                key = (byte) (key ^ (transform - 1));
                transform++;
            }
            // Only the low 8 bits of key, transform and seed survive the byte cast; with no rounds
            // each byte is XORed with its table key, 20 and the seed's low byte.
            data[i] = (byte) (data[i] ^ key ^ transform ^ seed);
        }

        // Bytes become text in the platform default charset.
        return new String(data);
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as RuntimeException at call sites
     * and the unchecked cast does nothing at run time, so checked exceptions leave unwrapped. The
     * return type only lets callers write throw rethrow(t); it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links and runs the call site of type ()void kept in cell 0; the static initializer is its
     * caller.
     */
    private static void linkSite0() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
        // A null cell means not yet linked; once a linkage or a failure is kept, later calls go
        // straight to invoking it.
        if (linkage == null) {
            try {
                // Bootstraps through the handle from cell 1 with this class's lookup and
                // linkType1, so the resulting site's target type matches the invokeExact below
                // exactly.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType1(), ""), null);
            } catch (LinkageError le) {
                // A linking failure is kept like a success, so this call and every later one throw
                // the same error object instead of retrying.
                linkage = CallSiteLinkage.keep(0, null, le);
            }
        }

        // get() throws a kept error; otherwise the target runs with no arguments, and any
        // Throwable it raises leaves through pass without wrapping.
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Returns, from cell 1, a handle to a static method of this class with linkType0's shape;
     * every site method passes it to CallSiteLinkage.site as the handle that builds its call site.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic needs an exact type match, so linkType0 must keep matching the target
                // method's declared type, Object return included.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AimCheck2.class, "", linkType0()), null);
            } catch (ReflectiveOperationException roe) {
                // Checked reflective failures become matching LinkageErrors, so they can be kept
                // and rethrown unchecked like the others.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(roe));
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object: the parameter list of bootstrap, and
     * the order in which site() passes its four arguments.
     */
    private static MethodType linkType0() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class});
    }

    /**
     * ()void, the type of cell 0's site.
     */
    private static MethodType linkType1() {
        return MethodType.methodType(Void.TYPE, new Class[0]);
    }

    /**
     * Cell 2, typed (Object)LivingEntity: onPlayerMove passes the moving player and treats the
     * result as the move's target, null meaning none; the link-then-invoke steps match linkSite0.
     */
    private static LivingEntity linkSite1(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType2(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(2, null, le);
            }
        }

        try {
            return (LivingEntity) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Type for cell 2; the declared LivingEntity result means the bound target's return must adapt
     * to it.
     */
    private static MethodType linkType2() {
        return MethodType.methodType(LivingEntity.class, new Class[]{Object.class});
    }

    /**
     * Cell 3, typed (Object)RuntimeException: receives the exception caught in onPlayerMove's
     * first guard and returns the exception thrown in its place.
     */
    private static RuntimeException linkSite2(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(3, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)RuntimeException, used by 25 of the sites, each taking a caught exception and
     * returning the one to throw.
     */
    private static MethodType linkType3() {
        return MethodType.methodType(RuntimeException.class, new Class[]{Object.class});
    }

    /**
     * Cell 4: last exit of onPlayerMove's no-target branch, fed by cell 3's result or by a failure
     * while removing the buffer.
     */
    private static RuntimeException linkSite3(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(4, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5: receives a failure of the flag test inside the hit-time lookup; its result is thrown
     * into the enclosing catch, which sends it on to cell 6.
     */
    private static RuntimeException linkSite4(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(5, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6: receives failures of the containsKey test on lastAttackTimes, including whatever
     * cell 5 returned.
     */
    private static RuntimeException linkSite5(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(6, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7: last exit of the hit-time lookup, fed by cell 6's result or by a failure while
     * reading the map and id again.
     */
    private static RuntimeException linkSite6(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(7, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8: receives a failure of the 600 ms window test.
     */
    private static RuntimeException linkSite7(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(8, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9: last exit of the window block, fed by cell 8's result or by a failure while removing
     * the stale buffer.
     */
    private static RuntimeException linkSite8(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(9, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10, typed (Object, Object)double: onPlayerMove passes the player and target and divides
     * the result by 180 to get the angle input.
     */
    private static double linkSite9(Object arg1, Object arg2) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(10, null, le);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, Object)double, used by cells 10, 35 and 48: the angle value, the location-based yaw
     * in yawDifference, and measureError.
     */
    private static MethodType linkType4() {
        return MethodType.methodType(Double.TYPE, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 11, typed (double)Object[]: boxes the raw yaw delta into the argument array for the
     * reflective call that yields yawChange.
     */
    private static Object[] linkSite10(double arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(11, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (double)Object[], used by cells 11 and 34 for a one-element argument array.
     */
    private static MethodType linkType5() {
        return MethodType.methodType(Object[].class, new Class[]{Double.TYPE});
    }

    /**
     * Cell 12, typed (long)Method: turns onPlayerMove's key into the Method for the yaw-change
     * step.
     */
    private static Method linkSite11(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(12, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Method, used by cells 12, 17, 19, 36, 38, 40, 42, 44, 47, 50 and 52, one for each
     * reflective invoke in this class.
     */
    private static MethodType linkType6() {
        return MethodType.methodType(Method.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 13: receives failures of the buffers containsKey test that picks step 0 or step 1.
     */
    private static RuntimeException linkSite12(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(13, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14: last exit of that test, fed by cell 13's result or by a failure while preparing
     * step 0.
     */
    private static RuntimeException linkSite13(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(14, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15: receives failures of step 1's pendingReset test; its result is thrown straight out
     * of the loop.
     */
    private static RuntimeException linkSite14(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(15, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16, typed (Object)Object[]: wraps the new ArrayPair as the single argument of the
     * buffer's add call.
     */
    private static Object[] linkSite15(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(16, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object)Object[], used by cells 16 and 43 to wrap one reference argument.
     */
    private static MethodType linkType7() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class});
    }

    /**
     * Cell 17: Method invoked on the SampleBuffer with the wrapped ArrayPair to add the sample.
     */
    private static Method linkSite16(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(17, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18, typed ()Object[]: argument array for the buffer's no-argument ready test.
     */
    private static Object[] linkSite17() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(18, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * ()Object[], used by cells 18, 37, 39, 41 and 46 for reflective calls without arguments.
     */
    private static MethodType linkType8() {
        return MethodType.methodType(Object[].class, new Class[0]);
    }

    /**
     * Cell 19: Method whose Boolean result decides whether the buffer goes to ClickCheckTask.
     */
    private static Method linkSite18(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(19, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20: receives failures of the ready test; its result is thrown into the next catch out,
     * which hands it to cell 21.
     */
    private static RuntimeException linkSite19(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(20, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21: receives failures anywhere from the ready test through scheduling and removing the
     * buffer.
     */
    private static RuntimeException linkSite20(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(21, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22: exit for failures while preparing step 1 or while finishing step 0.
     */
    private static RuntimeException linkSite21(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(22, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23: receives failures of the damager read and flag test in onEntityDamage.
     */
    private static RuntimeException linkSite22(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(23, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24: passes on the pending exception from cell 23 or from the PLAYER type test.
     */
    private static RuntimeException linkSite23(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(24, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25: last exit of onEntityDamage's damager checks.
     */
    private static RuntimeException linkSite24(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(25, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26: receives failures of the Player cast and the flight test.
     */
    private static RuntimeException linkSite25(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(26, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27: last exit of the flight-test block, fed by cell 26's result.
     */
    private static RuntimeException linkSite26(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(27, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28: receives a failure of the flag test before findNearestEntity's type check; its
     * result is caught once more and sent to cell 29.
     */
    private static RuntimeException linkSite27(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(28, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 29: receives failures of the LivingEntity test, including cell 28's result.
     */
    private static RuntimeException linkSite28(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(29, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 30: last exit of the type-check block.
     */
    private static RuntimeException linkSite29(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(30, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 31: receives a failure of the flag test before the distance comparison.
     */
    private static RuntimeException linkSite30(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(31, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 32: receives failures of the closer-than-best comparison, including cell 31's result.
     */
    private static RuntimeException linkSite31(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(32, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 33: last exit of the distance-comparison block.
     */
    private static RuntimeException linkSite32(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(33, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 34: boxes yawDifference's absolute difference for its reflective call.
     */
    private static Object[] linkSite33(double arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType5(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(34, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 35: given the player's and the entity's locations, returns the yaw that yawDifference
     * subtracts from the player's own yaw.
     */
    private static double linkSite34(Object arg1, Object arg2) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(35, null, le);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 36: resolves yawDifference's key, the same key onPlayerMove resolves through cell 12;
     * the two cells are linked separately.
     */
    private static Method linkSite35(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(36, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 37: empty argument array for the buffer's iterator call.
     */
    private static Object[] linkSite36() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(37, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 38: Method invoked on the buffer to get the Iterator over its ArrayPair records.
     */
    private static Method linkSite37(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(38, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39: empty argument array for reading a record's inputs.
     */
    private static Object[] linkSite38() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(39, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 40: Method returning a record's input array, angle then distance.
     */
    private static Method linkSite39(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(40, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 41: empty argument array for reading a record's outputs.
     */
    private static Object[] linkSite40() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(41, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 42: Method returning a record's output array, whose element 0 is the movement value.
     */
    private static Method linkSite41(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(42, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 43: wraps a record's input array as the one argument of the prediction call on the
     * chain.
     */
    private static Object[] linkSite42(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType7(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(43, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 44: Method invoked on the InvokeDynamicBridge chain with a record's inputs, returning
     * an array whose element 0 is compared with the actual output.
     */
    private static Method linkSite43(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(44, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 45: receives failures of the flag test inside the averaging loop.
     */
    private static RuntimeException linkSite44(Object arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType3(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(45, null, le);
            }
        }

        try {
            return (RuntimeException) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 46: empty argument array for the buffer's size call.
     */
    private static Object[] linkSite45() {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType8(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(46, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 47: Method returning the buffer's record count as an Integer, the divisor of the
     * average.
     */
    private static Method linkSite46(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(47, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 48: the whole body of measureError, called with the buffer and chain and returning a
     * double.
     */
    private static double linkSite47(Object arg1, Object arg2) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType4(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(48, null, le);
            }
        }

        try {
            return (double) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 49, typed (Object, int)Object[]: builds the player and level argument array for
     * flagPlayerAsync.
     */
    private static Object[] linkSite48(Object arg1, int arg2) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(49, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (Object, int)Object[], used by cells 49 and 51; packArgs has the same shape.
     */
    private static MethodType linkType9() {
        return MethodType.methodType(Object[].class, new Class[]{Object.class, Integer.TYPE});
    }

    /**
     * Cell 50: Method invoked on the check instance by flagPlayerAsync.
     */
    private static Method linkSite49(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(50, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 51: argument array for flagPlayer, built like cell 49's.
     */
    private static Object[] linkSite50(Object arg1, int arg2) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType9(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(51, null, le);
            }
        }

        try {
            return (Object[]) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 52: Method for flagPlayer, from the same key as cell 50.
     */
    private static Method linkSite51(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(52, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType6(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(52, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 53, typed (long)int: gives loadClass the pool index for its key.
     */
    private static int linkSite52(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(53, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(53, null, le);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)int, used by cells 53 and 56 to map a key to a pool index; loadString has the same
     * shape.
     */
    private static MethodType linkType10() {
        return MethodType.methodType(Integer.TYPE, new Class[]{Long.TYPE});
    }

    /**
     * Cell 54, typed (Object, Object, Object, int, Class[])Method: findMethod's lookup in the
     * class itself.
     */
    private static Method linkSite53(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(54, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(54, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Five-argument Method lookup type used by cells 54, 55, 59 and 61; class, name and return
     * type travel as Object.
     */
    private static MethodType linkType11() {
        return MethodType.methodType(Method.class, new Class[]{Object.class, Object.class, Object.class, Integer.TYPE, Class[].class});
    }

    /**
     * Cell 55: findMethod's lookup in each direct interface.
     */
    private static Method linkSite54(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(55, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(55, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 56: gives resolveMethod the pool index for its key.
     */
    private static int linkSite55(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(56, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType10(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(56, null, le);
            }
        }

        try {
            return (int) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 57, typed (long)Class: turns the base-36 owner number parsed from a descriptor into the
     * owner class.
     */
    private static Class linkSite56(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(57, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(57, null, le);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * (long)Class, used by cells 57, 58, 60 and 62 to turn a number into a class; loadClass has
     * the same shape.
     */
    private static MethodType linkType12() {
        return MethodType.methodType(Class.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 58: turns each base-36 type number in a descriptor into a class; the last becomes the
     * return type.
     */
    private static Class linkSite57(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(58, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(58, null, le);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 59: lookup tried on each class as resolveMethod walks up from the owner.
     */
    private static Method linkSite58(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(59, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(59, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 60: class taken when the superclass chain runs out; if it is the class just searched,
     * the first walk stops.
     */
    private static Class linkSite59(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(60, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(60, null, le);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 61: lookup on each interface during resolveMethod's second walk.
     */
    private static Method linkSite60(Object arg1, Object arg2, Object arg3, int arg4, Class[] arg5) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(61, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType11(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(61, null, le);
            }
        }

        try {
            return (Method) ((CallSite) linkage.get()).getTarget().invokeExact(arg1, arg2, arg3, arg4, arg5);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 62: class taken in the second walk when a superclass is null, from the same key as cell
     * 60.
     */
    private static Class linkSite61(long arg) {
        CallSiteLinkage linkage = (CallSiteLinkage) CallSiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(62, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", linkType12(), ""), null);
            } catch (LinkageError le) {
                linkage = CallSiteLinkage.keep(62, null, le);
            }
        }

        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(arg);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Keeps, per cell index, either a linked value or the LinkageError raised while linking,
     * published once through an atomic array so threads racing to link the same site settle on one
     * result.
     */
    private static final class CallSiteLinkage {
        /**
         * 63 cells, indexes 0 to 62: 0 for linkSite0, 1 for the shared handle, and N + 1 for
         * linkSiteN; a new site needs its own index and a larger array.
         */
        static final AtomicReferenceArray cells = new AtomicReferenceArray(63);
        /**
         * Sites store a value with a null error, or a null value with the error that get() will
         * throw.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new linkage only if the cell is still empty and returns whatever the cell holds
         * afterwards.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so when two threads link the same site
            // at once the first stored linkage wins, both return it, and the loser's call site is
            // dropped.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage) cells.get(index);
        }

        /**
         * Throws the kept error on every call, so a site that failed to link fails the same way
         * each time it is used.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type, description) and returns the
         * CallSite it builds, checked against the requested type.
         */
        static Object site(MethodHandle handle, Object... args) {
            Object result;
            try {
                result = handle.invokeWithArguments(args);
                // A result that is not a CallSite is rejected; the ClassCastException is wrapped
                // by the catch below.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the caller will use with invokeExact, so an unequal
                // target type is rejected here rather than at the call.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class type = (Class) args[2];
                MethodHandle identity = MethodHandles.identity(type);
                Object constant = handle.invokeWithArguments(args);
                return identity.invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: its cause when that already is one,
         * otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, and
         * IncompatibleClassChangeError for the rest.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            Throwable cause = failure.getCause();
            // The new error's cause is the original's cause when present, else the original
            // itself, so the first reported problem stays reachable.
            error.initCause(cause == null ? failure : cause);
            return error;
        }

        /**
         * Rethrows any Throwable unchecked, the same way rethrow does, so call-site failures keep
         * their type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
