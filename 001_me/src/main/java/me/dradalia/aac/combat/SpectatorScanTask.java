package me.dradalia.aac.combat;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * Hands every online player that is neither exempt nor spectating to the
 * manager.
 */
class SpectatorScanTask implements Runnable {

	final PlayerCheckManager manager;

	SpectatorScanTask(PlayerCheckManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (PlayerCheckManager.getPluginAlt(manager).exemptionChecker.isExempt(p))
				continue;
			if (p.getGameMode().equals(GameMode.SPECTATOR))
				continue;

			PlayerCheckManager.addPlayer(manager, p);
		}
	}
}
