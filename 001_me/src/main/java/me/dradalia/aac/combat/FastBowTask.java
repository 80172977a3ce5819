/*
 * Periodically compares each player's recorded shot count with the shot limit held by
 * BowShootCheck, flagging FASTBOW at weight 4 and zeroing every count afterwards. A successful
 * flag puts the player in the flagged set, which blocks further flags and violation additions
 * until a MessageResetTask scheduled 100 ticks later removes them.
 */
package me.dradalia.aac.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class FastBowTask implements Runnable {
	final BowShootCheck manager;
	FastBowTask(BowShootCheck m) {
		this.manager = m;
	}

	@Override
	public void run() {
		for (UUID uuid : BowShootCheck.getShotCounts(manager).keySet()) {
			if (BowShootCheck.getShotCounts(manager).get(uuid) > BowShootCheck.getShotLimit(manager) && !BowShootCheck.getFlaggedPlayers(manager).contains(uuid)) {
				if (BowShootCheck.flag(manager, uuid, 4, HackType.FASTBOW, Bukkit.getOfflinePlayer(uuid).getName() + TextDecoder.decode("") + BowShootCheck.getShotCounts(manager).get(uuid) + TextDecoder.decode(""))) {
					BowShootCheck.getFlaggedPlayers(manager).add(uuid);
					Player player = Bukkit.getPlayer(uuid);
					if (player != null) {
						player.sendMessage(AAC.coloredName + BowShootCheck.getPlugin(manager).textFormatter.format(TextDecoder.decode("")));
					}
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(BowShootCheck.getPluginAlt(manager), new MessageResetTask(this, uuid), 100L);
				}
			} else if (!BowShootCheck.getFlaggedPlayers(manager).contains(uuid)) {
				BowShootCheck.addViolation(manager, uuid, 1);
			}
			// Runs for every key whichever branch was taken, so each run judges only the shots
			// made since the previous run.
			BowShootCheck.getShotCounts(manager).put(uuid, 0);
		}
	}
}
