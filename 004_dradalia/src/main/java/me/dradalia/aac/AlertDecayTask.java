package me.dradalia.aac;

import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

/**
 * Written from its caller: the task that AbstractCheck2.addViolation schedules 1200 ticks after each
 * flag, which no part holds for this owner. It takes one off the player's alert count, kept at zero or
 * above, as 014's listener.ViolationDecayTask does for 012's check.Check; the count is read through the
 * owner's getAlertMap.
 */
class AlertDecayTask implements Runnable {
    final AbstractCheck2 owner;
    final UUID playerId;

    AlertDecayTask(AbstractCheck2 owner, UUID playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        ConcurrentMap<UUID, Integer> alerts = AbstractCheck2.getAlertMap(owner);
        alerts.put(playerId, alerts.get(playerId) - 1 < 0 ? 0 : alerts.get(playerId) - 1);
    }
}
