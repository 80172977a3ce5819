/*
 * Checks whether a player attacker was facing its victim when damage landed, working only in the
 * horizontal plane. The constructor replaces the default tolerances, distance limit and cancel
 * switch with config values. handle flattens both locations to Y=1 and skips hits closer than
 * maxDistance. Otherwise it passes the cosine from angleBetween to AngleUtil.withinRange. Player
 * victims get a tolerance that shrinks with distance, and other entities get the fixed
 * angleTolerance. A pass lowers the violation level by 1, while a miss flags with weight 2 and may
 * cancel the event.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public final class AngleCheck extends Check implements DamageHandler {
    private double angleTolerance = 0.2;
    private double distanceTolerance = 0.1;
    private boolean cancelOnViolation = true;
    private double maxDistance = 3;

    public AngleCheck(AAC aac) {
        super(aac);

        angleTolerance = this.plugin.getConfig().getDouble(StringDecoder.decode(""), angleTolerance);
        distanceTolerance = this.plugin.getConfig().getDouble(StringDecoder.decode(""), distanceTolerance);
        cancelOnViolation = this.plugin.getConfig().getBoolean(StringDecoder.decode(""), cancelOnViolation);
        maxDistance = this.plugin.getConfig().getDouble(StringDecoder.decode(""), maxDistance);
    }

    /**
     * Returns the cosine of the horizontal angle between where interpolated faces and the
     * direction to target. Pitch is zeroed on a copy so the facing vector is level, and the
     * difference is normalized, so facing straight at the target gives 1 and facing 90 degrees
     * away gives 0. Both arguments have their Y set to 1 in place.
     */
    public static double angleBetween(Location interpolated, Location target) {
        interpolated.setY(1);
        target.setY(1);

        Vector difference = target.toVector().subtract(interpolated.toVector());
        Location dirCopy = interpolated.clone();
        dirCopy.setPitch(0);
        Vector eyeDirection = dirCopy.getDirection();

        return difference.normalize().dot(eyeDirection);
    }

    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        return !(event.getCause() == DamageCause.THORNS) && event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        Player player = (Player) event.getDamager();
        Location origin = player.getLocation();
        Location end = event.getEntity().getLocation();

        // Ignore Y-axis
        origin.setY(1);
        end.setY(1);
        double distance = origin.distance(end);

        // Discard if too close
        if (!(distance < maxDistance)) {
            double angle = angleBetween(origin, end);

            if (event.getEntity().getType() == EntityType.PLAYER) {
                // Complicated stuff with leniency if close!
                plugin.logFormatterHolder.logForPlayer(player, StringDecoder.decode("") + (1 - distanceTolerance) + StringDecoder.decode("") + (1 + distanceTolerance) + StringDecoder.decode("") + angle + StringDecoder.decode(""));
                // The tolerance narrows as the target moves away: with distanceTolerance 0.1, a
                // distance of 4 gives 4 * 0.1 / 4 = 0.1 and a distance of 8 gives 0.05.
                if (AngleUtil.withinRange(angle, 1, 4 * distanceTolerance / distance)) {
                    reduceViolationLevel(player.getUniqueId(), 1);
                } else if (flag(player.getUniqueId(), 2, HackType.ANGLE, player.getName() + StringDecoder.decode("")) && cancelOnViolation) {
                    event.setCancelled(true);
                }
            } else {
                plugin.logFormatterHolder.logForPlayer(player, StringDecoder.decode("") + (1 - angleTolerance) + StringDecoder.decode("") + (1 + angleTolerance) + StringDecoder.decode("") + angle + StringDecoder.decode(""));
                if (AngleUtil.withinRange(angle, 1, angleTolerance)) {
                    reduceViolationLevel(player.getUniqueId(), 1);
                } else if (flag(player.getUniqueId(), 2, HackType.ANGLE, player.getName() + StringDecoder.decode("")) && cancelOnViolation) {
                    event.setCancelled(true);
                }
            }
        }
    }
}
