/*
 * Pairs a key and value with a deadline and a scheduled Future, so entries can be ordered by
 * expiry and cancelled or rescheduled. Equality and hashing use only the key; ordering with
 * fullCompare on falls back to the deadline. setFuture sets the cancelled flag true, and cancel
 * clears it and returns its earlier value.
 */
package me.dradalia.aac;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

class TimedTask implements Comparable<TimedTask> {
    final Object key;
    Object value;
    final AtomicReference owner;
    final AtomicLong timeOffset;
    volatile boolean cancelled;
    // timeOffset plus System.nanoTime() at the last reset
    final AtomicLong deadline;
    volatile Future future;

    TimedTask(Object key, Object value, AtomicReference owner, AtomicLong timeOffset) {
        this.key = key;
        this.value = value;
        this.owner = owner;
        this.timeOffset = timeOffset;
        this.deadline = new AtomicLong();
        this.resetDeadline();
    }

    /**
     * Without fullCompare, different keys always give 1, so only equality is defined; with it,
     * equal keys give 0 and others order by deadline.
     */
    public int compareWith(final TimedTask task) {
        boolean fullCompare = ControlFlags.fullCompare();
        boolean sameKey = this.key.equals(task.key);
        if (!fullCompare) {
            return sameKey ? 0 : 1;
        }
        if (sameKey) {
            return 0;
        }
        long thisDeadline = this.deadline.get();
        long thatDeadline = task.deadline.get();
        // equal deadlines with different keys never compare as equal
        return thisDeadline < thatDeadline ? -1 : 1;
    }

    @Override
    public boolean equals(final Object o) {
        // The cast requires o to be a TimedTask; any other type throws ClassCastException.
        return this.key.equals(((TimedTask)o).key);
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
     * When skipFutureCancel is true, the Future is dropped without being cancelled and the
     * deadline is reset whatever reschedule says.
     */
    synchronized boolean cancel(boolean reschedule) {
        boolean cancelled = ControlFlags.skipFutureCancel();
        final boolean previous = this.cancelled;
        if (!cancelled) {
            if (this.future != null) {
                this.future.cancel(false);
            }
            this.future = null;
            this.cancelled = false;
            if (reschedule) {
                this.resetDeadline();
            }
        } else {
            this.cancelled = false;
            this.future = null;
            this.resetDeadline();
        }
        return previous;
    }

    synchronized Object getValue() {
        return this.value;
    }

    void resetDeadline() {
        // The offset is read at each reset, so a change to the shared AtomicLong affects only
        // later resets.
        this.deadline.set(this.timeOffset.get() + System.nanoTime());
    }

    synchronized void setFuture(final Future future) {
        this.future = future;
        this.cancelled = true;
    }

    synchronized void setValue(final Object value) {
        this.value = value;
    }

    @Override
    public int compareTo(TimedTask o) {
        return compareWith(o);
    }
}
