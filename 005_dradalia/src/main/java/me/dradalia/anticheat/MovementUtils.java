package me.dradalia.anticheat;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;

// Written from its callers (no part holds it; the API implementations ask it whether a player
// stands on the ground).
public class MovementUtils {

    // Whether a solid block lies right under the feet at the end of the move (at its start when
    // atDestination is false), the given depth further down.
    public static boolean isOnGround(PlayerMoveEvent event, boolean atDestination, double depth) {
        Location feet = atDestination ? event.getTo() : event.getFrom();
        return feet.clone().subtract(0.0D, 0.001D + depth, 0.0D).getBlock().getType().isSolid();
    }
}
