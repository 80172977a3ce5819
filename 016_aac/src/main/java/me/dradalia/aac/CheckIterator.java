/*
 * Walks owner's sortedValues as TimedTask entries and remembers the last one returned. This lets
 * remove drop that entry by key through SortedValueMap.removeSuper and also from the iterator.
 */
package me.dradalia.aac;

import java.util.Iterator;

abstract class CheckIterator {
    private final Iterator iterator;
    protected TimedTask current;
    final SortedValueMap owner;
    
    CheckIterator(final SortedValueMap owner) {
        this.owner = owner;
        this.iterator = owner.sortedValues.iterator();
    }
    
    public boolean hasNext() {
        return this.iterator.hasNext();
    }
    
    public TimedTask nextEntry() {
        return this.current = (TimedTask)this.iterator.next();
    }
    
    /**
     * nextEntry must run first; before that, current is null.
     */
    public void remove() {
        SortedValueMap.removeSuper(this.owner, this.current.key);
        this.iterator.remove();
    }
}
