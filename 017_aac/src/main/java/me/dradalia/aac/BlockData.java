/*
 * Keeps a fixed table, built once in the static initializer, that maps Bukkit materials to
 * KnockbackInfo records of a strength number, a ToolType, a ToolTier and, in the four-argument
 * entries, a boolean flag. The static lookups read that table and fall back to defaults for
 * materials it lacks: ToolType.NONE, ToolTier.NA and a hardness of 0. isBreakable builds on
 * getHardness and treats an infinite strength as unbreakable. hasProperties combines table
 * membership, the entry's isFlagged value and whether KeyStore.getKeys returns null. No method
 * here writes to the map after class initialization, so every lookup sees the same entries and
 * needs no call order.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;

import me.dradalia.aac.blockdata.ToolType;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;

/**
 * Has only static members. Every lookup goes through the one shared map, so an instance of this
 * class carries nothing of its own.
 */
public class BlockData {

    /**
     * Declared as a raw Map, so nothing checks the value type at compile time. Every read casts
     * the stored value to KnockbackInfo. If a put ever stored some other type, it would compile
     * but fail with a ClassCastException at the first lookup of that material.
     */
    private static Map properties;

    static {
        // Runs before any entry is added. If it throws, static initialization of BlockData fails,
        // and every later use of the class fails with it, so none of the lookups below become
        // reachable.
        JLDR.register();

        // Keyed by Material, so a second put for the same material would silently replace the
        // first and only the last value would be seen.
        properties = new HashMap<Material, KnockbackInfo>();

        // Uninteractable objects
        properties.put(Material.BARRIER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        // Every entry in this group and the next uses POSITIVE_INFINITY as its strength. That is
        // exactly what isBreakable tests for, so these materials report false. getHardness hands
        // the infinity to callers unchanged, which means a caller dividing by it gets 0.
        properties.put(Material.BEDROCK, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.COMMAND, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.ENDER_PORTAL, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.ENDER_PORTAL_FRAME, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // Not applicable
        properties.put(Material.AIR, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        // Liquids and AIR share the infinite strength, so isBreakable is false for them too, even
        // though they are not solid blocks. Their tool is NONE and their tier is NA.
        properties.put(Material.LAVA, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STATIONARY_LAVA, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.WATER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STATIONARY_WATER, new KnockbackInfo(Double.POSITIVE_INFINITY, ToolType.NONE, ToolTier.NA));

        // Strength = 50
        properties.put(Material.OBSIDIAN, new KnockbackInfo(50.0, ToolType.PICKAXE, ToolTier.DIAMOND));

        // Strength = 22.5
        properties.put(Material.ENDER_CHEST, new KnockbackInfo(22.5, ToolType.PICKAXE, ToolTier.DIAMOND));

        // Strength = 5.0
        properties.put(Material.ANVIL, new KnockbackInfo(5.0, ToolType.PICKAXE, ToolTier.WOOD));
        // The constructor order is strength, ToolType, ToolTier and then an optional flag. For
        // example, DIAMOND_BLOCK two lines below gives getHardness 5.0, getTool PICKAXE and
        // getToolMaterial IRON. IRON_BLOCK has the same strength but gives STONE as its tier.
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

        // Strength = 4.0
        properties.put(Material.WEB, new KnockbackInfo(4.0, ToolType.SHEARS, ToolTier.NA));

        // Strength = 3.5
        properties.put(Material.DISPENSER, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        // The three-argument entries pass no flag. What hasProperties then reads for them through
        // isFlagged is whatever KnockbackInfo sets by default.
        properties.put(Material.DROPPER, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.FURNACE, new KnockbackInfo(3.5, ToolType.PICKAXE, ToolTier.WOOD));

        // Strength = 3.0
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
        // The doors and trapdoor use the four-argument form with true. hasProperties returns true
        // for them whenever KeyStore.getKeys returns null, and their isFlagged value otherwise.
        properties.put(Material.TRAP_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WOODEN_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.ACACIA_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SPRUCE_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.BIRCH_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JUNGLE_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DARK_OAK_DOOR, new KnockbackInfo(3.0, ToolType.AXE, ToolTier.WOOD, true));

        // Strength = 2.5
        properties.put(Material.CHEST, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.TRAPPED_CHEST, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WORKBENCH, new KnockbackInfo(2.5, ToolType.AXE, ToolTier.WOOD, true));

        // Strength = 2.0
        properties.put(Material.BRICK_STAIRS, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.BRICK, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.CAULDRON, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLESTONE, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLESTONE_STAIRS, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.COBBLE_WALL, new KnockbackInfo(2.0, ToolType.PICKAXE, ToolTier.WOOD));

        // The wooden fences and gates all share strength 2.0, AXE, WOOD and the true flag. The
        // NETHER_FENCE further down differs from them, since it is a PICKAXE entry without the
        // flag.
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

        // Both log materials and the planks material share one entry shape. getTool(LOG_2), for
        // instance, gives AXE and getHardness(LOG_2) gives 2.0.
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

        // Strength = 1.5
        properties.put(Material.STONE, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.PRISMARINE, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SMOOTH_BRICK, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SMOOTH_STAIRS, new KnockbackInfo(1.5, ToolType.PICKAXE, ToolTier.WOOD));

        // Strength = 1.25
        properties.put(Material.HARD_CLAY, new KnockbackInfo(1.25, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.STAINED_CLAY, new KnockbackInfo(1.25, ToolType.PICKAXE, ToolTier.WOOD));

        // Strength = 1.0
        properties.put(Material.BANNER, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.JACK_O_LANTERN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.MELON_BLOCK, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        // SKULL pairs ToolType.NONE with the true flag. The flag is set regardless of whether any
        // tool is named, and this is one of those cases.
        properties.put(Material.SKULL, new KnockbackInfo(1.0, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.PUMPKIN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SIGN_POST, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.WALL_SIGN, new KnockbackInfo(1.0, ToolType.AXE, ToolTier.WOOD, true));

        // Strength = 0.8
        properties.put(Material.QUARTZ_BLOCK, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.NOTE_BLOCK, new KnockbackInfo(0.8, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.QUARTZ_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.RED_SANDSTONE, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.RED_SANDSTONE_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SANDSTONE, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        properties.put(Material.SANDSTONE_STAIRS, new KnockbackInfo(0.8, ToolType.PICKAXE, ToolTier.WOOD));
        // WOOL needs SHEARS but has tier NA, as does WEB above. A tool other than NONE can
        // therefore come with tier NA, and code must not infer the tool from the tier.
        properties.put(Material.WOOL, new KnockbackInfo(0.8, ToolType.SHEARS, ToolTier.NA, true));

        // Strength = 0.75
        properties.put(Material.MONSTER_EGG, new KnockbackInfo(0.75, ToolType.NONE, ToolTier.NA));

        // Strength = 0.7
        properties.put(Material.RAILS, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.ACTIVATOR_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.DETECTOR_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));
        properties.put(Material.POWERED_RAIL, new KnockbackInfo(0.7, ToolType.PICKAXE, ToolTier.WOOD, true));

        // Strength = 0.6
        properties.put(Material.CLAY, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.SOIL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.GRASS, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.GRAVEL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.MYCEL, new KnockbackInfo(0.6, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.SPONGE, new KnockbackInfo(0.6, ToolType.NONE, ToolTier.NA, true));

        // Strength = 0.5
        properties.put(Material.BREWING_STAND, new KnockbackInfo(0.5, ToolType.PICKAXE, ToolTier.WOOD));

        properties.put(Material.STONE_BUTTON, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));

        properties.put(Material.CAKE, new KnockbackInfo(0.5, ToolType.NONE, ToolTier.NA, true));
        // DIRT gives SHOVEL with tier NA, while SAND and GRAVEL give SHOVEL with tier WOOD.
        // Because of this, getToolMaterial can differ between materials that getTool reports as
        // the same tool.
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

        // Strength = 0.4
        properties.put(Material.CACTUS, new KnockbackInfo(0.4, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.LADDER, new KnockbackInfo(0.4, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.NETHERRACK, new KnockbackInfo(0.4, ToolType.PICKAXE, ToolTier.WOOD));

        // Strength = 0.3
        properties.put(Material.GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STAINED_GLASS_PANE, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.STAINED_GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.THIN_GLASS, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA));
        properties.put(Material.GLOWSTONE, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.REDSTONE_LAMP_ON, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.REDSTONE_LAMP_OFF, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.SEA_LANTERN, new KnockbackInfo(0.3, ToolType.NONE, ToolTier.NA, true));

        // Strength = 0.2
        properties.put(Material.BED_BLOCK, new KnockbackInfo(0.2, ToolType.NONE, ToolTier.NA, true));
        properties.put(Material.COCOA, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR_INVERTED, new KnockbackInfo(0.2, ToolType.AXE, ToolTier.WOOD, true));

        // Strength = 0.1
        properties.put(Material.HUGE_MUSHROOM_1, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.HUGE_MUSHROOM_2, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        properties.put(Material.SNOW_BLOCK, new KnockbackInfo(0.1, ToolType.SHOVEL, ToolTier.WOOD, true));
        properties.put(Material.VINE, new KnockbackInfo(0.1, ToolType.AXE, ToolTier.WOOD, true));
        // CARPET at 0.1 is among the smallest finite strengths in the table. For this reason the 0
        // that getHardness returns for unlisted materials sits below every listed value.
        properties.put(Material.CARPET, new KnockbackInfo(0.1, ToolType.NONE, ToolTier.NA, true));

    }

    /**
     * Get the correct tool type for a material.
     *
     * @param material The material.
     * @return the correct tool.
     */
    public static ToolType getTool(Material material) {
        // Whatever the key array, a material outside the table yields ToolType.NONE. A listed
        // one yields the tool given as the second constructor argument, e.g.
        // getTool(Material.CHEST) returns ToolType.AXE.
        return properties.containsKey(material) ? ((KnockbackInfo) properties.get(material)).getTarget() : ToolType.NONE;
    }

    /**
     * NA comes back both for unlisted materials and for listed ones built with ToolTier.NA, such
     * as BEDROCK or WOOL. NA alone therefore can't tell a missing entry from one that needs no
     * tier.
     */
    public static ToolTier getToolMaterial(Material material) {
        // Same lookup rule as getTool, reading the tier given as the third argument. For example,
        // DIAMOND_ORE gives ToolTier.IRON, and a material outside the table gives ToolTier.NA
        // whatever the key array.
        return properties.containsKey(material) ? ((KnockbackInfo) properties.get(material)).getSource() : ToolTier.NA;
    }

    /**
     * Get the hardness of a material.
     *
     * @param material The material.
     * @return the hardness. 0 if none.
     */
    public static double getHardness(Material material) {
        // Returns the first constructor argument, e.g. 50.0 for OBSIDIAN and 0.1 for CARPET.
        // Unlisted materials give 0 whatever the key array, which is lower than every listed
        // value since the smallest entry is 0.1.
        return properties.containsKey(material) ? ((KnockbackInfo) properties.get(material)).getSpeed() : 0;
    }

    /**
     * Check if a material can be broken at all. Written from its caller, 012's BreakTimeCalculator:
     * unbreakable blocks are those of infinite hardness.
     *
     * @param material The material.
     * @return true if it can be broken.
     */
    public static boolean isBreakable(Material material) {
        // A plain comparison with POSITIVE_INFINITY works because no entry stores NaN. BEDROCK
        // gives infinity and so false, while STONE gives 1.5 and so true. An unlisted material
        // gets 0 from getHardness and therefore counts as breakable.
        return getHardness(material) != Double.POSITIVE_INFINITY;
    }

    /**
     * Check if the block has special properties.
     *
     * @param itemType The item material.
     * @return true if yes.
     */
    public static boolean hasProperties(Material itemType) {
        // The keys are fetched again on every call. Only whether the array is null affects the
        // result here, and its contents are never read in this method.
        int[] keys = KeyStore.getKeys();
        // Membership is computed before the branch so that both returns below can use the same
        // value without looking it up again.
        boolean containsKey = properties.containsKey(itemType);
        if (keys == null) {
            // When there are no keys, the result is plain membership. A listed material gives true
            // whatever its flag, and an unlisted one gives false.
            return containsKey;
        }
        // With a non-null key array, the outcome inverts for materials outside the table. LEAVES,
        // which the table lacks, gives true here but false in the null-keys branch. A listed entry
        // such as CHEST gives its isFlagged value.
        return containsKey ? ((KnockbackInfo) properties.get(itemType)).isFlagged() : true;
    }

}
