/*
 * Compares a captured swing time for one player with chatListener's latest swing. Through the
 * owner of its AttackPacketListener, it either flags NOSWING or calls resetCounter with 2.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.Counter;
import me.dradalia.aac.linkage.PingUtil;

import org.bukkit.entity.Player;

class NoSwingTask implements Runnable {
    final AAC plugin;
    final Player player;
    final long swingTime;
    final AttackPacketListener check;

    NoSwingTask(AttackPacketListener check, AAC plugin, Player player, long swingTime) {
        this.check = check;
        this.plugin = plugin;
        this.player = player;
        this.swingTime = swingTime;
    }

    @Override
    public void run() {
        // This message is sent before the try block, so it still goes out when the comparison
        // below throws.
        plugin.messenger.send(player, StringDecoder.decode("") + swingTime + StringDecoder.decode("") +
                plugin.chatListener.getLastSwing(player) + StringDecoder.decode(""));

        try {
            // The window here is 300 plus ping, one more than NoSwingRetryTask uses, so a ping of
            // 50 gives 350.
            if (!Counter.isWithinLimit(swingTime, plugin.chatListener.getLastSwing(player),
                    300 + PingUtil.getPing(player))) {
                CheckHelper.flagViolation(check.owner, player.getUniqueId(), 1, HackType.NOSWING,
                        player.getName() + StringDecoder.decode(""));
            } else {
                CheckHelper.resetCounter(check.owner, player.getUniqueId(), 2);
            }
        } catch (NullPointerException ignored) {
        }
    }
}
