package me.dradalia.aac.mining;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Hardness, required tool type and required tool level of blocks.
 */
public class BlockHardness {

	/**
	 * Filled once by the static block below and only read afterwards. A material that is not
	 * listed falls back to the defaults in the getters. Putting the same material twice keeps only
	 * the later entry.
	 */
	private static Map<Material, BlockEntry> blockEntries = new HashMap<Material,BlockEntry>();
	
	public static ToolType getToolType(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getToolType();
		} catch (RuntimeException e) {
			throw e;
		}
		return ToolType.NONE;
	}
	
	public static ToolLevel getToolLevel(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getToolLevel();
		} catch (RuntimeException e) {
			throw e;
		}
		return ToolLevel.NA;
	}
	
	public static double getHardness(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getHardness();
		} catch (RuntimeException e) {
			throw e;
		}
		// An unlisted material has hardness 0, so calculateBreakTime yields 0*30 = 0, and
		// Math.round(0 + 0.5) gives 1.
		return 0;
	}
	
	public static boolean isBreakable(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).isBreakable();
		} catch (RuntimeException e) {
			throw e;
		}
		// An unlisted material counts as breakable, so only entries built with false below are
		// unbreakable.
		return true;
	}

	static {
		/**
		 * Unbreakable
		 */
		blockEntries.put(Material.BARRIER, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		// Double.MAX_VALUE never reaches the arithmetic, because calculateBreakTime checks
		// isBreakable first and returns Integer.MAX_VALUE for these entries. AIR is treated the
		// same way.
		blockEntries.put(Material.BEDROCK, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.COMMAND, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.ENDER_PORTAL, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.ENDER_PORTAL_FRAME, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.AIR, new BlockEntry(Double.MAX_VALUE,ToolType.NONE,ToolLevel.NA,false));
		
		// Liquids are marked unbreakable as well, so their hardness of 100 is never used for a
		// break time.
		blockEntries.put(Material.LAVA, new BlockEntry(100.0,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.STATIONARY_LAVA, new BlockEntry(100.0,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.WATER, new BlockEntry(100.0,ToolType.NONE,ToolLevel.NA,false));
		blockEntries.put(Material.STATIONARY_WATER, new BlockEntry(100.0,ToolType.NONE,ToolLevel.NA,false));
		
		/**
		 * Requires diamond pickaxe
		 */
		blockEntries.put(Material.OBSIDIAN, new BlockEntry(50.0,ToolType.PICKAXE,ToolLevel.DIAMOND));
		// Obsidian takes 50*30 = 1500 with a diamond pickaxe (speed 8), so 1500/8 = 187.5 and
		// round(188.0) gives 188. The 3.33 penalty is skipped only if ToolLevel.isRightLevel
		// accepts the tool's level.
		blockEntries.put(Material.ENDER_CHEST, new BlockEntry(22.5,ToolType.PICKAXE,ToolLevel.DIAMOND));
		
		/**
		 * Requires pickaxe
		 */
		blockEntries.put(Material.ANVIL, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.COAL_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		// STONE, IRON and DIAMOND levels are the only ones canHarvest can reject. Diamond block
		// with a non-pickaxe tool (speed 1): 5*30 = 150, times 3.33 is 499.5, and round(500.0)
		// gives 500.
		blockEntries.put(Material.DIAMOND_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.EMERALD_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.IRON_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.STONE));
		blockEntries.put(Material.REDSTONE_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.ENCHANTMENT_TABLE, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.IRON_FENCE, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.IRON_DOOR_BLOCK, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.IRON_TRAPDOOR, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.MOB_SPAWNER, new BlockEntry(5.0,ToolType.PICKAXE,ToolLevel.WOOD));
		
		// Web entries are only matched by shears, and calculateBreakTime then sets the speed to 15
		// whatever the level. For example 4*30/15 = 8, and round(8.5) gives 9.
		blockEntries.put(Material.WEB, new BlockEntry(4.0,ToolType.SHEARS,ToolLevel.NA));
		
		blockEntries.put(Material.DISPENSER, new BlockEntry(3.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.DROPPER, new BlockEntry(3.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.FURNACE, new BlockEntry(3.5,ToolType.PICKAXE,ToolLevel.WOOD));
		
		// For NONE entries, a held tool whose type is also NONE counts as matching in
		// hasMatchingToolType. The speed then comes from that tool's level, not from 1.0 directly.
		blockEntries.put(Material.BEACON, new BlockEntry(3.0,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.GOLD_BLOCK, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.COAL_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.DRAGON_EGG, new BlockEntry(3.0,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.DIAMOND_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.EMERALD_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.ENDER_STONE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.GOLD_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.IRON));
		blockEntries.put(Material.HOPPER, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.IRON_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.STONE));
		blockEntries.put(Material.LAPIS_BLOCK, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.STONE));
		blockEntries.put(Material.LAPIS_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.STONE));
		blockEntries.put(Material.QUARTZ_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.WOOD));
		// Redstone ore needs IRON here, so a stone pickaxe on it gets the 3.33 penalty unless
		// isRightLevel says otherwise.
		blockEntries.put(Material.REDSTONE_ORE, new BlockEntry(3.0,ToolType.PICKAXE,ToolLevel.IRON));
		
		blockEntries.put(Material.TRAP_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WOODEN_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.ACACIA_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.SPRUCE_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.BIRCH_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JUNGLE_DOOR, new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.DARK_OAK_DOOR,new BlockEntry(3.0,ToolType.AXE,ToolLevel.WOOD));
		
		blockEntries.put(Material.CHEST, new BlockEntry(2.5,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.TRAPPED_CHEST, new BlockEntry(2.5,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WORKBENCH, new BlockEntry(2.5,ToolType.AXE,ToolLevel.WOOD));

		
		blockEntries.put(Material.BRICK_STAIRS, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.BRICK, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.CAULDRON, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.COBBLESTONE, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.COBBLESTONE_STAIRS, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.COBBLE_WALL, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		// The tool type is set per entry, not per hardness group. Wooden fences and gates here
		// take AXE even though their neighbours take PICKAXE.
		blockEntries.put(Material.FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.ACACIA_FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.SPRUCE_FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.BIRCH_FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JUNGLE_FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.DARK_OAK_FENCE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.ACACIA_FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.SPRUCE_FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.BIRCH_FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JUNGLE_FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.DARK_OAK_FENCE_GATE, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JUKEBOX, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.MOSSY_COBBLESTONE, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.NETHER_BRICK, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.NETHER_BRICK_STAIRS, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		// Nether brick fence stays PICKAXE, unlike the wooden fences above.
		blockEntries.put(Material.NETHER_FENCE, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.STEP, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		
		// With the matching axe at WOOD level (speed 2), logs take 2*30/2 = 30, and round(30.5)
		// gives 31.
		blockEntries.put(Material.LOG, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.LOG_2, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WOOD, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.STONE_SLAB2, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.DOUBLE_STONE_SLAB2, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.DOUBLE_STEP, new BlockEntry(2.0,ToolType.PICKAXE,ToolLevel.WOOD));
		
		blockEntries.put(Material.WOOD_STEP, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WOOD_DOUBLE_STEP, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WOOD_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.ACACIA_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.SPRUCE_WOOD_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.BIRCH_WOOD_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JUNGLE_WOOD_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.DARK_OAK_STAIRS, new BlockEntry(2.0,ToolType.AXE,ToolLevel.WOOD));
		
		// Stone with a wooden pickaxe: 1.5*30 = 45, 45/2 = 22.5, and round(23.0) gives 23.
		blockEntries.put(Material.STONE, new BlockEntry(1.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.PRISMARINE, new BlockEntry(1.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.SMOOTH_BRICK, new BlockEntry(1.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.SMOOTH_STAIRS, new BlockEntry(1.5,ToolType.PICKAXE,ToolLevel.WOOD));
		
		// Hardness does not have to be a tenth; 1.25*30 = 37.5 before dividing by speed.
		blockEntries.put(Material.HARD_CLAY, new BlockEntry(1.25,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.STAINED_CLAY, new BlockEntry(1.25,ToolType.PICKAXE,ToolLevel.WOOD));
		
		blockEntries.put(Material.BANNER, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.JACK_O_LANTERN, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.MELON, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		
		blockEntries.put(Material.SKULL, new BlockEntry(1.0,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.PUMPKIN, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.SIGN_POST, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		blockEntries.put(Material.WALL_SIGN, new BlockEntry(1.0,ToolType.AXE,ToolLevel.WOOD));
		
		/**
		 * Quartz Mineral Block
		 */
		blockEntries.put(Material.QUARTZ_BLOCK, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		// Note block uses AXE; the comment above applies only to the quartz block.
		blockEntries.put(Material.NOTE_BLOCK, new BlockEntry(0.8,ToolType.AXE,ToolLevel.WOOD));
		
		blockEntries.put(Material.QUARTZ_STAIRS, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.RED_SANDSTONE, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.RED_SANDSTONE_STAIRS, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.SANDSTONE, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.SANDSTONE_STAIRS, new BlockEntry(0.8,ToolType.PICKAXE,ToolLevel.WOOD));
		/**
		 * Wool blocks
		 */
		blockEntries.put(Material.WOOL, new BlockEntry(0.8,ToolType.SHEARS,ToolLevel.NA));
		// MONSTER_EGG has type NONE, so any tool of type NONE counts as matching here.
		blockEntries.put(Material.MONSTER_EGG, new BlockEntry(0.75, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.RAILS, new BlockEntry(0.7,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.ACTIVATOR_RAIL, new BlockEntry(0.7,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.DETECTOR_RAIL, new BlockEntry(0.7,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.POWERED_RAIL, new BlockEntry(0.7,ToolType.PICKAXE,ToolLevel.WOOD));
		
		// Shovel blocks at WOOD level are always harvestable, so a wrong tool changes only the
		// speed, never the 3.33 penalty.
		blockEntries.put(Material.CLAY, new BlockEntry(0.6,ToolType.SHOVEL,ToolLevel.WOOD));
		blockEntries.put(Material.SOIL, new BlockEntry(0.6,ToolType.SHOVEL,ToolLevel.WOOD));
		blockEntries.put(Material.GRASS, new BlockEntry(0.6,ToolType.SHOVEL,ToolLevel.WOOD));
		blockEntries.put(Material.GRAVEL, new BlockEntry(0.6,ToolType.SHOVEL,ToolLevel.WOOD));
		blockEntries.put(Material.MYCEL, new BlockEntry(0.6,ToolType.SHOVEL,ToolLevel.WOOD));
		
		blockEntries.put(Material.SPONGE, new BlockEntry(0.6,ToolType.NONE,ToolLevel.NA));
		
		blockEntries.put(Material.BREWING_STAND, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.STONE_BUTTON, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.CAKE, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		// Dirt uses level NA while grass uses WOOD. canHarvest treats both as harvestable with any
		// tool.
		blockEntries.put(Material.DIRT, new BlockEntry(0.5,ToolType.SHOVEL,ToolLevel.NA));
		blockEntries.put(Material.HAY_BLOCK, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.ICE, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.LEVER, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.PACKED_ICE, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.PISTON_BASE, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.PISTON_EXTENSION, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.PISTON_MOVING_PIECE, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		blockEntries.put(Material.PISTON_STICKY_BASE, new BlockEntry(0.5,ToolType.NONE,ToolLevel.NA));
		// Sand with a non-shovel tool: 0.5*30/1 = 15, and round(15.5) gives 16.
		blockEntries.put(Material.SAND, new BlockEntry(0.5,ToolType.SHOVEL,ToolLevel.WOOD));
		blockEntries.put(Material.SOUL_SAND, new BlockEntry(0.5,ToolType.SHOVEL,ToolLevel.WOOD));
		/**
		 * Pressure plates
		 */
		blockEntries.put(Material.GOLD_PLATE, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.IRON_PLATE, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.STONE_PLATE, new BlockEntry(0.5,ToolType.PICKAXE,ToolLevel.WOOD));
		blockEntries.put(Material.WOOD_PLATE, new BlockEntry(0.5,ToolType.AXE,ToolLevel.WOOD));
		
		// Items at this hardness end up with a few ticks: with speed 1, 0.4*30 = 12 and
		// round(12.5) gives 13.
		blockEntries.put(Material.CACTUS, new BlockEntry(0.4, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.LADDER, new BlockEntry(0.4, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.NETHERRACK, new BlockEntry(0.4, ToolType.PICKAXE, ToolLevel.WOOD));
		
		/**
		 * Glass-like.
		 */
		blockEntries.put(Material.GLASS, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		// Glass-like entries have type NONE and level NA, so any tool counts as harvesting them.
		blockEntries.put(Material.STAINED_GLASS_PANE, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.STAINED_GLASS, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.THIN_GLASS, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		
		blockEntries.put(Material.GLOWSTONE, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.REDSTONE_LAMP_ON, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.REDSTONE_LAMP_OFF, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.SEA_LANTERN, new BlockEntry(0.3, ToolType.NONE, ToolLevel.NA));
		
		blockEntries.put(Material.BED, new BlockEntry(0.2, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.COCOA, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.DAYLIGHT_DETECTOR, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.DAYLIGHT_DETECTOR_INVERTED, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.HUGE_MUSHROOM_1, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.HUGE_MUSHROOM_2, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		blockEntries.put(Material.SNOW_BLOCK, new BlockEntry(0.2, ToolType.SHOVEL, ToolLevel.WOOD));
		blockEntries.put(Material.VINE, new BlockEntry(0.2, ToolType.AXE, ToolLevel.WOOD));
		
		// Carpet with speed 1: 0.1*30 = 3, and round(3.5) gives 4.
		blockEntries.put(Material.CARPET, new BlockEntry(0.1, ToolType.NONE, ToolLevel.NA));
		blockEntries.put(Material.SNOW, new BlockEntry(0.1, ToolType.SHOVEL, ToolLevel.WOOD));
	}
}
