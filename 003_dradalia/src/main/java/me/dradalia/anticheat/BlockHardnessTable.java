/*
 * Maps block materials to a hardness value, a tool type, a tool tier and, for the four-argument
 * CheckResult entries, an extra boolean, all held in one static HashMap that the static block
 * fills once when the class loads. The four public static lookups read that map by Material, and
 * each falls back to a fixed default when the material has no entry: ToolType.NONE, ToolTier.NA,
 * hardness 0, or true for hasBlockData. The field is private and only the static block writes it,
 * so callers need no setup and no call order beyond class loading.
 */
package me.dradalia.anticheat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Table of block types and their hardness values for use in checks.
 */
public class BlockHardnessTable {
    /**
     * Raw Map, so every value comes back as Object and each getter must cast it to CheckResult; a
     * value of any other type stored here would make those casts throw ClassCastException. Keys
     * are Material enum constants. Putting the same Material twice keeps only the later entry,
     * because HashMap.put replaces the old value without warning.
     */
    private static Map blockData = new HashMap<>();

    static {
        // Unbreakable blocks get positive infinite hardness, so a check such as getHardness(m) > x
        // is true for every finite x, and a finite number divided by it gives 0.0. From here down,
        // the entries are grouped by falling hardness. The grouping only helps reading, since the
        // map keeps no order.
        blockData.put(Material.BARRIER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.BEDROCK, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.COMMAND, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.ENDER_PORTAL, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.ENDER_PORTAL_FRAME, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // Air and the fluids share the infinite hardness and the NONE/NA tool data of the group
        // above. So getHardness(Material.WATER) returns Infinity, not the 0 that unlisted
        // materials get.
        blockData.put(Material.AIR, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.LAVA, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.STATIONARY_LAVA, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.WATER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.STATIONARY_WATER, new CheckResult(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // Obsidian (50.0) and the ender chest (22.5) are the only finite entries above 5.0. They
        // are also the only entries that name ToolTier.DIAMOND.
        blockData.put(Material.OBSIDIAN, new CheckResult(50.0, ToolType.PICKAXE, ToolTier.DIAMOND));
        blockData.put(Material.ENDER_CHEST, new CheckResult(22.5, ToolType.PICKAXE, ToolTier.DIAMOND));

        // Every entry in the 5.0 group is a pickaxe entry, but the tier varies. Diamond and
        // emerald blocks carry IRON, the iron block carries STONE, and the rest carry WOOD.
        blockData.put(Material.ANVIL, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.COAL_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.DIAMOND_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.EMERALD_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.IRON_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.STONE));
        blockData.put(Material.REDSTONE_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.ENCHANTMENT_TABLE, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.IRON_FENCE, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.IRON_DOOR_BLOCK, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.IRON_TRAPDOOR, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.MOB_SPAWNER, new CheckResult(5.0, ToolType.PICKAXE, ToolTier.WOOD));

        // Cobweb is one of two SHEARS entries and is built with the three-argument constructor.
        // The other, wool, passes the extra true.
        blockData.put(Material.WEB, new CheckResult(4.0, ToolType.SHEARS, ToolTier.NA));

        blockData.put(Material.DISPENSER, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.DROPPER, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.FURNACE, new CheckResult(3.5, ToolType.PICKAXE, ToolTier.WOOD));

        // Beacon and dragon egg have a finite hardness but NONE/NA tool data. getToolType and
        // getToolTier therefore return the same values for them as for an unlisted material. Only
        // getHardness tells them apart: 3.0 versus 0.
        blockData.put(Material.BEACON, new CheckResult(3.0, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.GOLD_BLOCK, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.COAL_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.DRAGON_EGG, new CheckResult(3.0, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.DIAMOND_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.EMERALD_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.ENDER_STONE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.GOLD_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));
        blockData.put(Material.HOPPER, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.IRON_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        blockData.put(Material.LAPIS_BLOCK, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        blockData.put(Material.LAPIS_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.STONE));
        blockData.put(Material.QUARTZ_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.REDSTONE_ORE, new CheckResult(3.0, ToolType.PICKAXE, ToolTier.IRON));

        // Many entries from here on use the four-argument CheckResult constructor with true.
        // hasBlockData passes that value back through isFlagged. The three-argument entries report
        // whatever CheckResult's isFlagged gives for them.
        blockData.put(Material.TRAP_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.WOODEN_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.ACACIA_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.SPRUCE_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.BIRCH_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.JUNGLE_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DARK_OAK_DOOR, new CheckResult(3.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.CHEST, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.TRAPPED_CHEST, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.WORKBENCH, new CheckResult(2.5, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.BRICK_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.BRICK, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.CAULDRON, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.COBBLESTONE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.COBBLESTONE_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.COBBLE_WALL, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        blockData.put(Material.FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.ACACIA_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.SPRUCE_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.BIRCH_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.JUNGLE_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DARK_OAK_FENCE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.ACACIA_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.SPRUCE_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.BIRCH_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.JUNGLE_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DARK_OAK_FENCE_GATE, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.JUKEBOX, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.MOSSY_COBBLESTONE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.NETHER_BRICK, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.NETHER_BRICK_STAIRS, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.NETHER_FENCE, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.STEP, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        // Logs and planks are axe entries with the true flag. A lookup such as
        // getToolType(Material.LOG) returns AXE and getHardness returns 2.0.
        blockData.put(Material.LOG, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.LOG_2, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.WOOD, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.STONE_SLAB2, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.DOUBLE_STONE_SLAB2, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        // Stone and wooden slabs are separate materials here, so each carries its own tool data.
        // STEP and DOUBLE_STEP map to PICKAXE with the three-argument constructor, while WOOD_STEP
        // and WOOD_DOUBLE_STEP map to AXE with true.
        blockData.put(Material.DOUBLE_STEP, new CheckResult(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.WOOD_STEP, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.WOOD_DOUBLE_STEP, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.ACACIA_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.SPRUCE_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.BIRCH_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.JUNGLE_WOOD_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DARK_OAK_STAIRS, new CheckResult(2.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.STONE, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.PRISMARINE, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.SMOOTH_BRICK, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.SMOOTH_STAIRS, new CheckResult(1.5, ToolType.PICKAXE, ToolTier.WOOD));

        blockData.put(Material.HARD_CLAY, new CheckResult(1.25, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.STAINED_CLAY, new CheckResult(1.25, ToolType.PICKAXE, ToolTier.WOOD));

        blockData.put(Material.BANNER, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.JACK_O_LANTERN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.MELON_BLOCK, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        // The skull is a NONE/NA entry that still passes true. For it, hasBlockData returns true
        // through isFlagged rather than through the missing-entry default.
        blockData.put(Material.SKULL, new CheckResult(1.0, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.PUMPKIN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.SIGN_POST, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.WALL_SIGN, new CheckResult(1.0, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.QUARTZ_BLOCK, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.NOTE_BLOCK, new CheckResult(0.8, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.QUARTZ_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.RED_SANDSTONE, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.RED_SANDSTONE_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.SANDSTONE, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.SANDSTONE_STAIRS, new CheckResult(0.8, ToolType.PICKAXE, ToolTier.WOOD));

        blockData.put(Material.WOOL, new CheckResult(0.8, ToolType.SHEARS, ToolTier.NA, true));
        // The monster egg (0.75) is a NONE/NA entry built with the three-argument constructor. Its
        // hasBlockData result therefore depends on CheckResult's default for isFlagged.
        blockData.put(Material.MONSTER_EGG, new CheckResult(0.75, ToolType.NONE, ToolTier.NA));

        // All four rail types are pickaxe entries that pass true, unlike most other pickaxe
        // entries above, which use the three-argument form.
        blockData.put(Material.RAILS, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        blockData.put(Material.ACTIVATOR_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        blockData.put(Material.DETECTOR_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        blockData.put(Material.POWERED_RAIL, new CheckResult(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));

        blockData.put(Material.CLAY, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.SOIL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.GRASS, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.GRAVEL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.MYCEL, new CheckResult(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.SPONGE, new CheckResult(0.6, ToolType.NONE, ToolTier.NA, true));

        blockData.put(Material.BREWING_STAND, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.STONE_BUTTON, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.CAKE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        // Dirt names SHOVEL with ToolTier.NA, while the other shovel entries carry WOOD. So
        // getToolTier(Material.DIRT) returns NA, the same value an unlisted material would get.
        blockData.put(Material.DIRT, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.NA, true));
        blockData.put(Material.HAY_BLOCK, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.ICE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));
        blockData.put(Material.LEVER, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.PACKED_ICE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));
        blockData.put(Material.PISTON_BASE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.PISTON_EXTENSION, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.PISTON_MOVING_PIECE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.PISTON_STICKY_BASE, new CheckResult(0.5, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.SAND, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.SOUL_SAND, new CheckResult(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));

        // Of the pressure plates, the three metal and stone ones map to PICKAXE and the wooden one
        // to AXE. All four use the three-argument constructor.
        blockData.put(Material.GOLD_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.IRON_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.STONE_PLATE, new CheckResult(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        blockData.put(Material.WOOD_PLATE, new CheckResult(0.5, ToolType.AXE, ToolTier.WOOD));

        blockData.put(Material.CACTUS, new CheckResult(0.4, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.LADDER, new CheckResult(0.4, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.NETHERRACK, new CheckResult(0.4, ToolType.PICKAXE, ToolTier.WOOD));

        // The glass and glass pane entries use the three-argument form. Glowstone, the redstone
        // lamps and the sea lantern pass true.
        blockData.put(Material.GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.STAINED_GLASS_PANE, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.STAINED_GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.THIN_GLASS, new CheckResult(0.3, ToolType.NONE, ToolTier.NA));
        blockData.put(Material.GLOWSTONE, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.REDSTONE_LAMP_ON, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.REDSTONE_LAMP_OFF, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.SEA_LANTERN, new CheckResult(0.3, ToolType.NONE, ToolTier.NA, true));

        blockData.put(Material.BED_BLOCK, new CheckResult(0.2, ToolType.NONE, ToolTier.NA, true));
        blockData.put(Material.COCOA, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DAYLIGHT_DETECTOR, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.DAYLIGHT_DETECTOR_INVERTED, new CheckResult(0.2, ToolType.AXE, ToolTier.WOOD, true));

        blockData.put(Material.HUGE_MUSHROOM_1, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.HUGE_MUSHROOM_2, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));
        blockData.put(Material.SNOW_BLOCK, new CheckResult(0.1, ToolType.SHOVEL, ToolTier.WOOD, true));
        blockData.put(Material.VINE, new CheckResult(0.1, ToolType.AXE, ToolTier.WOOD, true));
        // 0.1 is the smallest hardness in the table. Every listed material therefore reports at
        // least 0.1, and a getHardness result of 0 always means the material has no entry.
        blockData.put(Material.CARPET, new CheckResult(0.1, ToolType.NONE, ToolTier.NA, true));
    }

    /**
     * Returns the entry's tool type after a containsKey check, which spares the cast from meeting
     * a null value. For example, LOG gives AXE, GLASS gives NONE, and a material with no entry
     * also gives NONE. A null argument finds no key in the HashMap, so it also returns NONE.
     */
    public static ToolType getToolType(Material block) {
        if(!blockData.containsKey(block)) return ToolType.NONE;
        return ((CheckResult) blockData.get(block)).getToolType();
    }

    /**
     * Same lookup pattern as getToolType, defaulting to ToolTier.NA. For example, GOLD_ORE gives
     * IRON and OBSIDIAN gives DIAMOND, while BEACON, DIRT and any unlisted material all give NA.
     * Tier alone therefore cannot show whether an entry exists.
     */
    public static ToolTier getToolTier(Material block) {
        if(!blockData.containsKey(block)) return ToolTier.NA;
        return ((CheckResult) blockData.get(block)).getToolTier();
    }

    /**
     * Returns the stored hardness, or 0 when the material has no entry. For example, COBBLESTONE
     * gives 2.0, BEDROCK and AIR give Infinity, and an unlisted material gives 0. Because every
     * listed value is at least 0.1, callers can treat 0 as "not in the table".
     */
    public static double getHardness(Material block) {
        if(!blockData.containsKey(block)) return 0;
        return ((CheckResult) blockData.get(block)).getHardness();
    }

    // Blocks missing from the table count as true
    public static boolean hasBlockData(Material block) {
        // The || short-circuits, so a missing material returns true without calling get or the
        // cast. A present one returns its CheckResult's isFlagged. For example, CHEST, built with
        // true, returns true, and so does any unlisted material or a null argument. OBSIDIAN,
        // built with three arguments, returns whatever isFlagged reports for that constructor.
        return !blockData.containsKey(block) || ((CheckResult) blockData.get(block)).isFlagged();
    }
}
