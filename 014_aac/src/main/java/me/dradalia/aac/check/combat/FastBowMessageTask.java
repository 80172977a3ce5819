package me.dradalia.aac.check.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

/**
 * A task that removes the player from the flagged players and sends them a message.
 */
class FastBowMessageTask implements Runnable {

	final FastBowDecayTask parent;
	final UUID playerId;

	/**
	 * Construct a task
	 *
	 * @param parent The parent task
	 * @param playerId The UUID of the player to alert
	 */
	FastBowMessageTask(FastBowDecayTask parent, UUID playerId) {
		this.parent = parent;
		this.playerId = playerId;
	}

	private final static String message;

	@Override
	public void run() {
		parent.check.flaggedPlayers.remove(playerId);
		try {
			Bukkit.getPlayer(playerId).sendMessage(AAC.prefix + AAC.getInstance().checker.getString(message));
		} catch (NullPointerException e) {
			// player is offline
		}
	}

	static {
		message = decodeString(toKeyChars(""));
	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 108;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 52 : (i % 5) == 1 ? 44 : (i % 5) == 2 ? 7 : (i % 5) == 3 ? 107 : 108);
		}
		return new String(data).intern();
	}
}
