/*
 * Runs one tick of an AttackSession: it updates and sends the fake positions, then advances the
 * session until its tick count reaches the maximum, and then ends it.
 */
package me.dradalia.aac.movement;

class PeriodicTask implements Runnable {
	final AttackSession owner;
	PeriodicTask(AttackSession owner_) {
		this.owner = owner_;
	}

	@Override
	public void run() {
		AttackSession.updatePositions(owner);
		AttackSession.sendUpdates(owner);
		if (AttackSession.getTicks(owner) < AttackSession.getMaxTicks()) {
			AttackSession.advance(owner);
			if (LatencyUtil.flag == 0) {
				return;
			}
		}
		owner.end ();
	}
}
