package me.dradalia.aac.stats;

import me.dradalia.aac.linkage.movement.MoveContext;

import org.bukkit.event.player.PlayerMoveEvent;

// A listener that the movement checks hand each move to.
public interface MoveHandler {
    void handleMove(PlayerMoveEvent event, boolean primary, boolean secondary, MoveContext context, MoveContext context2);

    boolean handleFlight(PlayerMoveEvent event);
}
