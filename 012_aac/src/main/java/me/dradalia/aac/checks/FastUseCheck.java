/*
 * Flags players who finish consuming an item sooner than a configured delay after they started.
 * The start time comes from the plugin's consume tracker. A fast consumption is flagged, and when
 * flag returns true it is cancelled and the held slot moves on. Consumptions at or beyond the
 * delay each remove one violation point.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class FastUseCheck extends Check {
    /**
     * In milliseconds; the constructor overwrites the 2700 default without passing it as a
     * fallback to getInt.
     */
    private int minUseDelay = 2700;

    private final static String[] strings = {
            /* 0 */ decodeString(toKeyChars("")),
            /* 1 */ decodeString(toKeyChars("")),
            /* 2 */ decodeString(toKeyChars("")),
            /* 3 */ decodeString(toKeyChars(""))
    };

    /**
     * Same scheme as the CriticalsCheck helper, except a one-character input is XORed with ';'.
     */
    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xffff & ';';
        }
        return chars;
    }

    /**
     * The key cycle by index modulo 5 is '.', 'X', '&', backspace, ';'.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = '.';
                    break;
                case 1:
                    k = 'X';
                    break;
                case 2:
                    k = '&';
                    break;
                case 3:
                    k = '\b';
                    break;
                default:
                    k = ';';
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }

    public FastUseCheck(AAC aac) {
        super(aac);
        minUseDelay =
                plugin.getConfig().getInt(strings[0]);
    }

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        // Players with the bypass permission are exempt
        if (event.getPlayer().hasPermission(strings[1])) return;
        // Time since they started eating
        long time = System.currentTimeMillis() - plugin.consumeTracker.getStartTime(event.getPlayer());
        // For example, eating that started 2000 ms ago against a 2700 limit is too fast, while
        // 2700 or more reaches the else branch.
        if (time < this.minUseDelay) {
            // Flag player for FastUse
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.FASTUSE, event.getPlayer().getName() + strings[2] + time + strings[3])) {
                // Cancel event
                event.setCancelled(true);
                // Moves to the next hotbar slot, and the modulo 9 wraps slot 8 back to 0.
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
                // When FlowFlag.value is non-zero, a cancelled fast use also takes one violation
                // point back.
                if (FlowFlag.value != 0) {
                    reduceViolations(event.getPlayer().getUniqueId(), 1);
                }
            }
        } else
            reduceViolations(event.getPlayer().getUniqueId(), 1);
    }
}
