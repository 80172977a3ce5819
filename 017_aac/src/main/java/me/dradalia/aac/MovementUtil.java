package me.dradalia.aac;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * The solid blocks a box around a player touches. Written from its callers; no part holds this
 * class.
 */
final class MovementUtil {
    private MovementUtil() {
    }

    /** The boxes of the solid blocks in the player's world that intersect the given box. */
    static List<BoundingBox> getCollisions(Player player, BoundingBox box) {
        List<BoundingBox> collisions = new ArrayList<>();
        World world = player.getWorld();
        for (int x = (int) Math.floor(box.getMin().getX()); x <= (int) Math.floor(box.getMax().getX()); x++) {
            for (int y = (int) Math.floor(box.getMin().getY()); y <= (int) Math.floor(box.getMax().getY()); y++) {
                for (int z = (int) Math.floor(box.getMin().getZ()); z <= (int) Math.floor(box.getMax().getZ()); z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (!block.getType().isSolid()) {
                        continue;
                    }
                    BoundingBox blockBox = new BoundingBox(block.getLocation());
                    if (blockBox.intersects(box)) {
                        collisions.add(blockBox);
                    }
                }
            }
        }
        return collisions;
    }
}
