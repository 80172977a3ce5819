package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportCleanupTask implements Runnable {
    final MovementCheck tracker;
    final PlayerTeleportEvent event;

    TeleportCleanupTask(MovementCheck tracker, PlayerTeleportEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        MovementCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
