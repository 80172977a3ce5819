package me.dradalia.aac.hooks;

// Something the plug-in shuts down: trackers are disabled, menus are closed, checks are shut down or reset
// (007's PlayerValueTracker is unregistered).
public interface Disableable {
    default void disable() {
    }

    default void close() {
    }

    default void shutdown() {
    }

    default void reset() {
    }

    default void cancelTask() {
    }

    default void unregister() {
    }
}
