package me.dradalia.aac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A map whose entries expire a fixed time after they were put (ExpiryPolicy.CREATED) or last read
 * (ExpiryPolicy.ACCESSED); refresh restarts an entry's time. Each listener is told the key and value
 * of every entry that expires, on the expiring thread. Written from its callers (the checks name it
 * CacheBuilder, ExpiringCache, ExpiringCacheBuilder and TimedCache); no part holds this class.
 */
public class CacheBuilder<K, V> {
    private static final ScheduledExecutorService EXPIRER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cache-expiry");
        thread.setDaemon(true);
        return thread;
    });

    private final ConcurrentHashMap<K, Entry<V>> entries = new ConcurrentHashMap<>();
    private final long durationNanos;
    private final ExpiryPolicy policy;
    private final List<PairConsumer> listeners;

    private CacheBuilder(Builder builder) {
        this.durationNanos = builder.durationNanos;
        this.policy = builder.policy;
        this.listeners = new ArrayList<>(builder.listeners);
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    public V put(K key, V value) {
        Entry<V> entry = new Entry<>(value);
        Entry<V> old = entries.put(key, entry);
        if (old != null) {
            old.cancel();
        }
        schedule(key, entry);
        return old == null ? null : old.value;
    }

    public V get(Object key) {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (policy == ExpiryPolicy.ACCESSED) {
            reschedule(key, entry);
        }
        return entry.value;
    }

    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    public V remove(Object key) {
        Entry<V> entry = entries.remove(key);
        if (entry == null) {
            return null;
        }
        entry.cancel();
        return entry.value;
    }

    /** Restarts the expiry time of the key's entry, if there is one. */
    public void refresh(Object key) {
        Entry<V> entry = entries.get(key);
        if (entry != null) {
            reschedule(key, entry);
        }
    }

    public Set<K> keySet() {
        return Collections.unmodifiableSet(new HashSet<>(entries.keySet()));
    }

    public List<V> values() {
        List<V> values = new ArrayList<>();
        for (Entry<V> entry : entries.values()) {
            values.add(entry.value);
        }
        return values;
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        for (Object key : entries.keySet()) {
            remove(key);
        }
    }

    @SuppressWarnings("unchecked")
    private void reschedule(Object key, Entry<V> entry) {
        entry.cancel();
        schedule((K) key, entry);
    }

    private void schedule(K key, Entry<V> entry) {
        entry.future = EXPIRER.schedule(() -> expire(key, entry), durationNanos, TimeUnit.NANOSECONDS);
    }

    private void expire(K key, Entry<V> entry) {
        if (entries.remove(key, entry)) {
            for (PairConsumer listener : listeners) {
                listener.accept(key, entry.value);
            }
        }
    }

    private static final class Entry<V> {
        final V value;
        volatile ScheduledFuture<?> future;

        Entry(V value) {
            this.value = value;
        }

        void cancel() {
            ScheduledFuture<?> scheduled = future;
            if (scheduled != null) {
                scheduled.cancel(false);
            }
        }
    }

    public static final class Builder<K, V> {
        private long durationNanos = TimeUnit.SECONDS.toNanos(60);
        private ExpiryPolicy policy = ExpiryPolicy.CREATED;
        private final List<PairConsumer> listeners = new ArrayList<>();

        private Builder() {
        }

        public Builder<K, V> expireAfter(long duration, TimeUnit unit) {
            this.durationNanos = unit.toNanos(duration);
            return this;
        }

        public Builder<K, V> expiry(ExpiryPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<K, V> listener(PairConsumer listener) {
            this.listeners.add(listener);
            return this;
        }

        public <K1 extends K, V1 extends V> CacheBuilder<K1, V1> build() {
            return new CacheBuilder<>(this);
        }
    }
}
