/*
 * Declares a cancellable per-player event that pairs a HackType with a command string, with a
 * getter and setter for the command and for the cancel flag. Every constructor and method here
 * throws AbstractMethodError with one shared message, so no instance can be built and no accessor
 * ever returns; the message points callers to the actual AAC plugin.
 */
package me.dradalia.aac.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Cancellable event carrying the command AAC runs for a player's violation
 */
public final class PlayerViolationCommandEvent extends PlayerEvent implements Cancellable {

    /**
     * The Player reaches PlayerEvent before the throw, so the superclass constructor runs first,
     * but hackType and commandToExecute are never stored anywhere.
     */
    public PlayerViolationCommandEvent(final Player player, final HackType hackType, final String commandToExecute) {
        super(player);
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * Bukkit event classes expose this static accessor for listener registration; here it throws
     * like every other member.
     */
    public static HandlerList getHandlerList() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public String getCommand() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public void setCommand(final String command) {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public HackType getHackType() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public boolean isCancelled() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public void setCancelled(final boolean cancel) {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    @Override
    public HandlerList getHandlers() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }
}
