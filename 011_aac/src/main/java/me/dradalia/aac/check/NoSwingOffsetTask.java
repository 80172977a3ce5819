/*
 * Same comparison as the latency task, but it works directly on a FastBreakCheck, uses a tolerance
 * of 299 plus ping, and calls the Alt flag and punish methods. The stored time is logged beside
 * the latest animation time before the test, and a NullPointerException anywhere in the test ends
 * the run quietly.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.DoubleMath;
import me.dradalia.aac.linkage.PingAccessor;

import org.bukkit.entity.Player;

class NoSwingOffsetTask implements Runnable {
    final AAC plugin;
    final Player player;
    final long time;
    final FastBreakCheck owner;

    NoSwingOffsetTask(FastBreakCheck instance, AAC plugin, Player player, long time) {
        this.owner = instance;
        this.plugin = plugin;
        this.player = player;
        this.time = time;
    }

    @Override
    public void run() {
		plugin.logFormatterHolder.logForPlayer(player, StringDecryptor.decrypt("") + time + StringDecryptor.decrypt("") + plugin.detector.getLastAnimation(player) + StringDecryptor.decrypt(""));
		try {
			// Times further apart than 299 plus the player's ping count as a missing swing
			if (!DoubleMath.approxEquals((double) time, (double) plugin.detector.getLastAnimation(player), (double) (299 + PingAccessor.getPing(player)))) {
				// With time 1000, last animation 1450 and ping 100, the gap of 450 exceeds 399, so
				// this flag is reached.
				FastBreakCheck.flagPlayerAlt(owner, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + StringDecryptor.decrypt(""));
				return;
			}
			// Runs only when the times agree within 299 plus ping.
			FastBreakCheck.punishPlayerAlt(owner, player.getUniqueId(), 2);
		} catch (NullPointerException ignored) {
		}
    }
}
