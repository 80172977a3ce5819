/*
 * Compares map entries by value with the operands swapped, which turns natural order into
 * descending order.
 */
package me.dradalia.aac.environment;

import java.util.Comparator;
import java.util.Map;

/*
 * Orders map entries by their values, largest first.
 */
final class ValueComparator implements Comparator {
    /**
     * Values are cast to raw Comparable, so values that are not mutually comparable throw
     * ClassCastException, and a null value in o2 throws NullPointerException.
     */
    public int compareValues(Map.Entry o1, Map.Entry o2) {
        return ((Comparable) o2.getValue()).compareTo(o1.getValue());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareValues((Map.Entry) o1, (Map.Entry) o2);
    }
}
