/*
 * Builds a static table indexed by EntityType ordinal that holds small codes from 1 to 10 for ten
 * entity types and 0 for every other type. Each assignment has its own try block, so a
 * NoSuchFieldError from a constant missing in the running Bukkit API skips only that entry.
 */
package me.dradalia.aac.checks;

import org.bukkit.entity.EntityType;

class EntityTypeIndex {
    /**
     * The array is sized from the enum at runtime, so every ordinal is a valid index.
     */
    static final int[] entityTypeIds = new int[EntityType.values().length];

    static {
        try {
            // For example, the slot at PLAYER's ordinal holds 1, and any type not listed below
            // reads 0.
            entityTypeIds[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            // If this constant is absent, code 4 is never assigned, yet the later entries are
            // still set.
            entityTypeIds[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            entityTypeIds[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
