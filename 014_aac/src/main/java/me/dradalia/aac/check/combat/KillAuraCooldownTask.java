package me.dradalia.aac.check.combat;

import me.dradalia.aac.checks.KillAuraCheck;
import me.dradalia.aac.checks.KillAuraResultHandler;

/**
 * Removes the damager from the active players once the delay has passed.
 *
 */
public class KillAuraCooldownTask implements Runnable {

	final KillAuraResultHandler parent;

	public KillAuraCooldownTask(KillAuraResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		KillAuraCheck.getTrackedPlayers(parent.task.check).remove(parent.task.event.getDamager().getUniqueId());
	}
}
