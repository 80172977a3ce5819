/*
 * Starts a HitTracker for the attacker and victim of a stored damage event, registering it in
 * hitTrackers under the damager's UUID before starting it, with a KillAuraCallback to handle its
 * result.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import me.dradalia.aac.combat.HitTracker;

/**
 * Starts tracking the hits of the damager of an event
 *
 */
class KillAuraDelayedHitTask implements Runnable {

	final KillAuraCheck check;
	final EntityDamageByEntityEvent event;

	KillAuraDelayedHitTask(KillAuraCheck check, EntityDamageByEntityEvent event) {
		this.check = check;
		this.event = event;
	}

	@Override
	public void run() {
		// If the damager left before this delayed run, nothing is tracked; the casts below expect
		// both damager and victim to be players.
		if (!((OfflinePlayer) event.getDamager()).isOnline()) return;
		HitTracker tracker = new HitTracker(check.aac, (Player) event.getDamager(), (Player) event.getEntity(), new KillAuraCallback(this));
		check.hitTrackers.put(event.getDamager().getUniqueId(), tracker);
		tracker.start();
	}
}
