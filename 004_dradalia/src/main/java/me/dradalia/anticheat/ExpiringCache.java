package me.dradalia.anticheat;

import me.dradalia.aac.ExpiryPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A map whose entries expire a set time after they were put (ExpiryPolicy.CREATED) or last read
 * (ExpiryPolicy.ACCESSED); its listeners get the key and value of each entry that expires.
 * Written from its callers: the checks build it with {@code builder()} (ConfigBuilder); its entries
 * (ScheduledEntry) are kept in insertion order (OrderedEntryMap) or, when each entry may have its own
 * expiry, by deadline (ObfuscatedCallSiteCache); ExpiryTask expires them on the expirer thread;
 * EntrySet, KeySet and ValueCollection are its views.
 */
public class ExpiringCache implements ConcurrentMap {
    private static volatile ScheduledExecutorService expirer;

    private final List listeners;
    private final AtomicReference policy;
    private final AtomicLong duration;
    private final boolean variable;
    private final Converter loader;
    private final Converter2 provider;
    private final EntryStore entries;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final Lock readLock = lock.readLock();
    private final Lock writeLock = lock.writeLock();
    private Set entrySet;
    private Set keySet;
    private Collection values;

    ExpiringCache(ConfigBuilder builder, EntrySet marker) {
        if (expirer == null) {
            synchronized (ExpiringCache.class) {
                if (expirer == null) {
                    expirer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "ExpiringCache-Expirer");
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        this.variable = ConfigBuilder.isAsync(builder);
        this.entries = this.variable ? new ObfuscatedCallSiteCache((EntrySet) null) : new OrderedEntryMap((EntrySet) null);
        List configured = ConfigBuilder.getEntries(builder);
        this.listeners = configured == null ? new CopyOnWriteArrayList() : new CopyOnWriteArrayList(configured);
        this.policy = new AtomicReference(ConfigBuilder.getState(builder));
        this.duration = new AtomicLong(TimeUnit.NANOSECONDS.convert(ConfigBuilder.getPull(builder), ConfigBuilder.getUnit(builder)));
        this.loader = ConfigBuilder.getListener(builder);
        this.provider = ConfigBuilder.getProvider(builder);
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder((EntrySet) null);
    }

    static EntryStore getBackingMap(ExpiringCache cache) {
        return cache.entries;
    }

    static EntryStore getStorage(ExpiringCache cache) {
        return cache.entries;
    }

    static EntryStore getEntries(ExpiringCache cache) {
        return cache.entries;
    }

    static Lock getLock(ExpiringCache cache) {
        return cache.writeLock;
    }

    /** The map entry of a cache entry, as the views hand it out; its value is set through the cache only. */
    static Map.Entry toEntry(final ScheduledEntry entry) {
        return new Map.Entry() {
            @Override
            public Object getKey() {
                return entry.key;
            }

            @Override
            public Object getValue() {
                return entry.getValue();
            }

            @Override
            public Object setValue(Object value) {
                throw new UnsupportedOperationException();
            }
        };
    }

    /** Tells the listeners that the entry expired. */
    void expire(ScheduledEntry entry) {
        for (Object listener : this.listeners) {
            new DeferredCheckTask(this, (CheckHolder) listener, entry).run();
        }
    }

    /** Schedules the expiry of the entry, unless it is scheduled already. */
    void schedule(ScheduledEntry entry) {
        if (entry == null || entry.scheduled) {
            return;
        }
        synchronized (entry) {
            if (entry.scheduled) {
                return;
            }
            ExpiryTask task = new ExpiryTask(this, new java.lang.ref.WeakReference(entry));
            entry.setTask(expirer.schedule(task, entry.deadline.get() - System.nanoTime(), TimeUnit.NANOSECONDS));
        }
    }

    private void reset(ScheduledEntry entry, boolean scheduleFirst) {
        this.writeLock.lock();
        try {
            boolean scheduled = entry.cancel(true);
            this.entries.reorder(entry);
            if (scheduled || scheduleFirst) {
                schedule(this.entries.first());
            }
        } finally {
            this.writeLock.unlock();
        }
    }

    /** Starts the expiry time of the key's entry anew. */
    public void refresh(Object key) {
        ScheduledEntry entry = entry(key);
        if (entry != null) {
            reset(entry, false);
        }
    }

    private ScheduledEntry entry(Object key) {
        this.readLock.lock();
        try {
            return (ScheduledEntry) this.entries.get(key);
        } finally {
            this.readLock.unlock();
        }
    }

    private Object put(Object key, Object value, ExpiryPolicy expiryPolicy, long nanos) {
        this.writeLock.lock();
        try {
            ScheduledEntry entry = (ScheduledEntry) this.entries.get(key);
            if (entry == null) {
                entry = new ScheduledEntry(key, value,
                        this.variable ? new AtomicReference(expiryPolicy) : this.policy,
                        this.variable ? new AtomicLong(nanos) : this.duration);
                this.entries.put(key, entry);
                if (this.entries.size() == 1 || this.entries.first().equals(entry)) {
                    schedule(entry);
                }
                return null;
            }
            Object old = entry.getValue();
            if (!ExpiryPolicy.ACCESSED.equals(expiryPolicy) && (old == null ? value == null : old.equals(value))) {
                return value;
            }
            entry.setValue(value);
            reset(entry, false);
            return old;
        } finally {
            this.writeLock.unlock();
        }
    }

    private Object load(Object key) {
        if (this.loader == null && this.provider == null) {
            return null;
        }
        this.writeLock.lock();
        try {
            ScheduledEntry entry = entry(key);
            if (entry != null) {
                return entry.getValue();
            }
            if (this.loader != null) {
                Object value = this.loader.convert(key);
                put(key, value);
                return value;
            }
            ExpiringValue loaded = this.provider.convert(key);
            if (loaded == null) {
                put(key, null);
                return null;
            }
            ExpiryPolicy expiryPolicy = loaded.getHandler() == null ? (ExpiryPolicy) this.policy.get() : loaded.getHandler();
            long nanos = loaded.getUnit() == null ? this.duration.get() : TimeUnit.NANOSECONDS.convert(loaded.getTimeout(), loaded.getUnit());
            put(key, loaded.getValue(), expiryPolicy, nanos);
            return loaded.getValue();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public Object get(Object key) {
        ScheduledEntry entry = entry(key);
        if (entry == null) {
            return load(key);
        }
        if (ExpiryPolicy.ACCESSED.equals(entry.holder.get())) {
            reset(entry, false);
        }
        return entry.getValue();
    }

    @Override
    public Object put(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException();
        }
        return put(key, value, (ExpiryPolicy) this.policy.get(), this.duration.get());
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        if (key == null) {
            throw new NullPointerException();
        }
        this.writeLock.lock();
        try {
            if (!this.entries.containsKey(key)) {
                return put(key, value, (ExpiryPolicy) this.policy.get(), this.duration.get());
            }
            return ((ScheduledEntry) this.entries.get(key)).getValue();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void putAll(Map map) {
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Object remove(Object key) {
        this.writeLock.lock();
        try {
            ScheduledEntry entry = (ScheduledEntry) this.entries.remove(key);
            if (entry == null) {
                return null;
            }
            if (entry.cancel(false)) {
                schedule(this.entries.first());
            }
            return entry.getValue();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean remove(Object key, Object value) {
        this.writeLock.lock();
        try {
            ScheduledEntry entry = (ScheduledEntry) this.entries.get(key);
            if (entry == null || (entry.getValue() == null ? value != null : !entry.getValue().equals(value))) {
                return false;
            }
            remove(key);
            return true;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public Object replace(Object key, Object value) {
        this.writeLock.lock();
        try {
            return this.entries.containsKey(key) ? put(key, value) : null;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean replace(Object key, Object oldValue, Object newValue) {
        this.writeLock.lock();
        try {
            ScheduledEntry entry = (ScheduledEntry) this.entries.get(key);
            if (entry == null || (entry.getValue() == null ? oldValue != null : !entry.getValue().equals(oldValue))) {
                return false;
            }
            put(key, newValue);
            return true;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public void clear() {
        this.writeLock.lock();
        try {
            for (Object entry : new ArrayList(this.entries.values())) {
                ((ScheduledEntry) entry).cancel(false);
            }
            this.entries.clear();
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        this.readLock.lock();
        try {
            return this.entries.containsKey(key);
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean containsValue(Object value) {
        this.readLock.lock();
        try {
            for (Object e : this.entries.values()) {
                Object v = ((ScheduledEntry) e).getValue();
                if (v == null ? value == null : v.equals(value)) {
                    return true;
                }
            }
            return false;
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public int size() {
        this.readLock.lock();
        try {
            return this.entries.size();
        } finally {
            this.readLock.unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Set entrySet() {
        if (this.entrySet == null) {
            this.entrySet = new EntrySet(this);
        }
        return this.entrySet;
    }

    @Override
    public Set keySet() {
        if (this.keySet == null) {
            this.keySet = new KeySet(this);
        }
        return this.keySet;
    }

    @Override
    public Collection values() {
        if (this.values == null) {
            this.values = new ValueCollection(this);
        }
        return this.values;
    }

    @Override
    public String toString() {
        this.readLock.lock();
        try {
            StringBuilder builder = new StringBuilder("{");
            Iterator it = this.entries.values().iterator();
            while (it.hasNext()) {
                ScheduledEntry entry = (ScheduledEntry) it.next();
                builder.append(entry.key).append('=').append(entry.getValue());
                if (it.hasNext()) {
                    builder.append(", ");
                }
            }
            return builder.append('}').toString();
        } finally {
            this.readLock.unlock();
        }
    }
}
