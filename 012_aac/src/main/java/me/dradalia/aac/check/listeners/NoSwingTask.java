/*
 * Runs the deferred part of the no-swing check on the main thread. It logs the attack time with
 * the player's last swing time, then compares the two with a tolerance of 300 ms plus the player's
 * ping. A mismatch adds one NOSWING violation; otherwise the violation level is reduced. The
 * listener field gives access to the owning NoSwing check.
 */
package me.dradalia.aac.check.listeners;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.LatencyUtil;
import me.dradalia.aac.linkage2.GeometryUtil;

import org.bukkit.entity.Player;

class NoSwingTask implements Runnable {
    final NoSwingListener listener;
    final AAC plugin;
    final Player player;
    /**
     * Time of the attack packet in milliseconds, set by the listener when the packet arrived.
     */
    final long time;

    /**
     * Index 0 and 2 wrap the times in the debug line, and index 1 is appended to the violation
     * info.
     */
    private static final String[] messages = new String[]{
            decode(prepare(""))
            , decode(prepare(""))
        , decode(prepare("")),
    };

    NoSwingTask(final NoSwingListener listener, AAC plugin, Player player, long time) {
        this.listener = listener;
        this.plugin = plugin;
        this.player = player;
        this.time = time;
    }

    @Override
    public void run() {
        plugin.debugLog.log(player, messages[0] + time + messages[2] + plugin.swingTracker.getLastSwing(player) + "");

        try {
            // The tolerance grows with latency: a ping of 80 gives 300 + 80 = 380 passed to
            // isWithin.
            if (!GeometryUtil.isWithin(time, plugin.swingTracker.getLastSwing(player), 300 + LatencyUtil.getPing(player))) {
                NoSwing.accessAddViolation(listener.check, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + messages[1]);
                // When bypassEnabled is false a flagged attack returns here, so the reduction
                // below is reached only on a pass.
                if (!FastPlaceCheck.bypassEnabled) {
                    return;
                }
            }
            // Passes 2 as the second argument of reduceViolationLevel.
            NoSwing.accessReduceViolationLevel(listener.check, player.getUniqueId(), 2);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Only input shorter than two characters is changed, by XOR of its first character with 0x27.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    /**
     * Same cyclic XOR as the listener, with keys 38, 42, 49, 21 and 39; index 6 gives 6 % 5 = 1
     * and key 42.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
