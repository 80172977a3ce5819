/*
 * A cancellable player event describing one detected violation: the check type, the violation
 * count at that moment and a detail message, all fixed at construction. Check.addViolation fires
 * it before recording anything and returns early if a listener cancels it.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.listener.Check;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerViolationEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();
    private boolean cancelled;
    private HackType hackType;
    /**
     * Holds the count passed in, which addViolation reads from violationCount before its own
     * increment.
     */
    private int violations;
    private String message;

    public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
        super(player);
        int stateCounter = HackType.stateCounter;
        this.hackType = hackType;
        this.violations = violations;
        this.message = message;
        // Reads the static HackType.stateCounter snapshot; Check.eventCount is shared by every
        // Check instance.
        if (stateCounter != 0) {
            Check.eventCount++;
        }
    }

    public int getViolations() {
        return violations;
    }

    public HackType getHackType() {
        return hackType;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }
}
