package me.dradalia.aac.tasks;

import org.bukkit.Location;
import org.bukkit.entity.Player;

class MovementData {
    final NoFall owner;
    private Location location;
    private boolean onGround;
    private double deltaX;
    private double deltaZ;
    private Player player;

    public MovementData(NoFall noFall, Location location, boolean onGround, double deltaX, double deltaZ, Player player) {
        this.owner = noFall;
        this.location = location;
        this.onGround = onGround;
        this.deltaX = deltaX;
        this.deltaZ = deltaZ;
        this.player = player;
    }

    static Location getLocation(MovementData data) {
        return data.location;
    }

    static boolean getOnGround(MovementData data) {
        return data.onGround;
    }

    static double getDeltaZ(MovementData data) {
        return data.deltaZ;
    }

    static double getDeltaX(MovementData data) {
        return data.deltaX;
    }

    static Player getPlayer(MovementData data) {
        return data.player;
    }
}
