package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportTask implements Runnable {
    final FlyTaskOwner tracker;
    final PlayerTeleportEvent event;

    TeleportTask(FlyTaskOwner tracker, PlayerTeleportEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        FlyCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
