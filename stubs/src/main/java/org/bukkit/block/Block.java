// Stand-in for the Bukkit API's Block interface.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {
    Material getType();

    int getX();

    int getY();

    int getZ();

    World getWorld();

    Location getLocation();

    Block getRelative(BlockFace face);

    int getTypeId();

    byte getData();

    void setType(Material type);

    boolean setTypeIdAndData(int type, byte data, boolean applyPhysics);

    boolean isEmpty();

    boolean isLiquid();
}
