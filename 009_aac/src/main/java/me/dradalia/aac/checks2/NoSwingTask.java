/*
 * Checks after an interaction whether the player swung recently: the NOSWING flag rises by 1 when
 * the last swing is out of range of the start time, otherwise it falls by 2.
 */
package me.dradalia.aac.checks2;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.invoke.AngleUtils;
import me.dradalia.aac.util2.PingUtil;

import org.bukkit.entity.Player;

class NoSwingTask implements Runnable {

    final AAC plugin;
    final Player player;
    final long startTime;

	final InteractPacketListener outer;

	NoSwingTask(InteractPacketListener outer, AAC plugin, Player player, long time) {
    	this.outer = outer;
    	this.plugin = plugin;
    	this.player = player;
    	this.startTime = time;
    }

	@Override public void run() {
		plugin.handler.debug(player, Strings.get("") + startTime + Strings.get("") + plugin.listener.getLastSwing(player) + Strings.get(""));
		// A NullPointerException anywhere here is caught, and the task then ends without changing
		// flags.
		try {
			// The allowed range is 300 plus ping, for example 400 with a ping of 100.
			if (!AngleUtils.isInRange(startTime, plugin.listener.getLastSwing(player), 300 + PingUtil.getPing(player))) {
				Flags.increase(outer.owner, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + Strings.get(""));
			} else Flags.decrease(outer.owner, player.getUniqueId(), 2);
		}catch(NullPointerException npe) {
		}
	}
}
