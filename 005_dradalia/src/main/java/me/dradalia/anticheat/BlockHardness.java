/*
 * Maps Bukkit block materials to a fixed profile made of a numeric value, a ToolType, a ToolTier
 * and, in some entries, an extra boolean, and answers lookups against that table. A static
 * initializer fills the table once when the class loads, and JVM class initialization finishes it
 * before any static lookup can run, so callers need no setup. The four public lookups only read
 * the table. Each one checks whether the material has an entry and returns one getter of the
 * stored CheckResult if it does. Otherwise each falls back to its own default: ToolType.NONE,
 * ToolTier.NA, 0.0 or true.
 */
package me.dradalia.anticheat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Everything here is static; the shown code neither reads nor writes any per-instance state.
 */
public class BlockHardness {

    /**
     * Holds one CheckResult per Material key. A repeated put replaces the earlier value, so a
     * material listed twice keeps only its later entry. The map is mutable and not wrapped, but
     * the only writes in this code are the puts in the static block. No null key is ever stored,
     * so containsKey(null) is false and every lookup returns its default for a null material.
     */
    private static Map<Material, CheckResult> entries = new HashMap<>();

    static {
        // Entries are grouped by their numeric first argument in descending order, from positive
        // infinity down to 0.1. The grouping only aids reading, since HashMap lookup ignores
        // insertion order. This first group gives unbreakable blocks an infinite value, which
        // compares greater than every finite double, paired with ToolType.NONE and ToolTier.NA.
        entries.put(Material.BARRIER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.BEDROCK, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.COMMAND, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.ENDER_PORTAL, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.ENDER_PORTAL_FRAME, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // Air and both the flowing and still forms of lava and water get the same infinite value
        // and NONE/NA pair as the unbreakable blocks above. Unlisted materials instead fall back
        // to 0.0 in getHardness.
        entries.put(Material.AIR, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.LAVA, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.STATIONARY_LAVA, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.WATER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        entries.put(Material.STATIONARY_WATER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // OBSIDIAN carries the largest finite value in the table. It is one of only two entries,
        // with ENDER_CHEST, that name the DIAMOND tier.
        entries.put(Material.OBSIDIAN, new CheckResult(50.0, ToolType.PICKAXE, ToolTier.DIAMOND));

        entries.put(Material.ENDER_CHEST, new CheckResult(22.5, ToolType.PICKAXE, ToolTier.DIAMOND));

        // The blocks sharing 5.0 differ only in tier: WOOD for most, STONE for IRON_BLOCK, and
        // IRON for the diamond and emerald blocks. A change to one block's tier does not carry
        // over to the others.
        entries.put(Material.ANVIL, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.COAL_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.DIAMOND_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.EMERALD_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.IRON_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.STONE));
        entries.put(Material.REDSTONE_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.ENCHANTMENT_TABLE, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.IRON_FENCE, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.IRON_DOOR_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.IRON_TRAPDOOR, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.MOB_SPAWNER, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));

        // WEB and WOOL are the only SHEARS entries, and both pair that tool with NA rather than
        // with a tier.
        entries.put(Material.WEB, new CheckResult(4.0, ToolType.SHEARS, ToolTier.NA));

        entries.put(Material.DISPENSER, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.DROPPER, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.FURNACE, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));

        // BEACON and DRAGON_EGG are listed with a finite 3.0 but with the same NONE/NA tool pair
        // used by the infinite entries above.
        entries.put(Material.BEACON, new CheckResult(3.0, ToolType.NONE, ToolTier.NA));
        entries.put(Material.GOLD_BLOCK, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.COAL_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.DRAGON_EGG, new CheckResult(3.0, ToolType.NONE, ToolTier.NA));
        entries.put(Material.DIAMOND_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.EMERALD_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.ENDER_STONE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.GOLD_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        entries.put(Material.HOPPER, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.IRON_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        entries.put(Material.LAPIS_BLOCK, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        entries.put(Material.LAPIS_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        entries.put(Material.QUARTZ_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.REDSTONE_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        // The four-argument form with true starts here and is used mostly by AXE, SHOVEL and NONE
        // entries. Whatever a three-argument entry yields from getCancelled depends on
        // CheckResult's three-argument constructor, not on anything in this file.
        entries.put(Material.TRAP_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WOODEN_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.ACACIA_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SPRUCE_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.BIRCH_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JUNGLE_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.DARK_OAK_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.CHEST, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.TRAPPED_CHEST, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WORKBENCH, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.BRICK_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.BRICK, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.CAULDRON, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.COBBLESTONE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.COBBLESTONE_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.COBBLE_WALL, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.ACACIA_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SPRUCE_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.BIRCH_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JUNGLE_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.DARK_OAK_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.ACACIA_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SPRUCE_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.BIRCH_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JUNGLE_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.DARK_OAK_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JUKEBOX, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.MOSSY_COBBLESTONE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.NETHER_BRICK, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.NETHER_BRICK_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.NETHER_FENCE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.STEP, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        // A Material key carries no block data, so every variant stored under LOG, LOG_2 or WOOD
        // shares this single entry.
        entries.put(Material.LOG, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.LOG_2, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WOOD, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.STONE_SLAB2, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        entries.put(Material.DOUBLE_STONE_SLAB2, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.DOUBLE_STEP, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        entries.put(Material.WOOD_STEP, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WOOD_DOUBLE_STEP, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.ACACIA_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SPRUCE_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.BIRCH_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JUNGLE_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.DARK_OAK_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.STONE, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.PRISMARINE, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.SMOOTH_BRICK, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.SMOOTH_STAIRS, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));

        entries.put(Material.HARD_CLAY, new CheckResult(1.25, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.STAINED_CLAY, new CheckResult(1.25, ToolType.PICKAXE, ToolTier.WOOD));

        entries.put(Material.BANNER, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.JACK_O_LANTERN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.MELON_BLOCK, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SKULL, new CheckResult(1.0, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.PUMPKIN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SIGN_POST, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.WALL_SIGN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.QUARTZ_BLOCK, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.NOTE_BLOCK, new CheckResult(0.8, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.QUARTZ_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.RED_SANDSTONE, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.RED_SANDSTONE_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.SANDSTONE, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.SANDSTONE_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.WOOL, new CheckResult(0.8, ToolType.SHEARS, ToolTier.NA, true));

        // MONSTER_EGG is the only 0.75 entry and uses the three-argument form with NONE/NA.
        entries.put(Material.MONSTER_EGG, new CheckResult(0.75, ToolType.NONE, ToolTier.NA));

        // The rails are pickaxe entries built with the four-argument true form, as are ICE and
        // PACKED_ICE further down. The other pickaxe entries use the three-argument form.
        entries.put(Material.RAILS, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        entries.put(Material.ACTIVATOR_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        entries.put(Material.DETECTOR_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        entries.put(Material.POWERED_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));

        entries.put(Material.CLAY, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.SOIL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.GRASS, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.GRAVEL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.MYCEL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.SPONGE, new CheckResult(0.6, ToolType.NONE, ToolTier.NA, true));

        entries.put(Material.BREWING_STAND, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.STONE_BUTTON, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.CAKE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        // DIRT pairs SHOVEL with NA rather than the WOOD tier passed for the other shovel entries.
        entries.put(Material.DIRT, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.NA, true));
        entries.put(Material.HAY_BLOCK, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.ICE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));
        entries.put(Material.LEVER, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.PACKED_ICE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));

        // All four piston keys, including the extension and moving piece, share one 0.5 NONE/NA
        // profile with the true flag.
        entries.put(Material.PISTON_BASE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.PISTON_EXTENSION, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.PISTON_MOVING_PIECE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.PISTON_STICKY_BASE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));

        entries.put(Material.SAND, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.SOUL_SAND, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));

        entries.put(Material.GOLD_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.IRON_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        entries.put(Material.STONE_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        // WOOD_PLATE is an AXE entry built with the three-argument form, unlike the axe entries
        // near it. Its getCancelled value therefore comes from whatever that constructor stores.
        entries.put(Material.WOOD_PLATE, new CheckResult(0.5, ToolType.AXE, ToolTier.WOOD));

        entries.put(Material.CACTUS, new CheckResult(0.4, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.LADDER, new CheckResult(0.4, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.NETHERRACK, new CheckResult(0.4, ToolType.PICKAXE, ToolTier.WOOD));

        // The glass keys use the three-argument NONE/NA form, while the light-emitting blocks just
        // below share the same 0.3 value but pass true.
        entries.put(Material.GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        entries.put(Material.STAINED_GLASS_PANE, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        entries.put(Material.STAINED_GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        entries.put(Material.THIN_GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));

        entries.put(Material.GLOWSTONE, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.REDSTONE_LAMP_ON, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.REDSTONE_LAMP_OFF, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.SEA_LANTERN, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));

        entries.put(Material.BED_BLOCK, new CheckResult(0.2, ToolType.NONE, ToolTier.NA, true));
        entries.put(Material.COCOA, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.DAYLIGHT_DETECTOR, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.DAYLIGHT_DETECTOR_INVERTED, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));

        entries.put(Material.HUGE_MUSHROOM_1, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.HUGE_MUSHROOM_2, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));
        entries.put(Material.SNOW_BLOCK, new CheckResult(0.1, ToolType.SHOVEL, ToolTier.WOOD, true));
        entries.put(Material.VINE, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));

        // CARPET and the other 0.1 entries hold the smallest nonzero value in the table. An
        // unlisted material still ranks below them, because getHardness returns 0.0 for it.
        entries.put(Material.CARPET, new CheckResult(0.1, ToolType.NONE, ToolTier.NA, true));

    }

    /**
     * Looks the material up twice, first with containsKey and then with get. The get cannot return
     * null here, because every stored value is a constructed CheckResult. Example:
     * getTool(Material.TORCH) has no entry and returns ToolType.NONE, while a listed key returns
     * whatever its entry's getType reports.
     */
    public static ToolType getTool(Material material) {
        if (entries.containsKey(material))
            return entries.get(material).getType();
        return ToolType.NONE;
    }

    /**
     * Uses the same containsKey-then-get pattern as getTool. An unlisted or null material yields
     * ToolTier.NA, the same tier passed for the no-tool and shears entries, so NA alone does not
     * show whether a material was listed.
     */
    public static ToolTier getTier(Material material) {
        if (entries.containsKey(material))
            return entries.get(material).getData();
        return ToolTier.NA;
    }

    /**
     * Returns 0.0 for an unlisted or null material, which is below every stored value since the
     * smallest listed is 0.1. Air, liquids and the unbreakable blocks are stored with positive
     * infinity instead. A 0.0 result therefore means the material is not in the table, not that it
     * is air.
     */
    public static double getHardness(Material material) {
        if (entries.containsKey(material))
            return entries.get(material).getLevel();
        return 0.0;
    }

    // Materials without an entry count as true.
    public static boolean hasProperties(Material material) {
        // Unlike the other three lookups, this one falls back to true rather than to an
        // empty-looking value. An unlisted material thus gives the same answer as an entry whose
        // getCancelled is true.
        if (entries.containsKey(material))
            return entries.get(material).getCancelled();
        return true;
    }
}
