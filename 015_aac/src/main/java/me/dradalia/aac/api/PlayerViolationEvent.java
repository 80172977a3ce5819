/*
 * Bukkit player event that reports a hack type with a message and a violation count; listeners may
 * change the count or cancel the event. One static handler list serves every instance.
 */
package me.dradalia.aac.api;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerViolationEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    @Getter
    private final HackType hackType;
    @Getter
    private final String message;
    /**
     * This and cancelled are the only fields listeners can change.
     */
    @Getter
    @Setter
    private int violations;
    @Getter
    private boolean cancelled;

    public PlayerViolationEvent(Player player, HackType hackType, int violations, String message) {
        super(player);
        this.hackType = hackType;
        this.violations = violations;
        this.message = message;
    }

    /**
     * Bukkit calls this static lookup when registering listeners; it must match getHandlers.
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
