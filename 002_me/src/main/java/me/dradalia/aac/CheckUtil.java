package me.dradalia.aac;

// No file holds this class; written from its callers (002's RotationCheck).
final class CheckUtil {
    private CheckUtil() {
    }

    /** The signed difference from one yaw to the other, wrapped to -180..180 degrees. */
    static float angleDifference(float from, float to) {
        float difference = (to - from) % 360;
        if (difference > 180) {
            difference -= 360;
        } else if (difference < -180) {
            difference += 360;
        }
        return difference;
    }
}
