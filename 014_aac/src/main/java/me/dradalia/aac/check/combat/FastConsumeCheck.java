/*
 * Blocks eating or drinking that completes sooner than delay milliseconds after the player's last
 * action time, as held by plugin.settings. A fast use is reported through flag as FASTUSE, and
 * only when flag returns true is the event cancelled and the held slot shifted. A use at or beyond
 * the delay calls flagPlayer with 1 instead.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class FastConsumeCheck extends Check {
    private int delay;

    public FastConsumeCheck(AAC aac) {
        super(aac);

        // The next line replaces this whatever the config holds, since Bukkit's one-argument
        // getInt returns 0 for a missing key.
        delay = 2700;
        delay = plugin.getConfig().getInt(messages[3]);
    }

     private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 57;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 126;
                    break;
                case 1:
                    chars[i] ^= 126;
                    break;
                case 2:
                    chars[i] ^= 71;
                    break;
                case 3:
                    chars[i] ^= 3;
                    break;
                default:
                    chars[i] ^= 57;
            }
        }
        return new String(chars).intern();
    }

    private static final String[] messages = new String[]{
            /* 0 */xorToString(toKeyChars("")),
            /* 1 */xorToString(toKeyChars("")),
            /* 2 */xorToString(toKeyChars("")),
            /* 3 */xorToString(toKeyChars(""))
    };

    @EventHandler
    public void onItemConsume(PlayerItemConsumeEvent event) {
        //Permission
        if (event.getPlayer().hasPermission(messages[0]))
            return;

        long now = System.currentTimeMillis();
        // Milliseconds since the last recorded action, both sides from System.currentTimeMillis
        // scale.
        long timeSinceLastUse = now - plugin.settings.getLastActionTime(event.getPlayer());

        //Check
        if (timeSinceLastUse < delay) {
            if (flag(event.getPlayer().getUniqueId(), 1, HackType.FASTUSE, event.getPlayer().getName() + messages[1] + timeSinceLastUse + messages[2])) {
                event.setCancelled(true);
                // Moves to the next hotbar slot; % 9 wraps slot 8 back to 0.
                event.getPlayer().getInventory().setHeldItemSlot((event.getPlayer().getInventory().getHeldItemSlot() + 1) % 9);
            }
        } else {
            flagPlayer(event.getPlayer().getUniqueId(), 1);
        }
    }
}
