package me.dradalia.aac;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerToggleFlightEvent;

/**
 * Run two seconds after a player toggled flight: the player's current location, if still online,
 * becomes the one to send him back to. Written from its caller; no part holds this class.
 */
final class ToggleFlightTask implements Runnable {
    private final PlayerTrackingListener listener;
    private final PlayerToggleFlightEvent event;

    ToggleFlightTask(PlayerTrackingListener listener, PlayerToggleFlightEvent event) {
        this.listener = listener;
        this.event = event;
    }

    @Override
    public void run() {
        Player player = event.getPlayer();
        if (player.isOnline()) {
            PlayerTrackingListener.getLastLocations(listener).put(player.getUniqueId(), player.getLocation());
        }
    }
}
