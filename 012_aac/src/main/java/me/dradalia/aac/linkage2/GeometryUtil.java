package me.dradalia.aac.linkage2;

// The tolerance comparisons that the checks and the attack packet listener call and no file holds:
// whether two values lie no further apart than the given tolerance.
public final class GeometryUtil {

    private GeometryUtil() {
    }

    public static boolean isClose(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean isWithin(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean isWithinTolerance(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean nearlyEquals(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    // part 009's AngleUtils names for the same comparison
    public static boolean isInRange(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }

    public static boolean isWithinLimit(double a, double b, double tolerance) {
        return Math.abs(a - b) <= tolerance;
    }
}
