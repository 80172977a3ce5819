package me.dradalia.aac.commands;

import java.util.UUID;

// Scheduled when a player quits: after the delay the player may log in again.
class QuitTask implements Runnable {
    final PunishmentHandler handler;
    final UUID uuid;

    QuitTask(PunishmentHandler handler, UUID uuid) {
        this.handler = handler;
        this.uuid = uuid;
    }

    @Override
    public void run() {
        PunishmentHandler.getRecentlyQuit(handler).remove(uuid);
    }
}
