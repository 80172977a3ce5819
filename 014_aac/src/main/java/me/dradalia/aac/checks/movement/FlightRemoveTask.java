/*
 * Removes the player of a stored toggle-flight event from the Settings tracked-players collection
 * when the scheduler runs it.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerToggleFlightEvent;

class FlightRemoveTask implements Runnable {
    final PlayerToggleFlightEvent event;
    final Settings owner;

    FlightRemoveTask(Settings settings, PlayerToggleFlightEvent event) {
        owner = settings;
        this.event = event;
    }

    @Override
    public void run() {
        Settings.getTrackedPlayers(owner).remove(event.getPlayer().getUniqueId());
    }
}
