/*
 * Runnable that removes the event's player, by UUID, from the listener's interactedPlayers, ending
 * the mark left by that entity interaction once the task runs.
 */
package me.dradalia.aac.tasks;

import org.bukkit.event.player.PlayerInteractEntityEvent;

class InteractEntityCleanupTask implements Runnable {
    final PlayerInteractEntityEvent event;
    final MovementListener listener;

    InteractEntityCleanupTask(MovementListener listener,
                              PlayerInteractEntityEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.interactedPlayers.remove(event.getPlayer().getUniqueId());
    }
}
