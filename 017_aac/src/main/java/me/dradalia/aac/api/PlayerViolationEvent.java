package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Event for a violation that AAC detected on a player.
 * <p>
 * You can use {@link #setCancelled(boolean)} to cancel it.
 */
public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {

    /**
     * One list shared by all instances; getHandlerList and getHandlers must return this same
     * object.
     */
    private static final HandlerList handlerList;
    private int violations;
    private String message;
    private HackType hackType;
    private boolean cancelled;

    static {
        JLDR.register();
        handlerList = new HandlerList();
    }

    /**
     * hackType, violations and message are stored as given, with no null or range check.
     */
    public PlayerViolationEvent(Player who, HackType hackType, int violations, String message) {
        super(who);
        this.hackType = hackType;
        String[] flags = HackType.getFlags();
        this.violations = violations;
        this.message = message;
        if (flags != null) {
            AAC.setFlags(new String[2]);
        }
    }

    /**
     * Get handlers which listen to this event
     *
     * @return The handlerList
     */
    public static HandlerList getHandlerList() {
        return PlayerViolationEvent.handlerList;
    }

    /**
     * Gets the amount of violations this player has against the specified hack.
     *
     * @return The number of violations.
     */
    public int getViolations() {
        // Set only in the constructor; nothing in this class changes it.
        return violations;
    }

    /**
     * Gets the hack in which the violation was detected
     *
     * @return The hack.
     */
    public HackType getHackType() {
        return hackType;
    }

    /**
     * Gets the message passed with the violation.
     *
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        // Only stores the flag; nothing in this class acts on it.
        this.cancelled = cancelled;
    }

    /**
     * Returns the static list, the same one getHandlerList gives.
     */
    public HandlerList getHandlers() {
        return PlayerViolationEvent.handlerList;
    }
}
