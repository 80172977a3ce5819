/*
 * Builds a table indexed by EntityType ordinal that maps BOAT to 1, HORSE to 2, PIG to 3 and every
 * other type to 0. Each entry is set in its own try block, so a constant missing from the server's
 * EntityType simply leaves that entry at 0.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.EntityType;

class EntityTypeIndex2 {

    static final int[] ordinalMap;

    static {
        JLDR.register();
        ordinalMap = new int[EntityType.values().length];
        try {
            EntityTypeIndex2.ordinalMap[EntityType.BOAT.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }

        try {
            ordinalMap[EntityType.HORSE.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            ordinalMap[EntityType.PIG.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
