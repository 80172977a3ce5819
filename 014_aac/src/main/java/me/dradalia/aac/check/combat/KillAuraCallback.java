/*
 * Receives the two-value result of a HitTracker started by KillAuraDelayedHitTask and acts on the
 * damager of that task's event. A positive h flags KILLAURA at the check's flagThreshold, adds the
 * damager to activePlayers and schedules a KillAuraCooldownTask after hitsThreshold ticks;
 * otherwise punishPlayer is called with 1. In both cases the damager's tracker entry is removed
 * afterwards.
 */
package me.dradalia.aac.check.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;

import me.dradalia.aac.combat.PairConsumer;

/**
 * The callback that handles the result of a hit tracker
 *
 */
class KillAuraCallback implements PairConsumer {

	final KillAuraDelayedHitTask parent;

	private final static String message;

	KillAuraCallback(KillAuraDelayedHitTask parent) {
		this.parent = parent;
	}

	@Override
	public void accept(int d, int h) {
		// The first value d is not used; only h decides the outcome.
		if (h > 0) {
			parent.check.flagWithReason(parent.event.getDamager().getUniqueId(), parent.check.flagThreshold, HackType.KILLAURA, (parent.event.getDamager().getName() + message));
			parent.check.activePlayers.add(parent.event.getDamager().getUniqueId());
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(parent.check.plugin, new KillAuraCooldownTask(this), parent.check.hitsThreshold);
		} else {
			parent.check.punishPlayer(parent.event.getDamager().getUniqueId(), 1);
		}
		parent.check.hitTrackers.remove(parent.event.getDamager().getUniqueId());
	}

	static {
		message = decodeString(toKeyChars(""));
	}

	private static char[] toKeyChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 99;
		}
		return chars;
	}

	// XORs each char with a repeating five-value key
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			data[i] ^= (char) ((i % 5) == 0 ? 67 : (i % 5) == 1 ? 44 : (i % 5) == 2 ? 48 : (i % 5) == 3 ? 37 : 99);
		}
		return new String(data).intern();
	}
}
