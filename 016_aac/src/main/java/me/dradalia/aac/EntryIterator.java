/*
 * Walks the entries of a ViolationHistoryMap using the traversal inherited from EntryCursor, and
 * hands each node out as a Map.Entry built by ExpiringCache2.toMapEntry. hasNext, nextNode and
 * remove pass straight to the cursor, so ordering and removal follow its rules.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.Map;

public final class EntryIterator extends EntryCursor implements Iterator {
    final ViolationHistoryMap map;

    public EntryIterator(final ViolationHistoryMap map) {
        super(map);
        this.map = map;
    }

    public final Map.Entry nextEntry() {
        return ExpiringCache2.toMapEntry(this.nextNode());
    }

    @Override
    public void remove() {
        super.remove();
    }

    @Override
    public Entry nextNode() {
        return super.nextNode();
    }

    @Override
    public boolean hasNext() {
        return super.hasNext();
    }

    @Override
    public Object next() {
        return this.nextEntry();
    }
}
