/*
 * Bukkit player event that carries a hack type and a command string; listeners can rewrite the
 * command or cancel the event. Every instance shares one static handler list.
 */
package me.dradalia.aac.api;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerViolationCommandEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Getter
    private final HackType hackType;
    /**
     * Has a setter, so a listener may replace the command text.
     */
    @Getter
    @Setter
    private String command;
    @Getter
    private boolean cancelled;

    public PlayerViolationCommandEvent(Player player, HackType hackType, String command) {
        super(player);
        this.hackType = hackType;
        this.command = command;
    }

    /**
     * Bukkit calls this static lookup when registering listeners; it returns the same list as
     * getHandlers.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
