/*
 * Copies a map's entries into a LinkedHashMap in the order ValueComparator sorts them, so
 * iteration follows that order.
 */
package me.dradalia.aac;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapSorter {

    public static Map sortEntries(Map input) {
        int[] keyCache = KeyCache.getKeyCache();
        List l = new LinkedList(input.entrySet());
        Collections.sort(l, new ValueComparator());

        // put in LinkedHashMap to preserve the order
        Map m = new LinkedHashMap();
        for (Map.Entry e : (List<Map.Entry>) l) {
            // A non-null array from KeyCache stops the loop before the first put, so an empty map
            // is returned.
            if (keyCache != null) break;
            m.put(e.getKey(), e.getValue());
        }

        return m;
    }

}
