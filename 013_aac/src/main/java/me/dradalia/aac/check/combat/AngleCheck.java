package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.CheckListener;
import me.dradalia.aac.invoke.MathUtils;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public final class AngleCheck extends Check implements CheckListener {
    private double angleTolerance = 0.2;
    private double distanceTolerance = 0.1;
    private boolean cancelOnViolation = true;
    private double maxDistance = 3;

    public AngleCheck(AAC aac) {
        super(aac);

        angleTolerance = this.aac.getConfig().getDouble(StringTable.get(""), angleTolerance);
        distanceTolerance = this.aac.getConfig().getDouble(StringTable.get(""), distanceTolerance);
        cancelOnViolation = this.aac.getConfig().getBoolean(StringTable.get(""), cancelOnViolation);
        maxDistance = this.aac.getConfig().getDouble(StringTable.get(""), maxDistance);
    }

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
    public boolean appliesTo(EntityDamageByEntityEvent event) {
        return !(event.getCause() == DamageCause.THORNS) && event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void check(EntityDamageByEntityEvent event) {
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
                aac.logFormatterHolder.log(player, StringTable.get("") + (1 - distanceTolerance) + StringTable.get("") + (1 + distanceTolerance) + StringTable.get("") + angle + StringTable.get(""));
                if (MathUtils.within(angle, 1, 4 * distanceTolerance / distance)) {
                    decay(player.getUniqueId(), 1);
                } else if (flag(player.getUniqueId(), 2, HackType.ANGLE, player.getName() + StringTable.get("")) && cancelOnViolation) {
                    event.setCancelled(true);
                }
            } else {
                aac.logFormatterHolder.log(player, StringTable.get("") + (1 - angleTolerance) + StringTable.get("") + (1 + angleTolerance) + StringTable.get("") + angle + StringTable.get(""));
                if (MathUtils.within(angle, 1, angleTolerance)) {
                    decay(player.getUniqueId(), 1);
                } else if (flag(player.getUniqueId(), 2, HackType.ANGLE, player.getName() + StringTable.get("")) && cancelOnViolation) {
                    event.setCancelled(true);
                }
            }
        }
    }
}
