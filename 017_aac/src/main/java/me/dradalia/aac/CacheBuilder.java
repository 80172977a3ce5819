package me.dradalia.aac;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A map whose entries expire a fixed time after they were put (ExpiryPolicy.CREATED) or last read
 * (ExpiryPolicy.ACCESSED); refresh restarts an entry's time. Each listener is told the key and value
 * of every entry that expires, on the expiring thread. Written from its callers (the checks name it
 * CacheBuilder, ExpiringCache, ExpiringCacheBuilder and TimedCache; no part holds this class) as the
 * core of 017's map internals: its entries (DelayedEntry) stand in insertion order (RecentEntryMap,
 * the first one expires first), only the first is scheduled, and EntryCleanupTask expires it and
 * schedules the next; KeyIterator and ValueIterator walk them, EntrySetView is its entry set. The
 * checks of 007, 009, 011 and 013 that import it as cache.ExpiringCache use it too.
 */
public class CacheBuilder<K, V> {
    private static final ScheduledExecutorService EXPIRER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cache-expiry");
        thread.setDaemon(true);
        return thread;
    });

    private final EntryCacheMap entries = new RecentEntryMap((EntrySetView) null);
    private final AtomicReference<ExpiryPolicy> policy;
    private final AtomicLong durationNanos;
    private final List<PairConsumer> listeners;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();

    private CacheBuilder(Builder builder) {
        this.durationNanos = new AtomicLong(builder.durationNanos);
        this.policy = new AtomicReference<>(builder.policy);
        this.listeners = new ArrayList<>(builder.listeners);
    }

    public static <K, V> Builder<K, V> builder() {
        return new Builder<>();
    }

    // The flow guards the internals read: set as their normal path needs.
    static boolean isOrderBypassed() {
        return false;
    }

    static boolean isCancelEnabled() {
        return true;
    }

    static boolean isGuarded() {
        return false;
    }

    static boolean isPaused() {
        return false;
    }

    static boolean isPrimaryGuard() {
        return true;
    }

    static boolean isSecondaryGuard() {
        return false;
    }

    static EntryCacheMap getBackingMap(CacheBuilder cache) {
        return cache.entries;
    }

    static EntryCacheMap getEntryMap(CacheBuilder cache) {
        return cache.entries;
    }

    static Lock getLock(CacheBuilder cache) {
        return cache.writeLock;
    }

    /** The map entry of a cache entry, as the entry iterator hands it out (016's ImmutableEntry). */
    static Map.Entry toMapEntry(DelayedEntry entry) {
        return new ImmutableEntry(entry);
    }

    /** Tells each listener that the entry expired. */
    @SuppressWarnings("unchecked")
    void notifyRemoved(DelayedEntry entry) {
        for (PairConsumer listener : listeners) {
            try {
                listener.accept(entry.key, entry.getValue());
            } catch (Exception ignored) {
            }
        }
    }

    /** The first entry still pending after an expiry: its own expiry is scheduled. */
    void processEntry(DelayedEntry entry) {
        schedule(entry);
    }

    private void schedule(DelayedEntry entry) {
        if (entry == null || entry.running) {
            return;
        }
        synchronized (entry) {
            if (entry.running) {
                return;
            }
            entry.setFuture(EXPIRER.schedule(new EntryCleanupTask(this, new WeakReference(entry)),
                    entry.scheduledNanos.get() - System.nanoTime(), TimeUnit.NANOSECONDS));
        }
    }

    /** Starts the entry's time anew: it goes to the end of the order; the first entry is scheduled if it was. */
    private void reset(DelayedEntry entry) {
        writeLock.lock();
        try {
            boolean wasScheduled = entry.cancelFuture(true);
            entries.setEntries(entry);
            if (wasScheduled) {
                schedule(entries.getEntries());
            }
        } finally {
            writeLock.unlock();
        }
    }

    private DelayedEntry entry(Object key) {
        readLock.lock();
        try {
            return (DelayedEntry) entries.get(key);
        } finally {
            readLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        writeLock.lock();
        try {
            DelayedEntry entry = (DelayedEntry) entries.get(key);
            if (entry == null) {
                entry = new DelayedEntry(key, value, policy, durationNanos);
                entries.put(key, entry);
                if (entries.size() == 1 || entries.getEntries().equals(entry)) {
                    schedule(entry);
                }
                return null;
            }
            Object old = entry.getValue();
            entry.setValue(value);
            reset(entry);
            return (V) old;
        } finally {
            writeLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        DelayedEntry entry = entry(key);
        if (entry == null) {
            return null;
        }
        if (entry.resultRef.get() == ExpiryPolicy.ACCESSED) {
            reset(entry);
        }
        return (V) entry.getValue();
    }

    public boolean containsKey(Object key) {
        readLock.lock();
        try {
            return entries.containsKey(key);
        } finally {
            readLock.unlock();
        }
    }

    public boolean containsValue(Object value) {
        readLock.lock();
        try {
            for (Object entry : entries.values()) {
                Object v = ((DelayedEntry) entry).getValue();
                if (v == null ? value == null : v.equals(value)) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    /** Puts the value only when the key has no entry; returns the value already there, or null. */
    @SuppressWarnings("unchecked")
    public V putIfAbsent(K key, V value) {
        writeLock.lock();
        try {
            DelayedEntry entry = (DelayedEntry) entries.get(key);
            return entry != null ? (V) entry.getValue() : put(key, value);
        } finally {
            writeLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        writeLock.lock();
        try {
            DelayedEntry entry = (DelayedEntry) entries.remove(key);
            if (entry == null) {
                return null;
            }
            if (entry.cancelFuture(false)) {
                schedule(entries.getEntries());
            }
            return (V) entry.getValue();
        } finally {
            writeLock.unlock();
        }
    }

    /** Restarts the expiry time of the key's entry, if there is one. */
    public void refresh(Object key) {
        DelayedEntry entry = entry(key);
        if (entry != null) {
            reset(entry);
        }
    }

    @SuppressWarnings("unchecked")
    public Set<K> keySet() {
        readLock.lock();
        try {
            Set<K> keys = new LinkedHashSet<>();
            for (Iterator it = new KeyIterator((RecentEntryMap) entries); it.hasNext(); ) {
                keys.add((K) it.next());
            }
            return Collections.unmodifiableSet(keys);
        } finally {
            readLock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    public List<V> values() {
        readLock.lock();
        try {
            List<V> values = new ArrayList<>();
            for (Iterator it = new ValueIterator((RecentEntryMap) entries); it.hasNext(); ) {
                values.add((V) it.next());
            }
            return values;
        } finally {
            readLock.unlock();
        }
    }

    /** The entries, backed by the cache (its EntrySetView). */
    @SuppressWarnings("unchecked")
    public Set<Map.Entry<K, V>> entrySet() {
        return new EntrySetView(this);
    }

    public int size() {
        readLock.lock();
        try {
            return entries.size();
        } finally {
            readLock.unlock();
        }
    }

    public void clear() {
        writeLock.lock();
        try {
            for (Object entry : entries.values()) {
                ((DelayedEntry) entry).cancelFuture(false);
            }
            entries.clear();
        } finally {
            writeLock.unlock();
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
