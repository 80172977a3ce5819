/*
 * Checks each tracked player's penalty count from BadPacketsCheck against its threshold, skipping
 * players the hack listener ignores. The first time a player is over the threshold, they are
 * flagged, added to the exempted set, and a ResetPenaltyTask is scheduled 50 ticks later. Further
 * overages while exempted only call penalizePlayer.
 */
package me.dradalia.aac.movement;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class BadPacketsTask implements Runnable {
	final BadPacketsCheck check;

	BadPacketsTask(BadPacketsCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Map.Entry<UUID, Integer> e : BadPacketsCheck.getPenalties(check).entrySet()) {
			if (!BadPacketsCheck.getPenalties(check).containsKey(e.getKey())) {
				continue;
			}
			Player p = Bukkit.getPlayer(e.getKey());
			if (e.getValue() > BadPacketsCheck.getThreshold(check)
					&& !BadPacketsCheck.getPlugin(check).hackListener.shouldIgnore(p)) {
				if (!BadPacketsCheck.getExempted(check).contains(e.getKey())) {
					// Severity uses integer division, for example count 70 with threshold 50 gives
					// (70-50)/10 = 2.
					BadPacketsCheck.flagPlayer(check, e.getKey(), (e.getValue() - BadPacketsCheck.getThreshold(check)) / 10, HackType.BADPACKETS, p.getName() + p$I.w("") + BadPacketsCheck.getPenalties(check).get(e.getKey()) + p$I.w(""));
					BadPacketsCheck.getExempted(check).add(e.getKey());
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(BadPacketsCheck.getOwnerPlugin(check), new ResetPenaltyTask(this, e.getKey()), 50L);
				} else {
					// The same overage is divided by 50 here, so 70 over 50 gives 0.
					BadPacketsCheck.penalizePlayer(check, e.getKey(), (e.getValue() - BadPacketsCheck.getThreshold(check)) / 50, HackType.BADPACKETS, p.getName() + p$I.w("") + BadPacketsCheck.getPenalties(check).get(e.getKey()) + p$I.w(""));
				}
			} else {
				BadPacketsCheck.addPenalty(check, e.getKey(), 1);
			}
			// Each visited count is set back to 0 at the end of its iteration.
			BadPacketsCheck.getPenalties(this.check).put(e.getKey(), 0);
		}
	}
}
