/*
 * A Runnable that lowers one player's entry in its owner's decayCounts map by one, stopping at
 * zero. Check.addViolation schedules one task per recorded violation.
 */
package me.dradalia.aac.listener;

import java.util.UUID;

public class ViolationDecayTask implements Runnable {

    final DecayTaskOwner tracker;
    final UUID playerId;

    public ViolationDecayTask(DecayTaskOwner tracker, UUID playerId) {
        this.tracker = tracker;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        tracker.decayCounts().put(playerId, tracker.decayCounts().get(playerId) - 1 < 0 ? 0 : tracker.decayCounts().get(playerId) - 1);
    }
}
