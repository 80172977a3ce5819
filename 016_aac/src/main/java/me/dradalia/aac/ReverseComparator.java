/*
 * Orders PlayerEntityRecord objects by entity ID, highest first; compare simply delegates to
 * compareByValue.
 */
package me.dradalia.aac;

import java.util.Comparator;

final class ReverseComparator implements Comparator<PlayerEntityRecord> {
    // Higher values sort first
    public int compareByValue(PlayerEntityRecord record, PlayerEntityRecord record2) {
        // Integer.compare with the arguments swapped reverses the order without the overflow that
        // subtracting IDs could cause.
        return Integer.compare(record2.getEntityId(), record.getEntityId());
    }

    @Override
    public int compare(PlayerEntityRecord record, PlayerEntityRecord record2) {
        return compareByValue(record, record2);
    }
}
