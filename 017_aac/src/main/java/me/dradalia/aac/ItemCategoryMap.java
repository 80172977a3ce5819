package me.dradalia.aac;

import org.bukkit.Material;

/**
 * The category number of each material (by ordinal) that ExemptionChecker.hasEdibleItem switches
 * on. No file holds which materials the categories took in, so every material is in none (0).
 * Written from its caller; no part holds this class.
 */
final class ItemCategoryMap {
    static final int[] categories = new int[Material.values().length];

    private ItemCategoryMap() {
    }
}
