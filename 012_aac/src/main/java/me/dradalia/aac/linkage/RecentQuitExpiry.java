package me.dradalia.aac.linkage;

import java.util.UUID;

// Scheduled by LoginTracker when a player quits (no file holds it): once the delay is over the
// quit no longer counts as recent.
class RecentQuitExpiry implements Runnable {
    final LoginTracker tracker;
    final UUID uuid;

    RecentQuitExpiry(LoginTracker tracker, UUID uuid) {
        this.tracker = tracker;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        LoginTracker.getRecentQuits(tracker).remove(uuid);
    }
}
