/*
 * Builds an array once, when the class loads, indexed by Material ordinal, that maps twenty-one
 * tools to case numbers 1 to 21; every other material keeps 0. Numbers are grouped by tool kind:
 * pickaxes 1 to 5, axes 6 to 10, spades 11 to 15, swords 16 to 20 and shears 21. Within each kind
 * they run wood, gold, stone, iron, diamond. Each entry sits in its own try block, so a constant
 * missing from the running Material enum throws NoSuchFieldError. That error is caught, and only
 * that slot stays 0.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Material;

/**
 * Lookup table from tool materials to switch case numbers.
 */
class ToolTypeIndex {
    static final int[] toolIndex;
    static {
        JLDR.register();
        // The length follows the running Material enum, so any ordinal it reports is in range.
        toolIndex = new int[Material.values().length];

        try {
            // If WOOD_PICKAXE has ordinal n, index n holds 1, so a lookup by its ordinal yields 1,
            // while a non-tool material yields 0.
            toolIndex[Material.WOOD_PICKAXE.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.GOLD_PICKAXE.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.STONE_PICKAXE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.IRON_PICKAXE.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.DIAMOND_PICKAXE.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }

        try {
            // Axes restart the wood-to-diamond order at 6, directly after the five pickaxes.
            toolIndex[Material.WOOD_AXE.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.GOLD_AXE.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.STONE_AXE.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.IRON_AXE.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.DIAMOND_AXE.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.WOOD_SPADE.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.GOLD_SPADE.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.STONE_SPADE.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.IRON_SPADE.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.DIAMOND_SPADE.ordinal()] = 15;
        } catch (NoSuchFieldError ex) {
        }

        try {
            // Swords follow the spades, so wood sword is 16 and diamond sword 20.
            toolIndex[Material.WOOD_SWORD.ordinal()] = 16;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.GOLD_SWORD.ordinal()] = 17;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.STONE_SWORD.ordinal()] = 18;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.IRON_SWORD.ordinal()] = 19;
        } catch (NoSuchFieldError ex) {
        }

        try {
            toolIndex[Material.DIAMOND_SWORD.ordinal()] = 20;
        } catch (NoSuchFieldError ex) {
        }

        try {
            // Shears have no material tiers and take the single last number, 21.
            toolIndex[Material.SHEARS.ordinal()] = 21;
        } catch (NoSuchFieldError ex) {
        }
    }
}
