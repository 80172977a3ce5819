/*
 * When run, removes one stored UUID from the manager's recently-quit collection.
 */
package me.dradalia.aac.alerts;

import java.util.UUID;

public class UuidRemovalTask implements Runnable {
    final UUID uuid;
    final RecentQuits manager;

    public UuidRemovalTask(RecentQuits manager, UUID uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        manager.getRecentlyQuit().remove(uuid);
    }
}
