/*
 * Stores the toggling player's location, read when the task runs, in the owner's last-location map
 * under the player's unique id.
 */
package me.dradalia.aac;

import org.bukkit.event.player.PlayerToggleFlightEvent;

/**
 * Records the player's location after a flight toggle.
 */
class FlightToggleTask implements Runnable {

    final FlightToggleOwner owner;
    final PlayerToggleFlightEvent event;

    FlightToggleTask(FlightToggleOwner owner, PlayerToggleFlightEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        this.owner.lastLocations().put(this.event.getPlayer().getUniqueId(), this.event.getPlayer().getLocation());
    }
}
