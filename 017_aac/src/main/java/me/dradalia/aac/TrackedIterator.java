package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

abstract class TrackedIterator {
    final SortedValueMap owner;
    private final Iterator iterator;

    protected DelayedEntry current;

    static {
        JLDR.register();
    }

    TrackedIterator(SortedValueMap owner) {
        this.owner = owner;
        // The iterator is taken once from the owner's live sortedValues collection.
        this.iterator = this.owner.sortedValues.iterator();
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public DelayedEntry next2() {
        current = (DelayedEntry) iterator.next();
        return current;
    }

    /**
     * Removes the key from the owner's map first (this iterator then takes the entry out of the
     * sorted set); next2 must have been called, or current is null.
     */
    public void remove() {
        SortedValueMap.removeSorted(owner, current.key);
        iterator.remove();
    }
}
