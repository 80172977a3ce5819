/*
 * Predicts one step of a velocity vector for a look direction given as yaw and pitch in degrees.
 * It adds gravity and a pitch-dependent lift, and it trades vertical for horizontal speed along
 * the look direction when falling or when looking up. Horizontal motion then turns a tenth of the
 * way toward the look direction at its current speed, and drag comes last. The input vector is
 * cloned, so the caller's vector is left unchanged.
 */
package me.dradalia.aac;

import org.bukkit.util.Vector;

public class MotionSimulator {
    public static Vector simulateMovement(Vector vector, float yaw, float pitch) {
        String[] cache = PlayerState.getCache();
        Vector motion = vector.clone();

        Vector directionVector = MotionSimulator.directionVector(yaw, pitch);
        // 0.017453292 is pi/180, converting degrees to radians.
        float pitchRadians = pitch * 0.017453292f;
        double lookHorizontal = Math.sqrt(directionVector.getX() * directionVector.getX() + directionVector.getZ() * directionVector.getZ());
        double velocityHorizontal = Math.sqrt(motion.getX() * motion.getX() + motion.getZ() * motion.getZ());
        float cos = (float)Math.cos(pitchRadians);
        // directionVector returns a unit vector, so the min term is 1 and cos2 is the squared
        // cosine of pitch; at pitch 0 the y change is -0.08 + 0.06 = -0.02.
        float cos2 = (float)((double)cos * cos * Math.min(1.0, directionVector.length() / 0.4));
        motion.setY(motion.getY() + -0.08 + cos2 * 0.06);
        if (motion.getY() < 0.0 && lookHorizontal > 0.0) {
            double lift = motion.getY() * -0.1 * cos2;
            motion.setY(motion.getY() + lift);
            motion.setX(motion.getX() + directionVector.getX() * lift / lookHorizontal);
            motion.setZ(motion.getZ() + directionVector.getZ() * lift / lookHorizontal);
        }
        // A negative pitch gives a positive y in directionVector, so looking up converts
        // horizontal speed into climb.
        if (pitchRadians < 0.0f) {
            double climb = velocityHorizontal * -Math.sin(pitchRadians) * 0.04;
            motion.setY(motion.getY() + climb * 3.2);
            motion.setX(motion.getX() - directionVector.getX() * climb / lookHorizontal);
            motion.setZ(motion.getZ() - directionVector.getZ() * climb / lookHorizontal);
        }
        if (lookHorizontal > 0.0) {
            motion.setX(motion.getX() + (directionVector.getX() / lookHorizontal * velocityHorizontal - motion.getX()) * 0.1);
            motion.setZ(motion.getZ() + (directionVector.getZ() / lookHorizontal * velocityHorizontal - motion.getZ()) * 0.1);
        }
        // Drag
        motion.setX(motion.getX() * 0.99);
        motion.setY(motion.getY() * 0.98);
        motion.setZ(motion.getZ() * 0.99);
        // Shared data is set only when PlayerState has a cache; the returned motion does not
        // depend on it.
        if (cache != null) {
            AAC.setSharedData(new int[2]);
        }
        return motion;
    }

    private static Vector directionVector(float yaw, float pitch) {
        // For yaw 0 and pitch 0 this yields (0, 0, 1); the y component is the sine of the negated
        // pitch.
        double cos = Math.cos(-yaw * 0.017453292f - 3.141592653589793);
        double sin = Math.sin(-yaw * 0.017453292f - 3.141592653589793);
        double d = -Math.cos(-pitch * 0.017453292f);
        double sin2 = Math.sin(-pitch * 0.017453292f);
        return new Vector(sin * d, sin2, cos * d);
    }
}
