package me.dradalia.aac.listener;

import org.bukkit.event.player.PlayerMoveEvent;

public interface MoveListener {

    /**
     * Called when a player moves or turns
     */
    void onPlayerMove(PlayerMoveEvent event);
}
