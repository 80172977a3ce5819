/*
 * Declares a cancellable per-player event carrying a HackType, a violation count and a message.
 * Only the count and the cancel flag have setters. As in the command event, each member throws
 * AbstractMethodError with the same message, so building the event or calling any method fails at
 * runtime.
 */
package me.dradalia.aac.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Cancellable event about a player's violation
 */
public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {

    /**
     * Instantiates a new PlayerViolationEvent
     *
     * @param player     the player the violation is about
     * @param hackType   the hack the violation is related to
     * @param violations the amount of violations
     * @param message    the message about the violation
     */
    public PlayerViolationEvent(final Player player, final HackType hackType, final int violations, final String message) {
        // The superclass receives null instead of the player argument; since the next line always
        // throws, no object is returned and none of player, hackType, violations or message is
        // kept.
        super(null);
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public static HandlerList getHandlerList() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public int getViolations() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * The hack type and message have no setters, so among the event's data a listener could change
     * only this count.
     */
    public void setViolations(final int violations) {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public HackType getHackType() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public String getMessage() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public boolean isCancelled() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public void setCancelled(final boolean cancel) {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * Overrides the abstract Event accessor, so the class can be concrete even though this method
     * only throws.
     */
    @Override
    public HandlerList getHandlers() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }
}
