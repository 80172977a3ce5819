/*
 * Removes the respawning player from the Settings tracked-players collection once the scheduler
 * runs the task.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnRemoveTask implements Runnable {
    final Settings owner;
    final PlayerRespawnEvent event;

    RespawnRemoveTask(Settings settings, PlayerRespawnEvent event) {
        owner = settings;
        this.event = event;
    }

    @Override
    public void run() {
        Settings.getTrackedPlayers(owner).remove(event.getPlayer().getUniqueId());
    }
}
