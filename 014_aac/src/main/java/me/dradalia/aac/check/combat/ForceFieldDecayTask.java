/*
 * For each online player who is neither exempt nor a spectator, flags FORCEFIELD when the count in
 * PlayerCheckManager exceeds 3, then zeroes the count and reduces violations by 2. Skipped players
 * keep their counts, since neither the flag nor the reset reaches them here.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

/**
 * Flags players whose hit count is too high, then resets the hit counts of every
 * player that is not exempt.
 *
 */
class ForceFieldDecayTask implements Runnable {

	final PlayerCheckManager check;

	private final static String[] messages;

	ForceFieldDecayTask(PlayerCheckManager check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.hasPermission(messages[1])) continue;
			if (p.getGameMode().equals(GameMode.SPECTATOR)) continue;
			if (check.counts.containsKey(p.getUniqueId())) {
				int num = check.counts.get(p.getUniqueId());
				if (num > 3) {
					// The weight is twice the count minus one: 4 hits gives 6, 6 hits gives 10.
					check.flag(p.getUniqueId(), (num - 1) * 2, HackType.FORCEFIELD, (p.getName() + messages[0] + num + messages[2]));
				}
			}
			// Reset and decay happen even when no count was recorded, which also creates a zero
			// entry for the player.
			check.counts.put(p.getUniqueId(), 0);
			check.reduceViolations(p.getUniqueId(), 2);
		}
	}

	static {
		messages = new String[]{
				decodeString(toKeyChars("")),
				decodeString(toKeyChars("")),
				decodeString(toKeyChars(""))};
	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 72;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 112 : (i % 5) == 1 ? 94 : (i % 5) == 2 ? 28 : (i % 5) == 3 ? 66 : 72);
		}
		return new String(data).intern();
	}
}
