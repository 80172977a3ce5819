/*
 * Aim-consistency check for players' melee hits on living entities. For each hit that passes the
 * filters it measures how far the player's yaw and pitch are from pointing exactly at the target
 * and stores that error per player. Once the store flags the player, it counts near-equal errors
 * among the samples: many matches raise the violation level, few let it decay, and the samples are
 * cleared.
 */
package me.dradalia.aac;

import me.dradalia.anticheat.AngleUtil;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class KillAuraCheck extends AbstractCheck {
    private final UuidValueStore history = new UuidValueStore(10);
    private final MovementTracker targetFilter = new MovementTracker();

    static {
        JLDR.register();
    }

    public KillAuraCheck(AAC plugin) {
        super(plugin, false);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamageByEntity(EntityDamageByEntityEvent e) {
        // Only direct melee hits by a player on a living entity count; players allowed to fly are
        // skipped.
        if (e.getDamager().getType() != EntityType.PLAYER)
            return;

        if (!(e.getEntity() instanceof LivingEntity))
            return;

        if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK)
            return;

        Player player = (Player) e.getDamager();

        if (player.getAllowFlight())
            return;

        int best;

        LivingEntity target = (LivingEntity) e.getEntity();

        // Hits that the movement tracker does not judge suspicious add no sample.
        if (!targetFilter.isSuspiciousMovement(player, target)) {
            return;
        }

        double dx = target.getLocation().getX() - player.getLocation().getX();
        // Height is measured from the player's eyes to the target's feet.
        double dy = target.getLocation().getY() - player.getEyeLocation().getY();
        double dz = target.getLocation().getZ() - player.getLocation().getZ();

        double dxz = Math.sqrt(dx * dx + dz * dz);

        // Minecraft yaw 0 faces +Z, hence the 90 degree shift: a target straight along +Z gives dx
        // 0, dz 1, atan2 90, yaw 0.
        double expectedYaw = Math.atan2(dz, dx) * 180 / Math.PI - 90.0D;
        // Negated because positive pitch looks down: a target 1 below and 1 away gives atan2 -45
        // and pitch 45.
        double expectedPitch = -(Math.atan2(dy, dxz) * 180 / Math.PI);

        double yawCheck = AngleUtil.normalizeAngle(expectedYaw - player.getLocation().getYaw());
        double pitchCheck = AngleUtil.normalizeAngle(expectedPitch - player.getLocation().getPitch());

        // Total angular error, e.g. a yaw error of 10 and a pitch error of -5 give 15.
        double distance = Math.abs(yawCheck) + Math.abs(pitchCheck);

        if (history.isFlagged(player.getUniqueId())) {
            best = 0;
            // Ordered pairs are compared, skipping exactly equal values, so each matching
            // unordered pair is counted twice.
            for (double other : history.getOrCreate(player.getUniqueId())) {
                for (double check : history.getOrCreate(player.getUniqueId())) {
                    if (check == other)
                        continue;

                    if (AngleUtil.withinRange(check, other, 1.0D)) {
                        best++;
                    }
                }
            }

            // Halve the count of nearly equal sample pairs.
            best = best / 2;
            // More than 2 matching pairs add 89 per pair, e.g. 3 adds 267 to the level; otherwise
            // the level is cut to 60 percent and truncated, so 267 becomes 160.
            if (best > 2) {
                // Raise the violation level by the number of matches.
                setViolations(player, best * 89 + getViolationLevel(player));
            } else {
                // If we get a low value, lower the current violation level
                setViolations(player, (int) (getViolationLevel(player) * 0.6));
            }

            // Clear the samples
            history.remove(player.getUniqueId());
        }

        // Runs after any clearing, so the current sample starts the new history.
        history.setValue(player.getUniqueId(), distance);
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        history.remove(player.getUniqueId());
    }

}
