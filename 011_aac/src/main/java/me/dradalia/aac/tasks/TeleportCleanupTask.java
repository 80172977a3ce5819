/*
 * Runnable that clears the event's player UUID from the listener's teleportedPlayers, so the mark
 * set around this teleport lasts until the task runs.
 */
package me.dradalia.aac.tasks;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportCleanupTask implements Runnable {
    final PlayerTeleportEvent event;
    final MovementListener listener;

    TeleportCleanupTask(MovementListener listener,
                        PlayerTeleportEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.teleportedPlayers.remove(event.getPlayer().getUniqueId());
    }
}
