/*
 * Each run calls createData on PlayerCheckManager for every online player, skipping those with the
 * exempt permission and those in spectator mode.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * Runs the check on every online player that is not exempt.
 *
 */
class ForceFieldCheckTask implements Runnable {

	final PlayerCheckManager check;

	private final static String message;

	ForceFieldCheckTask(PlayerCheckManager check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			// Both filters run before createData, so neither exempt players nor spectators ever
			// get data created by this task.
			if (p.hasPermission(message)) continue;
			if (p.getGameMode().equals(GameMode.SPECTATOR)) continue;
			check.createData(p);
		}
	}

	static {
		message = decodeString(toKeyChars(""));
	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 90;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 42 : (i % 5) == 1 ? 111 : (i % 5) == 2 ? 126 : (i % 5) == 3 ? 63 : 90);
		}
		return new String(data).intern();
	}
}
