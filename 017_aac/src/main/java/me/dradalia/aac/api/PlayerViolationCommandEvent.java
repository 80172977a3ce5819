package me.dradalia.aac.api;

import me.dradalia.aac.AAC;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Event carrying the command that AAC is about to run for a player's violation.
 * <p>
 * You can use {@link #setCancelled(boolean)} to cancel it, or {@link #setCommand(String)}
 * to replace the command.
 */
public final class PlayerViolationCommandEvent extends PlayerEvent implements Cancellable {

    /**
     * One list shared by all instances; getHandlerList and getHandlers must return this same
     * object.
     */
    private static final HandlerList handlerList;
    private String command;
    private HackType hackType;
    private boolean cancelled;

    static {
        JLDR.register();
        handlerList = new HandlerList();
    }

    /**
     * hackType and command are stored as given; no null check is made here.
     */
    public PlayerViolationCommandEvent(Player who, HackType hackType, String command) {
        super(who);
        HackType.getFlags();
        this.hackType = hackType;
        this.command = command;
        if (AAC.getFlags() != null) {
            HackType.setFlags(new String[3]);
        }
    }

    /**
     * Get handlers which listen to this event
     *
     * @return The handlerList
     */
    public static HandlerList getHandlerList() {
        return PlayerViolationCommandEvent.handlerList;
    }

    /**
     * Get the command that is about to be executed.
     *
     * @return The command.
     */
    public String getCommand() {
        return command;
    }

    /**
     * Set the command you wish to be executed instead
     *
     * @param command The new command.
     */
    public void setCommand(String command) {
        // Stored as given, with no null check here.
        this.command = command;
    }

    /**
     * Get the hack type
     *
     * @return The hack type
     */
    public HackType getHackType() {
        return hackType;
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
        return handlerList;
    }
}
