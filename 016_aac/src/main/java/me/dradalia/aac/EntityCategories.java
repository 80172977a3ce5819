package me.dradalia.aac;

import org.bukkit.entity.EntityType;

/**
 * Each test looks up the type's id in EntityTypeSwitch.ordinalIds by ordinal. Depending on a flag,
 * it then either tests the id's low bit or matches a range of ids.
 */
public class EntityCategories {

    /**
     * Tells if an entity type is 'mountable'.
     *
     * @param type the entity
     * @return whether the entity is 'mountable'
     */
    public static boolean isMountable(EntityType type) {
        boolean parity = CheckFlags.parityLookup();
        int id = EntityTypeSwitch.ordinalIds[type.ordinal()];
        // In parity mode, odd ids match: id 3 gives true, id 4 false, and id 0 is always false.
        if (parity) {
            return (id & 1) != 0;
        }
        switch (id) {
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
                // Ids 1 to 16 match, while 0 and anything above 16 do not.
                return true;
        }
        return false;
    }

    /**
     * Tells if an entity type is livestock.
     *
     * @param type the entity
     * @return whether the entity is livestock
     */
    public static boolean isLivestock(EntityType type) {
        boolean parity = CheckFlags.parityLookup();
        int id = EntityTypeSwitch.ordinalIds[type.ordinal()];
        if (parity) {
            return (id & 1) != 0;
        }
        switch (id) {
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

    /**
     * Tells if an entity type lives in water.
     *
     * @param type the entity
     * @return whether the entity lives in water
     */
    public static boolean isWaterCreature(EntityType type) {
        boolean useSwitch = CheckFlags.switchLookup();
        int id = EntityTypeSwitch.ordinalIds[type.ordinal()];
        // This flag is inverted compared with the other methods: parity is used when switchLookup
        // is false.
        if (!useSwitch) {
            return (id & 1) != 0;
        }
        switch (id) {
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

    /**
     * Tells if an entity is excluded from certain checks
     *
     * @param type the entity
     * @return whether the entity is excluded
     */
    public static boolean isExcluded(EntityType type) {
        boolean parity = CheckFlags.parityLookup();
        int id = EntityTypeSwitch.ordinalIds[type.ordinal()];
        if (parity) {
            return (id & 1) != 0;
        }
        // True for every id except 17, including 0, so an unlisted type counts as excluded.
        return id != 17;
    }
}
