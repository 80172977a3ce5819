/*
 * Returns a new LinkedHashMap with the map's entries in ValueComparator order, so {a=1, b=3}
 * becomes {b=3, a=1}; the input map itself is not reordered.
 */
package me.dradalia.aac.environment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapUtils {
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        boolean flag = Config.enabled;
        List<Map.Entry<K, V>> list =
                new LinkedList<Map.Entry<K, V>>(map.entrySet());

        // Collections.sort is stable, so entries with equal values keep their entrySet order.
        Collections.sort(list, new ValueComparator());

        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            if (flag) {
                return result;
            }
            result.put(entry.getKey(), entry.getValue());
            if (flag) {
                break;
            }
        }
        Map<K, V> map1 = result;
        return map1;
    }
}
