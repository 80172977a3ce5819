/*
 * Records, for each player who attacked within the last 600 ms, how far their yaw is from facing
 * the nearest living entity within 6 blocks, how far away that entity is, and how much their yaw
 * turned on each move. Attack events stamp the time that gates sampling, and move events fill a
 * per-player SampleBuffer and add to a running yaw total. A full buffer goes to a
 * SimulatedMovementTask on the scheduler's async thread and leaves the map. Static package
 * accessors let that task read the totals, score the buffer against a NeuralNetwork and set
 * violation levels.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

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

import me.dradalia.anticheat.AngleUtil;

/*
 * This check collects information about how the player moves their mouse near a living entity shortly after
 * attacking. Once a sample buffer is full, it gets evaluated on another thread.
 */

public class AimDeltaCheck extends AbstractCheck {

    /**
     * These three values go unchanged to the SampleBuffer constructor for every new buffer.
     */
    private static final int WINDOW_SIZE = 25;
    private static final int MIN_SAMPLES = 2;
    private static final int SAMPLE_STEP = 1;

    /**
     * Scales angles to a fraction of a half turn and converts radians to degrees in getYawTo and
     * sumDeviation.
     */
    private static final double HALF_TURN_DEGREES = 180;
    private static final double SEARCH_RADIUS = 6;
    private static final int MAX_IDLE_MS = 5000;

    /**
     * Layout read by the asynchronous movement task.
     */
    private static final int[] SAMPLE_LAYOUT;

    /*
     * 0: nearest entity offset between looking straight at things and said entity
     * 1: nearest entity distance
     */
    private final Map<UUID, SampleBuffer> detectors = new HashMap<>();
    /*
     * Time of the player's last attack
     */
    private final Map<UUID, Long> lastAttackTimes = new HashMap<>();

    /**
     * Sum of raw yaw changes in degrees since the player's current buffer was created; it is reset
     * to 0 with each new buffer, is never removed here, and is read through getDeltaTotals.
     */
    private final Map<UUID, Double> deltaTotals = new HashMap<>();
    /**
     * While a player has an entry here, no new buffer is started for them; this class only removes
     * and checks entries.
     */
    private final Map<UUID, Long> lastMoveTimes = new HashMap<>();

    private static final double MIN_DELTA = 0.01, MIN_SCALE = 0.1;

    static {
        JLDR.register();
        SAMPLE_LAYOUT = new int[] {4, 4, 1};
    }

    public AimDeltaCheck(AAC plugin) {
        super(plugin, false);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        int exempt = PacketFlightCheck.getExemptLevel();
        Player player = event.getPlayer();
        LivingEntity closest = findNearestLivingEntity(player);


        // A nonzero exempt level ignores the move entirely.
        if (exempt != 0) return;
        // With nothing in range, any partial buffer is discarded, so sampling restarts from empty
        // later.
        if (closest == null) {
            this.detectors.remove(player.getUniqueId());
            this.lastMoveTimes.remove(player.getUniqueId());
            return;

        }

        long lastAttack = this.lastAttackTimes.containsKey(player.getUniqueId()) ? this.lastAttackTimes.get(player.getUniqueId()) : 0;
        if (exempt != 0) return;
        // A player with no recorded attack gets 0 here, so the gap is huge and no sampling happens
        // until they hit something.
        if (System.currentTimeMillis() - lastAttack > 600) {
            this.detectors.remove(player.getUniqueId());
            this.lastMoveTimes.remove(player.getUniqueId());
            return;
        }
        // Both inputs are scaled toward 0 to 1: a 90 degree offset gives 0.5, and an entity 3
        // blocks away gives 3 / 6 = 0.5.
        double offset = getYawOffset(player, closest) / HALF_TURN_DEGREES;
        double distance = player.getLocation().distance(closest.getLocation()) / SEARCH_RADIUS;
        double moveDelta = AngleUtil.normalizeAngle(Math.abs(event.getTo().getYaw()
                                                             - event.getFrom().getYaw()));


        double deltaScale = moveDelta / HALF_TURN_DEGREES;
        // The first qualifying move only creates the buffer and zeroes the total, so that move's
        // own sample is not recorded.
        if (!this.detectors.containsKey(player.getUniqueId())) {
            if (this.lastMoveTimes.containsKey(player.getUniqueId())) {
                return;
            }
            this.detectors.put(player.getUniqueId(), new SampleBuffer(WINDOW_SIZE, MIN_SAMPLES, SAMPLE_STEP));
            this.deltaTotals.put(player.getUniqueId(), 0d);
            return;
        }
        SampleBuffer samples = this.detectors.get(player.getUniqueId());
        // Each sample pairs the inputs {offset, distance} with the expected output {deltaScale}.
        samples.add(new ArrayPair(new double[] {offset, distance}, new double[] {deltaScale}));
        // The total adds the unscaled degrees, not deltaScale.
        deltaTotals.put(player.getUniqueId(),
                deltaTotals
                    .get(player.getUniqueId()
                    ) + moveDelta);

        // The task keeps its own reference to the buffer, and removing it here makes the next move
        // start a fresh buffer and total.
        if (samples.isFull()) {
            Bukkit.getServer()
                    .getScheduler()
                    .runTaskAsynchronously(this.plugin, new SimulatedMovementTask(this, player, samples));
            this.detectors.remove(player.getUniqueId());
        }
    }

