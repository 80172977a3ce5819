package me.dradalia.aac;

/**
 * The least tool material a block needs (NA: none). Written from its callers; no part holds this
 * enum.
 */
public enum ToolTier {
    NA,
    WOOD,
    STONE,
    IRON,
    GOLD,
    DIAMOND
}
