/*
 * Removes the teleported player from the Settings tracked-players collection once the scheduler
 * runs the task.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportRemoveTask implements Runnable {
    final Settings owner;
    final PlayerTeleportEvent event;

    TeleportRemoveTask(Settings settings, PlayerTeleportEvent event) {
        owner = settings;
        this.event = event;
    }

    @Override
    public void run() {
        Settings.getTrackedPlayers(owner).remove(event.getPlayer().getUniqueId());
    }
}
