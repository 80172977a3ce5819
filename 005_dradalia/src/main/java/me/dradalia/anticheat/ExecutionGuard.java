package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated guards of EntityTypeChecks, HandlerTask, PlayerCache and WatcherCache.
public class ExecutionGuard {
    private static boolean active = true;
    private static boolean enabled;

    public static boolean isActive() {
        return active;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
