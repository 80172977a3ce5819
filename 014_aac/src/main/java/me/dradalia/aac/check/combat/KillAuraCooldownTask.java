package me.dradalia.aac.check.combat;

/**
 * Removes the damager from the active players once the delay has passed.
 *
 */
class KillAuraCooldownTask implements Runnable {

	final KillAuraCallback parent;

	KillAuraCooldownTask(KillAuraCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.parent.check.activePlayers.remove(parent.parent.event.getDamager().getUniqueId());
	}
}
