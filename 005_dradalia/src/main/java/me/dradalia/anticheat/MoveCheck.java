package me.dradalia.anticheat;

import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Interface for move checks
 */
public interface MoveCheck {
    /**
     * Runs the event
     */
    void handleMove(PlayerMoveEvent event, boolean onGround, boolean inAir, MoveContext from, MoveContext to);

    /**
     * Returns true if the checked player should be exempted given an event
     */
    boolean isExempt(PlayerMoveEvent event);
}
