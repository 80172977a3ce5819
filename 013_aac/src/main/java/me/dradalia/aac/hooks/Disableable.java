package me.dradalia.aac.hooks;

// Something the plug-in shuts down: trackers are disabled, menus are closed.
public interface Disableable {
    default void disable() {
    }

    default void close() {
    }
}
