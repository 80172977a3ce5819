/*
 * Keeps a fixed table that maps each listed Bukkit Material to its hardness, the tool type that
 * matches it and the tool tier it needs. The static initializer fills the table once, when the
 * class loads. The four static lookups each check the map first and fall back to a default for any
 * material not in the table. That includes a null material, because HashMap accepts null keys and
 * reports them absent. BreakTimeCalculator reads these lookups: isBreakable decides whether a time
 * is computed at all, getHardness scales it, getToolType chooses between the tier dig speed and
 * the flat 1.0, and getToolLevel together with getToolType decides the 3.33 penalty.
 */
package me.dradalia.aac.mining;

import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;

import org.bukkit.Material;

/**
 * Hardness, required tool type and required tool level of blocks.
 */
public class BlockHardness {

	/**
	 * Shared by every lookup and written only by the static block below, so each material has at
	 * most one entry and a second put for the same material would replace the first.
	 */
	private static Map<Material, BlockProperties> blockEntries = new HashMap<Material,BlockProperties>();
	
	/**
	 * The result is compared by identity with the held tool's type in both hasMatchingToolType and
	 * canHarvest, so the type stored here decides whether the tier dig speed or the flat speed of
	 * 1.0 is used.
	 */
	public static ToolType getToolType(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getToolType();
		} catch (RuntimeException e) {
			throw e;
		}
		// An unlisted material reports NONE, so in the calculator it counts as matching whenever
		// the held tool's type is also NONE.
		return ToolType.NONE;
	}
	
	/**
	 * Read only by canHarvest, where a stored NA or WOOD makes the harvest check pass whatever
	 * tool is held; higher tiers go through ToolTier.isRightLevel.
	 */
	public static ToolTier getToolLevel(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getTier();
		} catch (RuntimeException e) {
			throw e;
		}
		// NA for unlisted materials means canHarvest returns true for them, so no 3.33 penalty
		// applies.
		return ToolTier.NA;
	}
	
	/**
	 * The calculator multiplies this by 30 before dividing by dig speed, so a hardness of 2.0
	 * becomes 60 base units.
	 */
	public static double getHardness(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getHardness();
		} catch (RuntimeException e) {
			throw e;
		}
		// Zero hardness gives a speed of 0, so as long as the dig speed is positive, Math.round(0
		// + 0.5) makes the calculator return 1 for any unlisted material.
		return 0;
	}
	
	/**
	 * Returns the stored getRequiresTool flag; the calculator treats false as unbreakable and
	 * returns Integer.MAX_VALUE before it reads hardness or tools.
	 */
	public static boolean isBreakable(Material mat) {
		try {
		if(blockEntries.containsKey(mat))
			return blockEntries.get(mat).getRequiresTool();
		} catch (RuntimeException e) {
			throw e;
		}
		// Unlisted materials count as breakable, so they go through the full calculation with the
		// defaults above.
		return true;
	}

	static {
		/**
		 * Unbreakable
		 */
		blockEntries.put(Material.BARRIER, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		// Double.MAX_VALUE hardness matters only if isBreakable reports true for these entries;
		// then hardness*30 overflows to infinity and Math.round returns Long.MAX_VALUE.
		blockEntries.put(Material.BEDROCK, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.COMMAND, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.ENDER_PORTAL, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.ENDER_PORTAL_FRAME, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.AIR, new BlockProperties(Double.MAX_VALUE,ToolType.NONE,ToolTier.NA,false));
		
		// Liquids get a finite hardness of 100; if treated as breakable at a dig speed of 1.0,
		// that is 100*30 = 3000, rounded from 3000.5 to 3001.
		blockEntries.put(Material.LAVA, new BlockProperties(100.0,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.STATIONARY_LAVA, new BlockProperties(100.0,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.WATER, new BlockProperties(100.0,ToolType.NONE,ToolTier.NA,false));
		blockEntries.put(Material.STATIONARY_WATER, new BlockProperties(100.0,ToolType.NONE,ToolTier.NA,false));
		
		/**
		 * Requires diamond pickaxe
		 */
		blockEntries.put(Material.OBSIDIAN, new BlockProperties(50.0,ToolType.PICKAXE,ToolTier.DIAMOND));
		// Obsidian takes 50*30 = 1500 with a diamond pickaxe (speed 8), so 1500/8 = 187.5 and
		// round(188.0) gives 188. The 3.33 penalty is skipped only if ToolTier.isRightLevel
		// accepts the tool's level.
		blockEntries.put(Material.ENDER_CHEST, new BlockProperties(22.5,ToolType.PICKAXE,ToolTier.DIAMOND));
		
		/**
		 * Requires pickaxe
		 */
		blockEntries.put(Material.ANVIL, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.COAL_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DIAMOND_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.IRON));
		blockEntries.put(Material.EMERALD_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.IRON));
		// Iron block needs STONE tier: a stone pickaxe gives 5*30/4 = 37.5, rounded from 38.0 to
		// 38; a wooden one, if isRightLevel rejects WOOD here, gives 5*30/2*3.33 = 249.75, rounded
		// from 250.25 to 250.
		blockEntries.put(Material.IRON_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.STONE));
		blockEntries.put(Material.REDSTONE_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.ENCHANTMENT_TABLE, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.IRON_FENCE, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.IRON_DOOR_BLOCK, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.IRON_TRAPDOOR, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.MOB_SPAWNER, new BlockProperties(5.0,ToolType.PICKAXE,ToolTier.WOOD));
		
		// Cobweb pairs SHEARS with NA: matching shears set the dig speed to 15 after the tier
		// switch, so 4*30/15 = 8, and Math.round(8.5) gives 9; NA means canHarvest never adds the
		// penalty.
		blockEntries.put(Material.WEB, new BlockProperties(4.0,ToolType.SHEARS,ToolTier.NA));
		
		// Dispensers, droppers and furnaces at 3.5 take 3.5*30/2 = 52.5 with a wooden pickaxe,
		// rounded from 53.0 to 53.
		blockEntries.put(Material.DISPENSER, new BlockProperties(3.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DROPPER, new BlockProperties(3.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.FURNACE, new BlockProperties(3.5,ToolType.PICKAXE,ToolTier.WOOD));
		
		// Beacon and dragon egg list NONE, so the tier switch sets their dig speed only when the
		// held tool's type is NONE; any other tool type gets the flat 1.0, giving 3*30 = 90,
		// rounded from 90.5 to 91.
		blockEntries.put(Material.BEACON, new BlockProperties(3.0,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.GOLD_BLOCK, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.IRON));
		blockEntries.put(Material.COAL_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DRAGON_EGG, new BlockProperties(3.0,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.DIAMOND_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.IRON));
		blockEntries.put(Material.EMERALD_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.IRON));
		blockEntries.put(Material.ENDER_STONE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.GOLD_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.IRON));
		blockEntries.put(Material.HOPPER, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.WOOD));
		// Iron ore is the STONE-tier ore: a stone pickaxe gives 3*30/4 = 22.5, rounded from 23.0
		// to 23, and the penalty applies only when ToolTier.isRightLevel rejects the held tier.
		blockEntries.put(Material.IRON_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.STONE));
		blockEntries.put(Material.LAPIS_BLOCK, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.STONE));
		blockEntries.put(Material.LAPIS_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.STONE));
		blockEntries.put(Material.QUARTZ_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.REDSTONE_ORE, new BlockProperties(3.0,ToolType.PICKAXE,ToolTier.IRON));
		
		// Doors, trapdoors and the wood group below match AXE, so a pickaxe gets the flat speed
		// 1.0 on them, yet canHarvest still passes because their tier is WOOD.
		blockEntries.put(Material.TRAP_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WOODEN_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.ACACIA_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.SPRUCE_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.BIRCH_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JUNGLE_DOOR, new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.DARK_OAK_DOOR,new BlockProperties(3.0,ToolType.AXE,ToolTier.WOOD));
		
		blockEntries.put(Material.CHEST, new BlockProperties(2.5,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.TRAPPED_CHEST, new BlockProperties(2.5,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WORKBENCH, new BlockProperties(2.5,ToolType.AXE,ToolTier.WOOD));

		
		blockEntries.put(Material.BRICK_STAIRS, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.BRICK, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.CAULDRON, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		// Cobblestone: 2*30 = 60; a stone pickaxe (speed 4) gives 15, rounded from 15.5 to 16; a
		// non-pickaxe at speed 1.0 gives 60, rounded from 60.5 to 61, with no penalty because the
		// tier is WOOD.
		blockEntries.put(Material.COBBLESTONE, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.COBBLESTONE_STAIRS, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.COBBLE_WALL, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		// Fences and gates share hardness 2.0 with the stone blocks around them but match AXE,
		// while the nether fence below matches PICKAXE.
		blockEntries.put(Material.FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.ACACIA_FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.SPRUCE_FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.BIRCH_FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JUNGLE_FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.DARK_OAK_FENCE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.ACACIA_FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.SPRUCE_FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.BIRCH_FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JUNGLE_FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.DARK_OAK_FENCE_GATE, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JUKEBOX, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.MOSSY_COBBLESTONE, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.NETHER_BRICK, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.NETHER_BRICK_STAIRS, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.NETHER_FENCE, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.STEP, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		
		blockEntries.put(Material.LOG, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.LOG_2, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WOOD, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.STONE_SLAB2, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DOUBLE_STONE_SLAB2, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DOUBLE_STEP, new BlockProperties(2.0,ToolType.PICKAXE,ToolTier.WOOD));
		
		blockEntries.put(Material.WOOD_STEP, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WOOD_DOUBLE_STEP, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WOOD_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.ACACIA_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.SPRUCE_WOOD_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.BIRCH_WOOD_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JUNGLE_WOOD_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.DARK_OAK_STAIRS, new BlockProperties(2.0,ToolType.AXE,ToolTier.WOOD));
		
		// Stone at 1.5 with a wooden pickaxe: 1.5*30/2 = 22.5, rounded from 23.0 to 23.
		blockEntries.put(Material.STONE, new BlockProperties(1.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.PRISMARINE, new BlockProperties(1.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.SMOOTH_BRICK, new BlockProperties(1.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.SMOOTH_STAIRS, new BlockProperties(1.5,ToolType.PICKAXE,ToolTier.WOOD));
		
		// Hardened clay at 1.25 with a wooden pickaxe: 37.5/2 = 18.75, rounded from 19.25 to 19.
		blockEntries.put(Material.HARD_CLAY, new BlockProperties(1.25,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.STAINED_CLAY, new BlockProperties(1.25,ToolType.PICKAXE,ToolTier.WOOD));
		
		blockEntries.put(Material.BANNER, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.JACK_O_LANTERN, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.MELON, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		
		blockEntries.put(Material.SKULL, new BlockProperties(1.0,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.PUMPKIN, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.SIGN_POST, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		blockEntries.put(Material.WALL_SIGN, new BlockProperties(1.0,ToolType.AXE,ToolTier.WOOD));
		
		/**
		 * Quartz Mineral Block
		 */
		blockEntries.put(Material.QUARTZ_BLOCK, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		// The note block sits in the quartz group with the same 0.8 hardness but matches AXE
		// rather than PICKAXE.
		blockEntries.put(Material.NOTE_BLOCK, new BlockProperties(0.8,ToolType.AXE,ToolTier.WOOD));
		
		blockEntries.put(Material.QUARTZ_STAIRS, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.RED_SANDSTONE, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.RED_SANDSTONE_STAIRS, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.SANDSTONE, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.SANDSTONE_STAIRS, new BlockProperties(0.8,ToolType.PICKAXE,ToolTier.WOOD));
		/**
		 * Wool blocks
		 */
		blockEntries.put(Material.WOOL, new BlockProperties(0.8,ToolType.SHEARS,ToolTier.NA));
		// Monster egg blocks list NONE and NA, so at the flat speed 1.0 they take 0.75*30 = 22.5,
		// rounded from 23.0 to 23.
		blockEntries.put(Material.MONSTER_EGG, new BlockProperties(0.75, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.RAILS, new BlockProperties(0.7,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.ACTIVATOR_RAIL, new BlockProperties(0.7,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.DETECTOR_RAIL, new BlockProperties(0.7,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.POWERED_RAIL, new BlockProperties(0.7,ToolType.PICKAXE,ToolTier.WOOD));
		
		// The shovel group uses WOOD tier, so canHarvest passes; a wooden shovel gives 0.6*30/2 =
		// 9, rounded from 9.5 to 10.
		blockEntries.put(Material.CLAY, new BlockProperties(0.6,ToolType.SHOVEL,ToolTier.WOOD));
		blockEntries.put(Material.SOIL, new BlockProperties(0.6,ToolType.SHOVEL,ToolTier.WOOD));
		blockEntries.put(Material.GRASS, new BlockProperties(0.6,ToolType.SHOVEL,ToolTier.WOOD));
		blockEntries.put(Material.GRAVEL, new BlockProperties(0.6,ToolType.SHOVEL,ToolTier.WOOD));
		blockEntries.put(Material.MYCEL, new BlockProperties(0.6,ToolType.SHOVEL,ToolTier.WOOD));
		
		blockEntries.put(Material.SPONGE, new BlockProperties(0.6,ToolType.NONE,ToolTier.NA));
		
		blockEntries.put(Material.BREWING_STAND, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.STONE_BUTTON, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.CAKE, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		// Dirt uses NA instead of WOOD; canHarvest treats both the same, so its break time matches
		// what WOOD would give.
		blockEntries.put(Material.DIRT, new BlockProperties(0.5,ToolType.SHOVEL,ToolTier.NA));
		blockEntries.put(Material.HAY_BLOCK, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.ICE, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.LEVER, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.PACKED_ICE, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		// Pistons list NONE, so a tool that does not report NONE mines them at the flat speed 1.0:
		// 0.5*30 = 15, rounded from 15.5 to 16.
		blockEntries.put(Material.PISTON_BASE, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.PISTON_EXTENSION, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.PISTON_MOVING_PIECE, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.PISTON_STICKY_BASE, new BlockProperties(0.5,ToolType.NONE,ToolTier.NA));
		blockEntries.put(Material.SAND, new BlockProperties(0.5,ToolType.SHOVEL,ToolTier.WOOD));
		blockEntries.put(Material.SOUL_SAND, new BlockProperties(0.5,ToolType.SHOVEL,ToolTier.WOOD));
		/**
		 * Pressure plates
		 */
		blockEntries.put(Material.GOLD_PLATE, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.IRON_PLATE, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		blockEntries.put(Material.STONE_PLATE, new BlockProperties(0.5,ToolType.PICKAXE,ToolTier.WOOD));
		// Only the wooden plate matches AXE; the three plates above match PICKAXE.
		blockEntries.put(Material.WOOD_PLATE, new BlockProperties(0.5,ToolType.AXE,ToolTier.WOOD));
		
		blockEntries.put(Material.CACTUS, new BlockProperties(0.4, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.LADDER, new BlockProperties(0.4, ToolType.AXE, ToolTier.WOOD));
		blockEntries.put(Material.NETHERRACK, new BlockProperties(0.4, ToolType.PICKAXE, ToolTier.WOOD));
		
		/**
		 * Glass-like.
		 */
		blockEntries.put(Material.GLASS, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		// Glass-like and lamp blocks list NONE with NA tier, so canHarvest passes: at speed 1.0,
		// 0.3*30 = 9, rounded from 9.5 to 10.
		blockEntries.put(Material.STAINED_GLASS_PANE, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.STAINED_GLASS, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.THIN_GLASS, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		
		blockEntries.put(Material.GLOWSTONE, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.REDSTONE_LAMP_ON, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.REDSTONE_LAMP_OFF, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.SEA_LANTERN, new BlockProperties(0.3, ToolType.NONE, ToolTier.NA));
		
		blockEntries.put(Material.BED, new BlockProperties(0.2, ToolType.NONE, ToolTier.NA));
		blockEntries.put(Material.COCOA, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		blockEntries.put(Material.DAYLIGHT_DETECTOR, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		blockEntries.put(Material.DAYLIGHT_DETECTOR_INVERTED, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		blockEntries.put(Material.HUGE_MUSHROOM_1, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		blockEntries.put(Material.HUGE_MUSHROOM_2, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		// Snow block with a wooden shovel: 0.2*30/2 = 3, rounded from 3.5 to 4.
		blockEntries.put(Material.SNOW_BLOCK, new BlockProperties(0.2, ToolType.SHOVEL, ToolTier.WOOD));
		blockEntries.put(Material.VINE, new BlockProperties(0.2, ToolType.AXE, ToolTier.WOOD));
		
		blockEntries.put(Material.CARPET, new BlockProperties(0.1, ToolType.NONE, ToolTier.NA));
		// The snow layer has the lowest hardness in the table: 0.1*30 = 3 at speed 1.0, rounded
		// from 3.5 to 4; a wooden shovel gives 1.5, rounded from 2.0 to 2.
		blockEntries.put(Material.SNOW, new BlockProperties(0.1, ToolType.SHOVEL, ToolTier.WOOD));
	}
}
