/*
 * When run, removes the UUID of the player in the stored flight-toggle event from the check's
 * teleported-players collection, using the check and event given at construction.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightCleanupTask implements Runnable {
    final SpeedCheck check;
    final PlayerToggleFlightEvent event;

    FlightCleanupTask(SpeedCheck check, PlayerToggleFlightEvent playerToggleFlightEvent) {
        this.check = check;
        this.event = playerToggleFlightEvent;
    }

    @Override
    public void run() {
        SpeedCheck.getTeleportedPlayers(this.check).remove(this.event.getPlayer().getUniqueId());
    }
}
