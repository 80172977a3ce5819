/*
 * A cancellable player event carrying a check type and a command string that listeners may replace
 * through setCommand. Construction also raises the shared HackType.stateCounter when
 * Check.eventCount is nonzero. PlayerViolationEvent and Check change these counters the same way.
 */
package me.dradalia.aac.api;

import me.dradalia.aac.listener.Check;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class PlayerViolationCommandEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlerList = new HandlerList();
    private boolean cancelled;
    private HackType hackType;
    /**
     * Unlike hackType, this can be changed after construction through setCommand.
     */
    private String command;

    public PlayerViolationCommandEvent(Player player, HackType hackType, String command) {
        super(player);
        // The counter is copied before the fields are set, so the write-back stores one more than
        // the value read on entry.
        int stateCounter = HackType.stateCounter;
        this.hackType = hackType;
        this.command = command;
        if (Check.eventCount != 0) {
            stateCounter++;
            HackType.stateCounter = stateCounter;
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public HackType getHackType() {
        return hackType;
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
