package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerViolationCommandEvent extends PlayerEvent implements Cancellable {
    /**
     * Shared by every instance so that handlers registered through getHandlerList receive each
     * fired event.
     */
    private static final HandlerList handlerList = new HandlerList();
    private final HackType hackType;
    private String command;
    private boolean cancelled;
    public PlayerViolationCommandEvent(Player player, HackType hackType, String command) {
        super(player);
        this.hackType = hackType;
        // The counter is read once, before the toggle check, and only that snapshot plus one is
        // written back.
        int counter = HackType.getCounter();
        this.command = command;
        // Advances the shared counter while the toggle is set
        if (AAC.isToggled()) {
            HackType.setCounter(counter + 1);
        }
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Get the command that will be executed
     * @return The command that will be executed
     */
    public String getCommand() {
        return command;
    }

    /**
     * Set the command that will be executed
     * @param command The command to be executed
     */
    public void setCommand(String command) {
        // Later handlers and the executor see this value; it is stored as given, with no null
        // check.
        this.command = command;
    }

    /**
     * Get the hack type
     * @return The hack type
     */
    public HackType getHackType() {
        return hackType;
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
        // Cancelling skips running the command; the counter was already advanced in the
        // constructor.
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}
