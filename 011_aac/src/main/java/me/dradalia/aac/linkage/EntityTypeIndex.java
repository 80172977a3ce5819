/*
 * Builds one table, at class initialization, that maps each EntityType ordinal to the small switch
 * index EntityChecks tests. Each assignment sits in its own try, so a constant the running server
 * lacks is skipped and the remaining assignments still run. The numbers must stay in step with the
 * case labels in EntityChecks: moving a type to another number changes which predicates accept it.
 */
package me.dradalia.aac.linkage;

import org.bukkit.entity.EntityType;

// Switch indices per entity type ordinal; types missing on this server version stay 0.
class EntityTypeIndex {
    /**
     * Sized from the server's own EntityType constants, so any ordinal of the running version is a
     * valid index.
     */
    static final int[] ordinalMap = new int[EntityType.values().length];

    static {
        try {
            // Referring to an enum constant absent from the runtime API throws NoSuchFieldError
            // here, which the empty catch swallows.
            ordinalMap[EntityType.PLAYER.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.VILLAGER.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.ZOMBIE.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.PIG_ZOMBIE.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.SKELETON.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.WITCH.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.SNOWMAN.ordinal()] = 7;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.BLAZE.ordinal()] = 8;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.CREEPER.ordinal()] = 9;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.CHICKEN.ordinal()] = 10;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.ENDERMAN.ordinal()] = 11;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.SILVERFISH.ordinal()] = 12;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.ENDERMITE.ordinal()] = 13;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.RABBIT.ordinal()] = 14;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.BAT.ordinal()] = 15;
        } catch (NoSuchFieldError ex) {
        }
        try {
            ordinalMap[EntityType.WOLF.ordinal()] = 16;
        } catch (NoSuchFieldError ex) {
        }
        try {
            // 17 is outside every range EntityChecks accepts as a mob and is the one value
            // isNotPrimedTnt rejects.
            ordinalMap[EntityType.PRIMED_TNT.ordinal()] = 17;
        } catch (NoSuchFieldError ex) {
        }
    }

}
