/*
 * Builds a lookup table from Material ordinal to a small fixed id. Fences, walls and panes get 1
 * to 11, doors get 12 to 18, and every other material keeps 0. The table is indexed by a
 * material's ordinal.
 */
package me.dradalia.aac;

import org.bukkit.Material;

class FenceDoorIds {
    /**
     * Sized to the Material enum of the running server, so any material's ordinal is a valid
     * index; a lookup for a material not listed here reads 0.
     */
    static final int[] fenceDoorIds;

    static {
        fenceDoorIds = new int[Material.values().length];
        // Each constant is assigned in its own try block. If the running server's Material enum
        // lacks that name, the field reference throws NoSuchFieldError, only that entry is
        // skipped, and the later entries are still filled.
        try {
            FenceDoorIds.fenceDoorIds[Material.ACACIA_FENCE.ordinal()] = 1;
        } catch (final NoSuchFieldError noSuchFieldError) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.BIRCH_FENCE.ordinal()] = 2;
        } catch (final NoSuchFieldError noSuchFieldError2) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.COBBLE_WALL.ordinal()] = 3;
        } catch (final NoSuchFieldError noSuchFieldError3) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.DARK_OAK_FENCE.ordinal()] = 4;
        } catch (final NoSuchFieldError noSuchFieldError4) {
        }
        try {
            // Ids follow the order of these statements, not the enum's order; for example, FENCE
            // is 5 whatever its ordinal is.
            FenceDoorIds.fenceDoorIds[Material.FENCE.ordinal()] = 5;
        } catch (final NoSuchFieldError noSuchFieldError5) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.IRON_FENCE.ordinal()] = 6;
        } catch (final NoSuchFieldError noSuchFieldError6) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.JUNGLE_FENCE.ordinal()] = 7;
        } catch (final NoSuchFieldError noSuchFieldError7) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.NETHER_FENCE.ordinal()] = 8;
        } catch (final NoSuchFieldError noSuchFieldError8) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.SPRUCE_FENCE.ordinal()] = 9;
        } catch (final NoSuchFieldError noSuchFieldError9) {
        }
        try {
            // Glass panes share the 1 to 11 range with fences and walls.
            FenceDoorIds.fenceDoorIds[Material.STAINED_GLASS_PANE.ordinal()] = 10;
        } catch (final NoSuchFieldError noSuchFieldError10) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.THIN_GLASS.ordinal()] = 11;
        } catch (final NoSuchFieldError noSuchFieldError11) {
        }
        try {
            // Door ids start here at 12 and run to WOODEN_DOOR at 18.
            FenceDoorIds.fenceDoorIds[Material.ACACIA_DOOR.ordinal()] = 12;
        } catch (final NoSuchFieldError noSuchFieldError12) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.BIRCH_DOOR.ordinal()] = 13;
        } catch (final NoSuchFieldError noSuchFieldError13) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.DARK_OAK_DOOR.ordinal()] = 14;
        } catch (final NoSuchFieldError noSuchFieldError14) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.IRON_DOOR_BLOCK.ordinal()] = 15;
        } catch (final NoSuchFieldError noSuchFieldError15) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.JUNGLE_DOOR.ordinal()] = 16;
        } catch (final NoSuchFieldError noSuchFieldError16) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.SPRUCE_DOOR.ordinal()] = 17;
        } catch (final NoSuchFieldError noSuchFieldError17) {
        }
        try {
            FenceDoorIds.fenceDoorIds[Material.WOODEN_DOOR.ordinal()] = 18;
        } catch (final NoSuchFieldError noSuchFieldError18) {
        }
    }
}
