package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnLocationTask implements Runnable {
    final MovementCheck tracker;
    final PlayerRespawnEvent event;

    RespawnLocationTask(MovementCheck tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        MovementCheck.getLastLocations(tracker).put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }
}
