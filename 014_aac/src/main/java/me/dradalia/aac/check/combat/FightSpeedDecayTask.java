/*
 * Each run compares every online player's count in PacketSpeedCheck with a quarter of maxCount,
 * flagging FIGHTSPEED for non-exempt players above it and otherwise calling flagPlayer with 1,
 * then resets the count to zero. The outer catch makes sure the count is still reset if a lookup
 * throws NullPointerException.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A task that flags players with too many hits and resets the hit counts
 *
 */
class FightSpeedDecayTask implements Runnable {

	final PacketSpeedCheck check;

	private final static String[] messages;

	FightSpeedDecayTask(PacketSpeedCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			try {
				if (check.counts.containsKey(p.getUniqueId())) {
					if (check.counts.get(p.getUniqueId()) > check.maxCount / 4 && !p.hasPermission(messages[1])) {
						// The weight grows with the count: with maxCount 20 and a count of 8, the
						// limit is 20 / 4 = 5 and the weight is 8 + 3 - 20 / 5 = 7.
						check.flag(p.getUniqueId(), check.counts.get(p.getUniqueId()) + 3 - (check.maxCount / 5), HackType.FIGHTSPEED, (p.getName() + messages[0] + check.counts.get(p.getUniqueId()) + messages[2]));
					} else {
						try {
							check.flagPlayer(p.getUniqueId(), 1);
						} catch (NullPointerException e) {
							// the counts are reset below
						}
					}
				}
				check.counts.put(p.getUniqueId(), 0);
			} catch (NullPointerException e) {
				check.counts.put(p.getUniqueId(), 0);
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
			chars[0] ^= 109;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 65 : (i % 5) == 1 ? 102 : (i % 5) == 2 ? 72 : (i % 5) == 3 ? 94 : 109);
		}
		return new String(data).intern();
	}
}
