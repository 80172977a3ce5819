package me.dradalia.aac;

// Angle and range helpers of the checks, and a switch that is off. No file holds this class; written from its callers.
final class MathUtils {
    private MathUtils() {
    }

    // The angle in degrees brought into -180 (inclusive) to 180 (exclusive).
    static double normalizeAngle(double angle) {
        return me.dradalia.anticheat.AngleUtil.normalizeAngle(angle);
    }

    // Whether value lies within range of center (bounds included).
    static boolean isWithinRange(double value, double center, double range) {
        return Math.abs(value - center) <= range;
    }

    static boolean isDisabled() {
        return false;
    }
}
