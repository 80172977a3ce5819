/*
 * Bukkit event that hands an AACAPI instance to listeners when fired.
 */
package me.dradalia.aac.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AACAPILoadedEvent extends Event {

    private static final HandlerList handlerList = new HandlerList();

    private final AACAPI api;

    public AACAPILoadedEvent(AACAPI api) {
        this.api = api;
    }
    /**
     * Bukkit looks up this static method to register listeners, and getHandlers returns the same
     * list.
     */
    public static HandlerList getHandlerList() {
        return handlerList;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public AACAPI getAPI() {
        return api;
    }

}
