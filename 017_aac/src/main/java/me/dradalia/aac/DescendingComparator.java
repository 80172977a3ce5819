package me.dradalia.aac;

import java.util.Comparator;

import net.dradalia.jnic.internal.JLDR;

/**
 * Orders records by count, highest first.
 */
final class DescendingComparator implements Comparator<ViolationRecord> {
    static {
        JLDR.register();
    }

    @Override
    public int compare(ViolationRecord p1, ViolationRecord p2) {
        // The arguments are swapped so larger counts sort first: with counts 5 and 2 the result is
        // negative, placing 5 ahead.
        return Integer.compare(p2.count(), p1.count());
    }
}
