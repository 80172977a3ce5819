// Stand-in for the Bukkit API's World interface; standin.StandInWorld implements it.
package org.bukkit;

import org.bukkit.block.Block;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public interface World {
    String getName();

    UUID getUID();

    Location getSpawnLocation();

    boolean setSpawnLocation(int x, int y, int z);

    List<Player> getPlayers();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Entity spawnEntity(Location location, EntityType type);

    List<Entity> getEntities();
}
