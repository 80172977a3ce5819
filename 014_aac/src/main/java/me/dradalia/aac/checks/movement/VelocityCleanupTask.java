package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerVelocityEvent;

class VelocityCleanupTask implements Runnable {
    final MovementCheck tracker;
    final PlayerVelocityEvent event;

    VelocityCleanupTask(MovementCheck tracker, PlayerVelocityEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        MovementCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
