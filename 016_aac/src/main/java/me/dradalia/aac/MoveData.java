/*
 * MoveData bundles one movement sample into final fields: the owning check, a location, a ground
 * flag, horizontal and vertical amounts, the player and a boxed sample. Its readers are static and
 * take the instance as their argument, so callers write MoveData.getHorizontal(data) rather than
 * calling an instance method.
 */
package me.dradalia.aac;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class MoveData {

    /**
     * This field is package-visible and is read directly, without an accessor.
     */
    final FlightCheck context;
    private final Location location;
    private final boolean onGround;
    private final double horizontal;
    private final double vertical;
    private final Player player;
    /**
     * It is boxed, so unlike the primitive fields it can hold null, and unboxing a null here would
     * throw.
     */
    private final Double sample;

    public MoveData(FlightCheck context, Location location, boolean onGround, double horizontal, double vertical, Player player, Double sample) {
        this.context = context;
        this.location = location;
        this.onGround = onGround;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.player = player;
        this.sample = sample;
    }

    static Location getLocation(MoveData moveCheck) {
        return moveCheck.location;
    }

    static Player getPlayer(MoveData moveCheck) {
        return moveCheck.player;
    }

    static boolean isOnGround(MoveData moveCheck) {
        return moveCheck.onGround;
    }

    static double getVertical(MoveData moveCheck) {
        return moveCheck.vertical;
    }

    static double getHorizontal(MoveData moveCheck) {
        return moveCheck.horizontal;
    }

    static Double getSample(MoveData moveCheck) {
        return moveCheck.sample;
    }
}
