package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {
    /**
     * Shared by every instance so that handlers registered through getHandlerList receive each
     * fired event.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final HackType hackType;
    private final String message;
    private int violations;
    private boolean cancelled;

    public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
        super(player);
        // The counter is read before any field is set; only this snapshot decides the toggle step,
        // so later increments from command events do not affect this instance.
        int counter = HackType.getCounter();
        this.hackType = hackType;
        // Stored unchecked: zero or negative values pass through unchanged.
        this.violations = violations;
        this.message = message;
        // Only touches the toggle while the shared counter is zero
        if (counter != 0) {
            return;
        }
        AAC.setToggled(AAC.isToggled());
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Get the violations this player has for this hacktype
     * @return The amount of violations this player has for this hacktype
     */
    public int getViolations() {
        return violations;
    }

    /**
     * Set the violations this player has for this hacktype
     * @param violations The new amount of violations
     */
    public void setViolations(int violations) {
        // No range check; any int, including zero or negative values, replaces the count seen by
        // later handlers.
        this.violations = violations;
    }

    /**
     * Get the hacktype of this event
     * @return The hacktype of this event
     */
    public HackType getHackType() {
        return hackType;
    }

    /**
     * Get the underlying String message for this violation
     * @return The underlying message for this violation
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get the cancelled state of this event
     * @return Boolean value representing the cancelled state of this event
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Set the cancelled state of this event
     * @param cancelled The new cancelled state of this event
     */
    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}
