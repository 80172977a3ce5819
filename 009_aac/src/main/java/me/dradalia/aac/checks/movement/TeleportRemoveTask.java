/*
 * Runnable that takes the player from a saved teleport event and removes that UUID from the flight
 * check's recently-teleported collection.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportRemoveTask implements Runnable {
    final PlayerTeleportEvent event;
    final FlightCheck check;

    TeleportRemoveTask(FlightCheck check, PlayerTeleportEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        // The player is read from the event at run time, not when the task was built.
        final UUID uuid = this.event.getPlayer().getUniqueId();
        FlightCheck.getRecentlyTeleported(this.check).remove(uuid);
    }
}
