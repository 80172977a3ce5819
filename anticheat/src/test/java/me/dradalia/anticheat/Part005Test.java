package me.dradalia.anticheat;

import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

/** Part 005: sorting a map's entries by value, as the violation lists use it. */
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
}
