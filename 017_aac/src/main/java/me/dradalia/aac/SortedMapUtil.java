package me.dradalia.aac;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

public class SortedMapUtil {
    static {
        JLDR.register();
    }

    /**
     * Returns a new map that iterates in the value order given by EntryValueComparator. The input
     * map is left unchanged.
     */
    public static Map sortMap(Map map) {

        // Convert Map to List
        List list =
                new LinkedList<>(map.entrySet());

        // Sort list with comparator, to compare the Map values
        Collections.sort(list, new EntryValueComparator());

        // Convert sorted map back to a Map
        Map sortedMap = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // LinkedHashMap keeps insertion order, and that order is what carries the sort.
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        return sortedMap;
    }
}
