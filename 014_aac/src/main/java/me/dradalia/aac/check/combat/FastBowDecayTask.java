/*
 * Goes over every UUID in FastBowCheck's shot-count map and flags players whose shots since the
 * last run exceed maxShots, otherwise lowering their violations by one, then resets every count to
 * zero. A successful flag puts the player in flaggedPlayers and schedules a FastBowMessageTask 100
 * ticks later that removes them again, so meanwhile they are neither re-flagged nor decayed.
 */
package me.dradalia.aac.check.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;

class FastBowDecayTask implements Runnable {

	final FastBowCheck check;

	private final static String[] messages;

	FastBowDecayTask(FastBowCheck check) {
		this.check = check;
	}

	@Override
	public void run() {

		for (UUID uuid : check.shotCounts.keySet()) {
			if (check.shotCounts.get(uuid) > check.maxShots && !check.flaggedPlayers.contains(uuid)) {
				// Only a true result from flag marks, messages and schedules; a false result
				// leaves the player eligible again on the next run.
				if (check.flag(uuid, 4, HackType.FASTBOW, (Bukkit.getOfflinePlayer(uuid).getName() + messages[1] + check.shotCounts.get(uuid) + messages[0]))) {
					check.flaggedPlayers.add(uuid);
					Bukkit.getPlayer(uuid).sendMessage(AAC.prefix + AAC.getInstance().checker.getString(messages[2]));
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(AAC.getInstance(), new FastBowMessageTask(this, uuid), 100);
				}
			} else if (!check.flaggedPlayers.contains(uuid)) {
				check.reduceViolations(uuid, 1);
			}
			check.shotCounts.put(uuid, 0);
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
			chars[0] ^= 106;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 127 : (i % 5) == 1 ? 104 : (i % 5) == 2 ? 125 : (i % 5) == 3 ? 2 : 106);
		}
		return new String(data).intern();
	}
}
