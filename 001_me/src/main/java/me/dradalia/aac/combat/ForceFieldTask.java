/*
 * Periodically reviews the per-player counts held by PlayerCheckManager for online players who are
 * neither exempt nor spectating, flagging FORCEFIELD when a count exceeds 3, then zeroing the
 * count and adding 2 violations.
 */
package me.dradalia.aac.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForceFieldTask implements Runnable {

	final PlayerCheckManager manager;

	ForceFieldTask(PlayerCheckManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (PlayerCheckManager.getPlugin(manager).exemptionChecker.isExempt(p))
				continue;
			if (p.getGameMode().equals(GameMode.SPECTATOR))
				continue;
			if (PlayerCheckManager.getFlagCounts(manager).containsKey(p.getUniqueId())) {
				int count = PlayerCheckManager.getFlagCounts(manager).get(p.getUniqueId());
				if (count > 3) {
					// Weight grows with the count, so a count of 5 gives (5 - 1) * 2 = 8.
					PlayerCheckManager.flag(manager, p.getUniqueId(), (count - 1) * 2, HackType.FORCEFIELD, p.getName() + StringDecoder.decode("") + count + StringDecoder.decode(""));
				}
			}
			PlayerCheckManager.getFlagCounts(manager).put(p.getUniqueId(), 0);
			PlayerCheckManager.addViolation(manager, p.getUniqueId(), 2);
		}
	}
}
