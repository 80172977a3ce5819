/*
 * Tool categories a block entry can require; NONE marks entries that need no specific tool.
 */
package me.dradalia.aac.blockdata;

public enum ToolType {
    PICKAXE, AXE, SHOVEL, SHEARS, SWORD, NONE;
}
