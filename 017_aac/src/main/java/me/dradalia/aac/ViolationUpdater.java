/*
 * Turns one player's click summary into a change of the AutoClickCheck violation level, judged by
 * misses, click count and the ratio of clicks to packets. Offline players are skipped.
 */
package me.dradalia.aac;

import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationUpdater implements PairConsumer<UUID, ClickData>
{
	final AutoClickCheck tracker;

	static {
		JLDR.register();
	}
	
	ViolationUpdater(final AutoClickCheck tracker) {
		this.tracker = tracker;
	}
	
	@Override
	public void accept(final UUID playerId, final ClickData data) {
		final String[] strings = AutoClickCheck.getStrings();
		final Player player = Bukkit.getPlayer(playerId);
		if (player == null) {
			return;
		}
		int count = data.misses;
		// Example: 60 clicks gives a miss limit of 5, so 4 misses lowers the level by 5.
		int limit = data.clicks / 20 + 2;
		if (strings != null) {
			if (count < limit) {
				AutoClickCheck.decreaseLevel(this.tracker, player, this.tracker.getViolationLevel(player) - 5);
				return;
			}
			count = data.clicks;
			limit = 20;
		}
		if (count < limit) {
			AutoClickCheck.decreaseLevelSlightly(this.tracker, player, this.tracker.getViolationLevel(player) - 3);
			return;
		}
		final double clickQuote = (double) data.clicks / data.packets;
		// Only when strings is non-null is the level raised or decayed; otherwise a count at or
		// over the limit leaves it unchanged.
		if (strings != null) {
			if (Double.isNaN(clickQuote)) {
				AutoClickCheck.increaseLevel(this.tracker, player, this.tracker.getViolationLevel(player) + 10 * data.clicks);
				return;
			}
			if (clickQuote >= 1.0) {
				AutoClickCheck.increaseLevelStrongly(this.tracker, player, this.tracker.getViolationLevel(player) + 20 * data.clicks);
				return;
			}
			if (clickQuote > 0.92) {
				// Example: a ratio of 0.95 gives (int) 9.5 = 9, adding 9 per click; a ratio of 0.5
				// scales the level by 0.91 instead.
				AutoClickCheck.setLevel(this.tracker, player, this.tracker.getViolationLevel(player) + (int) (clickQuote * 10.0) * data.clicks);
			} else {
				AutoClickCheck.decayLevel(this.tracker, player, (int) (this.tracker.getViolationLevel(player) * 0.91));
			}
		}
	}
}
