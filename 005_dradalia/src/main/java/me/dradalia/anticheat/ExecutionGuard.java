package me.dradalia.anticheat;

// Written from its callers (no part holds it): the obfuscated guards of EntityTypeChecks, HandlerTask, PlayerCache and the arm-swing time test of DelayedBlockCheck.
public class ExecutionGuard {
    private static boolean active = true;
    private static boolean enabled;

    public static boolean isActive() {
        return active;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // True when the two times lie no further apart than the tolerance.
    public static boolean isWithinTolerance(double time, double other, double tolerance) {
        return Math.abs(time - other) <= tolerance;
    }
}
