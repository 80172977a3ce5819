/*
 * Holds a fixed block coordinate triple, taken either from explicit integers or from a Block,
 * together with the PhaseCheck that created it.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.World;
import org.bukkit.block.Block;

class BlockPosition {
    final PhaseCheck owner;
    private final int blockZ;
    private final int blockY;
    private final int blockX;

    public BlockPosition(PhaseCheck phaseCheck, int blockX, int blockY, int blockZ) {
        owner = phaseCheck;
        this.blockX = blockX;
        this.blockY = blockY;
        this.blockZ = blockZ;
    }

    public BlockPosition(PhaseCheck phaseCheck, Block currentBlock) {
        owner = phaseCheck;
        blockX = currentBlock.getX();
        blockY = currentBlock.getY();
        this.blockZ = currentBlock.getZ();
    }

    public int getBlockX() {
        return blockX;
    }

    public int getBlockY() {
        return blockY;
    }

    public int getBlockZ() {
        return blockZ;
    }

    /**
     * Looks the coordinates up in the given world, so the same position can resolve to a different
     * block in another world.
     */
    public Block getBlock(World world) {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }
}
