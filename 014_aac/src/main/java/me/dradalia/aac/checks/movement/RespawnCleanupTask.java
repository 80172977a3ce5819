package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnCleanupTask implements Runnable {
    final MovementCheck tracker;
    final PlayerRespawnEvent event;

    RespawnCleanupTask(MovementCheck tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        MovementCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
