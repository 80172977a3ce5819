/*
 * Removes the attacker's UUID from the damaged-players set after the scheduled delay, undoing the
 * add made by AttackCallbackHandler.
 */
package me.dradalia.aac.checks.player;

class RemoveTrackingTask implements Runnable {
    final AttackCallbackHandler parent;

    RemoveTrackingTask(AttackCallbackHandler handler) {
        this.parent = handler;
    }

    @Override
    public void run() {
        // The UUID is read from the stored damage event when the task runs.
        CombatCheck.getDamagedPlayers(this.parent.task.combatCheck).remove(this.parent.task.damageEvent.getDamager().getUniqueId());
    }
}
