package me.dradalia.iaac;

/**
 * Angle helpers of the checks: rotations brought into -180..180 degrees and closeness of two
 * values. Written from its callers; no part holds this class.
 */
public final class AngleUtil {
    private AngleUtil() {
    }

    /** The angle in degrees brought into the range -180 (inclusive) to 180 (exclusive). */
    public static double normalizeAngle(double angle) {
        double remainder = angle % 360.0;
        if (remainder >= 180.0) {
            return remainder - 360.0;
        }
        if (remainder < -180.0) {
            return remainder + 360.0;
        }
        return remainder;
    }

    /** The same as normalizeAngle, for the callers that name it so. */
    public static double normalize(double angle) {
        return normalizeAngle(angle);
    }

    /** Whether a and b differ by less than tolerance. */
    public static boolean isClose(double a, double b, double tolerance) {
        return Math.abs(a - b) < tolerance;
    }

    /** Whether value lies within tolerance of expected (bounds included). */
    public static boolean withinTolerance(double value, double expected, double tolerance) {
        return Math.abs(value - expected) <= tolerance;
    }
}
