/*
 * Holds one block's hardness, tool kind, tier and requires-tool flag, set once by a constructor
 * and read only through getters. BlockHardness builds one per table entry.
 */
package me.dradalia.aac.mining;

import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;

class BlockProperties {
    private double hardness;
    private ToolType toolType;
    private ToolTier tier;
    private boolean requiresTool;

    public BlockProperties(double hardness, ToolType toolType, ToolTier tier, boolean requiresTool) {
        this.hardness = hardness;
        this.toolType = toolType;
        this.tier = tier;
        this.requiresTool = requiresTool;
    }

    /**
     * When the flag is omitted it defaults to true, so every entry built this way reports that it
     * requires a tool.
     */
    public BlockProperties(double hardness, ToolType toolType, ToolTier tier) {
        this.hardness = hardness;
        this.toolType = toolType;
        this.tier = tier;
        this.requiresTool = true;
    }

    public double getHardness() {
        return hardness;
    }

    public ToolType getToolType() {
        return toolType;
    }

    public ToolTier getTier() {
        return tier;
    }

    public boolean getRequiresTool() {
        return requiresTool;
    }
}
