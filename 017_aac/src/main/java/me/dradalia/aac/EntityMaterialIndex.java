/*
 * Builds two lookup tables indexed by enum ordinal: one for a small set of entity types and one
 * for a larger set of block materials. Every listed constant gets a small positive number, and
 * every ordinal not listed keeps 0. The tables are filled once, when the class is initialized, and
 * are read through the two package-level static fields.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

class EntityMaterialIndex {
    /**
     * Indexed by Material.ordinal(). Values 1 to 38 mark the listed materials and 0 means the
     * material is not listed. Slabs are 1, 2, 4 and 7, the stair blocks are 8 to 21, the repeater
     * and comparator blocks are 22 to 25, and 26 to 38 cover the remaining blocks.
     */
    static final int[] materialIds;
    /**
     * Indexed by EntityType.ordinal(). Horse, pig, boat and llama map to 1, 2, 3 and 4, and every
     * other entity type maps to 0.
     */
    static final int[] entityTypeIds;

    static {
        JLDR.register();
        // Sizing the array by values().length gives a slot for every ordinal of the enum on the
        // running server, so any ordinal used as an index is in range.
        int[] $SwitchMap$org$bukkit$entity$EntityType = new int[EntityType.values().length];
        // Each assignment has its own NoSuchFieldError catch, so a constant missing from the
        // server's enum leaves its entry at 0 while the other entries are still set and the class
        // still loads. For example, a server without LLAMA still maps horse to 1, pig to 2 and
        // boat to 3.
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.HORSE.ordinal()] = 1;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.PIG.ordinal()] = 2;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.BOAT.ordinal()] = 3;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.LLAMA.ordinal()] = 4;} catch (NoSuchFieldError ignored) {}
        entityTypeIds = $SwitchMap$org$bukkit$entity$EntityType;
        // Built the same way as the entity table. For example, the slot at Material.STEP.ordinal()
        // holds 1, and a material such as STONE, which is not listed, reads 0.
        int[] $SwitchMap$org$bukkit$Material = new int[Material.values().length];
        try {$SwitchMap$org$bukkit$Material[Material.STEP.ordinal()] = 1;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.WOOD_STEP.ordinal()] = 2;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.DAYLIGHT_DETECTOR.ordinal()] = 3;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.STONE_SLAB2.ordinal()] = 4;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.WATER_LILY.ordinal()] = 5;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.SKULL.ordinal()] = 6;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.PURPUR_SLAB.ordinal()] = 7;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.ACACIA_STAIRS.ordinal()] = 8;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.BIRCH_WOOD_STAIRS.ordinal()] = 9;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.BRICK_STAIRS.ordinal()] = 10;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.COBBLESTONE_STAIRS.ordinal()] = 11;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.DARK_OAK_STAIRS.ordinal()] = 12;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 13;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.NETHER_BRICK_STAIRS.ordinal()] = 14;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.QUARTZ_STAIRS.ordinal()] = 15;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.RED_SANDSTONE_STAIRS.ordinal()] = 16;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.SANDSTONE_STAIRS.ordinal()] = 17;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.SMOOTH_STAIRS.ordinal()] = 18;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 19;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.WOOD_STAIRS.ordinal()] = 20;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.PURPUR_STAIRS.ordinal()] = 21;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.DIODE_BLOCK_OFF.ordinal()] = 22;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.DIODE_BLOCK_ON.ordinal()] = 23;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 24;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 25;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.BREWING_STAND.ordinal()] = 26;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.SNOW.ordinal()] = 27;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.ANVIL.ordinal()] = 28;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.FLOWER_POT.ordinal()] = 29;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 30;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.THIN_GLASS.ordinal()] = 31;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.STAINED_GLASS_PANE.ordinal()] = 32;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.BED_BLOCK.ordinal()] = 33;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.TRAP_DOOR.ordinal()] = 34;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.IRON_TRAPDOOR.ordinal()] = 35;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.END_ROD.ordinal()] = 36;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.ENDER_PORTAL_FRAME.ordinal()] = 37;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$Material[Material.ENCHANTMENT_TABLE.ordinal()] = 38;} catch (NoSuchFieldError ignored) {}
        // The arrays are assigned to the final fields only after they are fully filled, so any
        // code that reads a field sees the complete table.
        materialIds = $SwitchMap$org$bukkit$Material;
    }
}
