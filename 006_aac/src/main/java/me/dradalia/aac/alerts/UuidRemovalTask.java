package me.dradalia.aac.alerts;

import java.util.UUID;

class UuidRemovalTask implements Runnable {
    final UUID uuid;
    final ViolationListener manager;

    UuidRemovalTask(ViolationListener manager, UUID uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        ViolationListener.getQuitters(manager).remove(uuid);
    }
}
