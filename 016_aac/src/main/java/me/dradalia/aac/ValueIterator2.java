/*
 * Iterator over a SortedValueMap whose next() returns the Entry from CheckIterator's nextEntry.
 */
package me.dradalia.aac;

import java.util.Iterator;

final class ValueIterator2 extends CheckIterator implements Iterator
{
    ValueIterator2(SortedValueMap map) { super(map); this.map = map; }
    public final Entry nextItem() { return nextEntry(); }
    @Override
    public Object next() { return nextItem(); }

    final SortedValueMap map;
}
