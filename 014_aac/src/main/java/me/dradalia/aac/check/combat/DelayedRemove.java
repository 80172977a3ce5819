/*
 * Deferred knockback test that flags a player with weight 1 when, at run time, their X and Z equal
 * the coordinates stored when the task was created, meaning they have not moved sideways. Y is
 * ignored, so a player who only rose or fell still counts as not having moved.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class DelayedRemove implements Runnable {
    final Player player;
    final Location originalLocation;
    final KnockbackTaskOwner check;
    private static final String suffix = decodeString(toXorChars(""));

    public DelayedRemove(KnockbackTaskOwner check, Player player, Location location) {
        this.check = check;
        this.player = player;
        this.originalLocation = location;
    }

    @Override
    public void run() {
        // Players who left before the task ran are never flagged.
        if (!player.isOnline()) {
            return;
        }

        // Exact double comparison: any sideways drift, however small, avoids the flag.
        if (originalLocation.getX() == player.getLocation().getX() && originalLocation.getZ() == player.getLocation().getZ()) {
            check.flag(player.getUniqueId(), 1, HackType.KNOCKBACK, player.getName() + suffix);
        }
    }

    /**
     * Flips the first character with 0x60 only when the array is shorter than two.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x60;
        }
        return c;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 and interns the result.
     */
    private static String decodeString(char[] a) {
        int len3;
        int i2;
        char[] c3;
        char c4;
        int i3;
        char[] c2 = c3 = a;
        char[] c5 = c3;
        for (int i4 = 0, n2 = len3 = c5.length; i4 < n2; c3[i2] = (char) (c4 ^ i3), ++i4) {
            i2 = i4;
            c4 = c2[i2];
            switch (i4 % 5) {
                case 0: {
                    i3 = 115;
                    break;
                }
                case 1: {
                    i3 = 86;
                    break;
                }
                case 2: {
                    i3 = 10;
                    break;
                }
                case 3: {
                    i3 = 59;
                    break;
                }
                default: {
                    i3 = 96;
                }
            }
            n2 = len3;
        }
        return new String(c5).intern();
    }
}
