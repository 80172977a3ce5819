package me.dradalia.anticheat;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class BlockProperties {

    // Hardness, preferred tool and minimum tool tier for each known block type
    private static Map properties = new HashMap<>();

    static {
        properties.put(Material.BARRIER, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.BEDROCK, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.COMMAND, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.ENDER_PORTAL, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.ENDER_PORTAL_FRAME, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.AIR, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.LAVA, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.STATIONARY_LAVA, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.WATER, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.STATIONARY_WATER, new Check4(Double.POSITIVE_INFINITY, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.OBSIDIAN, new Check4(50.0, CheckType.PICKAXE, ToolMaterial.DIAMOND));
        properties.put(Material.ENDER_CHEST, new Check4(22.5, CheckType.PICKAXE, ToolMaterial.DIAMOND));
        properties.put(Material.ANVIL, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.COAL_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.DIAMOND_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.EMERALD_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.IRON_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.STONE));
        properties.put(Material.REDSTONE_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.ENCHANTMENT_TABLE, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.IRON_FENCE, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.IRON_DOOR_BLOCK, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.IRON_TRAPDOOR, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.MOB_SPAWNER, new Check4(5.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.WEB, new Check4(4.0, CheckType.SHEARS, ToolMaterial.NA));
        properties.put(Material.DISPENSER, new Check4(3.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.DROPPER, new Check4(3.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.FURNACE, new Check4(3.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.BEACON, new Check4(3.0, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.GOLD_BLOCK, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.COAL_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.DRAGON_EGG, new Check4(3.0, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.DIAMOND_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.EMERALD_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.ENDER_STONE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.GOLD_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.HOPPER, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.IRON_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.STONE));
        properties.put(Material.LAPIS_BLOCK, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.STONE));
        properties.put(Material.LAPIS_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.STONE));
        properties.put(Material.QUARTZ_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.REDSTONE_ORE, new Check4(3.0, CheckType.PICKAXE, ToolMaterial.IRON));
        properties.put(Material.TRAP_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WOODEN_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.ACACIA_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SPRUCE_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.BIRCH_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JUNGLE_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DARK_OAK_DOOR, new Check4(3.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.CHEST, new Check4(2.5, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.TRAPPED_CHEST, new Check4(2.5, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WORKBENCH, new Check4(2.5, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.BRICK_STAIRS, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.BRICK, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.CAULDRON, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.COBBLESTONE, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.COBBLESTONE_STAIRS, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.COBBLE_WALL, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.ACACIA_FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SPRUCE_FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.BIRCH_FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JUNGLE_FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DARK_OAK_FENCE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.ACACIA_FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SPRUCE_FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.BIRCH_FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JUNGLE_FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DARK_OAK_FENCE_GATE, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JUKEBOX, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.MOSSY_COBBLESTONE, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.NETHER_BRICK, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.NETHER_BRICK_STAIRS, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.NETHER_FENCE, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.STEP, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.LOG, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.LOG_2, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WOOD, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.STONE_SLAB2, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.DOUBLE_STONE_SLAB2, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.DOUBLE_STEP, new Check4(2.0, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.WOOD_STEP, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WOOD_DOUBLE_STEP, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WOOD_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.ACACIA_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SPRUCE_WOOD_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.BIRCH_WOOD_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JUNGLE_WOOD_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DARK_OAK_STAIRS, new Check4(2.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.STONE, new Check4(1.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.PRISMARINE, new Check4(1.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.SMOOTH_BRICK, new Check4(1.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.SMOOTH_STAIRS, new Check4(1.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.HARD_CLAY, new Check4(1.25, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.STAINED_CLAY, new Check4(1.25, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.BANNER, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.JACK_O_LANTERN, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.MELON_BLOCK, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SKULL, new Check4(1.0, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.PUMPKIN, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SIGN_POST, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.WALL_SIGN, new Check4(1.0, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.QUARTZ_BLOCK, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.NOTE_BLOCK, new Check4(0.8, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.QUARTZ_STAIRS, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.RED_SANDSTONE, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.RED_SANDSTONE_STAIRS, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.SANDSTONE, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.SANDSTONE_STAIRS, new Check4(0.8, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.WOOL, new Check4(0.8, CheckType.SHEARS, ToolMaterial.NA, true));
        properties.put(Material.MONSTER_EGG, new Check4(0.75, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.RAILS, new Check4(0.7, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.ACTIVATOR_RAIL, new Check4(0.7, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.DETECTOR_RAIL, new Check4(0.7, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.POWERED_RAIL, new Check4(0.7, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.CLAY, new Check4(0.6, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.SOIL, new Check4(0.6, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.GRASS, new Check4(0.6, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.GRAVEL, new Check4(0.6, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.MYCEL, new Check4(0.6, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.SPONGE, new Check4(0.6, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.BREWING_STAND, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.STONE_BUTTON, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.CAKE, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.DIRT, new Check4(0.5, CheckType.SHOVEL, ToolMaterial.NA, true));
        properties.put(Material.HAY_BLOCK, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.ICE, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.LEVER, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.PACKED_ICE, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD, true));
        properties.put(Material.PISTON_BASE, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.PISTON_EXTENSION, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.PISTON_MOVING_PIECE, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.PISTON_STICKY_BASE, new Check4(0.5, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.SAND, new Check4(0.5, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.SOUL_SAND, new Check4(0.5, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.GOLD_PLATE, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.IRON_PLATE, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.STONE_PLATE, new Check4(0.5, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.WOOD_PLATE, new Check4(0.5, CheckType.AXE, ToolMaterial.WOOD));
        properties.put(Material.CACTUS, new Check4(0.4, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.LADDER, new Check4(0.4, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.NETHERRACK, new Check4(0.4, CheckType.PICKAXE, ToolMaterial.WOOD));
        properties.put(Material.GLASS, new Check4(0.3, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.STAINED_GLASS_PANE, new Check4(0.3, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.STAINED_GLASS, new Check4(0.3, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.THIN_GLASS, new Check4(0.3, CheckType.NONE, ToolMaterial.NA));
        properties.put(Material.GLOWSTONE, new Check4(0.3, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.REDSTONE_LAMP_ON, new Check4(0.3, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.REDSTONE_LAMP_OFF, new Check4(0.3, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.SEA_LANTERN, new Check4(0.3, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.BED, new Check4(0.2, CheckType.NONE, ToolMaterial.NA, true));
        properties.put(Material.COCOA, new Check4(0.2, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR, new Check4(0.2, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.DAYLIGHT_DETECTOR_INVERTED, new Check4(0.2, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.HUGE_MUSHROOM_1, new Check4(0.1, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.HUGE_MUSHROOM_2, new Check4(0.1, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.SNOW_BLOCK, new Check4(0.1, CheckType.SHOVEL, ToolMaterial.WOOD, true));
        properties.put(Material.VINE, new Check4(0.1, CheckType.AXE, ToolMaterial.WOOD, true));
        properties.put(Material.CARPET, new Check4(0.1, CheckType.NONE, ToolMaterial.NA, true));
    }

    public static CheckType getTool(Material m) {
        return properties.containsKey(m) ? ((Check4)
                properties.get(m)).getCheck() : CheckType.NONE;
    }

    public static ToolMaterial getToolTier(Material m) {
        return properties.containsKey(m) ? ((Check4)
                properties.get(m)).getData() : ToolMaterial.NA;
    }

    public static double getHardness(Material m) {
        return properties.containsKey(m) ? ((Check4) properties.get(m)).getThreshold() : 0.0;
    }

    // Unknown block types count as exempt
    public static boolean isExempt(Material m) {
        return !properties.containsKey(m) || ((Check4) properties.get(m)).isEnabled();
    }
}
