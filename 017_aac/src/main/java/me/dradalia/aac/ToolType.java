package me.dradalia.aac;

/**
 * The kind of tool a block is best broken with. Written from its callers; no part holds this enum.
 */
public enum ToolType {
    NONE,
    PICKAXE,
    AXE,
    SHOVEL,
    SHEARS
}
