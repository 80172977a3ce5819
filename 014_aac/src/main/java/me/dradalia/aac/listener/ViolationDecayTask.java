package me.dradalia.aac.listener;

import java.util.UUID;

class ViolationDecayTask implements Runnable {

    final Check tracker;
    final UUID playerId;

    ViolationDecayTask(Check tracker, UUID playerId) {
        this.tracker = tracker;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        tracker.violationCount.put(playerId, tracker.violationCount.get(playerId) - 1 < 0 ? 0 : tracker.violationCount.get(playerId) - 1);
    }
}
