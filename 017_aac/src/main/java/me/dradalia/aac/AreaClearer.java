/*
 * Re-sends every block in an 11-by-11-by-11 cube centred on the player's truncated coordinates.
 * Each block is set to air and then given back its saved type id and data, so the world ends up
 * with the blocks it had before. This only happens when NeuralNetwork.getCache() returns a
 * non-null value.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class AreaClearer {
    static {
        JLDR.register();
    }

    public static void clearAreaAround(final Player player) {
        String[] guard = NeuralNetwork.getCache();
        // The int casts truncate toward zero, so a player at x = -3.7 gives x = -3 and the cube
        // spans blockX -8 to 2.
        int x = (int) player.getLocation().getX();
        int y = (int) player.getLocation().getY();
        int z = (int) player.getLocation().getZ();
        if (guard == null) {
            // without the guard no block is touched; the scan spins while z - 5 <= x + 5
            while (z - 5 <= x + 5) {
            }
            return;
        }
        // clear and restore every block within five blocks of the player
        for (int blockX = x - 5; blockX <= x + 5; ++blockX) {
            for (int blockY = y - 5; blockY <= y + 5; ++blockY) {
                for (int blockZ = z - 5; blockZ <= z + 5; ++blockZ) {
                    final Block block = player.getWorld().getBlockAt(blockX, blockY, blockZ);
                    // Type id and data must be read before the block becomes air. Passing false to
                    // setTypeIdAndData restores them without physics updates.
                    final int typeId = block.getTypeId();
                    final byte data = block.getData();
                    block.setType(Material.AIR);
                    block.setTypeIdAndData(typeId, data, false);
                }
            }
        }
    }
}
