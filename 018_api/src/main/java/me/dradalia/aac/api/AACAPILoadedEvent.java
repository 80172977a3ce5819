package me.dradalia.aac.api;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Event that provides a reference to AAC's API implementation
 */
public class AACAPILoadedEvent extends Event {

    /**
     * Instantiates a new AACAPILoadedEvent
     */
    public AACAPILoadedEvent() {
    }

    /**
     * Gets AAC's API reference
     *
     * @return The implemented AAC API class
     */
    public AACAPI getAPI() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    /**
     * Bukkit requires both getHandlers and a static getHandlerList on every event class. Here both
     * always throw AbstractMethodError, an Error that catch (Exception) does not catch.
     */
    public HandlerList getHandlers() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }

    public static HandlerList getHandlerList() {
        throw new AbstractMethodError("You cannot use the AAC API classes and you may not copy/shade them, you need to use the actual AAC plugin");
    }
}
