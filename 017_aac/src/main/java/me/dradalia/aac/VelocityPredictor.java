/*
 * Predicts a player's next velocity from their current velocity and view angles. It adds gravity
 * and lift, turns falling speed into forward motion, trades horizontal speed for climb when
 * looking up, steers toward the look direction and applies drag.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.util.Vector;

public class VelocityPredictor {

    static {
        JLDR.register();
    }

    public static Vector simulateMovement(Vector playerVelocity, float playerYaw, float playerPitch) {

        Vector newVelocity = playerVelocity.clone();

        Vector directionVector = directionVector(playerYaw, playerPitch);

        // 0.017453292 is pi/180 and converts degrees to radians; for example, pitch 90 gives about
        // 1.5708.
        double rotPitchRadian = playerPitch * 0.017453292F;

        double verticalDirectionModifier = 0.04D;

        // Horizontal length of the unit look vector, equal to cos of the pitch, which is about 0
        // when looking straight up or down.
        double directionVectorLength = Math.sqrt(directionVector.getX() * directionVector.getX() + directionVector.getZ() * directionVector.getZ());

        double playerVelocityChange = Math.sqrt(newVelocity.getX() * newVelocity.getX() + newVelocity.getZ() * newVelocity.getZ());

        // Lift factor, computed in float precision.
        float cosPitch = (float) Math.cos(rotPitchRadian);
        // This is cos squared of the pitch times the direction length over 0.4, capped at 1, so it
        // lies between 0 and 1.
        float liftFactor = (float) ((double) cosPitch * cosPitch * Math.min(1.0D, directionVector.length() / 0.4D));

        // The look vector has length 1, so the cap leaves liftFactor as cos squared of the pitch.
        // At pitch 0 this gives -0.08 + 0.06, a net drop of 0.02.
        newVelocity.setY(newVelocity.getY() -0.08D + liftFactor * 0.06D);
        if (newVelocity.getY() < 0 && directionVectorLength > 0) {
            // When falling, a tenth of the downward speed, scaled by lift, leaves Y and is added
            // along the horizontal look direction. For example, Y -0.5 at lift 1 moves 0.05.
            double moveForward = newVelocity.getY() * -0.1D * liftFactor;
            newVelocity.setY(newVelocity.getY() + moveForward);
            newVelocity.setX(newVelocity.getX() + directionVector.getX() * moveForward / directionVectorLength);
            newVelocity.setZ(newVelocity.getZ() + directionVector.getZ() * moveForward / directionVectorLength);
        }

        if (rotPitchRadian < 0) {
            // Negative pitch means looking up. Horizontal speed times sin of the upward angle
            // times 0.04 is removed horizontally and added to Y, multiplied by 3.2.
            double modifiedVelocity = playerVelocityChange * -Math.sin(rotPitchRadian) * verticalDirectionModifier;
            newVelocity.setY(newVelocity.getY() + modifiedVelocity * 3.2D);
            newVelocity.setX(newVelocity.getX() - directionVector.getX() * modifiedVelocity / directionVectorLength);
            newVelocity.setZ(newVelocity.getZ() - directionVector.getZ() * modifiedVelocity / directionVectorLength);
        }

        if (directionVectorLength > 0) {
            // Turns horizontal velocity 10% of the way toward the look direction, at the
            // horizontal speed from before this call.
            newVelocity.setX(newVelocity.getX() + (directionVector.getX() / directionVectorLength * playerVelocityChange - newVelocity.getX()) * 0.1D);
            newVelocity.setZ(newVelocity.getZ() + (directionVector.getZ() / directionVectorLength * playerVelocityChange - newVelocity.getZ()) * 0.1D);
        }

        newVelocity.setX(newVelocity.getX() * 0.99D);
        newVelocity.setY(newVelocity.getY() * 0.98D);
        newVelocity.setZ(newVelocity.getZ() * 0.99D);

        return newVelocity;
    }

    /**
     * Builds a unit look vector. For example, yaw 0 and pitch 0 give (0, 0, 1), because sin(-π) is
     * 0 and cos(-π) times -cos(0) is 1.
     */
    private static Vector directionVector(float yaw, float pitch) {
        double f = Math.cos(-yaw * 0.017453292F - Math.PI);
        double f1 = Math.sin(-yaw * 0.017453292F - Math.PI);
        double f2 = -Math.cos(-pitch * 0.017453292F);
        double f3 = Math.sin(-pitch * 0.017453292F);
        return new Vector(f1 * f2, f3, f * f2);
    }

}
