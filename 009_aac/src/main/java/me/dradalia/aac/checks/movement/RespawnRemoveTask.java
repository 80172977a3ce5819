/*
 * Runnable that removes the player of a stored respawn event from the flight check's
 * recently-teleported collection.
 */
package me.dradalia.aac.checks.movement;

import java.util.UUID;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnRemoveTask implements Runnable {
    final PlayerRespawnEvent event;
    final FlightCheck check;

    RespawnRemoveTask(FlightCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        // The event object is kept, and its player is only looked up when the task actually runs.
        final UUID uuid = this.event.getPlayer().getUniqueId();
        FlightCheck.getRecentlyTeleported(this.check).remove(uuid);
    }
}
