/*
 * Builds a lookup table from Bukkit Material ordinals to small codes. Fences, walls and glass
 * panes get codes 1 to 11, doors get codes 12 to 18, and every other material stays 0. The table
 * is sized to Material.values(), so any ordinal of the running server indexes it safely. It is
 * filled once during class initialization, so readers use ordinals[material.ordinal()] without
 * touching constants that may be absent.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;

class MaterialOrdinalMap {
    static final int[] ordinals;

    static {
        JLDR.register();
        // Java zero-fills the array. A material not listed below, or one whose constant is
        // missing, therefore maps to 0 and never to one of the codes 1 to 18.
        ordinals = new int[Material.values().length];

        // materials missing on the running server version are skipped
        try {
            // Each assignment has its own try, so one absent constant only leaves its own slot at
            // 0 and the later codes are still set. For example, if ACACIA_FENCE is missing,
            // BIRCH_FENCE still gets 2.
            ordinals[Material.ACACIA_FENCE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.BIRCH_FENCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.COBBLE_WALL.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.DARK_OAK_FENCE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.FENCE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.IRON_FENCE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.JUNGLE_FENCE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.NETHER_FENCE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.SPRUCE_FENCE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.STAINED_GLASS_PANE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.THIN_GLASS.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        // Codes 12 through 18 hold the doors, keeping them apart from the fence, wall and pane
        // codes 1 through 11.
        try {
            ordinals[Material.ACACIA_DOOR.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.BIRCH_DOOR.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.DARK_OAK_DOOR.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.IRON_DOOR_BLOCK.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.JUNGLE_DOOR.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.SPRUCE_DOOR.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            ordinals[Material.WOODEN_DOOR.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
            ;
        }
    }
}
