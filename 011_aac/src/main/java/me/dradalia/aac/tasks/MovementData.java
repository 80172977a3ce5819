/*
 * Holds one movement sample for NoFall: a location, the ground flag, a y value, vertical motion
 * and the player. These values are set only in the constructor, since no setters exist. Callers
 * read them through static accessors that take the instance, such as MovementData.getY(data),
 * rather than through instance getters.
 */
package me.dradalia.aac.tasks;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class MovementData {
    /**
     * The NoFall instance that created this sample.
     */
    final NoFall owner;
    private Location location;
    private boolean onGround;
    private double y;
    private double motionY;
    private Player player;

    public MovementData(NoFall noFall, Location location, boolean onGround, double y, double motionY, Player player) {
        this.owner = noFall;
        this.location = location;
        this.onGround = onGround;
        this.y = y;
        this.motionY = motionY;
        this.player = player;
    }

    static Location getLocation(MovementData data) {
        return data.location;
    }

    static boolean isOnGround(MovementData data) {
        return data.onGround;
    }

    static double getMotionY(MovementData data) {
        return data.motionY;
    }

    static double getY(MovementData data) {
        return data.y;
    }

    static Player getPlayer(MovementData data) {
        return data.player;
    }
}
