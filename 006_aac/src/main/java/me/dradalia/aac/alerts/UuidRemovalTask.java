package me.dradalia.aac.alerts;

import java.util.UUID;

import me.dradalia.aac.commands.PunishmentHandler;

public class UuidRemovalTask implements Runnable {
    final UUID uuid;
    final PunishmentHandler manager;

    public UuidRemovalTask(PunishmentHandler manager, UUID uuid) {
        this.manager = manager;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        PunishmentHandler.getRecentlyQuit(manager).remove(uuid);
    }
}
