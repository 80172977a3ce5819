/*
 * Orders map entries by their values from largest to smallest.
 */
package me.dradalia.aac;

import java.util.Comparator;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

final class EntryValueComparator implements Comparator {
    static {
        JLDR.register();
    }

    public int compareEntries(Map.Entry first, Map.Entry second) {
        // The arguments are swapped to reverse the order: with values 5 and 3, this computes
        // 3.compareTo(5), which is below zero, so the entry with 5 sorts first. Values must be
        // Comparable to each other.
        return ((Comparable) second.getValue()).compareTo(first.getValue());
    }

    @Override
    public int compare(Object o, Object o2) {
        return this.compareEntries((Map.Entry) o, (Map.Entry) o2);
    }
}
