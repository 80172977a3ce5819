/*
 * Holds one block's mining attributes (hardness, required tool, minimum tool tier and a burnable
 * flag), set only in a constructor and read back through getters.
 */
package me.dradalia.aac.blockdata;

class BlockData {
    private double hardness;
    private ToolType toolType;
    private BlockTier tier;
    private boolean burnable;

    public BlockData(double hardness, ToolType toolType, BlockTier tier, boolean burnable) {
        this.hardness = hardness;
        this.toolType = toolType;
        this.tier = tier;
        this.burnable = burnable;
    }

    /**
     * The three-argument form leaves burnable false, so table entries pass the fourth argument
     * only when a block should report true.
     */
    public BlockData(double hardness, ToolType toolType, BlockTier tier) {
        this.hardness = hardness;
        this.toolType = toolType;
        this.tier = tier;
        this.burnable = false;
    }

    public double getHardness() {
        return hardness;
    }

    public ToolType getToolType() {
        return toolType;
    }

    public BlockTier getTier() {
        return tier;
    }

    public boolean isBurnable() {
        return burnable;
    }
}
