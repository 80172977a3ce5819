/*
 * Maps Bukkit Material values to a fixed table of per-block figures and answers four lookup
 * queries from it. A static initializer fills one shared HashMap with a KnockbackInfo entry per
 * listed Material when the class loads, so the table is complete before any static getter can run.
 * Each getter checks containsKey first; for a listed Material it casts the stored value and reads
 * one accessor, and otherwise it returns a fixed default. The defaults are ToolType.NONE,
 * ToolTier.NA, 0.0 and exempt, so an unlisted Material reads as having no tool, no tier and zero
 * hardness, and as exempt.
 */
package me.dradalia.anticheat;

import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.KnockbackInfo;
import me.dradalia.aac.ToolTier;
import me.dradalia.aac.blockdata.ToolType;

import org.bukkit.Material;

/**
 * Holds only static state and static methods, so no instance is ever needed. The map is written
 * only inside the static initializer, and class initialization completes before any thread can
 * call a getter, so concurrent reads see the full table as long as nothing writes to it later.
 */
public class BlockProperties {

    // Hardness, preferred tool and minimum tool tier for each known block type
    private static Map properties = new HashMap<>();

    static {
        // These entries store Double.POSITIVE_INFINITY with ToolType.NONE and ToolTier.NA,
        // covering barrier, bedrock, command block, the end portal pieces, air and the four water
        // and lava materials. getHardness returns infinity for them, which differs from the 0.0 it
        // returns for an unlisted Material. Java double arithmetic keeps this visible downstream:
        // 1 / infinity is 0.0, and infinity * 0 is NaN.
        properties.put(Material.BARRIER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.BEDROCK, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.COMMAND, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.ENDER_PORTAL, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.ENDER_PORTAL_FRAME, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.AIR, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.LAVA, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STATIONARY_LAVA, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.WATER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STATIONARY_WATER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        // From here the entries run in descending order of the first argument, from 50.0 down to
        // 0.1, grouped by equal values. HashMap keeps no insertion order, so the order only helps
        // a reader and a new Material can go anywhere. A second put for a Material already listed
        // silently replaces the earlier entry, so check that the key is not present before adding
        // one.
        properties.put(Material.OBSIDIAN, new KnockbackInfo(50.0, ToolType.PICKAXE, ToolTier.DIAMOND));
        properties.put(Material.ENDER_CHEST, new KnockbackInfo(22.5, ToolType.PICKAXE, ToolTier.DIAMOND));
        properties.put(Material.ANVIL, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COAL_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.DIAMOND_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.EMERALD_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.IRON_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.STONE));
        properties.put(Material.REDSTONE_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.ENCHANTMENT_TABLE, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.IRON_FENCE, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.IRON_DOOR_BLOCK, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.IRON_TRAPDOOR, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.MOB_SPAWNER, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        // SHEARS is stored with ToolTier.NA, as it is for WOOL. For these blocks getToolTier
        // returns NA, the same value it returns for an unlisted Material.
        properties.put(Material.WEB, new KnockbackInfo(4.0, ToolType.SHEARS, ToolTier.NA));
        properties.put(Material.DISPENSER, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.DROPPER, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.FURNACE, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.BEACON, new KnockbackInfo(3.0, ToolType.NONE, ToolTier.NA));
        properties.put(Material.GOLD_BLOCK, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.COAL_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.DRAGON_EGG, new KnockbackInfo(3.0, ToolType.NONE, ToolTier.NA));
        properties.put(Material.DIAMOND_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.EMERALD_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.ENDER_STONE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.GOLD_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.IRON));
        properties.put(Material.HOPPER, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.IRON_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.STONE));
        properties.put(Material.LAPIS_BLOCK, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.STONE));
        properties.put(Material.LAPIS_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.STONE));
        properties.put(Material.QUARTZ_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.REDSTONE_ORE, new KnockbackInfo(3.0, ToolType.PICKAXE, ToolTier.IRON));
        // This is the first use of the four-argument constructor with a trailing true. Entries
        // built this way include the wooden blocks, soil, lamps and similar blocks, while stone,
        // ore and metal entries use the three-argument form. isExempt reads isFlagged from the
        // stored entry, so whether a listed block counts as exempt depends on what that accessor
        // reports for the constructor chosen here.
        properties.put(Material.TRAP_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WOODEN_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.ACACIA_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SPRUCE_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BIRCH_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUNGLE_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DARK_OAK_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.CHEST, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.TRAPPED_CHEST, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WORKBENCH, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BRICK_STAIRS, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.BRICK, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.CAULDRON, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLESTONE, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLESTONE_STAIRS, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLE_WALL, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.ACACIA_FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SPRUCE_FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BIRCH_FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUNGLE_FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DARK_OAK_FENCE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.ACACIA_FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SPRUCE_FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BIRCH_FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUNGLE_FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DARK_OAK_FENCE_GATE, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUKEBOX, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.MOSSY_COBBLESTONE, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.NETHER_BRICK, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.NETHER_BRICK_STAIRS, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.NETHER_FENCE, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.STEP, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.LOG, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.LOG_2, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WOOD, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.STONE_SLAB2, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.DOUBLE_STONE_SLAB2, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.DOUBLE_STEP, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.WOOD_STEP, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WOOD_DOUBLE_STEP, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WOOD_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.ACACIA_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SPRUCE_WOOD_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BIRCH_WOOD_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUNGLE_WOOD_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DARK_OAK_STAIRS, new KnockbackInfo(2.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.STONE, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.PRISMARINE, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SMOOTH_BRICK, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SMOOTH_STAIRS, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.HARD_CLAY, new KnockbackInfo(1.25, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.STAINED_CLAY, new KnockbackInfo(1.25, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.BANNER, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JACK_O_LANTERN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.MELON_BLOCK, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        // SKULL combines ToolType.NONE and ToolTier.NA with the true flag. Tool and flag are set
        // independently: BEACON and DRAGON_EGG above also use NONE and NA but are built without
        // the flag. Likewise, the glass entries below use the three-argument form, while GLOWSTONE
        // and the lamps at the same 0.3 pass true.
        properties.put(Material.SKULL, new KnockbackInfo(1.0, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PUMPKIN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SIGN_POST, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WALL_SIGN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.QUARTZ_BLOCK, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.NOTE_BLOCK, new KnockbackInfo(0.8, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.QUARTZ_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.RED_SANDSTONE, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.RED_SANDSTONE_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SANDSTONE, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SANDSTONE_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.WOOL, new KnockbackInfo(0.8, ToolType.SHEARS, ToolTier.NA, true));
        properties.put(Material.MONSTER_EGG, new KnockbackInfo(0.75, ToolType.NONE, ToolTier.NA));
        properties.put(Material.RAILS, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.ACTIVATOR_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.DETECTOR_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.POWERED_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.CLAY, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.SOIL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.GRASS, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.GRAVEL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.MYCEL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.SPONGE, new KnockbackInfo(0.6, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.BREWING_STAND, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.STONE_BUTTON, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.CAKE, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.DIRT, new KnockbackInfo(0.5, ToolType.SHOVEL, ToolTier.NA, true));
        properties.put(Material.HAY_BLOCK, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.ICE, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.LEVER, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PACKED_ICE, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.PISTON_BASE, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PISTON_EXTENSION, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PISTON_MOVING_PIECE, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PISTON_STICKY_BASE, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.SAND, new KnockbackInfo(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.SOUL_SAND, new KnockbackInfo(0.5, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.GOLD_PLATE, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.IRON_PLATE, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.STONE_PLATE, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.WOOD_PLATE, new KnockbackInfo(0.5, ToolType.AXE, ToolTier.WOOD));
        properties.put(Material.CACTUS, new KnockbackInfo(0.4, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.LADDER, new KnockbackInfo(0.4, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.NETHERRACK, new KnockbackInfo(0.4, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STAINED_GLASS_PANE, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STAINED_GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.THIN_GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.GLOWSTONE, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.REDSTONE_LAMP_ON, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.REDSTONE_LAMP_OFF, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.SEA_LANTERN, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.BED, new KnockbackInfo(0.2, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.COCOA, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR_INVERTED, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.HUGE_MUSHROOM_1, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.HUGE_MUSHROOM_2, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SNOW_BLOCK, new KnockbackInfo(0.1, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.VINE, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        // This is the last entry. Any Material not put into the map, whether an item or an
        // unlisted block, falls through to the getters' defaults.
        properties.put(Material.CARPET, new KnockbackInfo(0.1, ToolType.NONE, ToolTier.NA, true));
    }

    /**
     * Returns the ToolType read through getTarget on the stored entry, or ToolType.NONE when the
     * key is absent. The containsKey check keeps the accessor call off the null that get would
     * return for a missing key. A null argument is accepted: no null key is ever stored, so
     * HashMap.containsKey(null) is false and the result is NONE. Example:
     * getTool(Material.OBSIDIAN) reads the entry built with PICKAXE, and getTool(Material.TORCH)
     * finds no key and returns NONE.
     */
    public static ToolType getTool(Material m) {
        return properties.containsKey(m) ? ((KnockbackInfo)
                properties.get(m)).getTarget() : ToolType.NONE;
    }

    /**
     * Uses the same containsKey-then-get pattern, reading getSource and falling back to
     * ToolTier.NA. NA is also stored for listed blocks such as WEB, BEACON and DIRT, so an NA
     * result alone cannot tell a listed block from a missing one. getHardness can make that
     * distinction, because no listed entry stores 0.0.
     */
    public static ToolTier getToolTier(Material m) {
        return properties.containsKey(m) ? ((KnockbackInfo)
                properties.get(m)).getSource() : ToolTier.NA;
    }

    /**
     * Returns getSpeed from the stored entry, or 0.0 for an unlisted Material or null. Stored
     * values range from 0.1 to 50.0, plus POSITIVE_INFINITY, and none is 0.0, so a 0.0 result
     * identifies a missing key. Example: STONE gives 1.5, CARPET gives 0.1, BEDROCK gives infinity
     * and TORCH gives 0.0.
     */
    public static double getHardness(Material m) {
        return properties.containsKey(m) ? ((KnockbackInfo) properties.get(m)).getSpeed() : 0.0;
    }

    // Unknown block types count as exempt
    public static boolean isExempt(Material m) {
        // The operand order matters. The negated containsKey is evaluated first, and ||
        // short-circuits, so get, the cast and isFlagged run only for a listed Material. An
        // unlisted one, or null, returns true without a second map lookup. Example:
        // isExempt(TORCH) is decided by the first operand alone, while isExempt(OBSIDIAN) depends
        // only on what isFlagged reports for its entry.
        return !properties.containsKey(m) || ((KnockbackInfo) properties.get(m)).isFlagged();
    }
}
