package me.dradalia.iaac;

/**
 * Number helpers of the kill-aura check. Written from its callers; no part holds this class.
 */
public final class MathUtil {
    private MathUtil() {
    }

    /** The angle in degrees wrapped into the range -180 (inclusive) to 180 (exclusive). */
    public static double wrapAngle(double angle) {
        return AngleUtil.normalizeAngle(angle);
    }

    /** Whether a and b differ by at most epsilon. */
    public static boolean approximatelyEqual(double a, double b, double epsilon) {
        return Math.abs(a - b) <= epsilon;
    }
}
