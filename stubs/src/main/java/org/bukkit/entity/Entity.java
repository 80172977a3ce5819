// Stand-in for the Bukkit API's Entity interface.
package org.bukkit.entity;

import org.bukkit.util.Vector;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public interface Entity {
    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    int getEntityId();

    int getFireTicks();

    UUID getUniqueId();

    boolean hasPermission(String name);

    String getName();

    Server getServer();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    List<Entity> getNearbyEntities(double x, double y, double z);

    Entity getVehicle();

    boolean isInsideVehicle();

    boolean isDead();

    EntityType getType();

    float getFallDistance();

    void setFallDistance(float distance);

    boolean isOnGround();

    void remove();

    boolean hasMetadata(String metadataKey);


    boolean teleport(Location location, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause cause);
}
