/*
 * Keeps a fixed in-memory table that maps each listed Bukkit material to a hardness, a tool kind,
 * a harvest tier and a requires-tool flag. The static initializer fills the table once, when the
 * class loads, and four static methods read it. getToolType, getHarvestTier and getHardness each
 * check the map first and return a fixed fallback (NONE, NA or 0) for a material that is not in
 * the table. requiresTool also reads the global Config.skipChecks flag on every call, so its
 * answer for the same material changes when that flag changes. The field is private and only the
 * initializer writes to it, so the table does not change after class initialisation.
 */
package me.dradalia.aac.mining;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Every member is static, so all callers share one table and there is no per-instance state.
 */
public class BlockHardness {
    /**
     * Only the static initializer below writes to this HashMap, and the JVM finishes that
     * initializer before any static method of the class can run, so every getter sees the full
     * table. Each value is a fresh BlockProperties, so the map holds no null values. A second put
     * for the same material would replace the first entry.
     */
    private static Map<Material, BlockProperties> blocks = new HashMap<>();

    static {
        // Unbreakable blocks
        blocks.put(Material.BARRIER, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));
        // These entries, like BARRIER above, use the four-argument constructor with false, so
        // their stored requires-tool flag is false. Their hardness of Double.MAX_VALUE makes them
        // the highest values in the table.
        blocks.put(Material.BEDROCK, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));
        blocks.put(Material.COMMAND, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));
        blocks.put(Material.ENDER_PORTAL, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));
        blocks.put(Material.ENDER_PORTAL_FRAME, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));

        // Air
        blocks.put(Material.AIR, new BlockProperties(Double.MAX_VALUE, ToolType.NONE, HarvestTier.NA, false));

        // Liquids
        blocks.put(Material.LAVA, new BlockProperties(100, ToolType.NONE, HarvestTier.NA, false));
        // AIR above is also stored at Double.MAX_VALUE, while a material missing from the table
        // reads 0. The liquids share hardness 100 and the same false flag as the unbreakable
        // group.
        blocks.put(Material.STATIONARY_LAVA, new BlockProperties(100, ToolType.NONE, HarvestTier.NA, false));
        blocks.put(Material.WATER, new BlockProperties(100, ToolType.NONE, HarvestTier.NA, false));
        blocks.put(Material.STATIONARY_WATER, new BlockProperties(100, ToolType.NONE, HarvestTier.NA, false));

        // Hardness 50 Blocks
        blocks.put(Material.OBSIDIAN, new BlockProperties(50, ToolType.PICKAXE, HarvestTier.DIAMOND));

        // Hardness 22.5 Blocks
        blocks.put(Material.ENDER_CHEST, new BlockProperties(22.5, ToolType.PICKAXE, HarvestTier.DIAMOND));

        // Hardness 5
        blocks.put(Material.ANVIL, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.COAL_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        // The tier varies within one hardness: DIAMOND_BLOCK and EMERALD_BLOCK store IRON,
        // IRON_BLOCK stores STONE and the rest store WOOD. Hardness alone therefore does not
        // predict what getHarvestTier returns.
        blocks.put(Material.DIAMOND_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.EMERALD_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.IRON_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.STONE));
        blocks.put(Material.REDSTONE_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.ENCHANTMENT_TABLE, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.IRON_FENCE, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.IRON_DOOR_BLOCK, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.IRON_TRAPDOOR, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.MOB_SPAWNER, new BlockProperties(5, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 4
        blocks.put(Material.WEB, new BlockProperties(4, ToolType.SHEARS, HarvestTier.NA));

        // Hardness 3.5
        blocks.put(Material.DISPENSER, new BlockProperties(3.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.DROPPER, new BlockProperties(3.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.FURNACE, new BlockProperties(3.5, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 3
        blocks.put(Material.BEACON, new BlockProperties(3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.GOLD_BLOCK, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.COAL_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.WOOD));
        // From OBSIDIAN onward every entry uses the three-argument constructor, which stores true
        // for the requires-tool flag even when the tool kind is NONE, as for BEACON and
        // DRAGON_EGG. With Config.skipChecks false, requiresTool(Material.BEACON) therefore
        // returns true.
        blocks.put(Material.DRAGON_EGG, new BlockProperties(3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.DIAMOND_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.EMERALD_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.ENDER_STONE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.GOLD_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.IRON));
        blocks.put(Material.HOPPER, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.IRON_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.STONE));
        blocks.put(Material.LAPIS_BLOCK, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.STONE));
        blocks.put(Material.LAPIS_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.STONE));
        blocks.put(Material.QUARTZ_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.REDSTONE_ORE, new BlockProperties(3, ToolType.PICKAXE, HarvestTier.IRON));
        // Each wooden door variant is its own Material constant, so each needs its own AXE entry;
        // a variant left out would fall back to NONE, NA and 0.
        blocks.put(Material.TRAP_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WOODEN_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.ACACIA_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.SPRUCE_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.BIRCH_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.JUNGLE_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DARK_OAK_DOOR, new BlockProperties(3, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 2.5
        blocks.put(Material.CHEST, new BlockProperties(2.5, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.TRAPPED_CHEST, new BlockProperties(2.5, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WORKBENCH, new BlockProperties(2.5, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 2
        blocks.put(Material.BRICK_STAIRS, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        // From here down to DARK_OAK_STAIRS, pickaxe stone blocks and axe wood blocks share
        // hardness 2, so only getToolType tells them apart.
        blocks.put(Material.BRICK, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.CAULDRON, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.COBBLESTONE, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.COBBLESTONE_STAIRS, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.COBBLE_WALL, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        // Fences and fence gates store AXE at the same hardness as COBBLESTONE, which stores
        // PICKAXE.
        blocks.put(Material.FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.ACACIA_FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.SPRUCE_FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.BIRCH_FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.JUNGLE_FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DARK_OAK_FENCE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.ACACIA_FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.SPRUCE_FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.BIRCH_FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.JUNGLE_FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DARK_OAK_FENCE_GATE, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));

        // The blank line above does not start a new group: these entries still use hardness 2, as
        // the group comment above says.
        blocks.put(Material.JUKEBOX, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.MOSSY_COBBLESTONE, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.NETHER_BRICK, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.NETHER_BRICK_STAIRS, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.NETHER_FENCE, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.STEP, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        // LOG and LOG_2 are separate constants, so each needs its own entry to get AXE rather than
        // the NONE fallback.
        blocks.put(Material.LOG, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.LOG_2, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WOOD, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.STONE_SLAB2, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.DOUBLE_STONE_SLAB2, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.DOUBLE_STEP, new BlockProperties(2, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.WOOD_STEP, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WOOD_DOUBLE_STEP, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WOOD_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.ACACIA_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.SPRUCE_WOOD_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.BIRCH_WOOD_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.JUNGLE_WOOD_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DARK_OAK_STAIRS, new BlockProperties(2, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 1.5
        blocks.put(Material.STONE, new BlockProperties(1.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.PRISMARINE, new BlockProperties(1.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.SMOOTH_BRICK, new BlockProperties(1.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.SMOOTH_STAIRS, new BlockProperties(1.5, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 1.25
        blocks.put(Material.HARD_CLAY, new BlockProperties(1.25, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.STAINED_CLAY, new BlockProperties(1.25, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 1
        blocks.put(Material.BANNER, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.JACK_O_LANTERN, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.MELON, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));
        // SKULL stores NONE with tier NA but still gets true from the three-argument constructor.
        blocks.put(Material.SKULL, new BlockProperties(1, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.PUMPKIN, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.SIGN_POST, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.WALL_SIGN, new BlockProperties(1, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 0.8
        blocks.put(Material.QUARTZ_BLOCK, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        // NOTE_BLOCK stores AXE, although it sits among pickaxe quartz and sandstone entries at
        // 0.8.
        blocks.put(Material.NOTE_BLOCK, new BlockProperties(0.8, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.QUARTZ_STAIRS, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.RED_SANDSTONE, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.RED_SANDSTONE_STAIRS, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.SANDSTONE, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.SANDSTONE_STAIRS, new BlockProperties(0.8, ToolType.PICKAXE, HarvestTier.WOOD));
        // Shears entries, WOOL here and WEB above, store tier NA. getHarvestTier returns NA for
        // them just as it does for an unlisted material, so NA alone does not show that a material
        // is missing.
        blocks.put(Material.WOOL, new BlockProperties(0.8, ToolType.SHEARS, HarvestTier.NA));

        // Hardness 0.75
        blocks.put(Material.MONSTER_EGG, new BlockProperties(0.75, ToolType.NONE, HarvestTier.NA));

        // Hardness 0.7
        blocks.put(Material.RAILS, new BlockProperties(0.7, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.ACTIVATOR_RAIL, new BlockProperties(0.7, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.DETECTOR_RAIL, new BlockProperties(0.7, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.POWERED_RAIL, new BlockProperties(0.7, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 0.6
        blocks.put(Material.CLAY, new BlockProperties(0.6, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.SOIL, new BlockProperties(0.6, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.GRASS, new BlockProperties(0.6, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.GRAVEL, new BlockProperties(0.6, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.MYCEL, new BlockProperties(0.6, ToolType.SHOVEL, HarvestTier.WOOD));
        // SPONGE stores NONE and NA, unlike the shovel entries at the same 0.6 hardness.
        blocks.put(Material.SPONGE, new BlockProperties(0.6, ToolType.NONE, HarvestTier.NA));

        // Hardness 0.5
        blocks.put(Material.BREWING_STAND, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.STONE_BUTTON, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.CAKE, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        // DIRT stores SHOVEL with tier NA, while every other shovel entry stores WOOD. So
        // getToolType(DIRT) gives SHOVEL but getHarvestTier(DIRT) gives NA.
        blocks.put(Material.DIRT, new BlockProperties(0.5, ToolType.SHOVEL, HarvestTier.NA));
        blocks.put(Material.HAY_BLOCK, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.ICE, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.LEVER, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.PACKED_ICE, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        // Every piston material, including the extension and moving piece, needs its own entry
        // here; each stores NONE and NA at 0.5.
        blocks.put(Material.PISTON_BASE, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.PISTON_EXTENSION, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.PISTON_MOVING_PIECE, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.PISTON_STICKY_BASE, new BlockProperties(0.5, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.SAND, new BlockProperties(0.5, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.SOUL_SAND, new BlockProperties(0.5, ToolType.SHOVEL, HarvestTier.WOOD));

        // The gold, iron and stone plates store PICKAXE and the wooden plate stores AXE. All four
        // share hardness 0.5 and tier WOOD.
        blocks.put(Material.GOLD_PLATE, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.IRON_PLATE, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.STONE_PLATE, new BlockProperties(0.5, ToolType.PICKAXE, HarvestTier.WOOD));
        blocks.put(Material.WOOD_PLATE, new BlockProperties(0.5, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 0.4
        blocks.put(Material.CACTUS, new BlockProperties(0.4, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.LADDER, new BlockProperties(0.4, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.NETHERRACK, new BlockProperties(0.4, ToolType.PICKAXE, HarvestTier.WOOD));

        // Hardness 0.3
        blocks.put(Material.GLASS, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        // Panes, stained glass and lamps all store NONE with tier NA at 0.3. The lit and unlit
        // redstone lamps are separate constants, so both need an entry.
        blocks.put(Material.STAINED_GLASS_PANE, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.STAINED_GLASS, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.THIN_GLASS, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.GLOWSTONE, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.REDSTONE_LAMP_ON, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.REDSTONE_LAMP_OFF, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.SEA_LANTERN, new BlockProperties(0.3, ToolType.NONE, HarvestTier.NA));

        // Hardness 0.2
        blocks.put(Material.BED, new BlockProperties(0.2, ToolType.NONE, HarvestTier.NA));
        blocks.put(Material.COCOA, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DAYLIGHT_DETECTOR, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.DAYLIGHT_DETECTOR_INVERTED, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.HUGE_MUSHROOM_1, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));
        blocks.put(Material.HUGE_MUSHROOM_2, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));
        // SNOW_BLOCK is the one shovel entry at 0.2; the other entries in this group store AXE
        // except BED, which stores NONE.
        blocks.put(Material.SNOW_BLOCK, new BlockProperties(0.2, ToolType.SHOVEL, HarvestTier.WOOD));
        blocks.put(Material.VINE, new BlockProperties(0.2, ToolType.AXE, HarvestTier.WOOD));

        // Hardness 0.1
        blocks.put(Material.CARPET, new BlockProperties(0.1, ToolType.NONE, HarvestTier.NA));
    }

    /**
     * Listed materials return their stored tool, for example Material.LOG gives AXE. Unlisted
     * materials give ToolType.NONE whatever Config.skipChecks is. The ternary tests containsKey
     * alone.
     */
    public static ToolType getToolType(Material material) {
        // The method makes two map lookups, containsKey then get. Because no value in the map is
        // null, get always returns an entry once containsKey is true. A null material is not a
        // key, so it also falls through to NONE.
        return blocks.containsKey(material) ? blocks.get(material).getToolType() : ToolType.NONE;
    }

    /**
     * Same lookup pattern as getToolType. Material.DIAMOND_ORE gives HarvestTier.IRON, and an
     * unlisted material gives HarvestTier.NA whatever Config.skipChecks is.
     */
    public static HarvestTier getHarvestTier(Material material) {
        // This uses the same containsKey-then-get pair. The result is whatever tier the entry was
        // built with, for example STONE for IRON_ORE and WOOD for COAL_ORE.
        return blocks.containsKey(material) ? blocks.get(material).getTier() : HarvestTier.NA;
    }

    /**
     * Returns the stored hardness, for example 1.5 for Material.STONE and Double.MAX_VALUE for
     * Material.BEDROCK. An unlisted material returns 0 whatever Config.skipChecks is, so it
     * reads as softer than any listed block, including CARPET at 0.1.
     */
    public static double getHardness(Material material) {
        // Listed liquids return 100 and AIR returns Double.MAX_VALUE. A null or unlisted material
        // returns 0.
        return blocks.containsKey(material) ? blocks.get(material).getHardness() : 0;
    }

    /**
     * The answer depends on Config.skipChecks, which is read fresh on each call. Traced cases with
     * skipChecks false: STONE gives true from its three-argument entry, BEDROCK gives false from
     * its stored flag, and TORCH, which is not listed, gives true. With skipChecks true, STONE and
     * BEDROCK both give true and TORCH gives false, because that path returns only whether the
     * material is in the map.
     */
    public static boolean requiresTool(Material material) {
        // This is computed once before the branch so that both paths use the same membership test.
        boolean containsKey = blocks.containsKey(material);
        if (Config.skipChecks) {
            // This path never reads the stored flag, so BEDROCK and the liquids return true here
            // despite their false flag.
            return containsKey;
        }
        // The expression short-circuits: for a missing key get is never called, and the result is
        // true. For a listed key, the stored flag decides the result.
        return !containsKey || blocks.get(material).getRequiresTool();
    }
}
