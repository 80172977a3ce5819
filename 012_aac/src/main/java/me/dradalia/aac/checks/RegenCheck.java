/*
 * Flags satiated health regain that comes sooner than minRegenInterval milliseconds after the last
 * regain time stored in plugin.regenTracker. The gap is measured only when both the stored reason
 * and the current reason are SATIATED; too short a gap adds a REGEN violation and, if
 * cancelOnSatiated is set, cancels the event, while a long enough gap lowers the violation level
 * by 1. The constructor overrides both defaults from config keys in messages[2] and messages[3].
 */
package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;

public class RegenCheck extends Check {
	
	// Config values
	// The min regen interval
	private long minRegenInterval = 3850;
	
	// Whether to cancel satiated regen
	private boolean cancelOnSatiated = true;

	private final static String[] messages = {
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars("")),
			xorDecode(xorToChars(""))
	};

	public RegenCheck(AAC plugin) {
		super(plugin);

		cancelOnSatiated = this.plugin.getConfig().getBoolean(messages[2], cancelOnSatiated);
		minRegenInterval = this.plugin.getConfig().getLong(messages[3], minRegenInterval);
	}
	
	@EventHandler
	public void onRegainHealth(EntityRegainHealthEvent event) {
		if (event.getEntity().getType() != EntityType.PLAYER) return;
		if (event.getEntity().hasPermission(messages[1])) return;
		final Player player = (Player) event.getEntity();

		// Despite its name this holds a time in milliseconds, compared below with
		// currentTimeMillis.
		final long prevHealth = plugin.regenTracker.getLastRegenTime(player);
		final RegainReason prevRegainReason = plugin.regenTracker.getLastRegainReason(player);
		final long now = System.currentTimeMillis();
		// A non-satiated reason on either side returns without changing the violation level.
		if (prevRegainReason != RegainReason.SATIATED)
			return;
		if (event.getRegainReason() != RegainReason.SATIATED)
			return;
		// Next: hunger regen.
		if ((now - prevHealth) < minRegenInterval) {			
			// A false result returns without cancelling the event.
			if (!addViolation(player.getUniqueId(), 1, HackType.REGEN, player.getName() + messages[0]))
				return;
			if (!cancelOnSatiated)
				return;
			event.setCancelled(true);
			// When CheckState.flag is non-zero, the level is lowered right after it was raised.
			if (CheckState.flag != 0)
				reduceViolationLevel(player.getUniqueId(), 1);
		} else reduceViolationLevel(player.getUniqueId(), 1);
	}


	private static char[] xorToChars(String secret) {
		char[] array = secret.toCharArray();
		if (array.length < 2) array[0] ^= 'A';
		return array;
	}

	private static String xorDecode(char[] sec) {
		final int[] keys = {75, 110, 98, 102, 65};
		for (int i = 0, len = sec.length; i < len; i++)
			sec[i] ^= keys[i % 5];
		return new String(sec).intern();
	}
}
