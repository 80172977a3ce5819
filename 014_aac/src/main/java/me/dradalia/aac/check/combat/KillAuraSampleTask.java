/*
 * Calls flagViaCheck with 1 for every online player's UUID, with no permission or game mode
 * filter.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs the check for every online player
 *
 */
class KillAuraSampleTask implements Runnable {

	final KillAuraCheck check;

	KillAuraSampleTask(KillAuraCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			check.flagViaCheck(p.getUniqueId(), 1);
		}
	}
}
