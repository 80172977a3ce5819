package me.dradalia.aac.checks.movement;

import java.util.UUID;

// Scheduled by ViolationDecayTask a second after it reports a flagged player again (no file holds
// it): the player leaves the check's flagged set.
class DelayedRemoval implements Runnable {
    final ViolationDecayTask task;
    final UUID uuid;

    DelayedRemoval(ViolationDecayTask task, UUID uuid) {
        this.task = task;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        MovementCheck.getFlagged(task.owner).remove(uuid);
    }
}
