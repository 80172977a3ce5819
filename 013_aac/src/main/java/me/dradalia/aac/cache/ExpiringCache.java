package me.dradalia.aac.cache;

import me.dradalia.aac.ExpiryPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

// A map whose entries drop out a fixed time after they were put (or last read, by the expiry policy).
public class ExpiringCache<K, V> {
    private final Map<K, V> values = new ConcurrentHashMap<>();
    private final Map<K, Long> deadlines = new ConcurrentHashMap<>();
    private final ExpiryPolicy expiry;
    private final long durationMillis;

    private ExpiringCache(ExpiryPolicy expiry, long durationMillis) {
        this.expiry = expiry;
        this.durationMillis = durationMillis;
    }

    public static Builder builder() {
        return new Builder();
    }

    public V put(K key, V value) {
        deadlines.put(key, System.currentTimeMillis() + durationMillis);
        return values.put(key, value);
    }

    public boolean containsKey(Object key) {
        return get(key) != null;
    }

    public V get(Object key) {
        Long deadline = deadlines.get(key);
        if (deadline == null) return null;
        if (System.currentTimeMillis() >= deadline) {
            remove(key);
            return null;
        }
        if (expiry == ExpiryPolicy.ACCESSED) {
            @SuppressWarnings("unchecked") K k = (K) key;
            deadlines.put(k, System.currentTimeMillis() + durationMillis);
        }
        return values.get(key);
    }

    public V remove(Object key) {
        deadlines.remove(key);
        return values.remove(key);
    }

    // Starts the entry's time again.
    public void resetExpiration(K key) {
        if (deadlines.containsKey(key)) deadlines.put(key, System.currentTimeMillis() + durationMillis);
    }

    public void refresh(K key) {
        resetExpiration(key);
    }

    // 009 SpeedCheck's calls: keeps a live entry, else puts the value.
    public V putIfAbsent(K key, V value) {
        V old = get(key);
        if (old == null) put(key, value);
        return old;
    }

    // The entries not yet expired.
    public java.util.Set<Map.Entry<K, V>> entrySet() {
        Map<K, V> live = new java.util.HashMap<>();
        for (K key : values.keySet()) {
            V value = get(key);
            if (value != null) live.put(key, value);
        }
        return live.entrySet();
    }

    public void clear() {
        deadlines.clear();
        values.clear();
    }

    public static class Builder {
        private ExpiryPolicy expiry = ExpiryPolicy.CREATED;
        private long durationMillis = 60000L;

        public Builder expiry(ExpiryPolicy expiry) {
            this.expiry = expiry;
            return this;
        }

        public Builder expirationPolicy(ExpiryPolicy expiry) {
            return expiry(expiry);
        }

        public Builder duration(long duration, TimeUnit unit) {
            this.durationMillis = unit.toMillis(duration);
            return this;
        }

        public Builder expiration(long duration, TimeUnit unit) {
            return duration(duration, unit);
        }

        public <K, V> ExpiringCache<K, V> build() {
            return new ExpiringCache<>(expiry, durationMillis);
        }
    }
}
