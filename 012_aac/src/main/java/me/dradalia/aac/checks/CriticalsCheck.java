/*
 * Detects suspected critical-hit cheating when a player damages an entity. A hit counts as
 * critical when the attacker is falling, airborne, not riding, not blinded, not climbing and not
 * near liquid. It is suspicious when the attacker's Y sits exactly at a block surface. Suspicious
 * hits are flagged and can cancel the damage event. Other critical hits raise a per-player
 * counter, and hits that reach the end of onDamage reset it to zero. The constructor schedules a
 * CriticalsResetTask holding this check, and static accessors expose the counter map, threshold
 * and flag method within the package.
 */
package me.dradalia.aac.checks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.listener.DamageCheck;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffectType;

public class CriticalsCheck extends Check implements DamageCheck, CriticalsTaskOwner {

    // Counted critical hits per player
    private Map<UUID, Integer> counts = new HashMap<>();

    // Configuration
    private int threshold = 12;
    private boolean cancelEvent = false;

    public CriticalsCheck(AAC aac) {
        super(aac);
        // Both settings keep their field defaults (12 and false) when the config lacks the key,
        // because the current value is passed as the fallback.
        threshold =
                plugin.getConfig().getInt(strings[9], threshold);
        // Read before scheduling, so the task created next already sees the configured values; it
        // first runs after 20 ticks, then every 20 ticks, and its id is kept in taskIds.
        cancelEvent =
                plugin.getConfig().getBoolean(strings[10], cancelEvent);
        // Periodic task
        taskIds.add(
                Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CriticalsResetTask(this), 20L, 20L));
    }

    @Override
    public void onDamage(EntityDamageByEntityEvent event) {
        // Captured once, so every early exit below branches on the same value within this call.
        int flowFlag = Flags.state;
        // Attackers with the bypass permission are exempt
        if (event.getDamager().hasPermission(strings[2])) return;
        // Only player damagers are examined; any other damager skips all logic, including the
        // counter reset.
        if (event.getDamager().getType() == EntityType.PLAYER) {
            Player player = (Player) event.getDamager();

            if (isCritical(player)) {
                plugin.debugger.logIfTargeted(player, strings[5] + player.getLocation() + strings[8] + player.getVelocity()
                        + strings[3] + player.getLocation().subtract(0, 1, 0).getBlock().getType() + "");

                // Critical hit at a whole block height on a solid block, or at a half block height in a partial block
                boolean suspicious = (player.getLocation().getY() % 1 == 0
                        && CallSites.isSolid(player.getLocation().subtract(0, 1, 0).getBlock()))
                        || (player.getLocation().getY() % 0.5 == 0
                        && CallSites.isPartialBlock(player.getLocation().getBlock().getType())
                        && !player.hasPermission(strings[7]));

                // For example Y = 64.0 over a solid block passes the first test, and Y = 64.5
                // inside a partial block passes the second unless the player holds the permission
                // in strings[7].
                if (suspicious) {
                    // Flag Criticals
                    if (!flag(player.getUniqueId(), 2, HackType.CRITICALS, player.getName() + strings[4])) {
                        // When flag returns false the hit is neither cancelled nor counted.
                        return;
                    }
                    // With cancelEvent off a flagged hit is only reported, and the counter is left
                    // unchanged.
                    if (!cancelEvent) {
                        return;
                    }
                    // Cancel event
                    event.setCancelled(true);
                    // When flowFlag is zero the method ends after cancelling; otherwise execution
                    // continues into the counting step.
                    if (flowFlag == 0) {
                        return;
                    }
                }

                // Increment counter
                if (!counts.containsKey(player.getUniqueId())) {
                    // A first critical hit stores 1 rather than incrementing a missing key, so the
                    // get below never unboxes null.
                    counts.put(player.getUniqueId(), 1);
                    if (flowFlag == 0) {
                        return;
                    }
                }
                // For example a stored 3 becomes 4; the threshold is not compared here.
                counts.put(player.getUniqueId(), counts.get(player.getUniqueId()) + 1);
                if (flowFlag == 0) {
                    return;
                }
            }

            // Reached by non-critical hits, and by critical ones whenever flowFlag is non-zero.
            plugin.debugger.logIfTargeted(player, strings[6] + player.getLocation() + strings[1] + player.getVelocity()
                    + strings[0] + player.getLocation().subtract(0, 1, 0).getBlock().getType() + "");
            // Standing exactly on top of a solid block earns back one violation point.
            if (player.getLocation().getY() % 1 == 0
                    && CallSites.isSolid(player.getLocation().subtract(0, 1, 0).getBlock())) {
                reduceViolations(player.getUniqueId(), 1);
            }

            // Any hit reaching this point resets the player's run of critical hits to zero.
            counts.put(player.getUniqueId(), 0);
        }
    }

    /**
     * Returns true only when every condition holds; the climbing and liquid tests run only after
     * the fall, ground, vehicle and blindness tests pass.
     */
    private boolean isCritical(Player player) {
        // They must be falling and not inside a vehicle
        if (player.getFallDistance() > 0.0f &&
                !player.isOnGround() &&
                !player.isInsideVehicle() &&
                !player.hasPotionEffect(PotionEffectType.BLINDNESS)) {
            // They must not be climbing
            if (!CallSites.isOnClimbable(player)) {
                // They must not be near liquid
                if (!CallSites.isNearLiquid(player)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this check's
     * counting.
     */
    public Map hitCounts() {
        return counts;
    }

    public int hitThreshold() {
        return threshold;
    }

    /**
     * Static accessors let other classes in this package read the map and threshold and raise
     * flags through this check's flag method.
     */
    static Map<UUID, Integer> accessCounts(CriticalsCheck check) {
        return check.counts;
    }

    static int accessThreshold(CriticalsCheck check) {
        return check.threshold;
    }

    static boolean accessFlag(CriticalsCheck check, UUID uuid, int amount, HackType type, String message) {
        return check.flag(uuid, amount, type, message);
    }

    /**
     * Filled once at class load by passing each entry through toKeyChars and then decodeString;
     * the indices supply config keys, permission names and log text.
     */
    private final static String[] strings = {
            /* 0 */ decodeString(toKeyChars("")),
            /* 1 */ decodeString(toKeyChars("")),
            /* 2 */ decodeString(toKeyChars("")),
            /* 3 */ decodeString(toKeyChars("")),
            /* 4 */ decodeString(toKeyChars("")),
            /* 5 */ decodeString(toKeyChars("")),
            /* 6 */ decodeString(toKeyChars("")),
            /* 7 */ decodeString(toKeyChars("")),
            /* 8 */ decodeString(toKeyChars("")),
            /* 9 */ decodeString(toKeyChars("")),
            /* 10 */ decodeString(toKeyChars(""))
    };

    /**
     * Only a one-character input is altered, by XOR with 'w'; longer inputs come back unchanged.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xffff & 'w';
        }
        return chars;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: '+', 'p', 22, '1',
     * then 'w', repeating from index 5. The result is interned, so equal entries share one String.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = '+';
                    break;
                case 1:
                    k = 'p';
                    break;
                case 2:
                    k = 22;
                    break;
                case 3:
                    k = '1';
                    break;
                default:
                    k = 'w';
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
