/*
 * Measures melee reach on monitored damage events. When MovementTracker calls a hit suspicious, it
 * stores the eye-to-target distance minus 2.5, keyed by the damager's UUID, in a UuidValueStore
 * sized 16. preCheck turns the stored value into a violation level. removePlayer drops that value
 * along with the parent's player state. The presence of GuardState tokens decides which filters
 * apply and which entity is the target.
 */
package me.dradalia.aac;

import java.util.UUID;

import me.dradalia.aac.linkage.EntityChecks;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class ReachCheck extends AbstractCheck {
    private final UuidValueStore distances = new UuidValueStore(16);

    private final MovementTracker validator = new MovementTracker();

    static {
        JLDR.register();
    }

    public ReachCheck(AAC plugin) {
        super(plugin, true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        String[] tokens = GuardState.getTokens();
        if (tokens == null) {
            // without guard tokens only the damager itself is inspected
            if (!(event.getDamager() instanceof Player)) {
                return;
            }
        } else {
            if (event.getDamager().getType() != EntityType.PLAYER) {
                return;
            }
            if (!(event.getEntity() instanceof LivingEntity)) {
                return;
            }
            if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                return;
            }
        }

        Player damager = (Player) event.getDamager();
        LivingEntity target;
        if (tokens == null) {
            // Without tokens, the damager itself is the target, so the distance runs from its own
            // eyes to its own location.
            target = damager;
        } else {
            if (damager.getAllowFlight()) {
                return;
            }
            target = (LivingEntity) event.getEntity();
        }

        boolean suspicious = validator.isSuspiciousMovement(damager, target);
        if(tokens != null && suspicious) {
            // With tokens, a suspicious hit is kept only when the target's type is a tracked mob.
            suspicious = EntityChecks.isTrackedMob(target.getType());
        }

        if(suspicious) {
            double distance = damager.getEyeLocation().distance(target.getLocation());
            distances.setValue(damager.getUniqueId(), distance - 2.5);
        }
    }

    @Override
    protected void preCheck(Player player) {
        String[] tokens = GuardState.getTokens();
        UUID uniqueId = player.getUniqueId();
        // While tokens are present, a player without a full window scores 0 instead of an average.
        double averageOffset = tokens != null && !distances.isFlagged(uniqueId) ? 0.0 : distances.getValue(uniqueId);
        // For example, a stored offset of 0.4 gives 1000 × 0.4 = 400 violations, and any negative
        // offset is clamped to 0.
        setViolations(player, (int)Math.max(0.0, 1000.0 * averageOffset));
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        distances.remove(player.getUniqueId());
    }
}
