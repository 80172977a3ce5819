/*
 * Runnable that moves the owner's player to a location plus an offset and then gives them a
 * velocity. The steps run in order: collision resolution on the same location and offset, then the
 * teleport, then setting the velocity.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.Vector;

/**
 * Give player velocity after a teleport, and update their current motion vector.
 */
class TeleportVelocityTask implements Runnable {

    final PlayerData owner;
    TeleportVelocityTask(PlayerData owner, Location location, Vector offset, Vector velocity) {
        this.owner = owner;
        this.location = location;
        this.offset = offset;
        this.velocity = velocity;
    }
    final Location location;
    final Vector offset;
    final Vector velocity;

    static {
        JLDR.register();
    }

    @Override
    public void run() {
        CollisionUtil.resolveMovement(owner.player, location, offset);

        // Bukkit's Location.add changes the stored location in place, so after this call the field
        // holds the shifted position, and a second run would shift it again.
        owner.player.teleport(location.add(offset), PlayerTeleportEvent.TeleportCause.UNKNOWN);
        owner.player.setVelocity(velocity);
    }
}
