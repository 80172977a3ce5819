/*
 * Lists the tool kinds; getToolType returns NONE for materials missing from the table.
 */
package me.dradalia.aac.mining;

public enum ToolType {
	PICKAXE,
	AXE,
	SHOVEL,
	SHEARS,
	NONE;

	private static final ToolType[] TOOLS = {PICKAXE, AXE, SHOVEL, SHEARS, NONE};
}
