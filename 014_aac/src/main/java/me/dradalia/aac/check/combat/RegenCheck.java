/*
 * Flags players who regain health from satiation too soon after taking damage. Each regain event
 * is compared against the last damage time and the last regain reason recorded in
 * plugin.playerInfo. The cooldown and whether to cancel the regain come from the config at
 * construction.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public class RegenCheck extends Check {
    /**
     * The default cooldown is 3850 ms, replaced by the config value when one is present.
     */
    private long regenCooldownMillis = 3850;
    private boolean cancelRegen = true;

    // Config keys, permission and message fragment
    private static final String[] configKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public RegenCheck(AAC aac) {
        super(aac);

        // Load config
        this.cancelRegen = plugin.getConfig().getBoolean(configKeys[0], cancelRegen);
        this.regenCooldownMillis = plugin.getConfig().getLong(configKeys[1], regenCooldownMillis);
    }

    @EventHandler
    public void onRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        // Holders of this permission are never checked.
        if (event.getEntity().hasPermission(configKeys[2])) return;
        Player player = (Player) event.getEntity();

        // Satiated regeneration sooner than the cooldown is flagged
        long lastAttacked = plugin.playerInfo.getLastDamageTime(player);
        EntityRegainHealthEvent.RegainReason reason = plugin.playerInfo.getLastRegainReason(player);
        // Milliseconds since the last recorded damage; if the damage was 2000 ms ago, that is
        // below the default 3850 and flags.
        long timeSince = System.currentTimeMillis() - lastAttacked;

        // Both the previously recorded reason and this event's reason must be SATIATED; regen from
        // any other cause is ignored.
        if (reason == EntityRegainHealthEvent.RegainReason.SATIATED && event.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
            if (timeSince < regenCooldownMillis) {
                // When flag returns false, the method stops here, so neither cancel nor punish
                // happens.
                if (!flag(player.getUniqueId(), 1, HackType.REGEN, player.getName() + configKeys[3])) return;
                // With cancelRegen off, the flag still counts but the health is still restored.
                if (!cancelRegen) return;
                event.setCancelled(true);
                if (Settings.mode == 0) return;
            }
            // This is reached when the satiated regen came at or after the cooldown, such as 4000
            // ms after the damage.
            punish(player.getUniqueId(), 1);
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 25;
        return chars;
    }
    // XORs each character with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] ^= (index % 5 == 0) ? 75 : (index % 5 == 1) ? 48 : (index % 5 == 2) ? 80 : (index % 5 == 3) ? 109 : 25;
        }
        // Interning lets equal keys share one String instance.
        return new String(chars).intern();
    }
}
