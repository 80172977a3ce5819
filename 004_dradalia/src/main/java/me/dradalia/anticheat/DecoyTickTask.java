package me.dradalia.anticheat;

// Written from its callers (DecoyTracker.scheduleTick runs it one tick later; its unused accessors
// runFinish/nextSpawn/spawnedCountOf/getCheckInterval/scheduleTickOf): moves the decoys while the packet
// listener is not yet on, counts the tick, and schedules the next one until the check interval is reached,
// then takes the decoys away.
class DecoyTickTask implements Runnable {
    final DecoyTracker tracker;

    DecoyTickTask(DecoyTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (!tracker.detected) {
            DecoyTracker.runFinish(tracker);
        }
        DecoyTracker.nextSpawn(tracker);
        if (DecoyTracker.spawnedCountOf(tracker) >= DecoyTracker.getCheckInterval()) {
            tracker.despawn();
        } else {
            DecoyTracker.scheduleTickOf(tracker);
        }
    }
}
