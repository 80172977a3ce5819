package me.dradalia.aac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
 * Aim assist checking
 *
 */
public class AimAssistCheck extends AbstractPlayerCheck {

    private final static int sampleCount = 25;

    private final static int minSamples = 2;

    private final static int minTargets = 1;

    /**
     * Maximum angle, used to normalise angles
     */
    private final static double maxAngle = 180.0;

    /**
     * Maximum distance: entities further away are not considered
     */
    private final static double maxDistance = 6.0;

    private final static int expiryMillis = 5000;

    private final static int[] counts = new int[]{4, 4, 1};

    private final static double minEpsilon = 0.01;

    private final static double epsilon = 0.1;

    /**
     * Map of trackers
     */
    private final Map trackers = new HashMap<>();

    /**
     * Map of times that players hit entities, in milliseconds.
     */
    private final Map lastHitTimes = new HashMap<>();

    /**
     * Total yaw angle moved by each player while their tracker is filled
     */
    private final Map angleTotals = new HashMap<UUID, Double>();

    /**
     * Players for whom no new tracker is started
     */
    private final Map lastMoveTimes = new HashMap();

    public AimAssistCheck(AAC plugin) {
        super(plugin, false);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Find the nearest living entity
        LivingEntity target = findNearestLivingEntity(player);
        if (target == null) {
            trackers.remove(player.getUniqueId()); // No point tracking them as there is no one nearby
            lastMoveTimes.remove(player.getUniqueId());
            return;
        }

        // Check if they hit an entity in the last 600 ms
        long timeSinceHit = System.currentTimeMillis() - (lastHitTimes.containsKey(player.getUniqueId()) ? (Long) lastHitTimes.get(player.getUniqueId()) : 0L);
        if (timeSinceHit > 600) {
            trackers.remove(player.getUniqueId());
            lastMoveTimes.remove(player.getUniqueId());
            return;
        }

        // Work out features
        double yawDiff = getYawDifference(player, target) / maxAngle;
        double dist = player.getLocation().distance(target.getLocation()) / maxDistance;
        double angle = MathUtils.normalizeAngle(Math.abs(event.getTo().getYaw() - event.getFrom().getYaw()));
        double angleDiff = angle / maxAngle;

        // Get the tracker for the player, or create if needed
        SampleBuffer tracker;
        if (trackers.containsKey(player.getUniqueId())) {
            tracker = (SampleBuffer) trackers.get(player.getUniqueId());
        } else {
            if (!lastMoveTimes.containsKey(player.getUniqueId())) {
                tracker = new SampleBuffer(sampleCount, minSamples, minTargets);
                trackers.put(player.getUniqueId(), tracker);
                angleTotals.put(player.getUniqueId(), 0.0);
                return;
            } else {
                return;
            }
        }

        // Add new sample
        tracker.add(new ArrayPair(new double[]{yawDiff, dist}, new double[]{angleDiff}));
        angleTotals.put(player.getUniqueId(), (Double) angleTotals.get(player.getUniqueId()) + angle);

        // If ready to run test...
        if (tracker.isFull()) {
            // Run the test async
            PlayerCheckTask task = new PlayerCheckTask(this, player, tracker);
            Bukkit.getServer().getScheduler().runTaskAsynchronously(plugin, task);

            // ...and reset
            trackers.remove(player.getUniqueId());
        }

    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Check damager type
        Entity damager = event.getDamager();
        if (damager.getType() != EntityType.PLAYER) return;
        Player player = (Player) event.getDamager();
        if (player.getAllowFlight()) return;

        // Update hit time
        lastHitTimes.put(event.getDamager().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Finds the nearest LivingEntity to a player
     *
     * @param player the player
     * @return the nearest living entity, or null if there are none nearby
     */
    private static LivingEntity findNearestLivingEntity(Player player) {
        double minDistance = Double.MAX_VALUE;
        LivingEntity target = null;
        List<Entity> nearby = player.getNearbyEntities(maxDistance, maxDistance, maxDistance);
        for (Entity entity : nearby) {
            if (!(entity instanceof LivingEntity)) {
                continue;
            }
            double dist = entity.getLocation().distanceSquared(player.getLocation());
            if (dist < minDistance) {
                minDistance = dist;
                target = (LivingEntity) entity;
            }
        }
        return target;
    }

    /**
     * Gets the yaw offset between a player's facing and an entity
     *
     * @param player the player
     * @param entity the entity to check against
     * @return the angle that the player is off from the entity, in degrees
     */
    private static double getYawDifference(Player player, Entity entity) {
        return MathUtils.normalizeAngle(Math.abs(player.getLocation().getYaw() - getYawTo(player.getLocation(), entity.getLocation())));
    }

    /**
     * Gets the yaw to an entity
     *
     * @param origin      the player
     * @param destination the entity
     * @return the equivalent yaw
     */
    private static double getYawTo(Location origin, Location destination) {
        double differenceX = destination.getX() - origin.getX();
        double differenceZ = destination.getZ() - origin.getZ();
        double distanceXZ = Math.sqrt(differenceX * differenceX + differenceZ * differenceZ);

        return (float) (Math.atan2(differenceZ, differenceX) * 180.0D / Math.PI) - 90.0F;
    }

    /**
     * Calculates score from NeuralNetwork and a sample buffer
     *
     * @param tracker the buffer with the sample data points
     * @param network the network to run the data through
     * @return the average difference between expected outcomes outcomes and actual results
     */
    private static double calculateScore(SampleBuffer tracker, ShadowNetwork network) {
        double total = 0;
        for (Iterator it = tracker.iterator(); it.hasNext(); ) {
            ArrayPair pair = (ArrayPair) it.next();
            double[] input = pair.getFirst();
            double[] output = pair.getSecond();
            double expected = output[0];
            double result = network.predict(input)[0];
            total += Math.abs(expected - result);
        }
        return (total / tracker.size()) * maxAngle;
    }

    static Map getAngleTotals(AimAssistCheck check) {
        return check.angleTotals;
    }

    static int[] getCounts() {
        return counts;
    }

    static double evaluate(SampleBuffer tracker, ShadowNetwork network) {
        return calculateScore(tracker, network);
    }

    /**
     * Alert plugin that player is suspected of cheating
     *
     * @param player the player
     * @param vl     the violation level
     */
    static void alertPlayer(AimAssistCheck check, Player player, int vl) {
        check.flagPlayer(player, vl);
    }

    /**
     * Flag player for cheating
     *
     * @param player the player
     * @param vl     the violation level
     */
    static void flagPlayer(AimAssistCheck check, Player player, int vl) {
        check.flagPlayer(player, vl);
    }
}
