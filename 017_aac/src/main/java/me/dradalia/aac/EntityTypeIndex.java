/*
 * Builds one lookup table, indexed by EntityType ordinal, that gives seventeen entity types the
 * numbers 1 to 17 and every other type 0. The table is filled once, when the class is initialized.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;

class EntityTypeIndex {
    /**
     * Player is 1, villager 2, zombie 3, and so on in the order listed, up to primed TNT at 17.
     * Any entity type not listed, such as a cow, reads 0.
     */
    static final int[] entityTypeIndex;

    static {
        JLDR.register();
        // Sized by EntityType.values().length, so every ordinal on the running server is a valid
        // index.
        int[] $SwitchMap$org$bukkit$entity$EntityType = new int[EntityType.values().length];
        // Each entry sits in its own NoSuchFieldError catch, so a constant that the server's enum
        // lacks is skipped and its slot stays 0, while all later entries are still assigned.
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.PLAYER.ordinal()] = 1;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.VILLAGER.ordinal()] = 2;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.ZOMBIE.ordinal()] = 3;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.PIG_ZOMBIE.ordinal()] = 4;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.SKELETON.ordinal()] = 5;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.WITCH.ordinal()] = 6;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.SNOWMAN.ordinal()] = 7;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.BLAZE.ordinal()] = 8;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.CREEPER.ordinal()] = 9;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.CHICKEN.ordinal()] = 10;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.ENDERMAN.ordinal()] = 11;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.SILVERFISH.ordinal()] = 12;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.ENDERMITE.ordinal()] = 13;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.RABBIT.ordinal()] = 14;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.BAT.ordinal()] = 15;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.WOLF.ordinal()] = 16;} catch (NoSuchFieldError ignored) {}
        try {$SwitchMap$org$bukkit$entity$EntityType[EntityType.PRIMED_TNT.ordinal()] = 17;} catch (NoSuchFieldError ignored) {}
        entityTypeIndex = $SwitchMap$org$bukkit$entity$EntityType;
    }
}
