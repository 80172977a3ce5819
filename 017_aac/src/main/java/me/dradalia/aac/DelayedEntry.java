/*
 * Holds one keyed value together with a deadline in System.nanoTime units: the deadline is the
 * timeOffset plus the time of the last reschedule. Entries are ordered by deadline so they can sit
 * in a sorted structure, while equality and hashing go by key only. A Future and a running flag
 * track the task attached through setFuture. cancelFuture clears both under the same lock, returns
 * whether a task was attached, and refreshes the deadline depending on the CacheBuilder flags.
 */
package me.dradalia.aac;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.dradalia.jnic.internal.JLDR;

class DelayedEntry implements Comparable {
    final Object key;
    Object value;
    final AtomicReference resultRef;
    /**
     * The offset is read again on every reschedule, so a change made through this reference by any
     * other holder affects the next deadline computed.
     */
    final AtomicLong timeOffset;
    final AtomicLong scheduledNanos;
    volatile Future future;
    volatile boolean running;

    static {
        JLDR.register();
    }

    DelayedEntry(Object key, Object value, AtomicReference resultRef, AtomicLong timeOffset) {
        this.key = key;
        this.value = value;
        this.resultRef = resultRef;
        this.timeOffset = timeOffset;
        this.scheduledNanos = new AtomicLong();
        // Gives the entry its first deadline before the constructor returns, so a newly built
        // entry can be compared at once.
        this.reschedule();
    }

    /**
     * Returns 0 only when the keys are equal; different keys never compare as equal, so two
     * entries due at the same instant both stay in a sorted set. When
     * CacheBuilder.isOrderBypassed() is true, any different key gives 1 whatever the deadlines.
     * Example: deadlines 10 and 10 with keys a and b give order 0, which is then mapped to 1.
     */
    public int compareSchedule(DelayedEntry o) {
        boolean bypass = CacheBuilder.isOrderBypassed();
        try {
            boolean sameKey = this.key.equals(o.key);
            if (bypass) {
                return sameKey ? 0 : 1;
            }
            if (sameKey) {
                return 0;
            }
            long thisScheduledNanos = this.scheduledNanos.get();
            long thatScheduledNanos = o.scheduledNanos.get();
            int order = thisScheduledNanos < thatScheduledNanos ? -1 : (thisScheduledNanos == thatScheduledNanos ? 0 : 1);
            try {
                return order < 0 ? -1 : 1;
            } catch (RuntimeException runtimeException) {
                throw DelayedEntry.rethrow(runtimeException);
            }
        } catch (RuntimeException runtimeException) {
            throw DelayedEntry.rethrow(runtimeException);
        }
    }

    @Override
    public boolean equals(Object object) {
        DelayedEntry that = (DelayedEntry)object;
        return this.key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

    /**
     * Returns the running flag as it was on entry. When CacheBuilder.isCancelEnabled() is true,
     * the attached future is cancelled without interrupting it, and the deadline is refreshed only
     * if reschedule is true. Otherwise the future is dropped without being cancelled and the
     * deadline is always refreshed.
     */
    synchronized boolean cancelFuture(boolean reschedule) {
        boolean wasRunning = this.running;
        boolean cancelEnabled = CacheBuilder.isCancelEnabled();
        if (cancelEnabled) {
            if (this.future != null) {
                this.future.cancel(false);
            }
            this.future = null;
            this.running = false;
            if (reschedule) {
                this.reschedule();
            }
            return wasRunning;
        }
        this.running = false;
        this.future = null;
        this.reschedule();
        return wasRunning;
    }

    synchronized Object getValue() {
        return this.value;
    }

    /**
     * Example: an offset of 5000000 and a nanoTime of 100 give a deadline of 5000100. This method
     * takes no lock and writes the AtomicLong directly.
     */
    void reschedule() {
        this.scheduledNanos.set(this.timeOffset.get() + System.nanoTime());
    }

    /**
     * Sets the future and the running flag under the same monitor that cancelFuture uses, so the
     * two never appear out of step to it.
     */
    synchronized void setFuture(Future future) {
        this.future = future;
        this.running = true;
    }

    synchronized void setValue(Object value) {
        this.value = value;
    }

    @Override
    public int compareTo(Object object) {
        return this.compareSchedule((DelayedEntry)object);
    }

    /**
     * Returns the exception unchanged, so throw rethrow(e) rethrows the original exception.
     */
    private static RuntimeException rethrow(RuntimeException runtimeException) {
        return runtimeException;
    }
}
