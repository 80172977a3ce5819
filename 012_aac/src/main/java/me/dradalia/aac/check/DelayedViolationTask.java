package me.dradalia.aac.check;

import java.util.UUID;

// Scheduled by Check.addViolation a minute after a violation (no file holds it): the violation no
// longer counts among the player's recent ones.
class DelayedViolationTask implements Runnable {
    final Check check;
    final UUID uuid;

    DelayedViolationTask(Check check, UUID uuid) {
        this.check = check;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        Integer count = check.recentCounts.get(uuid);
        if (count != null) {
            check.recentCounts.put(uuid, count - 1);
        }
    }
}
