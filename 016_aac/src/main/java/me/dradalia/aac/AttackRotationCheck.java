/*
 * Scores how far a player's view direction is from the direction to the entity they hit, keeps the
 * latest score per player, and reports it through the base check's flag. Damage events feed
 * onEntityDamage, which computes the score and writes it to damageMap. onPlayerCheck, invoked by
 * the base class, reads the score back by UUID, and removePlayer drops the entry. The static
 * switch ArmAnimationCheck2.isDisabled() decides which entity counts as the target and which
 * filters apply.
 */
package me.dradalia.aac;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public class AttackRotationCheck extends AbstractPlayerCheck {

    private final UuidValueStore damageMap = new UuidValueStore(16);

    public AttackRotationCheck(AAC aac) {
        super(aac, true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Read once so every branch below sees the same setting.
        boolean disabled = ArmAnimationCheck2.isDisabled();
        Entity damagerEntity = event.getDamager();
        Entity checkedEntity = damagerEntity;

        // Only direct attacks by players on living entities are checked
        if (disabled) {
            if (damagerEntity.getType() != EntityType.PLAYER) {
                return;
            }
            checkedEntity = event.getEntity();
        }
        // With the switch off, checkedEntity stays the damager, so only the Player test on the
        // damager filters here.
        if (!(checkedEntity instanceof LivingEntity) || !(damagerEntity instanceof Player)
                || disabled && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
            return;
        }
        // The cast cannot fail because the test above already required a Player damager.
        Player damager = (Player) event.getDamager();

        // Players who are allowed to fly are skipped
        if (disabled && damager.getAllowFlight()) {
            return;
        }

        // With the switch off, the damager is measured against itself.
        LivingEntity damagee = disabled ? (LivingEntity) event.getEntity() : damager;

        Location damageeEyeLocation = damagee.getLocation().add(0, damagee.getEyeHeight(), 0);
        Location damagerEyeLocation = damager.getLocation().add(0, damager.getEyeHeight(), 0);

        // Yaw goes in x and pitch in y so both line up with the vector returned by getRotationTo.
        Vector damagerRotation = new Vector(damagerEyeLocation.getYaw(), damagerEyeLocation.getPitch(), 0);
        Vector rotationTo = getRotationTo(damagerEyeLocation, damageeEyeLocation);

        double yawDiff = MathUtils.normalizeAngle(damagerRotation.getX() - rotationTo.getX());
        double pitchDiff = MathUtils.normalizeAngle(damagerRotation.getY() - rotationTo.getY());

        double hDis = Math.sqrt(Math.pow(damager.getLocation().getX() - damagee.getLocation().getX(), 2)
                + Math.pow(damager.getLocation().getZ() - damagee.getLocation().getZ(), 2));

        // How far the enemy is from the player, both vertically and horizontally.
        double distance = damagerEyeLocation.distance(damageeEyeLocation);

        // Each angle error is scaled by distance: for example, 10 degrees of yaw at 3 blocks
        // horizontal and 3 blocks eye-to-eye gives 90.
        double yawSuspicion = Math.abs(yawDiff * hDis * distance);
        double pitchSuspicion = Math.abs(pitchDiff * Math.abs(damageeEyeLocation.getY() - damagerEyeLocation.getY()) * distance);

        double suspicion = yawSuspicion + pitchSuspicion;

        // Overwrites any earlier score, so only the latest hit counts.
        damageMap.setValue(damager.getUniqueId(), suspicion);
    }

    @Override
    protected void onPlayerCheck(Player player) {
        double value = !ArmAnimationCheck2.isDisabled() || damageMap.isFlagged(player.getUniqueId())
                ? this.damageMap.getValue(player.getUniqueId()) : 0;

        // The score is multiplied by 9 and truncated to an int, so 90 becomes 810.
        flag(player, (int) Math.max(0, value * 9));
    }

    private static Vector getRotationTo(Location posFrom, Location posTo) {
        double dX = posTo.getX() - posFrom.getX();
        double dY = posTo.getY() - posFrom.getY();
        double dZ = posTo.getZ() - posFrom.getZ();
        double yaw = Math.atan2(dZ, dX);
        double pitch = Math.atan2(dY, Math.sqrt(dZ * dZ + dX * dX));

        yaw = yaw * 180.0D / Math.PI;
        pitch = pitch * 180.0D / Math.PI;

        // Subtracting 90 turns atan2's angle, measured from +X, into yaw measured from +Z, so a
        // target straight along +Z gives yaw 0. Pitch is negated so that looking up is negative.
        return new Vector((float) yaw - 90.0F, (float) -pitch, 0f);
    }

    @Override
    protected void removePlayer(Player player) {
        super.removePlayer(player);
        // Drops the stored score along with the base class cleanup.
        damageMap.remove(player.getUniqueId());
    }
}
