/*
 * Builds a table, indexed by Material ordinal, that maps each vanilla tool material to a fixed
 * code from 1 to 21, with 0 for everything else. Pickaxes take 1–5, axes 6–10, spades 11–15,
 * swords 16–20 and shears 21, and each run of five is in the order wood, gold, stone, iron,
 * diamond. ToolInfo switches on these codes to work out both tool type and tier, so any change to
 * a number here must be matched in its case labels.
 */
package me.dradalia.aac.movement.tool;

import org.bukkit.Material;

class ToolIndex {

    /**
     * Sized to every Material constant, so any ordinal is a valid index. Entries never assigned
     * keep the default 0, which ToolInfo's default branches read as no tool with tier NA.
     */
    final static int[] toolIndexes = new int[Material.values().length];

    // Materials missing on the running server version are skipped
    static {
        // Each assignment sits in its own try, so one absent constant leaves only its own entry at
        // 0. The other entries are still filled.
        try {
            toolIndexes[Material.WOOD_PICKAXE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.GOLD_PICKAXE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.STONE_PICKAXE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.IRON_PICKAXE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.DIAMOND_PICKAXE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.WOOD_AXE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.GOLD_AXE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.STONE_AXE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.IRON_AXE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.DIAMOND_AXE.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.WOOD_SPADE.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.GOLD_SPADE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.STONE_SPADE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.IRON_SPADE.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.DIAMOND_SPADE.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.WOOD_SWORD.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.GOLD_SWORD.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.STONE_SWORD.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.IRON_SWORD.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            toolIndexes[Material.DIAMOND_SWORD.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Shears are the only code outside the five-tier groups, so they get no tier in
            // ToolInfo.
            toolIndexes[Material.SHEARS.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
