package me.dradalia.anticheat;

/**
 * Tier of the tool a block needs (ToolProfile, CheckResult, BlockHardnessTable); NA where no tier applies.
 */
public enum ToolTier {
    WOOD,
    GOLD,
    STONE,
    IRON,
    DIAMOND,
    NA
}
