/*
 * Scores how far a player's view strays from the entity they last hit in melee. onEntityDamage
 * runs a movement check on each melee hit by a non-flying player and caches the target in a
 * short-lived cache. onPlayerMove then records the player's yaw offset to that target on each
 * move. Once the history store flags the player, onPlayerMove counts the off-angle samples,
 * adjusts the violation level and clears the history.
 */
package me.dradalia.aac;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.dradalia.anticheat.AngleUtil;
import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class HitAngleCheck extends AbstractCheck {

    /**
     * Yaw offset in degrees above which a stored sample is counted in onPlayerMove.
     */
    private static final double ANGLE_THRESHOLD = 5;
    private final UuidValueStore rotationHistory;
    private final CacheBuilder targetCache;
    private final MovementTracker validator;
    /**
     * Damagers whose hits keep caching targets; a UUID is added whenever a target is cached and
     * removed after a hit whose movement check returns false.
     */
    private final Set hitPlayers;

    static {
        JLDR.register();
    }

    public HitAngleCheck(AAC plugin) {
        super(plugin, false);

        this.rotationHistory = new UuidValueStore(80);
        this.validator = new MovementTracker();
        this.hitPlayers = new HashSet();
        // Targets expire 550 ms after creation, which limits how long after a hit onPlayerMove
        // keeps sampling aim.
        this.targetCache = CacheBuilder.builder().expireAfter(550L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {

        boolean allowed;

        if(event.getDamager().getType() == EntityType.PLAYER && event.getEntity() instanceof LivingEntity) if(event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            // Players who are allowed to fly are skipped entirely.
            if(((Player) event.getDamager()).getAllowFlight()) return;

            allowed = validator.isSuspiciousMovement((Player) event.getDamager(), (LivingEntity) event.getEntity());

            if(allowed || hitPlayers.contains(event.getDamager().getUniqueId())) {
                // Add event to ongoing hit list
                targetCache.put(event.getDamager().getUniqueId(), (LivingEntity) event.getEntity());
                targetCache.refresh(event.getDamager().getUniqueId());
                hitPlayers.add(event.getDamager().getUniqueId());
            }

            if(allowed) return;

            // a player stays in the hit list only for one hit after the last suspicious one
            hitPlayers.remove(event.getDamager().getUniqueId());
        }

    }

    @EventHandler()
    public void onPlayerMove(PlayerMoveEvent event) {
        if(targetCache.containsKey(event.getPlayer().getUniqueId())) {
            Player player = event.getPlayer();

            // the target may have expired from the cache
            LivingEntity entity = (LivingEntity) targetCache.get(player.getUniqueId());

            if(entity == null || entity.getLocation() == null) return;

            final double x = entity.getLocation().getX() - player.getLocation().getX(); // Location delta
            final double z = entity.getLocation().getZ() - player.getLocation().getZ(); // Location delta
            // atan2 gives the direction to the target in radians. Converting to degrees and
            // subtracting 90 matches the player yaw frame, e.g. dx=0, dz=5 gives 90 - 90 = 0.
            double yaw = Math.atan2(z, x);
            yaw = yaw * 180 / Math.PI - 90;

            yaw -= player.getLocation().getYaw(); // Subtract user yaw
            // What remains is the offset between the player's view and the target, so a player at
            // yaw 0 facing that target gives 0.
            yaw = AngleUtil.normalizeAngle(yaw); // Normalise rotation

            rotationHistory.setValue(player.getUniqueId(), yaw);

            // Samples build up until the store flags this UUID, and only then is the history
            // scored.
            if(!rotationHistory.isFlagged(player.getUniqueId())) {
                return;
            }

            int flags = 0;
            for(Object rotation : rotationHistory.getOrCreate(player.getUniqueId())) {
                if(Math.abs((Double) rotation) > ANGLE_THRESHOLD) flags++;
            }

            // Fewer than 13 samples beyond the threshold add 500 to the level. Otherwise the level
            // is scaled down, e.g. 1000 becomes 790.
            if(flags < 13) {
                setViolations(player, getViolationLevel(player) + 500);
            } else {
                setViolations(player, (int) (getViolationLevel(player) * .79));
            }

            // Clearing the history starts a fresh sample window after each scoring.
            rotationHistory.remove(player.getUniqueId());
        }
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        // Drops the player's stored samples along with the base class's removal.
        rotationHistory.remove(player.getUniqueId());
    }

}
