/*
 * Compares a captured swing time for one player with the latest swing held by chatListener. It
 * then either flags NOSWING or calls CheckHelper.resetCheckCounter with 2 on the check it was
 * given.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.Counter;
import me.dradalia.aac.linkage.PingUtil;

import org.bukkit.entity.Player;

class NoSwingRetryTask implements Runnable {
    final AAC plugin;
    final Player player;
    final long swingTime;
    final CheckHelper check;

    NoSwingRetryTask(CheckHelper check, AAC plugin, Player player, long swingTime) {
        this.check = check;
        this.plugin = plugin;
        this.player = player;
        this.swingTime = swingTime;
    }

    @Override
    public void run() {
        // Both times are sent to the player before the comparison runs.
        plugin.messenger.send(player, TextDecoder.decode("") + swingTime + TextDecoder.decode("") +
                plugin.chatListener.getLastSwing(player) + TextDecoder.decode(""));

        // A NullPointerException here skips both flagging and resetting.
        try {
            // The allowed window is 299 plus the player's ping, so a ping of 50 gives 349.
            if (!Counter.isWithinLimit(swingTime, plugin.chatListener.getLastSwing(player),
                    299 + PingUtil.getPing(player))) {
                CheckHelper.flagCheck(check, player.getUniqueId(), 1, HackType.NOSWING,
                        player.getName() + TextDecoder.decode(""));
            } else {
                CheckHelper.resetCheckCounter(check, player.getUniqueId(), 2);
            }
        } catch (NullPointerException ignored) {
        }
    }
}
