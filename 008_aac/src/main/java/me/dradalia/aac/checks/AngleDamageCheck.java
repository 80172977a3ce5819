/*
 * Checks, when a player is damaged by another entity from at least a configured horizontal
 * distance, how closely the player's horizontal facing lines up with the direction to the damager.
 * The cosine of that angle is tested with AngleUtil. A pass lowers the player's violation level by
 * one, and a fail flags an ANGLE violation and may cancel the damage. Player damagers get a
 * tolerance that shrinks with distance, while other damagers use a fixed limit. Config keys and
 * message text come from a string table built once in a static block.
 */
package me.dradalia.aac.checks;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.anticheat.AngleUtil;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

public class AngleDamageCheck extends ViolationTracker {
    private double angleLimit = 0.2;
    private double angleTolerance = 0.1;
    private boolean cancelOnFlag = true;
    private double minDistance = 3;

    public AngleDamageCheck(AAC plugin) {
        super(plugin);

        // Field initializers have already run here, so each getDouble or getBoolean falls back to
        // the value set above when its key is absent.
        angleLimit = this.plugin.getConfig().getDouble(strings[9], angleLimit);
        angleTolerance = this.plugin.getConfig().getDouble(strings[11], angleTolerance);
        cancelOnFlag = this.plugin.getConfig().getBoolean(strings[10], cancelOnFlag);
        minDistance = this.plugin.getConfig().getDouble(strings[12], minDistance);
    }

    private static final String[] strings;

    static {
        String[] s2 = {
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };

        // XOR-decode each string with a repeating five-character key
        for (int i = 0; i < s2.length; i++) {
            char[] cA = s2[i].toCharArray();
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < cA.length; j++) {
                // No case covers position 4, so every fifth character keeps this default key.
                char k = '=';
                switch (j % 5) {
                    case 0:
                        k = (char) 25;
                        break;
                    case 1:
                        k = 'O';
                        break;
                    case 2:
                        k = 'w';
                        break;
                    case 3:
                        k = ';';
                        break;
                }
                sb.append((char) (cA[j] ^ k));
            }
            // Interning makes each built entry the pooled instance shared with any equal string.
            s2[i] = sb.toString().intern();
        }

        strings = s2;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getCause().equals(DamageCause.THORNS)) return;

        // Pre-conditions
        if (!event.getEntity().getType().equals(EntityType.PLAYER)) return;
        // Players holding this permission are exempt from the check.
        if (event.getEntity().hasPermission(strings[7])) return;
        Player player = (Player) event.getEntity();

        Location playerLocName = player.getLocation();
        Location damager = event.getDamager().getLocation();
        // Both Y values are set to the same height so distance and direction are measured in the
        // horizontal plane only.
        playerLocName.setY(1);
        damager.setY(1);

        double distance = playerLocName.distance(damager);
        // With the default minDistance of 3, a hit from 2.5 blocks away returns here without any
        // check.
        if (distance < minDistance) return;

        Vector rVec = damager.toVector().subtract(playerLocName.toVector());
        // A fresh location, since the one above had its Y overwritten
        Location playerLook = player.getLocation();
        // Zero pitch makes getDirection a horizontal unit vector.
        playerLook.setPitch(0);
        Vector locVec = playerLook.getDirection();
        // The dot product of two unit vectors is the cosine of the angle between them: 1 when the
        // player faces the damager head-on, and 0 at ninety degrees.
        double part = rVec.normalize().dot(locVec);

        // Flag checks
        if (event.getDamager().getType().equals(EntityType.PLAYER)) {
            plugin.reportLogger.notifyPlayer(player, strings[3] + (1 - angleTolerance) + strings[8] + (1 + angleTolerance) + strings[5] + part + "");
            // The tolerance passed is angleTolerance*4/distance, so with 0.1 it is 0.1 at 4 blocks
            // and 0.05 at 8, and farther hits are judged more strictly.
            if (AngleUtil.withinRange(part, 1, angleTolerance * 4 / distance)) {
                reduceViolationLevel(player.getUniqueId(), 1);
            } else {
                // Log and cancel
                UUID uuid = player.getUniqueId();
                // Damage is cancelled only if flagViolation returns true and cancelOnFlag is set;
                // otherwise the hit is only recorded.
                if (flagViolation(uuid, 1, HackType.ANGLE, player.getName() + strings[2]) && cancelOnFlag) {
                    event.setCancelled(true);
                }
            }
        } else {
            plugin.reportLogger.notifyPlayer(player, strings[4] + (1 - angleLimit) + strings[1] + (1 + angleLimit) + strings[0] + part + "");
            // Non-player damagers use angleLimit unchanged, whatever the distance.
            if (AngleUtil.withinRange(part, 1, angleLimit)) {
                reduceViolationLevel(player.getUniqueId(), 1);
            } else {
                // Log and cancel
                UUID uuid = player.getUniqueId();
                if (flagViolation(uuid, 1, HackType.ANGLE, player.getName() + strings[6]) && cancelOnFlag) {
                    event.setCancelled(true);
                }
            }
        }
    }
}