    @EventHandler(priority = EventPriority.MONITOR,
                  ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent event) {
        int exempt = PacketFlightCheck.getExemptLevel();
        Entity damager = event.getDamager();
        // With exempt at 0, only player damagers pass; MONITOR priority with ignoreCancelled means
        // only uncancelled hits are stamped.
        if (exempt == 0 && damager
                .getType()
            != EntityType.PLAYER) {
            return;
        }
        Player player = (Player) damager;
        if (exempt != 0) return;
        // Players allowed to fly record no attack time, so they never enter sampling.
        if (player.getAllowFlight()) return;

        this.lastAttackTimes.put(event.getDamager()
                                         .getUniqueId(), System.currentTimeMillis());
    }

    // Nearest living entity within the search radius, or null
    private static LivingEntity findNearestLivingEntity(Player player) {
        int exempt = PacketFlightCheck.getExemptLevel();
        // Squared distances are compared, which picks the same nearest entity without taking
        // square roots.
        double nearbyDist = Double.MAX_VALUE;
        LivingEntity closest = null;
        for (Entity entity : player.getNearbyEntities(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS)) {
            if (exempt == 0
                && exempt == 0
                && !(entity instanceof LivingEntity)) {
                if (exempt != 0) break;
                continue;
            }
            double dist = entity.getLocation()
                                .distanceSquared(player.getLocation());
            if (exempt != 0
                || exempt != 0
                || dist < nearbyDist) {
                nearbyDist = dist;
                closest = (LivingEntity) entity;

            }
            if (exempt != 0) break;
        }
        return closest;
    }

    /**
     * Absolute difference between the player's facing yaw and the yaw pointing at the entity.
     */
    private static double getYawOffset(Player player, Entity stare) {
        return AngleUtil.normalizeAngle(Math.abs(player.getLocation()
                                                        .getYaw() - getYawTo(player.getLocation(),
                stare.getLocation()
        )));
    }

    private static double getYawTo(Location start, Location end) {
        double diffX = end.getX() - start.getX();
        double diffZ = end.getZ() - start.getZ();
        double diffXZ = Math.sqrt(diffX * diffX + diffZ * diffZ);
        // Converts the horizontal direction to degrees and subtracts 90 to match the facing yaw;
        // an entity straight along +Z gives atan2(1, 0) = 90, then 90 - 90 = 0.
        return (float) (Math.atan2(diffZ, diffX) * HALF_TURN_DEGREES / Math.PI) - 90.0F;
    }

    /**
     * Mean absolute error between each recorded scaled turn and the network's prediction, divided
     * by the buffer capacity and not the sample count, then turned back into degrees: 25 errors of
     * 0.02 sum to 0.5, and 0.5 / 25 * 180 = 3.6.
     */
    private static double sumDeviation(final SampleBuffer sampleBuffer,
                                       final NeuralNetwork neuralNetwork) {

        double score = 0.0D;
        int exempt = PacketFlightCheck.getExemptLevel();

        for (final ArrayPair sample : sampleBuffer) {

            double[] actual = sample.getFirst();

            double[] expected = sample.getSecond();

            score += (Math.abs(expected[0] - neuralNetwork.predict(actual)[0]));
            if (exempt != 0) return score;
        }
        score /= sampleBuffer.getCapacity();

        return score * HALF_TURN_DEGREES;
    }

    static Map<UUID, Double> getDeltaTotals(AimDeltaCheck check) {
        return check.deltaTotals;
    }

    static int[] getSampleLayout() {
        return SAMPLE_LAYOUT;
    }

    static double computeDeviation(SampleBuffer sampleBuffer, NeuralNetwork neuralNetwork) {
        return sumDeviation(sampleBuffer, neuralNetwork);
    }

    /**
     * Both of these forward the level to setViolations unchanged.
     */
    static void applyViolations(AimDeltaCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    static void updateViolations(AimDeltaCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    // Accessors for SimulatedMovementTask: both set the player's violation level.
    static void flagPlayer(AimDeltaCheck check, Player player, int level) {
        check.setViolations(player, level);
    }

    static void flagPlayerOther(AimDeltaCheck check, Player player, int level) {
        check.setViolations(player, level);
    }
}
