package me.dradalia.aac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** 017's expiring-map internals under their core CacheBuilder: expiry order, iteration, removal. */
public class PartMapsTest {

    private static CacheBuilder<String, Integer> cache(long millis, ExpiryPolicy policy, List<Object> heard) {
        return CacheBuilder.builder().expireAfter(millis, TimeUnit.MILLISECONDS).expiry(policy)
                .listener((key, value) -> heard.add(key + "=" + value)).<String, Integer>build();
    }

    @Test
    public void entriesExpireOneAfterTheOtherInTheirOrder() throws Exception {
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        CacheBuilder<String, Integer> cache = cache(100, ExpiryPolicy.CREATED, heard);
        cache.put("a", 1);
        Thread.sleep(20);
        cache.put("b", 2);
        cache.put("c", 3);
        Thread.sleep(500);
        assertEquals(Arrays.asList("a=1", "b=2", "c=3"), heard);
        assertEquals(0, cache.size());
    }

    @Test
    public void refreshMovesTheEntryToTheEndOfTheIteration() {
        CacheBuilder<String, Integer> cache = cache(60_000, ExpiryPolicy.CREATED, new ArrayList<>());
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        cache.refresh("a");
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(cache.keySet()));
        assertEquals(Arrays.asList(2, 3, 1), cache.values());
    }

    @Test
    public void readingAnAccessedEntryKeepsItAlive() throws Exception {
        CacheBuilder<String, Integer> cache = cache(500, ExpiryPolicy.ACCESSED, new ArrayList<>());
        cache.put("a", 1);
        for (int i = 0; i < 6; i++) {
            Thread.sleep(100);
            assertEquals(Integer.valueOf(1), cache.get("a"));
        }
        Thread.sleep(1200);
        assertFalse(cache.containsKey("a"));
    }

    @Test
    public void removingTheFirstEntrySchedulesTheNext() throws Exception {
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        CacheBuilder<String, Integer> cache = cache(100, ExpiryPolicy.CREATED, heard);
        cache.put("a", 1);
        cache.put("b", 2);
        assertEquals(Integer.valueOf(1), cache.remove("a"));
        Thread.sleep(400);
        assertEquals(Collections.singletonList("b=2"), heard);
    }

    @Test
    public void putOnAKeyReplacesItsValueAndClearStopsItsExpiry() throws Exception {
        List<Object> heard = Collections.synchronizedList(new ArrayList<>());
        CacheBuilder<String, Integer> cache = cache(100, ExpiryPolicy.CREATED, heard);
        cache.put("a", 1);
        assertEquals(Integer.valueOf(1), cache.put("a", 5));
        assertEquals(Integer.valueOf(5), cache.get("a"));
        cache.clear();
        Thread.sleep(300);
        assertTrue(heard.isEmpty());
        assertEquals(0, cache.size());
    }
}
