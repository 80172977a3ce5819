/*
 * Runs five ticks after an attack, scheduled by PacketCheckListener, and tests whether the
 * player's last recorded swing is within 300 ms plus their ping of the attack time. If not, it
 * flags NOSWING through the listener's PacketCheck handler; otherwise it passes the player to
 * PacketCheck.punish with 2. Each run first logs the attack time and the last swing to the
 * debugger.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.combat.PlayerUtils;
import me.dradalia.aac.util.math.ACAngle;

import org.bukkit.entity.Player;

class NoSwingCheckTask implements Runnable {
    final AAC plugin;
    final Player player;
    /**
     * Attack time in milliseconds, captured when the packet arrived.
     */
    final long time;

    final PacketCheckListener check;
    /**
     * Three strings built when the class loads: two parts of the debug line and the suffix for the
     * flag message.
     */
    private static final String[] messages = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    NoSwingCheckTask(PacketCheckListener check, AAC plugin, Player player, long time) {
        this.check = check;
        this.plugin = plugin;
        this.player = player;
        this.time = time;
    }

    @Override
    public void run() {
        plugin.debugger.debug(player, messages[0] + time + messages[1] + plugin.swingTracker.getLastSwing(player) + "");

        try {
            // The tolerance grows with latency: a player with 80 ms ping gets a 380 ms window.
            if (!ACAngle.isWithin(time, plugin.swingTracker.getLastSwing(player), 300 + PlayerUtils.getPing(player))) {
                PacketCheck.flag(check.handler, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + messages[2]);
                if (KnockbackCheck.counter == 0) {
                    return;
                }
            }
            PacketCheck.punish(check.handler, player.getUniqueId(), 2);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Flips the first character with 0x4D only when the array is shorter than two.
     */
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x4D;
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
                    i3 = 116;
                    break;
                }
                case 1: {
                    i3 = 17;
                    break;
                }
                case 2: {
                    i3 = 36;
                    break;
                }
                case 3: {
                    i3 = 22;
                    break;
                }
                default: {
                    i3 = 77;
                }
            }
            n2 = len3;
        }
        return new String(c5).intern();
    }
}
