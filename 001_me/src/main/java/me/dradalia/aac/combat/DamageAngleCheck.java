/*
 * Flags a player who hits an entity without facing it on the horizontal plane. check levels both
 * locations to one Y, skips hits closer than the minimum distance, then gets a dot product from
 * getViewAlignment, where 1.0 means the target lies exactly along the player's yaw. Player targets
 * are judged against errorRatio*4/distance and other entities against a fixed tolerance. A value
 * inside the band calls pass, and one outside calls flag. When flag returns true and dropDamage is
 * set, the damage event is cancelled.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.bootstrap.Counter;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public final class DamageAngleCheck extends Check2 implements Check {
    /**
     * This sets Y on both argument Locations themselves, so the caller's objects are changed. Both
     * vectors in the dot product are unit length, so the result lies between -1 and 1.
     */
    public static double getViewAlignment(Location player, Location target) {
        // Set them both to the same Y level
        player.setY(1.0);
        target.setY(1.0);

        // Subtract to get ray coming from the player to the target
        Vector rayTo = target.toVector().subtract(player.toVector());

        // Convert yaw to usable vector
        Location clone = player.clone();
        // With pitch zeroed and both Y values equal, only yaw counts. For example, a target 90° to
        // the side gives 0 and one straight ahead gives 1.
        clone.setPitch(0.0F);
        Vector direction = clone.getDirection();

        // Dot product the result!
        return rayTo.normalize().dot(direction);
    }


    /**
     * These defaults are used when the config has no value; the constructor overwrites them from
     * the config.
     */
    private double tolerance = 0.2;
    private double errorRatio = 0.1;
    private boolean dropDamage = true;
    private double minimum = 3.0;

    public DamageAngleCheck(AAC main) {
        super(main);

        //Load settings
        tolerance = aac.getConfig().getDouble(ConfigKeys.decode(""), tolerance);
        errorRatio = aac.getConfig().getDouble(ConfigKeys.decode(""), errorRatio);
        dropDamage = aac.getConfig().getBoolean(ConfigKeys.decode(""), dropDamage);
        minimum = aac.getConfig().getDouble(ConfigKeys.decode(""), minimum);
    }


    /**
     * Only hits whose damager is a player count, and thorns damage is excluded.
     */
    @Override
    public boolean isPlayerDamager(EntityDamageByEntityEvent event) {
        //We only check direct damage
        return event.getCause() != DamageCause.THORNS && event.getDamager().getType() == EntityType.PLAYER;
    }

    @Override
    public void check(EntityDamageByEntityEvent event) {
        // The cast depends on the damager being a player, as isPlayerDamager requires.
        Player damage = (Player) event.getDamager();

        Location dl = damage.getLocation();
        Location el = event.getEntity().getLocation();

        // Compare both locations on the same Y level
        dl.setY((double) 1);
        el.setY((double) 1);
        double horizontalDistance = dl.distance(el);
        // This guard also keeps the ray to the target non-zero before getViewAlignment normalizes
        // it, as long as minimum is positive.
        if (horizontalDistance < minimum) {
            // Too close to judge the angle
            return;
        }
        double display = getViewAlignment(dl, el);
        if (event.getEntity().getType() == EntityType.PLAYER) {
            // Player targets get a tolerance that shrinks with distance
            aac.messenger.send(damage,
                    ConfigStrings.decode("")
                            + (1.0 - errorRatio) + ConfigStrings.decode("") + (1.0 + errorRatio)
                            + ConfigStrings.decode("") + display + ConfigStrings.decode(""));

            // The band narrows with distance: with errorRatio 0.1, it is 0.1 at 4 blocks and 0.05
            // at 8 blocks.
            if (Counter.isWithin(display, 1.0, errorRatio * 4.0 / horizontalDistance)) {
                pass(damage.getUniqueId(), 1);
            } else if (flag(damage.getUniqueId(), 1, HackType.ANGLE, damage.getName() + ConfigStrings.decode("")) && dropDamage) {
                event.setCancelled(true);
            }
            // This return stops a player target from also going through the fixed-tolerance check
            // below.
            return;
        }
        aac.messenger.send(damage,
                ConfigStrings.decode("")
                        + (1.0 - tolerance) + ConfigStrings.decode("") + (1.0 + tolerance)
                        + ConfigStrings.decode("") + display + ConfigStrings.decode(""));
        // display never goes above 1.0, so with the default 0.2 it is the drop below 1.0 that
        // decides the result.
        if (Counter.isWithin(display, 1.0, tolerance)) {
            pass(damage.getUniqueId(), 1);
        } else if (flag(damage.getUniqueId(), 1, HackType.ANGLE, damage.getName() + ConfigStrings.decode("")) && dropDamage) {
            event.setCancelled(true);
        }
    }

}
