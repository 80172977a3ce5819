/*
 * Runnable that clears the respawned player's UUID from the listener's teleportedPlayers, ending
 * the teleport mark once the task runs after the respawn.
 */
package me.dradalia.aac.tasks;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnCleanupTask implements Runnable {
    final PlayerRespawnEvent event;
    final MovementListener listener;

    RespawnCleanupTask(MovementListener listener,
                       PlayerRespawnEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.teleportedPlayers.remove(event.getPlayer().getUniqueId());
    }
}
