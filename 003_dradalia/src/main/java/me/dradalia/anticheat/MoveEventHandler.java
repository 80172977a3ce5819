/*
 * Contract for movement handlers: process a move with fly, liquid and block-position context, or
 * report exemption.
 */
package me.dradalia.anticheat;

import org.bukkit.event.player.PlayerMoveEvent;

public interface MoveEventHandler {
    void handleMove(PlayerMoveEvent event, boolean fly, boolean inLiquid, BlockPosition locationFrom, BlockPosition locationTo);

    boolean isExempt(PlayerMoveEvent event);
}
