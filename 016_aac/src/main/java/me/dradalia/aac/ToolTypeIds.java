/*
 * Maps Material ordinal to an id for tools: pickaxes get 1 to 5, axes 6 to 10, spades 11 to 15,
 * swords 16 to 20 and shears 21, with 0 for every other material. Within each group the order is
 * wood, gold, stone, iron, diamond, so a material's offset inside its group is the same across
 * groups.
 */
package me.dradalia.aac;

import org.bukkit.Material;

class ToolTypeIds {
    /**
     * Ids here differ from SwordTypeIds for the same item; for example, DIAMOND_SWORD is 20 here
     * but 2 there, so the two tables must not be mixed.
     */
    static final int[] toolIds;

    static {
        // One int per Material constant of the running server, so any ordinal is in range;
        // unlisted materials stay 0.
        toolIds = new int[Material.values().length];
        // Each entry sits in its own try block. A constant absent from the server's Material enum
        // throws NoSuchFieldError at this reference, and only that entry is skipped.
        try {
            ToolTypeIds.toolIds[Material.WOOD_PICKAXE.ordinal()] = 1;
        } catch (final NoSuchFieldError noSuchFieldError) {
        }
        try {
            ToolTypeIds.toolIds[Material.GOLD_PICKAXE.ordinal()] = 2;
        } catch (final NoSuchFieldError noSuchFieldError2) {
        }
        try {
            ToolTypeIds.toolIds[Material.STONE_PICKAXE.ordinal()] = 3;
        } catch (final NoSuchFieldError noSuchFieldError3) {
        }
        try {
            ToolTypeIds.toolIds[Material.IRON_PICKAXE.ordinal()] = 4;
        } catch (final NoSuchFieldError noSuchFieldError4) {
        }
        try {
            ToolTypeIds.toolIds[Material.DIAMOND_PICKAXE.ordinal()] = 5;
        } catch (final NoSuchFieldError noSuchFieldError5) {
        }
        // Axes begin at 6; for example, IRON_AXE is 6 + 3 = 9, matching IRON_PICKAXE at 1 + 3 = 4.
        try {
            ToolTypeIds.toolIds[Material.WOOD_AXE.ordinal()] = 6;
        } catch (final NoSuchFieldError noSuchFieldError6) {
        }
        try {
            ToolTypeIds.toolIds[Material.GOLD_AXE.ordinal()] = 7;
        } catch (final NoSuchFieldError noSuchFieldError7) {
        }
        try {
            ToolTypeIds.toolIds[Material.STONE_AXE.ordinal()] = 8;
        } catch (final NoSuchFieldError noSuchFieldError8) {
        }
        try {
            ToolTypeIds.toolIds[Material.IRON_AXE.ordinal()] = 9;
        } catch (final NoSuchFieldError noSuchFieldError9) {
        }
        try {
            ToolTypeIds.toolIds[Material.DIAMOND_AXE.ordinal()] = 10;
        } catch (final NoSuchFieldError noSuchFieldError10) {
        }
        try {
            ToolTypeIds.toolIds[Material.WOOD_SPADE.ordinal()] = 11;
        } catch (final NoSuchFieldError noSuchFieldError11) {
        }
        try {
            ToolTypeIds.toolIds[Material.GOLD_SPADE.ordinal()] = 12;
        } catch (final NoSuchFieldError noSuchFieldError12) {
        }
        try {
            ToolTypeIds.toolIds[Material.STONE_SPADE.ordinal()] = 13;
        } catch (final NoSuchFieldError noSuchFieldError13) {
        }
        try {
            ToolTypeIds.toolIds[Material.IRON_SPADE.ordinal()] = 14;
        } catch (final NoSuchFieldError noSuchFieldError14) {
        }
        try {
            ToolTypeIds.toolIds[Material.DIAMOND_SPADE.ordinal()] = 15;
        } catch (final NoSuchFieldError noSuchFieldError15) {
        }
        try {
            ToolTypeIds.toolIds[Material.WOOD_SWORD.ordinal()] = 16;
        } catch (final NoSuchFieldError noSuchFieldError16) {
        }
        try {
            ToolTypeIds.toolIds[Material.GOLD_SWORD.ordinal()] = 17;
        } catch (final NoSuchFieldError noSuchFieldError17) {
        }
        try {
            ToolTypeIds.toolIds[Material.STONE_SWORD.ordinal()] = 18;
        } catch (final NoSuchFieldError noSuchFieldError18) {
        }
        try {
            ToolTypeIds.toolIds[Material.IRON_SWORD.ordinal()] = 19;
        } catch (final NoSuchFieldError noSuchFieldError19) {
        }
        try {
            ToolTypeIds.toolIds[Material.DIAMOND_SWORD.ordinal()] = 20;
        } catch (final NoSuchFieldError noSuchFieldError20) {
        }
        // SHEARS stands alone at 21, after the sword group.
        try {
            ToolTypeIds.toolIds[Material.SHEARS.ordinal()] = 21;
        } catch (final NoSuchFieldError noSuchFieldError21) {
        }
    }
}
