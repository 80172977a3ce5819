package me.dradalia.aac.checks2;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.anticheat.AngleUtil;
import me.dradalia.aac.movement.LatencyUtil;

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
		plugin.logFormatterHolder.logForPlayer(player, Strings.get("") + startTime + Strings.get("") + plugin.detector.getLastAnimation(player) + Strings.get(""));
		try {
			if (!AngleUtil.withinRange(startTime, plugin.detector.getLastAnimation(player), 300 + LatencyUtil.getPing(player))) {
				Flags.increase(outer.owner, player.getUniqueId(), 1, HackType.NOSWING, player.getName() + Strings.get(""));
			} else Flags.decrease(outer.owner, player.getUniqueId(), 2);
		}catch(NullPointerException npe) {
		}
	}
}
