/*
 * Walks a ViolationHistoryMap's nodes through the inherited EntryCursor and yields only each
 * node's value, leaving hasNext and remove to the cursor.
 */
package me.dradalia.aac;

import java.util.Iterator;

final class ValueIterator extends EntryCursor implements Iterator {
    final ViolationHistoryMap map;

    ValueIterator(final ViolationHistoryMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public final Object next() {
        return nextNode().value;
    }
}
