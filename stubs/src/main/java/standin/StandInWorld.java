// The stand-in server's world: a name, a spawn point and the players in it.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class StandInWorld implements World {
    private final StandInServer server;
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private Location spawn;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    StandInWorld(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x + 0.5, y, z + 0.5);
        return true;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** Spawns an entity of the type at the place; it stays in the world until it is removed. */
    public Entity spawnEntity(Location location, EntityType type) {
        StandInEntity entity = new StandInEntity(this, type, location, StandInPlayer.takeEntityId());
        entities.add(entity);
        return entity;
    }

    /** The spawned entities still in the world (players are not among them). */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    StandInServer getServer() {
        return server;
    }

    /** The type of a block: air where none was set. */
    Material getType(int x, int y, int z) {
        Material type = blocks.get(Arrays.asList(x, y, z));
        return type == null ? Material.AIR : type;
    }

    /** Sets a block's type, as a player or the world's generator would. */
    public void setType(int x, int y, int z, Material type) {
        blocks.put(Arrays.asList(x, y, z), type);
    }
}
