package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Contract for player movement: isValidMove filters a move event and handleMove receives the
 * vertical and horizontal movement flags with the start and end positions.
 */
public interface MoveHandler {
    /**
     * Initializing this constant runs JLDR.register; its value is always true.
     */
    boolean NATIVES_LOADED = loadNatives();

    static boolean loadNatives() {
        JLDR.register();
        return true;
    }

    boolean isValidMove(PlayerMoveEvent e);

    /**
     * Handle movement of the player.
     */
    void handleMove(PlayerMoveEvent e, boolean movingVertical, boolean movingHorizontal, Position from, Position to);
}
