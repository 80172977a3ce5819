/*
 * Flags HackType.KILLAURA from two movement signals and a delayed probe of long-reach hits. The
 * constructor reads tuning values from config and gives each online player a RollingWindow. It
 * then schedules an OnlinePlayerTask2 every 100 ticks, initializes AttackSession and registers a
 * BlockedAttackListener with ProtocolLibrary. Each move goes to checkMovement, which flags sharp
 * yaw jumps and samples how closely the look direction points at the nearest living entity,
 * flagging when a full window averages too close to 1.0. Damage events beyond rangeLimit schedule
 * a DamageCheckTask, and the static accessors and ProbeOwner methods hand that probe machinery the
 * trackers, the tracked set, the thresholds, flag and reduceViolations.
 */
package me.dradalia.aac.checks;

import com.comphenix.protocol.ProtocolLibrary;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.ReflectionHelper;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.player.BlockedAttackListener;
import me.dradalia.aac.checks.player.DamageCheckTask;
import me.dradalia.aac.checks.player.ProbeOwner;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.listener.MoveListener;
import me.dradalia.aac.RollingWindow;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.movement.AttackSession;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

// Server and location calls are resolved through ReflectionHelper lookups by id.
public class KillAuraCheck extends Check implements MoveListener, DamageCheck, ProbeOwner {
    /**
     * Largest positive per-move yaw change, in degrees after folding, before checkMovement flags;
     * every default in these fields is replaced from config in the constructor when its key is
     * present.
     */
    private double yawThreshold = 100.0;
    /**
     * Capacity of each RollingWindow and the sample count at which checkMovement averages and
     * clears it; with 48, the 48th accepted sample triggers the average.
     */
    private int sampleSize = 48;
    /**
     * Tolerance passed with 1.0 and the window average to AngleUtil.withinRange; a full window
     * that passes is flagged.
     */
    private double lowDeviation = 1.0E-3;
    /**
     * Tolerance deciding whether a single move's deviation is stored in the window at all.
     */
    private double deviationThreshold = 0.3;
    /**
     * Percent chance that a qualifying hit is probed: onDamage draws nextInt(100), 0 to 99, and
     * returns when the draw is at least this, so 100 probes every hit, 0 none and 25 about one in
     * four.
     */
    private int hitChance = 100;
    private int delayTicks = 8;
    /**
     * Distance a hit must exceed to be probed; with 2.7, a hit at 3.0 is scheduled and one at 2.5
     * is not.
     */
    private double rangeLimit = 2.7;
    /**
     * Read only through getMaxViolations and getProbeFlag.
     */
    private int maxViolations = 6;
    /**
     * Read only through getAlertThreshold and getBlockTicks.
     */
    private int alertThreshold = 12;
    /**
     * One window per player UUID, created in the constructor and on join and removed on quit or
     * kick; checkMovement reads it without a null check, so a moving player must already have one.
     */
    private Map<UUID, RollingWindow> samplesByPlayer = new HashMap<>();
    /**
     * A present entry makes onDamage skip that player; entries are stopped and removed on quit or
     * kick and reach this map through getTrackers and getProbes.
     */
    private Map<UUID, AttackSession> trackersByPlayer = new HashMap<>();
    /**
     * Handed out through getTrackedPlayers and getBlockedPlayers; this class never adds to it
     * itself.
     */
    private Set<UUID> trackedPlayers = new HashSet<>();
    /**
     * Config keys, permission nodes and message parts read by index; each entry passes through
     * toScrambledChars and then unscramble at class load.
     */
    private static final String[] strings = {unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")),
            unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    public KillAuraCheck(AAC plugin) {
        super(plugin);
        // Global flag; a non-zero value stops the player loop early.
        int flag = Flags.state;
        try {
            // Each read passes the current field value as its default, so a missing key keeps the
            // value declared above.
            this.yawThreshold = this.plugin.getConfig().getDouble(strings[4], this.yawThreshold);
            this.sampleSize = this.plugin.getConfig().getInt(strings[3], this.sampleSize);
            this.lowDeviation = this.plugin.getConfig().getDouble(strings[2], this.lowDeviation);
            this.deviationThreshold = this.plugin.getConfig().getDouble(strings[6], this.deviationThreshold);
            this.hitChance = this.plugin.getConfig().getInt(strings[0], this.hitChance);
            this.delayTicks = this.plugin.getConfig().getInt(strings[7], this.delayTicks);
            this.rangeLimit = this.plugin.getConfig().getDouble(strings[8], this.rangeLimit);
            this.maxViolations = this.plugin.getConfig().getInt(strings[5], this.maxViolations);
            this.alertThreshold = this.plugin.getConfig().getInt(strings[1], this.alertThreshold);
            Object[] sourceArgs = ReflectionHelper.noArgs();
            // The lookup is invoked statically with no arguments; its result is the receiver of
            // the next lookup, whose return is iterated as Player objects.
            Method sourceMethod = ReflectionHelper.lookup(10347936777547116L);
            Object source;
            try {
                source = sourceMethod.invoke(null, sourceArgs);
            } catch (InvocationTargetException e) {
                // Unwrapping rethrows the exception the invoked method raised instead of the
                // reflection wrapper; the outer catch then passes it on unchecked. Every
                // reflective call in this class repeats this pattern.
                throw e.getTargetException();
            }
            Object[] playersArgs = ReflectionHelper.noArgs();
            Method playersMethod = ReflectionHelper.lookup(14978521298162869L);
            Collection players;
            try {
                players = (Collection) playersMethod.invoke(source, playersArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Iterator iterator = players.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    Player player = (Player) iterator.next();
                    // put replaces any window already stored, so each listed player starts with no
                    // samples.
                    this.samplesByPlayer.put(player.getUniqueId(), new RollingWindow(this.sampleSize));
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }
                // Once the iterator is empty, the same static lookup runs again and its result
                // yields the BukkitScheduler by cast; this setup runs once and break leaves the
                // loop.
                Object[] schedulerSourceArgs = ReflectionHelper.noArgs();
                Method schedulerSourceMethod = ReflectionHelper.lookup(10347936777547116L);
                Object schedulerSource;
                try {
                    schedulerSource = schedulerSourceMethod.invoke(null, schedulerSourceArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] schedulerArgs = ReflectionHelper.noArgs();
                Method schedulerMethod = ReflectionHelper.lookup(10002287947928525L);
                BukkitScheduler scheduler;
                try {
                    scheduler = (BukkitScheduler) schedulerMethod.invoke(schedulerSource, schedulerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // The repeating task first runs 100 ticks after scheduling and then every 100
                // ticks; its id goes into the inherited taskIds list.
                this.taskIds.add(Integer.valueOf(scheduler.scheduleSyncRepeatingTask(this.plugin, new OnlinePlayerTask2(this), 100L, 100L)));
                AttackSession.initialize(this.plugin);
                break;
            }
            // The listener is built for UseEntityPacket.TYPE, kept in the inherited
            // packetListeners list and registered with ProtocolLibrary's protocol manager; every
            // way out of the loop reaches this step.
            BlockedAttackListener listener = new BlockedAttackListener(this, this.plugin, UseEntityPacket.TYPE);
            this.packetListeners.add(listener);
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only tells the compiler the
            // block ends here.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPlayerMove(PlayerMoveEvent event) {
        // Players holding the permission at strings[13] skip all movement analysis.
        if (event.getPlayer().hasPermission(strings[13])) {
            return;
        }
        this.checkMovement(event);
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        try {
            // Only player damagers without the permission at strings[12] and with no AttackSession
            // pass, so a player is probed at most once at a time.
            if (event.getDamager().getType() != EntityType.PLAYER || event.getDamager().hasPermission(strings[12]) || this.trackersByPlayer.containsKey(event.getDamager().getUniqueId())) {
                return;
            }
            // The victim's type must pass isTargetType and the hitChance roll must succeed.
            if (!isTargetType(event.getEntity().getType()) || AAC.random.nextInt(100) >= this.hitChance) {
                return;
            }
            Location damagerLoc = event.getDamager().getLocation();
            // The lookup invoked on the damager's location with the victim's location as argument
            // returns a Double compared with rangeLimit.
            Object[] distanceArgs = ReflectionHelper.args(event.getEntity().getLocation());
            Method distanceMethod = ReflectionHelper.lookup(9794121709490871L);
            double distance;
            try {
                distance = (Double) distanceMethod.invoke(damagerLoc, distanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Written as a negation, this also returns when the distance is NaN, since NaN is
            // never greater than the limit.
            if (!(distance > this.rangeLimit)) {
                return;
            }
            Object[] sourceArgs = ReflectionHelper.noArgs();
            Method sourceMethod = ReflectionHelper.lookup(10347936777547116L);
            Object source;
            try {
                source = sourceMethod.invoke(null, sourceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] schedulerArgs = ReflectionHelper.noArgs();
            Method schedulerMethod = ReflectionHelper.lookup(10002287947928525L);
            BukkitScheduler scheduler;
            try {
                scheduler = (BukkitScheduler) schedulerMethod.invoke(source, schedulerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // DamageCheckTask gets this check and the original event and runs on the main thread
            // delayTicks later, 8 ticks by default.
            scheduler.scheduleSyncDelayedTask(this.plugin, new DamageCheckTask(this, event), this.delayTicks);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void checkMovement(PlayerMoveEvent event) {
        try {
            // A living entity inside the search box is required; with none, or a non-living
            // nearest one, the move is ignored and not even the yaw check runs.
            Entity nearbyEntity = findNearestEntity(event.getPlayer());
            if (nearbyEntity == null || !(nearbyEntity instanceof LivingEntity)) {
                return;
            }
            Location from = event.getFrom();
            Object[] fromArgs = ReflectionHelper.noArgs();
            // The same lookup is invoked on the from and to locations, each returning a Float, to
            // get the two yaws.
            Method fromMethod = ReflectionHelper.lookup(12335877492434094L);
            float fromYaw;
            try {
                fromYaw = (Float) fromMethod.invoke(from, fromArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            double previousYaw = fromYaw;
            Location to = event.getTo();
            Object[] toArgs = ReflectionHelper.noArgs();
            Method toMethod = ReflectionHelper.lookup(12335877492434094L);
            double dyaw;
            try {
                // Adding 180, taking the remainder by 360 and subtracting 180 folds a positive
                // change: from 10 to 350 gives (340 + 180) % 360 - 180 = -20, and from 0 to 150
                // gives 150, which exceeds the default 100.
                dyaw = (((Float) toMethod.invoke(to, toArgs)).floatValue() - previousYaw + 180.0) % 360.0 - 180.0;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Only positive changes can pass, and exempt players are never flagged; the message
            // joins the name, strings[9], the change and strings[10].
            if (dyaw > this.yawThreshold && !this.plugin.exemptions.isExempt(event.getPlayer())) {
                this.flag(event.getPlayer().getUniqueId(), 2, HackType.KILLAURA, event.getPlayer().getName() + strings[9] + dyaw + strings[10]);
            }
            Location playerLoc = event.getPlayer().getLocation();
            Location entityLoc = nearbyEntity.getLocation();
            // Both locations go through the same lookup with argument 1.0 before measuring, so
            // they are adjusted alike.
            Object[] playerShiftArgs = ReflectionHelper.args(1.0);
            Method playerShiftMethod = ReflectionHelper.lookup(10537513854346709L);
            try {
                playerShiftMethod.invoke(playerLoc, playerShiftArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] entityShiftArgs = ReflectionHelper.args(1.0);
            Method entityShiftMethod = ReflectionHelper.lookup(10537513854346709L);
            try {
                entityShiftMethod.invoke(entityLoc, entityShiftArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] distanceArgs = ReflectionHelper.args(entityLoc);
            Method distanceMethod = ReflectionHelper.lookup(9794121709490871L);
            double distance;
            try {
                distance = (Double) distanceMethod.invoke(playerLoc, distanceArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Entities closer than 1.0 after the adjustment add no sample, though the yaw check
            // has already run.
            if (distance < 1.0) {
                return;
            }
            Object[] entityVectorArgs = ReflectionHelper.noArgs();
            Method entityVectorMethod = ReflectionHelper.lookup(11858927647192620L);
            Vector entityVector;
            try {
                entityVector = (Vector) entityVectorMethod.invoke(entityLoc, entityVectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] playerVectorArgs = ReflectionHelper.noArgs();
            Method playerVectorMethod = ReflectionHelper.lookup(11858927647192620L);
            Vector playerVector;
            try {
                playerVector = (Vector) playerVectorMethod.invoke(playerLoc, playerVectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The player-to-entity vector is the entity location's vector minus the player's, both
            // from the same lookup.
            Vector vectorToEntity = entityVector.subtract(playerVector);
            // The look vector is read from a new getLocation result after the lookup is applied to
            // it with 0.0F.
            Location lookLoc = event.getPlayer().getLocation();
            Object[] pitchArgs = ReflectionHelper.args(0.0F);
            Method pitchMethod = ReflectionHelper.lookup(11478113467677510L);
            try {
                pitchMethod.invoke(lookLoc, pitchArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] lookArgs = ReflectionHelper.noArgs();
            Method lookMethod = ReflectionHelper.lookup(11819234259552785L);
            Vector lookVector;
            try {
                lookVector = (Vector) lookMethod.invoke(lookLoc, lookArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // deviation is 1 - |dot - 1|: a dot of 0.95 gives |-0.05| = 0.05 and deviation 0.95,
            // and a dot of 1.0 gives 1.0, so with a unit look vector values nearer 1.0 mean closer
            // alignment.
            double deviation = Math.abs(vectorToEntity.normalize().dot(lookVector) - 1.0) * -1.0 + 1.0;
            // Only deviations that AngleUtil.withinRange accepts against 1.0 with
            // deviationThreshold are stored.
            if (AngleUtil.withinRange(1.0, deviation, this.deviationThreshold)) {
                this.samplesByPlayer.get(event.getPlayer().getUniqueId()).add(Double.valueOf(deviation));
            }
            // At sampleSize samples the average is tested against 1.0 with lowDeviation; the
            // window is cleared whether or not it flagged, so each batch is judged once.
            if (this.samplesByPlayer.get(event.getPlayer().getUniqueId()).getSamples().size() >= this.sampleSize) {
                double exp = this.samplesByPlayer.get(event.getPlayer().getUniqueId()).average();
                if (AngleUtil.withinRange(1.0, exp, this.lowDeviation) && !this.plugin.exemptions.isExempt(event.getPlayer())) {
                    this.flag(event.getPlayer().getUniqueId(), 2, HackType.KILLAURA, event.getPlayer().getName() + strings[11] + exp + "");
                }
                this.samplesByPlayer.get(event.getPlayer().getUniqueId()).clear();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Scans entities in a 4.3, 5.0, 4.3 box around the player and keeps the one with the smallest
     * lookup distance; returns null when the box is empty.
     */
    private static Entity findNearestEntity(Player source) {
        try {
            int flag = Flags.state;
            Entity nearest = null;
            for (Entity candidate : source.getNearbyEntities(4.3, 5.0, 4.3)) {
                // A non-zero Flags.state ends the scan before the current candidate is looked at
                // and returns the best found so far.
                if (flag != 0) {
                    return nearest;
                }
                // The first candidate is taken without measuring; a later one replaces it only
                // when strictly closer, so ties keep the earlier entity.
                if (nearest == null) {
                    nearest = candidate;
                } else {
                    Location candidateLoc = candidate.getLocation();
                    // Both distances come from the same lookup against the source's location, so
                    // they compare like with like.
                    Object[] candidateArgs = ReflectionHelper.args(source.getLocation());
                    Method candidateMethod = ReflectionHelper.lookup(24129936474331719L);
                    double candidateDistance;
                    try {
                        candidateDistance = (Double) candidateMethod.invoke(candidateLoc, candidateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Location nearestLoc = nearest.getLocation();
                    Object[] nearestArgs = ReflectionHelper.args(source.getLocation());
                    Method nearestMethod = ReflectionHelper.lookup(24129936474331719L);
                    double nearestDistance;
                    try {
                        nearestDistance = (Double) nearestMethod.invoke(nearestLoc, nearestArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (candidateDistance < nearestDistance) {
                        nearest = candidate;
                    }
                }
            }
            return nearest;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static boolean isTargetType(EntityType type) {
        // The type's ordinal is mapped through EntityTypeIndex.entityTypeIds; ids 1 to 10 return
        // true and any other id, 0 included, returns false.
        switch (EntityTypeIndex.entityTypeIds[type.ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10: {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The base join handling runs first, then the player gets an empty window sized by the
        // current sampleSize, replacing any leftover one.
        super.onPlayerJoin(event);
        this.samplesByPlayer.put(event.getPlayer().getUniqueId(), new RollingWindow(this.sampleSize));
    }

    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // The window is removed outright; an AttackSession, if present, is stopped before its
        // entry is removed.
        this.samplesByPlayer.remove(event.getPlayer().getUniqueId());
        if (this.trackersByPlayer.containsKey(event.getPlayer().getUniqueId())) {
            this.trackersByPlayer.get(event.getPlayer().getUniqueId()).stop();
            this.trackersByPlayer.remove(event.getPlayer().getUniqueId());
        }
    }

    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        // Kick cleanup is the same as quit cleanup.
        this.samplesByPlayer.remove(event.getPlayer().getUniqueId());
        if (this.trackersByPlayer.containsKey(event.getPlayer().getUniqueId())) {
            this.trackersByPlayer.get(event.getPlayer().getUniqueId()).stop();
            this.trackersByPlayer.remove(event.getPlayer().getUniqueId());
        }
    }

    /**
     * Static bridges to the check's members: accessAdjust and accessAdjustViolations both forward
     * to reduceViolations, and getPlugin and getPluginInstance both return plugin.
     */
    static void accessAdjust(KillAuraCheck check, UUID uuid, int amount) {
        check.reduceViolations(uuid, amount);
    }

    static Set getTrackedPlayers(KillAuraCheck check) {
        // Returns the field itself, so changes made by callers show up here.
        return check.trackedPlayers;
    }

    static AAC getPlugin(KillAuraCheck check) {
        return check.plugin;
    }

    static int getMaxViolations(KillAuraCheck check) {
        return check.maxViolations;
    }

    static boolean accessFlag(KillAuraCheck check, UUID uuid, int amount, HackType type, String message) {
        // Passes the arguments to flag unchanged and returns its result.
        return check.flag(uuid, amount, type, message);
    }

    static AAC getPluginInstance(KillAuraCheck check) {
        return check.plugin;
    }

    static int getAlertThreshold(KillAuraCheck check) {
        return check.alertThreshold;
    }

    static void accessAdjustViolations(KillAuraCheck check, UUID uuid, int amount) {
        check.reduceViolations(uuid, amount);
    }

    static Map getTrackers(KillAuraCheck check) {
        // Returns the trackersByPlayer field untyped; an entry a caller puts makes onDamage skip
        // that player until quit or kick removes it.
        return check.trackersByPlayer;
    }

    private static char[] toScrambledChars(String string) {
        char[] chars = string.toCharArray();
        // A one-character input has its first char XORed with a fixed value; longer inputs come
        // back unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is picked by index modulo 5, so positions 0, 5 and 10 share one; XOR undoes
            // itself, so running the loop twice restores the input.
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * At the call sites T is inferred as RuntimeException, so checked throwables pass without a
     * throws clause; the RuntimeException return type lets callers write throw sneakyThrow(...) to
     * end the flow.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // The plugin 017's OnlinePlayerTask2, its 100-tick level step (its KillAuraDecayTask, out), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        // Returns the same plugin that the static accessors return.
        return plugin;
    }

    // What 009's probe listener and tasks (BlockedAttackListener, DamageCheckTask with AttackCallbackHandler and
    // RemoveTrackingTask) ask of the check (ProbeOwner): its own KillAuraAttackTask with KillAuraResultHandler and
    // 014's KillAuraPacketListener, KillAuraCooldownTask, out, are their copies. Each returns the field or calls
    // the method that the check's own accessors above use; the probe's decrease is removeViolations.
    public Map<UUID, AttackSession> getProbes() {
        return trackersByPlayer;
    }

    /**
     * Returns the same set as getTrackedPlayers.
     */
    public Set<UUID> getBlockedPlayers() {
        return trackedPlayers;
    }

    /**
     * Returns maxViolations, as getMaxViolations does.
     */
    public int getProbeFlag() {
        return maxViolations;
    }

    /**
     * Returns alertThreshold, as getAlertThreshold does.
     */
    public int getBlockTicks() {
        return alertThreshold;
    }

    public boolean flagProbe(UUID uuid, int amount, HackType type, String details) {
        // Forwards to flag like accessFlag and returns its result.
        return flag(uuid, amount, type, details);
    }
}
