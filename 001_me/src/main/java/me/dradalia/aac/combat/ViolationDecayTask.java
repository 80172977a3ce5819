/*
 * Periodically calls KillAuraCheck.punishPlayer with an amount of 1 for every online player,
 * without any exemption or game-mode filter.
 */
package me.dradalia.aac.combat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationDecayTask implements Runnable {
	final KillAuraCheck manager;

	ViolationDecayTask(KillAuraCheck manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			KillAuraCheck.punishPlayer(manager, p.getUniqueId(), 1);
		}
	}
}
