/*
 * Callback contract for move checks: checkMove judges a move event, and handleMove receives the
 * event with two flags and two block locations.
 */
package me.dradalia.aac;

import org.bukkit.event.player.PlayerMoveEvent;

public interface MoveCheckHandler {
    public void handleMove(PlayerMoveEvent event, boolean firstFlag, boolean secondFlag, BlockLocation firstLocation, BlockLocation secondLocation);

    public boolean checkMove(PlayerMoveEvent event);
}
