/*
 * Maps ten EntityType constants, by ordinal, to case numbers 1 to 10, so a switch over entity
 * types can look them up in a dense int array. Every other type maps to 0.
 */
package me.dradalia.aac.checks.player;

import org.bukkit.entity.EntityType;

class EntityTypeIndex {
    /**
     * Sized to the enum's constant count when the class loads, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$org$bukkit$entity$EntityType = new int[EntityType.values().length];

    static {
        try {
            // Each assignment has its own try block. If a constant is missing from the running
            // EntityType enum, the NoSuchFieldError leaves only that slot at 0 and the others are
            // still filled.
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {

        }

        try {
            // CHICKEN gets the highest case number, 10.
            $SwitchMap$org$bukkit$entity$EntityType[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {

        }

    }
}
