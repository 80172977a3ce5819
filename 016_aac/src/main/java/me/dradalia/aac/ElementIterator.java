/*
 * Iterates a ViolationHistoryMap through EntryCursor and yields each entry's element instead of
 * the entry itself.
 */
package me.dradalia.aac;

import java.util.Iterator;

final class ElementIterator extends EntryCursor implements Iterator {


    final ViolationHistoryMap owner;

    ElementIterator(ViolationHistoryMap violationhistorymap) {
        super(violationhistorymap);
        this.owner = violationhistorymap;
    }

    @Override
    public final Object next() {
        return nextEntry().element;
    }

}
