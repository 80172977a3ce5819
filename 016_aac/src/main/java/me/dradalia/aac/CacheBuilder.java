package me.dradalia.aac;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

// A map whose entries expire: each entry is dropped a set time after it was put (ExpiryType.CREATED)
// or after it was last read (ExpiryType.ACCESSED), and the removal listener, if one is set, is told
// of each entry that expired. No file holds this class; written from its callers. Expired entries
// are dropped when the map is next used.
class CacheBuilder {
    private final Map<Object, TimedTask> entries = new LinkedHashMap<Object, TimedTask>();
    private final ExpiryType expiryType;
    private final AtomicLong duration;
    private final PairConsumer removalListener;

    private CacheBuilder(Builder builder) {
        this.expiryType = builder.expiryType;
        this.duration = new AtomicLong(builder.unit.toNanos(builder.duration));
        this.removalListener = builder.removalListener;
    }

    static Builder builder() {
        return new Builder();
    }

    public synchronized Object put(Object key, Object value) {
        purge();
        TimedTask old = entries.remove(key);
        entries.put(key, new TimedTask(key, value, new AtomicReference<Object>(expiryType), duration));
        return old == null ? null : old.getValue();
    }

    public synchronized Object get(Object key) {
        purge();
        TimedTask task = entries.get(key);
        if (task == null) {
            return null;
        }
        if (expiryType == ExpiryType.ACCESSED) {
            task.resetDeadline();
        }
        return task.getValue();
    }

    public synchronized boolean containsKey(Object key) {
        purge();
        return entries.containsKey(key);
    }

    public synchronized Object remove(Object key) {
        purge();
        TimedTask task = entries.remove(key);
        return task == null ? null : task.getValue();
    }

    public synchronized Set keySet() {
        purge();
        return new LinkedHashMap<Object, TimedTask>(entries).keySet();
    }

    public synchronized Collection values() {
        purge();
        List<Object> values = new ArrayList<Object>();
        for (TimedTask task : entries.values()) {
            values.add(task.getValue());
        }
        return values;
    }

    // Starts the entry's time again from now.
    public synchronized void resetExpiration(Object key) {
        purge();
        TimedTask task = entries.get(key);
        if (task != null) {
            task.resetDeadline();
        }
    }

    public void resetExpiry(Object key) {
        resetExpiration(key);
    }

    private void purge() {
        long now = System.nanoTime();
        List<TimedTask> expired = new ArrayList<TimedTask>();
        for (Iterator<TimedTask> it = entries.values().iterator(); it.hasNext(); ) {
            TimedTask task = it.next();
            if (task.deadline.get() - now <= 0) {
                it.remove();
                expired.add(task);
            }
        }
        if (removalListener != null) {
            for (TimedTask task : expired) {
                removalListener.accept(task.key, task.getValue());
            }
        }
    }

    static final class Builder {
        private ExpiryType expiryType = ExpiryType.CREATED;
        private long duration = 60;
        private TimeUnit unit = TimeUnit.SECONDS;
        private PairConsumer removalListener;

        Builder expiryType(ExpiryType type) {
            this.expiryType = type;
            return this;
        }

        Builder expiry(ExpiryType type) {
            return expiryType(type);
        }

        Builder setExpiry(ExpiryType type) {
            return expiryType(type);
        }

        Builder expirationPolicy(ExpiryType type) {
            return expiryType(type);
        }

        Builder expireAfter(long duration, TimeUnit unit) {
            this.duration = duration;
            this.unit = unit;
            return this;
        }

        Builder expiration(long duration, TimeUnit unit) {
            return expireAfter(duration, unit);
        }

        Builder expireAfterWrite(long duration, TimeUnit unit) {
            return expireAfter(duration, unit);
        }

        Builder removalListener(PairConsumer listener) {
            this.removalListener = listener;
            return this;
        }

        Builder withLoader(PairConsumer listener) {
            return removalListener(listener);
        }

        CacheBuilder build() {
            return new CacheBuilder(this);
        }
    }
}
