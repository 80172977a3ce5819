/*
 * Runnable that, when run, removes one player's UUID from the pending-player set reached through
 * its parent task's check.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

class CooldownExpiryTask implements Runnable {
    final UUID uuid;
    final ViolationCheckTask parent;

    CooldownExpiryTask(ViolationCheckTask parent, UUID uuid) {
        this.parent = parent;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        MovementCheck.getPendingPlayers(this.parent.check).remove(this.uuid);
    }
}
