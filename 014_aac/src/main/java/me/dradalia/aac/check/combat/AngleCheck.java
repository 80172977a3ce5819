/*
 * Flags player melee hits where the attacker was not facing the victim horizontally. Thorns
 * damage, non-player damagers and permission holders are skipped, both positions are flattened to
 * one height, and close hits are ignored. angleBetween then gives the cosine between the
 * attacker's level facing and the line to the victim. That value is checked against 1 with a
 * tolerance that depends on whether the victim is a player: a miss goes to flag and may cancel the
 * hit, and a pass goes to punish. Settings are read from config once, in the constructor.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.DamageCheck;
import me.dradalia.aac.reflect.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public class AngleCheck extends Check implements DamageCheck {

    /**
     * Tolerance for non-player victims, used unscaled.
     */
    private double angleThreshold = 0.2;
    /**
     * Tolerance for player victims, scaled by 4 / distance before use.
     */
    private double angleTolerance = 0.1;
    private boolean cancelHits = true;
    
    private double minDistance = 3;

    /**
     * Strings used by position: indices 9 to 12 are config paths read in the constructor, index 2
     * is the exemption permission, and the rest are debug and flag message pieces.
     */
    private static final String[] configKeys = new String[] {
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString("")),
            decryptString(decodeString(""))
    };

    public AngleCheck(AAC aac) {
        super(aac);

        angleThreshold = plugin.getConfig().getDouble(configKeys[12], angleThreshold);
        angleTolerance = plugin.getConfig().getDouble(configKeys[10], angleTolerance);
        cancelHits = plugin.getConfig().getBoolean(configKeys[11], cancelHits);

        this.minDistance = plugin.getConfig().getDouble(configKeys[9], minDistance);
    }

    @Override
    public void onDamageByEntity(EntityDamageByEntityEvent e) {

        if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS))
            return;

        if (e.getDamager().getType() != EntityType.PLAYER)
            return;

        if (e.getDamager().hasPermission(configKeys[2]))
            return;

        Player attacker = (Player) e.getDamager();
        // Ignore height when comparing positions
        Location a = attacker.getLocation();
        Location b = e.getEntity().getLocation();
        // Bukkit hands out location copies, so overwriting Y only touches these locals and makes
        // both distance and direction purely horizontal.
        a.setY(1);
        b.setY(1);

        double distance = a.distance(b);

        // Hits closer than minDistance (3 by default) are never judged, which also keeps the two
        // points apart before angleBetween normalizes the gap.
        if(distance < minDistance)
            return;

        double angle = angleBetween(a, b);

        if (e.getEntity().getType() == EntityType.PLAYER) {
            plugin.debug.log(attacker, configKeys[6] + (1 - angleTolerance) + configKeys[4] + (1 + angleTolerance) + configKeys[0] + angle + "");
            // The allowance shrinks with range: with tolerance 0.1 it is 0.1 at distance 4 and
            // 0.05 at distance 8.
            if (!AngleUtil.isWithin(angle, 1, angleTolerance * 4 / distance)) {
                // A false result from flag leaves the hit alone; cancelling needs a true result
                // and cancelHits.
                if (!flag(attacker.getUniqueId(), 1, HackType.ANGLE, attacker.getName() + configKeys[8]))
                    return;
                if (!cancelHits)
                    return;
                e.setCancelled(true);
            } else {
                punish(attacker.getUniqueId(), 1);
            }
        } else {
            plugin.debug.log(attacker, configKeys[5] + (1 - angleThreshold) + configKeys[1] + (1 + angleThreshold) + configKeys[3] + angle + "");
            if (!AngleUtil.isWithin(angle, 1, angleThreshold)) {
                if (!flag(attacker.getUniqueId(), 1, HackType.ANGLE, attacker.getName() + configKeys[7]))
                    return;
                if (!cancelHits)
                    return;
                e.setCancelled(true);
            } else {
                punish(attacker.getUniqueId(), 1);
            }
        }

    }

    /**
     * Dots the unit vector from a to b with a's facing at zero pitch, giving the horizontal
     * cosine: 1 when aimed straight at b, 0 at 90 degrees, -1 facing away. Both arguments have
     * their Y overwritten.
     */
    public static double angleBetween(Location a, Location b) {
        a.setY(1);
        b.setY(1);
        Vector t = b.toVector().subtract(a.toVector());
        Location fp = a.clone();
        fp.setPitch(0);
        Vector fv = fp.getDirection();
        return t.normalize().dot(fv);
    }

    private static char[] decodeString(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= '\b';
        return chars;
    }

    /**
     * XORs each char in place with one of five keys chosen by index mod 5, then returns the
     * interned string.
     */
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= '&';
                break;
            case 1:
                chars[i] ^= '\027';
                break;
            case 2:
                chars[i] ^= 'r';
                break;
            case 3:
                chars[i] ^= 'E';
                break;
            default:
                chars[i] ^= '\b';
            }
        }
        return new String(chars).intern();
    }
}
