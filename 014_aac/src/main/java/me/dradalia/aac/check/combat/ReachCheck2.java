package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Reach:
 * Checks the distance between the attacker's eye position and the victim.
 * Hits between the minimum and maximum reach are flagged when they also exceed the ping-adjusted minimum reach.
 */
public class ReachCheck2 extends Check implements DamageCheck {
    private double minReach = 4.5;
    private double maxReach = 9;
    private boolean cancelHits = true;

    // Config keys, permissions and message fragments
    private static final String[] configKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public ReachCheck2(AAC aac) {
        super(aac);

        // Load config
        this.minReach = plugin.getConfig().getDouble(configKeys[1], minReach);
        this.maxReach = plugin.getConfig().getDouble(configKeys[0], maxReach);
        this.cancelHits = plugin.getConfig().getBoolean(configKeys[2], cancelHits);
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        // Ignore this check in the following circumstances
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;

        {
            if (event.getDamager().getType() != EntityType.PLAYER) return;
            if (event.getDamager().hasPermission(configKeys[5])) return;
        }

        Player player = (Player) event.getDamager();
        Location loc3 = event.getDamager().getLocation().add(0, 1.5, 0);
        double distance = loc3.distance(event.getEntity().getLocation());
        plugin.debugger.logIfTargeted(player, configKeys[6] + minReach + configKeys[3] + distance + "");
        // Between the minimum and maximum reach: optionally cancel, then flag when over the ping-adjusted reach
        if (distance > minReach && distance < maxReach) {
            if (cancelHits) event.setCancelled(true);

            // Only make this threshold higher when ping is involved
            if (!(distance > minReach + LatencyUtil.getPing(((Player) event.getDamager()))/100)) return;
            if (!flag(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + configKeys[4] + distance + configKeys[7])) return;
            event.setCancelled(true);
            if (Check.counter == 0) return;
        }

        reduceViolations(event.getDamager().getUniqueId(), 1);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 24;
        return chars;
    }
    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 78 : (index % 5 == 1) ? 20 : (index % 5 == 2) ? 102 : (index % 5 == 3) ? 40 : 24;
        }
        return new String(chars).intern();
    }
}
