/*
 * Runs after a FastBow flag to remove the player from the flagged set so new flags can happen,
 * then messages the player, returning quietly if the player is offline.
 */
package me.dradalia.aac.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

class MessageResetTask implements Runnable {
	final UUID uuid;
	final FastBowTask parent;

	MessageResetTask(FastBowTask parent, UUID uuid) {
		this.parent = parent;
		this.uuid = uuid;
	}

	@Override
	public void run() {
		BowShootCheck.getFlaggedPlayers(parent.manager).remove(uuid);
		try {
			Bukkit.getPlayer(uuid).sendMessage(AAC.coloredName + BowShootCheck.getPluginAltTwo(parent.manager).textFormatter.format(StringDecoder.decode("")));
		} catch (NullPointerException e) {
			return;
		}
	}
}
