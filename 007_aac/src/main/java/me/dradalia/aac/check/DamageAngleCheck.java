package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.DamageListener;
import me.dradalia.aac.bootstrap.MathUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

/**
 * Checks that players face the entity they damage.
 */
public final class DamageAngleCheck extends Check implements DamageListener {
    private double tolerance = 0.2, strictTolerance = 0.1;
    private boolean cancelOnFlag = true;
    private double maxRange = 3.0;

    public DamageAngleCheck(AAC aac) {
        super(aac);
        tolerance = plugin.getConfig().getDouble(MessageText.get(""), tolerance);
        strictTolerance = plugin.getConfig().getDouble(MessageText.get(""), strictTolerance);
        cancelOnFlag = plugin.getConfig().getBoolean(MessageText.get(""), cancelOnFlag);
        maxRange = plugin.getConfig().getDouble(MessageText.get(""), maxRange);
    }

    public static double computeDirectionDot(Location from, Location to) {
        // Set both locations to the same y axis value
        from.setY(1);
        to.setY(1);
        // Vector from the first location to the second
        Vector direction = to.toVector().subtract(from.toVector());
        // Direction the first location faces, ignoring pitch
        Location pitchLocation = from.clone();
        pitchLocation.setPitch(0);

        final Vector orientedVector = pitchLocation.getDirection();

        return direction.normalize().dot(orientedVector);
    }

    @Override
    public boolean matches(EntityDamageByEntityEvent event) {
        // Thorns damage is ignored
        return event.getCause() != EntityDamageEvent.DamageCause.THORNS
                && event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        final Player damager = (Player) event.getDamager();

        Location loc1 = damager.getLocation();
        Location loc2 = event.getEntity().getLocation();

        // Set both locations to the same y axis value
        loc1.setY(1);
        loc2.setY(1);

        // Distance between the players
        final double distance = loc1.distance(loc2);

        // Hits closer than the configured range are not checked
        if (distance < maxRange) {
            return;
        }

        final double dot = computeDirectionDot(loc1, loc2);

        if (event.getEntity().getType() == EntityType.PLAYER) {
            plugin.manager.sendMessage(damager, DebugText.get("") + (1.0 - strictTolerance) + DebugText.get("") + (1.0 + strictTolerance) + DebugText.get("") + dot + DebugText.get(""));

            // Against players the tolerance shrinks with distance
            if (MathUtil.withinRange(dot, 1.0, strictTolerance * 4.0 / distance)) {
                addViolation(damager.getUniqueId(), 1);
                return;
            }
        } else {
            plugin.manager.sendMessage(damager, DebugText.get("") + (1.0 - tolerance) + DebugText.get("") + (1.0 + tolerance) + DebugText.get("") + dot + DebugText.get(""));

            if (MathUtil.withinRange(dot, 1.0, tolerance)) {
                addViolation(damager.getUniqueId(), 1);
                return;
            }
        }

        // The damager does not face the target
        if (flag(damager.getUniqueId(), 1, HackType.ANGLE, damager.getName() + DebugText.get(""))) {
            if (cancelOnFlag) {
                event.setCancelled(true);
            }
        }
    }
}
