/*
 * Checks how soon a non-exempt player regains health from being SATIATED, using the last heal time
 * the detector stored. A regain earlier than minRegenDelay always fails. At a full food bar any
 * later regain passes, while below it the regain must also wait until maxRegenDelay. A failure
 * cancels the event only when flag returns true and cancelOnFail is set.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;

public final class RegenCheck extends me.dradalia.aac.check.Check {

	private long minRegenDelay = 3600L;
	private long maxRegenDelay = 3850L;
	private boolean cancelOnFail = true;

	public RegenCheck(AAC plugin) {
		super(plugin);

		// Each setting keeps its initial value when the config lacks the key.
		cancelOnFail = this.plugin.getConfig().getBoolean(StringDecryptor.decrypt(""), cancelOnFail);
		minRegenDelay = this.plugin.getConfig().getLong(StringDecryptor.decrypt(""), minRegenDelay);
		maxRegenDelay = this.plugin.getConfig().getLong(StringDecryptor.decrypt(""), maxRegenDelay);
	}

	@EventHandler
	public void onRegainHealth(EntityRegainHealthEvent e) {
		if (e.getEntity().getType() == EntityType.PLAYER && !plugin.helper.isExempt((Player) e.getEntity())) {
			Player p = (Player) e.getEntity();

			long lastDamage = plugin.detector.getLastHeal(p);
			EntityRegainHealthEvent.RegainReason reason = plugin.detector.getRegainReason(p);

			// Judging needs both the detector's stored reason and this event's reason to be
			// SATIATED; other regains are neither flagged nor passed.
			if (reason == EntityRegainHealthEvent.RegainReason.SATIATED) {
				// The subtraction treats the stored value as milliseconds, matching
				// currentTimeMillis.
				long timeSinceRegen = System.currentTimeMillis() - lastDamage;

				if (e.getRegainReason() == EntityRegainHealthEvent.RegainReason.SATIATED) {
					if (timeSinceRegen < minRegenDelay) {
						if (flag(p.getUniqueId(), 1, HackType.REGEN, p.getName() + StringDecryptor.decrypt("") + timeSinceRegen + StringDecryptor.decrypt(""))) {
							if (cancelOnFail) {
								e.setCancelled(true);
							}
						}
						return;
					}

					int foodLevel = p.getFoodLevel();
					// Below a full food bar the longer maximum delay applies
					if (foodLevel < 20) {
						// With food 18, 3700 ms clears the 3600 minimum but not 3850, so it flags;
						// at food 20 the same timing passes.
						if (timeSinceRegen < maxRegenDelay) {
							if (flag(p.getUniqueId(), 1, HackType.REGEN, p.getName() + StringDecryptor.decrypt("") + timeSinceRegen + StringDecryptor.decrypt(""))) {
								if (cancelOnFail) {
									e.setCancelled(true);
								}
							}
						}
						return;
					}

					// Only reached at a full food bar after the minimum delay has passed.
					pass(p.getUniqueId(), 1);
				}
			}
		}
	}

}
