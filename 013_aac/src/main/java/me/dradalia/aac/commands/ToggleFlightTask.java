package me.dradalia.aac.commands;

import org.bukkit.event.player.PlayerToggleFlightEvent;

// Scheduled 40 ticks after a player toggles flight: the player's stored location becomes where the player is.
class ToggleFlightTask implements Runnable {
    final MovementListener listener;
    final PlayerToggleFlightEvent event;

    ToggleFlightTask(MovementListener listener, PlayerToggleFlightEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        MovementListener.getLocations(listener).put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }
}
