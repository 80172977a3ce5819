/*
 * Builds two lookup tables, indexed by enum ordinal, that give selected Bukkit Material and
 * EntityType constants small positive integer codes, so callers can read a code with
 * table[constant.ordinal()]. Every slot not assigned keeps Java's default 0. Each assignment has
 * its own catch for NoSuchFieldError, so a constant missing from the running server's enum is
 * skipped without failing class initialization, and the assignments after it still run.
 */
package me.dradalia.anticheat;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

class MaterialIndex {

    /**
     * Has one slot per Material constant, so any constant's ordinal is a valid index; a material
     * not listed below reads as 0, which no listed material uses.
     */
    static final int[] materialIds;

    static {
        // The length comes from the Material enum loaded at run time, so the table matches the
        // constants that actually exist on this server.
        materialIds = new int[Material.values().length];
        // Each try covers exactly one constant: if STEP were absent, only code 1 would go
        // unwritten, and WOOD_STEP and everything after it would still get their codes.
        try {
            materialIds[Material.STEP.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STEP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_SLAB2.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WATER_LILY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SKULL.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_SLAB.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Codes 8 through 21 go to the stair materials; codes across the whole table run 1 to
            // 38 with no repeats, so no two listed materials share a code.
            materialIds[Material.ACACIA_STAIRS.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_WOOD_STAIRS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK_STAIRS.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_WOOD_STAIRS.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_STAIRS.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SMOOTH_STAIRS.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_WOOD_STAIRS.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WOOD_STAIRS.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_STAIRS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Codes 22 to 25 cover the off and on forms of the repeater and comparator blocks,
            // each form with its own code.
            materialIds[Material.DIODE_BLOCK_OFF.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DIODE_BLOCK_ON.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_OFF.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REDSTONE_COMPARATOR_ON.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BREWING_STAND.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SNOW.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ANVIL.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DAYLIGHT_DETECTOR_INVERTED.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.THIN_GLASS.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STAINED_GLASS_PANE.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BED_BLOCK.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAP_DOOR.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.END_ROD.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_PORTAL_FRAME.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENCHANTMENT_TABLE.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
    }

    /**
     * Sized the same way from EntityType, and filled by the static block below, which runs after
     * this initializer because static initializers execute in textual order.
     */
    static final int[] entityTypeIds = new int[EntityType.values().length];

    static {
        try {
            entityTypeIds[EntityType.HORSE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIds[EntityType.PIG.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            entityTypeIds[EntityType.BOAT.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // If LLAMA is not a constant of the running EntityType, the error is swallowed and code 4
        // is never written, so every entity type reads 0 except those that were found.
        try {
            entityTypeIds[EntityType.LLAMA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
