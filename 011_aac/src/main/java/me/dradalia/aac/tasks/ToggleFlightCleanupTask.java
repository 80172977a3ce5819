/*
 * Runnable that, after a flight toggle, clears the player's UUID from the listener's
 * teleportedPlayers, the same collection the teleport and respawn tasks clear.
 */
package me.dradalia.aac.tasks;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class ToggleFlightCleanupTask implements Runnable {
    final PlayerToggleFlightEvent event;
    final MovementListener listener;

    ToggleFlightCleanupTask(MovementListener listener,
                            PlayerToggleFlightEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        listener.teleportedPlayers.remove(event.getPlayer().getUniqueId());
    }
}
