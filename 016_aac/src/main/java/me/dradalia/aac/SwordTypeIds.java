/*
 * Maps Material ordinal to a small id for sword-like items. Stone, diamond, iron, gold and wooden
 * swords get 1 to 5, BOW gets 6 and SHIELD gets 7, and other materials read 0.
 */
package me.dradalia.aac;

import org.bukkit.Material;

class SwordTypeIds {
    static final int[] swordIds;

    static {
        // Sized from the running server's Material enum. A constant missing there throws
        // NoSuchFieldError, which skips only that entry and leaves it at 0.
        swordIds = new int[Material.values().length];
        try {
            SwordTypeIds.swordIds[Material.STONE_SWORD.ordinal()] = 1;
        } catch (final NoSuchFieldError noSuchFieldError) {
        }
        try {
            SwordTypeIds.swordIds[Material.DIAMOND_SWORD.ordinal()] = 2;
        } catch (final NoSuchFieldError noSuchFieldError2) {
        }
        try {
            SwordTypeIds.swordIds[Material.IRON_SWORD.ordinal()] = 3;
        } catch (final NoSuchFieldError noSuchFieldError3) {
        }
        try {
            SwordTypeIds.swordIds[Material.GOLD_SWORD.ordinal()] = 4;
        } catch (final NoSuchFieldError noSuchFieldError4) {
        }
        try {
            SwordTypeIds.swordIds[Material.WOOD_SWORD.ordinal()] = 5;
        } catch (final NoSuchFieldError noSuchFieldError5) {
        }
        try {
            SwordTypeIds.swordIds[Material.BOW.ordinal()] = 6;
        } catch (final NoSuchFieldError noSuchFieldError6) {
        }
        try {
            SwordTypeIds.swordIds[Material.SHIELD.ordinal()] = 7;
        } catch (final NoSuchFieldError noSuchFieldError7) {
        }
    }
}
