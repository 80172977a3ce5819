package me.dradalia.aac.bootstrap;

import java.util.Comparator;
import java.util.Map;

// Orders map entries by value, largest first
final class EntryValueComparator implements Comparator<Map.Entry>
{
    @Override
    public int compare(final Map.Entry obj, final Map.Entry obj2) {
        return ((Comparable) obj2.getValue()).compareTo(obj.getValue());
    }
}
