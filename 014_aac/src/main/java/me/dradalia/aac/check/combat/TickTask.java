/*
 * Launches, via KnockbackCheck, the first online player found with a violation level above 2;
 * players later in the iteration wait for later runs.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class TickTask implements Runnable {

	final KnockbackCheck punisher;

	TickTask(KnockbackCheck punisher) {
		this.punisher = punisher;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (punisher.getViolationLevel(p) > 2) {
				punisher.launchPlayer(p);
				// Only do one player per run
				return;
			}
		}
	}
}
