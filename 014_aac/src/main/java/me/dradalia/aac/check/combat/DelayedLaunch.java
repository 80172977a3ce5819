/*
 * Deferred knockback test: when it runs, it clears the player's knocked-back mark and flags them
 * with weight 4 if they have not risen more than 1.5 blocks above the target. Otherwise it
 * teleports them to the target and lowers their violations by 4. It works through the knockedBack
 * collection and the flag and reduceViolations methods of the KnockbackCheck it was given.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class DelayedLaunch implements Runnable {
    final Player player;
    final Location target;
    final KnockbackCheck check;
    private static final String suffix = decodeString(toXorChars(""));

    DelayedLaunch(KnockbackCheck check, Player player, Location target) {
        this.check = check;
        this.player = player;
        this.target = target;
    }

    @Override
    public void run() {
        if (player.isOnline()) {
            // The mark is removed before the height test, so it is cleared whether or not the
            // player is flagged.
            check.knockedBack.remove(player.getUniqueId());

            // Example: a target at Y 64 gives a limit of 65.5; a player standing at 65.5 or lower
            // is flagged.
            if (player.getLocation().getY() <= target.getY() + 1.5) {
                check.flag(player.getUniqueId(), 4, HackType.KNOCKBACK, player.getName() + suffix);

                if (KnockbackCheck.counter == 0) {
                    return;
                }
            }

            // Reached when the player has risen above the limit.
            player.teleport(target);

            check.reduceViolations(player.getUniqueId(), 4);
        }
    }

    /**
     * Flips the first character with 0x51 only for arrays shorter than two; longer arrays are
     * returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x51;
        }
        return c;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, repeating every five
     * characters, and interns the result.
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
                    i3 = 23;
                    break;
                }
                case 1: {
                    i3 = 20;
                    break;
                }
                case 2: {
                    i3 = 112;
                    break;
                }
                case 3: {
                    i3 = 57;
                    break;
                }
                default: {
                    i3 = 81;
                }
            }
            n2 = len3;
        }
        return new String(c5).intern();
    }
}
