/*
 * Periodically walks the online players and, for each whose hit count in the shared CriticalsCheck
 * map exceeds maxHits and who lacks the exempt permission, zeroes that count and raises a
 * CRITICALS flag with weight 2. Counts at or below the limit are left to keep growing across runs.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CriticalsResetTask implements Runnable {

	final CriticalsCheck check;

	private final static String[] messages;

	CriticalsResetTask(CriticalsCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (check.hitCounts.containsKey(p.getUniqueId())) {
				if (check.hitCounts.get(p.getUniqueId()) > check.maxHits) {
					if (!p.hasPermission(messages[0])) {
						// The count is reset only when a flag is raised, so with maxHits 10 a
						// player at 12 hits is flagged once and starts again from zero.
						check.hitCounts.put(p.getUniqueId(), 0);
						check.flag(p.getUniqueId(), 2, HackType.CRITICALS, p.getName() + messages[2] + check.maxHits + messages[1]);
					}
				}
			}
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
			chars[0] ^= 98;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 109 : (i % 5) == 1 ? 46 : (i % 5) == 2 ? 85 : (i % 5) == 3 ? 56 : 98);
		}
		return new String(data).intern();
	}
}
