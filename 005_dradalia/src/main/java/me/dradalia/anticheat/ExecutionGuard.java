package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated guard of HandlerTask.
public class ExecutionGuard {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
