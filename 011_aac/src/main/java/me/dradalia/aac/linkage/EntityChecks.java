/*
 * Sorts Bukkit entity types into nested groups by looking up each type's small index in
 * EntityTypeIndex and testing it against fixed ranges. Indices 1–7 are humanoid, 1–11 special,
 * 1–16 tracked, and index 17 is the only one isNotPrimedTnt rejects. A type with no entry maps to
 * 0, so the first three predicates reject it and isNotPrimedTnt accepts it. For example, CREEPER
 * at index 9 is tracked and special but not humanoid.
 */
package me.dradalia.aac.linkage;

import org.bukkit.entity.EntityType;

public class EntityChecks {

    public static boolean isTrackedMob(EntityType entityType) {
        int index = EntityTypeIndex.ordinalMap[entityType.ordinal()];
        if (ObfuscationConfig.enabled)
            return (index & 1) != 0;
        // Index 0 falls through to false.
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return true;
        }
        return false;
    }

    public static boolean isSpecialMob(EntityType entityType) {
        int index = EntityTypeIndex.ordinalMap[entityType.ordinal()];
        if (ObfuscationConfig.enabled)
            return (index & 1) != 0;
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
        }
        return false;
    }

    public static boolean isHumanoid(EntityType entityType) {
        int index = EntityTypeIndex.ordinalMap[entityType.ordinal()];
        if (ObfuscationConfig.enabled)
            return (index & 1) != 0;
        switch (index) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }
        return false;
    }

    public static boolean isNotPrimedTnt(EntityType entityType) {
        int index = EntityTypeIndex.ordinalMap[entityType.ordinal()];
        if (ObfuscationConfig.enabled)
            return (index & 1) != 0;
        // Only index 17 (PRIMED_TNT) yields false, so unlisted types, which map to 0, count as not
        // primed TNT.
        switch (index) {
            case 17:
                return false;
        }
        return true;
    }
}
