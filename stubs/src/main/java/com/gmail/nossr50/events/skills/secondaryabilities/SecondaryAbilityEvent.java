// Stand-in for mcMMO's SecondaryAbilityEvent: a player's use of a secondary ability, which a
// listener may cancel. The stand-in server runs no mcMMO, so only a caller fires it.
package com.gmail.nossr50.events.skills.secondaryabilities;

import com.gmail.nossr50.datatypes.skills.SecondaryAbility;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class SecondaryAbilityEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final SecondaryAbility secondaryAbility;
    private boolean cancel;

    public SecondaryAbilityEvent(Player player, SecondaryAbility secondaryAbility) {
        super(player);
        this.secondaryAbility = secondaryAbility;
    }

    public SecondaryAbility getSecondaryAbility() {
        return secondaryAbility;
    }

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
