package me.dradalia.aac.listener;

import java.util.UUID;

import me.dradalia.aac.check.Check;

public class ViolationDecayTask implements Runnable {

    final Check tracker;
    final UUID playerId;

    public ViolationDecayTask(Check tracker, UUID playerId) {
        this.tracker = tracker;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        tracker.violationCounts.put(playerId, tracker.violationCounts.get(playerId) - 1 < 0 ? 0 : tracker.violationCounts.get(playerId) - 1);
    }
}
