/*
 * Logs the swing time stored at construction next to the detector's latest animation time for the
 * player, then compares the two with a tolerance of 300 plus ping. A mismatch flags a NOSWING
 * violation through the listener's owning FastBreakCheck and stops; a match calls punishPlayer
 * with 2.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.bootstrap.DoubleMath;
import me.dradalia.aac.linkage.PingAccessor;

import org.bukkit.entity.Player;

class NoSwingLatencyTask implements Runnable {

    final AAC plugin;
    final Player player;
    final long lastSwing;
    final UseEntityListener owner;

    NoSwingLatencyTask(UseEntityListener listener, AAC plugin, Player player, long lastSwing) {
        this.owner = listener;
        this.plugin = plugin;
        this.player = player;
        this.lastSwing = lastSwing;
    }

    @Override
    public void run() {
        plugin.logFormatterHolder.logForPlayer(player, ConfigKeys.decrypt("") + lastSwing + ConfigKeys.decrypt("") + plugin.detector.getLastAnimation(player) + ConfigKeys.decrypt(""));
		try {
			// Times further apart than 300 plus the player's ping count as a missing swing
			if (!DoubleMath.approxEquals((double) lastSwing, (double) plugin.detector.getLastAnimation(player), (double) (300 + PingAccessor.getPing(player)))) {
				// With lastSwing 1000, last animation 1500 and ping 100, the gap of 500 exceeds
				// 400, so this flag is reached.
				FastBreakCheck.flagPlayer(owner.owner, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + ConfigKeys.decrypt(""));
				return;
			}
			// Reached only when the two times agree within the tolerance.
			FastBreakCheck.punishPlayer(owner.owner, player.getUniqueId(), 2);
		} catch (NullPointerException ignored) {
		}
    }
}
