/*
 * Periodically flags players who have built up too many fall attempts for the criticals check.
 * Each run goes through the online players and reads the check's per-player fall-attempt map and
 * threshold. A player is flagged when their count is above the threshold and they lack the exempt
 * permission. Flagging resets the count to zero and records a weight-2 CRITICALS violation. The
 * static block builds the message and permission string table.
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CriticalsTask implements Runnable {

	/**
	 * Shared check whose attempt map this task both reads and resets, so counts gathered elsewhere
	 * are consumed here.
	 */
	final CriticalsCheck check;

	CriticalsTask(CriticalsCheck check) {
		this.check = check;
	}

	@Override
	public void run() {
		for (Player player : Bukkit.getServer().getOnlinePlayers()) {
			// Flag players whose recorded fall attempts exceed the threshold
			if (CriticalsCheck.getFallAttempts(check).containsKey(player.getUniqueId())
					&& CriticalsCheck.getFallAttempts(check).get(player.getUniqueId()) > CriticalsCheck.getThreshold(check)
					&& !player.hasPermission(strings[2])) {
				// The reset comes before reporting, so each flag needs a fresh run of attempts
				// above the threshold; with threshold 5, a count of 6 is flagged and drops to 0.
				CriticalsCheck.getFallAttempts(check).put(player.getUniqueId(), 0);
				check.addViolation(player.getUniqueId(), 2,
						HackType.CRITICALS, player.getName() + strings[0] + CriticalsCheck.getThreshold(check)
								+ strings[1]);
			}
		}
	}
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String encoded = "";
		int state = -1;

label0:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;

			do {
				// Once a string is fully processed, state picks its slot: -1 fills slot 0, 0 fills
				// slot 1, and 1 fills slot 2 and publishes the table.
				if (length <= pos) {
					String value = (new String(chars)).intern();
					switch (state) {
					case 0:
						decoded[index] = value;
						index = 2;
						encoded = "";
						state = 1;
						continue label0;

					case 1:
						decoded[index] = value;
						strings = decoded;
						break label0;
					}
					decoded[index] = value;
					index = 1;
					encoded = "";
					state = 0;
					continue label0;
				}
				char c = chars[pos];
				char key;
				// The XOR key repeats every five characters, chosen by position modulo 5.
				switch (pos % 5) {
				case 0:
					key = '-';
					break;

				case 1:
					key = '\005';
					break;

				case 2:
					key = 'Q';
					break;

				case 3:
					key = '0';
					break;

				default:
					key = '\026';
					break;
				}
				chars[pos] = (char)(c ^ key);
				pos++;
			} while (true);
		}
	}

}
