// An entity the stand-in server spawned into a world (not a player): it has a type, a place and an id, and leaves
// its world when removed.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

public final class StandInEntity implements Entity {
    private final StandInWorld world;
    private final EntityType type;
    private final int entityId;
    private final UUID uniqueId = UUID.randomUUID();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;
    private float fallDistance;

    StandInEntity(StandInWorld world, EntityType type, Location location, int entityId) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
        this.entityId = entityId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return world;
    }

    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    public boolean teleport(Location target, org.bukkit.event.player.PlayerTeleportEvent.TeleportCause cause) {
        return teleport(target);
    }

    public int getEntityId() {
        return entityId;
    }

    /** An entity that is not a player holds no permission. */
    public boolean hasPermission(String name) {
        return false;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Server getServer() {
        return world.getServer();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return new ArrayList<>();
    }

    public Entity getVehicle() {
        return null;
    }

    public boolean isInsideVehicle() {
        return false;
    }

    /** The stand-in keeps no metadata on entities. */
    public boolean hasMetadata(String metadataKey) {
        return false;
    }

    public boolean isDead() {
        return dead;
    }

    public EntityType getType() {
        return type;
    }

    /** An entity is named after its type. */
    public String getName() {
        return type.name();
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float distance) {
        fallDistance = distance;
    }

    public boolean isOnGround() {
        return true;
    }

    public void remove() {
        dead = true;
        world.removeEntity(this);
    }

    /** Burning while in lava (15 s) or fire (8 s), the ticks they set in the game; not burning elsewhere. */
    public int getFireTicks() {
        Material type = getLocation().getBlock().getType();
        return type == Material.LAVA || type == Material.STATIONARY_LAVA ? 300 : type == Material.FIRE ? 160 : 0;
    }
}
