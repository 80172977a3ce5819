package me.dradalia.aac;

// A switch that is off (EntityWatcherCache reads it). No file holds this class; written from its callers. The angle
// and range helpers its callers also name are 003's AngleUtil (normalizeAngle, withinRange).
final class MathUtils {
    private MathUtils() {
    }

    static boolean isDisabled() {
        return false;
    }
}
