/*
 * Flags a player whose melee hit lands on an entity they were not facing horizontally. For each
 * damage event, handle puts both locations at the same height, skips hits closer than minDistance,
 * then compares with 1 the dot product of the attacker's yaw direction and the direction to the
 * victim. Player victims get a tolerance that shrinks with distance, other entities a fixed one. A
 * pass lowers the attacker's violation level by one; a miss raises it and may cancel the damage.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public final class DamageAngleCheck extends ViolationManager implements DamageHandler {

    /**
     * Allowed gap from 1 for non-player victims; the logged bounds for 0.2 are 0.8 to 1.2.
     */
    private double angleTolerance = 0.2;
    /**
     * Scaled by 4 / distance in handle: at distance 4 the allowance is 0.1, at 8 it is 0.05.
     */
    private double lenientAngleTolerance = 0.1;
    /**
     * Damage is cancelled only when this is true and addViolation also returns true.
     */
    private boolean cancelOnViolation = true;
    private double minDistance = 3;

    /**
     * Each config read falls back to the field's initial value.
     */
    public DamageAngleCheck(AAC plugin) {
        super(plugin);
        angleTolerance = this.plugin.getConfig().getDouble(ConfigKeys.decode(""), angleTolerance);
        lenientAngleTolerance = this.plugin.getConfig()
                .getDouble(ConfigKeys.decode(""), lenientAngleTolerance);
        cancelOnViolation = this.plugin.getConfig().getBoolean(ConfigKeys.decode(""),
                cancelOnViolation);
        minDistance = this.plugin.getConfig().getDouble(ConfigKeys.decode(""), minDistance);
    }

    /**
     * Get the angle between the direction of a player and another location
     *
     * @param player The respective player
     * @param other The respective other location
     * @return A double between -1 and 1. 1 is perfect contact, -1 is opposite of it
     */
    public static double angleBetween(Location player, Location other) {
        // Sets Y on the locations passed in, so the caller's objects are changed.
        player.setY(1);
        other.setY(1);

        Vector playerV = other.toVector().subtract(player.toVector());
        final Location clone = player.clone();
        // With pitch zeroed, the direction lies in the horizontal plane, so the dot product is the
        // cosine of the horizontal angle: a victim straight ahead gives 1, one directly to the
        // side gives 0.
        clone.setPitch(0);
        Vector direction = clone.getDirection();

        // Calculate the dot product
        return playerV.normalize().dot(direction);
    }

    @Override
    public boolean isIgnored(EntityDamageByEntityEvent e) {
        // Thorns damage always yields false; otherwise the result is true exactly when the damager
        // is a player.
        if (e.getCause() == EntityDamageEvent.DamageCause.THORNS)
            return false;
        return e.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent e) {
        Player player = (Player) e.getDamager();
        Location dl = player.getLocation(), tl = e.getEntity().getLocation();

        // Ignore the y axis
        dl.setY(1);
        tl.setY(1);

        // Both Y values are equal, so this is the horizontal distance.
        double dist = dl.distance(tl);
        if (dist < minDistance)
            return;
        double res = angleBetween(dl, tl);

        // Player victims take the distance-scaled lenient tolerance; all other entities use the
        // fixed angleTolerance.
        if (e.getEntity().getType() == EntityType.PLAYER) {
            plugin.logFormatterHolder.logForPlayer(player, ConfigKeys.decode("") + (1.0 - lenientAngleTolerance)
                    + ConfigKeys.decode("") + (1.0 + lenientAngleTolerance) + ConfigKeys.decode("") + res
                    + ConfigKeys.decode(""));

            // Lenient check
            if (AngleUtil.withinRange(res, 1.0, lenientAngleTolerance * 4 / dist))
                decreaseViolation(player.getUniqueId(), 1);
            else if (addViolation(player.getUniqueId(), 1,
                    HackType.ANGLE, player.getName() + ConfigKeys.decode(""))
                    && cancelOnViolation)
                e.setCancelled(true);
        } else {
            plugin.logFormatterHolder.logForPlayer(player, ConfigKeys.decode("") + (1.0 - angleTolerance)
                    + ConfigKeys.decode("") + (1.0 + angleTolerance) + ConfigKeys.decode("") + res
                    + ConfigKeys.decode(""));

            // Strict check
            if (AngleUtil.withinRange(res, 1.0, angleTolerance))
                decreaseViolation(player.getUniqueId(), 1);
            else if (addViolation(player.getUniqueId(), 1,
                    HackType.ANGLE, player.getName() + ConfigKeys.decode(""))
                    && cancelOnViolation)
                e.setCancelled(true);
        }
    }

}
