/*
 * Builds two lookup tables when the class loads, mapping Bukkit EntityType and Material ordinals
 * to small fixed ids. Each array is sized to its enum's value count, so every ordinal is a valid
 * index and any constant not listed reads 0. Each assignment sits in its own try block catching
 * NoSuchFieldError, so a constant missing from the server's enum is skipped and the remaining
 * assignments still run.
 */
package me.dradalia.aac;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

class TypeIdMap {

    /**
     * Ids 1 to 4 cover horse, pig, boat and llama; for example
     * entityTypeIds[EntityType.BOAT.ordinal()] is 3, and a zombie reads 0.
     */
    static final int[] entityTypeIds = new int[EntityType.values().length];

    static {
        // Referencing a constant that the running EntityType lacks throws NoSuchFieldError at link
        // time; catching it leaves that slot at 0 and lets the following entries load.
        try {
            entityTypeIds[EntityType.HORSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            entityTypeIds[EntityType.PIG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            entityTypeIds[EntityType.BOAT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            entityTypeIds[EntityType.LLAMA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Ids 1 to 38 cover the materials assigned below, including slabs, stairs, diodes,
     * comparators, glass panes and trapdoors; every other material reads 0.
     */
    static final int[] materialTypeIds = new int[Material.values().length];

    static {
        // Ids are numbered in sequence, so a new entry should take the next free value, 39;
        // renumbering an existing one changes what any switch over these values matches.
        try {
            materialTypeIds[Material.STEP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.WOOD_STEP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.STONE_SLAB2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.WATER_LILY.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.SKULL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.PURPUR_SLAB.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        // Ids 8 to 21 are all stair materials, including the purpur stairs at 21.
        try {
            materialTypeIds[Material.ACACIA_STAIRS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.BRICK_STAIRS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.COBBLESTONE_STAIRS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.DARK_OAK_STAIRS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.QUARTZ_STAIRS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.SANDSTONE_STAIRS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.SMOOTH_STAIRS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.WOOD_STAIRS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.PURPUR_STAIRS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        // Ids 22 to 25 are the diode and comparator blocks in their off and on states.
        try {
            materialTypeIds[Material.DIODE_BLOCK_OFF.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.DIODE_BLOCK_ON.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.BREWING_STAND.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.SNOW.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.ANVIL.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.FLOWER_POT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        // 31 and 32 are the plain and stained glass panes.
        try {
            materialTypeIds[Material.THIN_GLASS.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.STAINED_GLASS_PANE.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.BED_BLOCK.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.TRAP_DOOR.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.IRON_TRAPDOOR.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.END_ROD.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        try {
            materialTypeIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            // 38 is the highest id assigned, so every value in materialTypeIds lies between 0 and
            // 38.
            materialTypeIds[Material.ENCHANTMENT_TABLE.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
    }
}
