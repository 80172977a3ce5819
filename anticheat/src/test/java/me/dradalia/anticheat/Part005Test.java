package me.dradalia.anticheat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import me.dradalia.aac.linkage.EntityChecks;
import org.bukkit.entity.EntityType;
import org.junit.Test;

/** Part 005: the entity types the reach check measures, and sorting a map's entries by value. */
public class Part005Test {

    @Test
    public void sortEntriesStopsWhereTheComparatorLinksItsHiddenBootstrapName() {
        try {
            EntrySorter.sortEntries(Collections.singletonMap("Steve", 3));
            fail();
        } catch (NoSuchMethodError e) {
            // EntryValueComparator's static initializer links a call site through a bootstrap method
            // whose name is hidden (""), so no comparator can be made.
        }
        try {
            EntrySorter.sortEntries(Collections.singletonMap("Steve", 3));
            fail();
        } catch (NoClassDefFoundError e) {
            // After that the comparator class stays unusable for every later sort.
        }
    }

    @Test
    public void reachCheckTracksTheSixteenMobTypesOfItsSwitchMap() {
        assertTrue(EntityChecks.isTrackedMob(EntityType.PLAYER));
        assertTrue(EntityChecks.isTrackedMob(EntityType.WOLF));
        // Primed TNT has an id in the map (17) but no case; a boat has none at all.
        assertFalse(EntityChecks.isTrackedMob(EntityType.PRIMED_TNT));
        assertFalse(EntityChecks.isTrackedMob(EntityType.BOAT));
    }
}
