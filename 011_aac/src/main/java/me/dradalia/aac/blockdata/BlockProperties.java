/*
 * Builds a fixed lookup table from Bukkit Material to BlockData once, in the static initializer,
 * and answers tool-type, tier, hardness and burnability queries through four static methods. Each
 * query first tests the shared Settings.disabled flag. For tool type, tier and hardness both
 * branches run the same map lookup, while for burnability the flag switches between two different
 * rules. A material missing from the table falls back to ToolType.NONE, BlockTier.NA, hardness 0,
 * and true or false for burnability depending on the flag. The map is written only during class
 * initialization and only read afterwards.
 */
package me.dradalia.aac.blockdata;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class BlockProperties {
    /**
     * One BlockData per Material key, so all variants of one Material share a row. A repeated put
     * for the same key would replace the earlier value, so the last line for a material wins. Java
     * runs the static block when the class initializes, so the map is filled before any static
     * method here can run.
     */
    private static Map<Material, BlockData> blockData = new HashMap<>();

    static {
        // BEDROCK
        blockData.put(Material.BARRIER, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        // Double.POSITIVE_INFINITY compares greater than any finite number, so a test such as
        // hardness > limit is true for these materials whatever finite limit is used.
        blockData.put(Material.BEDROCK, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.COMMAND, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.ENDER_PORTAL, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.ENDER_PORTAL_FRAME, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        // UNBREAKABLE
        blockData.put(Material.AIR, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        // Air and the fluids get the same infinite hardness, NONE tool and NA tier as the group
        // above, so the three lookups cannot tell them apart. getHardness(AIR) returns infinity,
        // not the 0 used for an unmapped material.
        blockData.put(Material.LAVA, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.STATIONARY_LAVA, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.WATER, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.STATIONARY_WATER, new BlockData(Double.POSITIVE_INFINITY, ToolType.NONE, BlockTier.NA));
        // OBSIDIAN
        blockData.put(Material.OBSIDIAN, new BlockData(50, ToolType.PICKAXE, BlockTier.DIAMOND));
        // Needs a PICKAXE at DIAMOND tier like OBSIDIAN but stores hardness 22.5, so a caller that
        // compares only tool and tier treats the two the same.
        blockData.put(Material.ENDER_CHEST, new BlockData(22.5, ToolType.PICKAXE, BlockTier.DIAMOND));
        // BLOCKS
        blockData.put(Material.ANVIL, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.COAL_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        // Tier varies inside this hardness-5 group: WOOD for the coal and redstone blocks, STONE
        // for iron, and IRON for diamond and emerald. Only getTier, not getHardness, separates
        // them.
        blockData.put(Material.DIAMOND_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.EMERALD_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.IRON_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.STONE));
        blockData.put(Material.REDSTONE_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.ENCHANTMENT_TABLE, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        // FENCES/DOORS
        blockData.put(Material.IRON_FENCE, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.IRON_DOOR_BLOCK, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.IRON_TRAPDOOR, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        // VERY RESISTANT
        blockData.put(Material.MOB_SPAWNER, new BlockData(5, ToolType.PICKAXE, BlockTier.WOOD));
        // COBWEBS
        blockData.put(Material.WEB, new BlockData(4, ToolType.SHEARS, BlockTier.NA));
        // MACHINES
        blockData.put(Material.DISPENSER, new BlockData(3.5, ToolType.PICKAXE, BlockTier.WOOD));
        // These use the three-argument constructor, so with Settings.disabled at 0 isBurnableBlock
        // returns false for them.
        blockData.put(Material.DROPPER, new BlockData(3.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.FURNACE, new BlockData(3.5, ToolType.PICKAXE, BlockTier.WOOD));
        // MISC STONE USAGE
        blockData.put(Material.BEACON, new BlockData(3, ToolType.NONE, BlockTier.NA));
        // BEACON and DRAGON_EGG in this hardness-3 group store ToolType.NONE with tier NA, while
        // the rest need a PICKAXE at WOOD, STONE or IRON tier.
        blockData.put(Material.GOLD_BLOCK, new BlockData(3, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.COAL_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.DRAGON_EGG, new BlockData(3, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.DIAMOND_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.EMERALD_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.ENDER_STONE, new BlockData(3, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.GOLD_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.IRON));
        blockData.put(Material.HOPPER, new BlockData(3, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.IRON_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.STONE));
        blockData.put(Material.LAPIS_BLOCK, new BlockData(3, ToolType.PICKAXE, BlockTier.STONE));
        blockData.put(Material.LAPIS_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.STONE));
        blockData.put(Material.QUARTZ_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.REDSTONE_ORE, new BlockData(3, ToolType.PICKAXE, BlockTier.IRON));
        // WOODEN UTILITY DOORS
        blockData.put(Material.TRAP_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        // Each door here passes true as the fourth argument, so isBurnableBlock returns true for
        // it under either value of Settings.disabled.
        blockData.put(Material.WOODEN_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.ACACIA_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SPRUCE_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.BIRCH_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JUNGLE_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DARK_OAK_DOOR, new BlockData(3, ToolType.AXE, BlockTier.WOOD, true));
        // WOODEN UTILITY MISC
        blockData.put(Material.CHEST, new BlockData(2.5, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.TRAPPED_CHEST, new BlockData(2.5, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.WORKBENCH, new BlockData(2.5, ToolType.AXE, BlockTier.WOOD, true));
        // STONE BUILDING MISC
        blockData.put(Material.BRICK_STAIRS, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        // Stone entries at hardness 2 use the three-argument constructor and PICKAXE, whereas the
        // wooden entries below at the same hardness pass true and need an AXE.
        blockData.put(Material.BRICK, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.CAULDRON, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.COBBLESTONE, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.COBBLESTONE_STAIRS, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.COBBLE_WALL, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        // BUILDING MISC
        blockData.put(Material.FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.ACACIA_FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SPRUCE_FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.BIRCH_FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JUNGLE_FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DARK_OAK_FENCE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.ACACIA_FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SPRUCE_FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.BIRCH_FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JUNGLE_FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DARK_OAK_FENCE_GATE, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JUKEBOX, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        // This hardness-2 group mixes two kinds, all at WOOD tier. MOSSY_COBBLESTONE, the nether
        // brick entries and the stone slabs are PICKAXE and non-burnable. The logs, planks, wooden
        // slabs, stairs, fences, gates and JUKEBOX are AXE and burnable.
        blockData.put(Material.MOSSY_COBBLESTONE, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.NETHER_BRICK, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.NETHER_BRICK_STAIRS, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.NETHER_FENCE, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.STEP, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.LOG, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.LOG_2, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.WOOD, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.STONE_SLAB2, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.DOUBLE_STONE_SLAB2, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.DOUBLE_STEP, new BlockData(2, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.WOOD_STEP, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.WOOD_DOUBLE_STEP, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.WOOD_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.ACACIA_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SPRUCE_WOOD_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.BIRCH_WOOD_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JUNGLE_WOOD_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DARK_OAK_STAIRS, new BlockData(2, ToolType.AXE, BlockTier.WOOD, true));
        // SMOOTH BRICK MISC
        blockData.put(Material.STONE, new BlockData(1.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.PRISMARINE, new BlockData(1.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.SMOOTH_BRICK, new BlockData(1.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.SMOOTH_STAIRS, new BlockData(1.5, ToolType.PICKAXE, BlockTier.WOOD));
        // HARD CLAY
        blockData.put(Material.HARD_CLAY, new BlockData(1.25, ToolType.PICKAXE, BlockTier.WOOD));
        // Because the key is only the Material, every kind of STAINED_CLAY resolves to this single
        // row.
        blockData.put(Material.STAINED_CLAY, new BlockData(1.25, ToolType.PICKAXE, BlockTier.WOOD));
        // MISC
        blockData.put(Material.BANNER, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.JACK_O_LANTERN, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.MELON_BLOCK, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        // SKULL is the only entry in this group with ToolType.NONE and tier NA, yet it still
        // passes true for burnable.
        blockData.put(Material.SKULL, new BlockData(1, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.PUMPKIN, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SIGN_POST, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.WALL_SIGN, new BlockData(1, ToolType.AXE, BlockTier.WOOD, true));
        // QUARTZ/SANDSTONE MISC
        blockData.put(Material.QUARTZ_BLOCK, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        // NOTE_BLOCK is the AXE entry in this group and WOOL the SHEARS one. The other six need a
        // PICKAXE.
        blockData.put(Material.NOTE_BLOCK, new BlockData(0.8, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.QUARTZ_STAIRS, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.RED_SANDSTONE, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.RED_SANDSTONE_STAIRS, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.SANDSTONE, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.SANDSTONE_STAIRS, new BlockData(0.8, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.WOOL, new BlockData(0.8, ToolType.SHEARS, BlockTier.NA, true));
        // MONSTER EGGS
        blockData.put(Material.MONSTER_EGG, new BlockData(0.75, ToolType.NONE, BlockTier.NA));
        // RAILS
        blockData.put(Material.RAILS, new BlockData(0.7, ToolType.PICKAXE, BlockTier.WOOD, true));
        // Rails combine PICKAXE with burnable true; the table stores tool type and burnability as
        // independent columns.
        blockData.put(Material.ACTIVATOR_RAIL, new BlockData(0.7, ToolType.PICKAXE, BlockTier.WOOD, true));
        blockData.put(Material.DETECTOR_RAIL, new BlockData(0.7, ToolType.PICKAXE, BlockTier.WOOD, true));
        blockData.put(Material.POWERED_RAIL, new BlockData(0.7, ToolType.PICKAXE, BlockTier.WOOD, true));
        // DIRTS
        blockData.put(Material.CLAY, new BlockData(0.6, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.SOIL, new BlockData(0.6, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.GRASS, new BlockData(0.6, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.GRAVEL, new BlockData(0.6, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.MYCEL, new BlockData(0.6, ToolType.SHOVEL, BlockTier.WOOD, true));
        // SPONGE keeps the burnable flag of the shovel blocks around it but reports ToolType.NONE
        // and tier NA.
        blockData.put(Material.SPONGE, new BlockData(0.6, ToolType.NONE, BlockTier.NA, true));
        // BREWING STAND
        blockData.put(Material.BREWING_STAND, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD));
        // MISC
        blockData.put(Material.STONE_BUTTON, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.CAKE, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.DIRT, new BlockData(0.5, ToolType.SHOVEL, BlockTier.NA, true));
        blockData.put(Material.HAY_BLOCK, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.ICE, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD, true));
        blockData.put(Material.LEVER, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.PACKED_ICE, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD, true));
        // The four PISTON_ materials share one set of values, so they give identical answers from
        // every lookup.
        blockData.put(Material.PISTON_BASE, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.PISTON_EXTENSION, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.PISTON_MOVING_PIECE, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.PISTON_STICKY_BASE, new BlockData(0.5, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.SAND, new BlockData(0.5, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.SOUL_SAND, new BlockData(0.5, ToolType.SHOVEL, BlockTier.WOOD, true));
        // PRESSURE PLATES
        blockData.put(Material.GOLD_PLATE, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD));
        // The pressure plates use the three-argument constructor, so BlockData.isBurnable returns
        // false for each of them.
        blockData.put(Material.IRON_PLATE, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.STONE_PLATE, new BlockData(0.5, ToolType.PICKAXE, BlockTier.WOOD));
        blockData.put(Material.WOOD_PLATE, new BlockData(0.5, ToolType.AXE, BlockTier.WOOD));
        // MISC #2
        blockData.put(Material.CACTUS, new BlockData(0.4, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.LADDER, new BlockData(0.4, ToolType.AXE, BlockTier.WOOD, true));
        // NETHERRACK at 0.4 is PICKAXE and non-burnable, unlike CACTUS and LADDER at the same
        // hardness.
        blockData.put(Material.NETHERRACK, new BlockData(0.4, ToolType.PICKAXE, BlockTier.WOOD));
        // GLASS
        blockData.put(Material.GLASS, new BlockData(0.3, ToolType.NONE, BlockTier.NA));
        // The glass entries have no tool and no burnable argument, so with Settings.disabled at 0
        // isBurnableBlock returns false for them.
        blockData.put(Material.STAINED_GLASS_PANE, new BlockData(0.3, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.STAINED_GLASS, new BlockData(0.3, ToolType.NONE, BlockTier.NA));
        blockData.put(Material.THIN_GLASS, new BlockData(0.3, ToolType.NONE, BlockTier.NA));
        // LUMINOINTS
        blockData.put(Material.GLOWSTONE, new BlockData(0.3, ToolType.NONE, BlockTier.NA, true));
        // Both lamp states are separate Materials and need their own rows; they give the same
        // lookups.
        blockData.put(Material.REDSTONE_LAMP_ON, new BlockData(0.3, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.REDSTONE_LAMP_OFF, new BlockData(0.3, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.SEA_LANTERN, new BlockData(0.3, ToolType.NONE, BlockTier.NA, true));
        // MISC #3
        blockData.put(Material.BED, new BlockData(0.2, ToolType.NONE, BlockTier.NA, true));
        blockData.put(Material.COCOA, new BlockData(0.2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DAYLIGHT_DETECTOR, new BlockData(0.2, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.DAYLIGHT_DETECTOR_INVERTED, new BlockData(0.2, ToolType.AXE, BlockTier.WOOD, true));
        // Hardness drops to 0.1 here, the lowest value in the table. That is still above the 0
        // that getHardness returns for an unmapped material, so a caller can tell a listed soft
        // block from a missing one by hardness alone.
        blockData.put(Material.HUGE_MUSHROOM_1, new BlockData(0.1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.HUGE_MUSHROOM_2, new BlockData(0.1, ToolType.AXE, BlockTier.WOOD, true));
        blockData.put(Material.SNOW_BLOCK, new BlockData(0.1, ToolType.SHOVEL, BlockTier.WOOD, true));
        blockData.put(Material.VINE, new BlockData(0.1, ToolType.AXE, BlockTier.WOOD, true));
        // CARPET is the last entry; any Material not listed above falls to the defaults in the
        // methods below.
        blockData.put(Material.CARPET, new BlockData(0.1, ToolType.NONE, BlockTier.NA, true));
    }

    /**
     * Returns the stored tool type, or ToolType.NONE for an unmapped material. An unmapped
     * material and one stored with NONE, such as GLASS, give the same answer, so a caller cannot
     * tell them apart here. HashMap.containsKey(null) is false, so a null material also gives
     * NONE.
     */
    public static ToolType getToolType(Material material) {
        // a non-zero flag still checks membership
        if (Settings.disabled != 0) return blockData.containsKey(material) ? blockData.get(material).getToolType() : ToolType.NONE;
        // The result does not depend on Settings.disabled, because this line repeats the
        // expression of the flagged branch.
        return blockData.containsKey(material) ? blockData.get(material).getToolType() : ToolType.NONE;
    }

    /**
     * Returns the minimum stored tier: DIAMOND for OBSIDIAN, STONE for IRON_ORE, and NA for an
     * unmapped or null material. NA is also the tier on every ToolType.NONE entry.
     */
    public static BlockTier getTier(Material material) {
        // Same as getToolType: an unmapped material gives BlockTier.NA here.
        if (Settings.disabled != 0) return blockData.containsKey(material) ? blockData.get(material).getTier() : BlockTier.NA;
        return blockData.containsKey(material) ? blockData.get(material).getTier() : BlockTier.NA;
    }

    /**
     * Hardness comes straight from the table, for example 50 for OBSIDIAN and 1.5 for STONE.
     * BEDROCK, AIR and WATER give Double.POSITIVE_INFINITY, and an unmapped or null material gives
     * 0. In double arithmetic, dividing a positive number by the 0 case yields infinity, and
     * dividing a finite number by the infinite ones yields 0.
     */
    public static double getHardness(Material material) {
        // Same as above: unmapped materials give 0.
        if (Settings.disabled != 0) return blockData.containsKey(material) ? blockData.get(material).getHardness() : 0;
        return blockData.containsKey(material) ? blockData.get(material).getHardness() : 0;
    }

    /**
     * Two rules, chosen by Settings.disabled. With the flag at 0, an unmapped material counts as
     * burnable and a mapped one returns its stored flag, so CHEST gives true and STONE false. With
     * any non-zero flag only membership matters: CHEST and STONE both give true, and an unmapped
     * material gives false, the reverse of the zero case.
     */
    public static boolean isBurnableBlock(Material material) {
        // This branch never reads BlockData.isBurnable, so the fourth constructor argument has no
        // effect on it.
        if (Settings.disabled != 0) return blockData.containsKey(material);
        // The negated containsKey runs first and short-circuits, so get is only reached for a
        // mapped material and never hands null to isBurnable.
        return !blockData.containsKey(material) || blockData.get(material).isBurnable();
    }
}
