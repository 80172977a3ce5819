package me.dradalia.aac.checks;

/**
 * Once the delay after a kill-aura flag has passed, lets the attacker's hits through again.
 * Written from its caller (KillAuraResultHandler); 014's KillAuraCooldownTask is this task for
 * 014's copy of the check.
 */
class KillAuraDelayedTask implements Runnable {
    final KillAuraResultHandler handler;

    KillAuraDelayedTask(KillAuraResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        KillAuraCheck.getTrackedPlayers(handler.task.check).remove(handler.task.event.getDamager().getUniqueId());
    }
}
