/*
 * Presents a CacheBuilder as a Set of entries. The size, clear, contains and remove calls delegate
 * to that map by key, and iteration picks its iterator from the type of the map's backing store.
 */
package me.dradalia.aac;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

class EntrySetView extends AbstractSet {
    final CacheBuilder map;

    static {
        JLDR.register();
    }

    EntrySetView(CacheBuilder map) {
        this.map = map;
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object o) {
        boolean guarded = CacheBuilder.isGuarded();
        // the type check is skipped while guarded
        if (!guarded && !(o instanceof Map.Entry)) {
            return false;
        }

        // Only the key is compared, so an entry with the same key but a different value still
        // counts as contained.
        return this.map.containsKey(((Map.Entry) o).getKey());
    }

    @Override
    public Iterator iterator() {
        // A RecentEntryMap backing gets an EntryMapIterator; any other backing is cast to
        // SortedValueMap, and a different type would throw ClassCastException.
        return (Iterator) (CacheBuilder.getBackingMap(this.map) instanceof RecentEntryMap ? new EntryMapIterator((RecentEntryMap) CacheBuilder.getBackingMap(this.map)) : new SourceIterator((SortedValueMap) CacheBuilder.getBackingMap(this.map)));
    }

    @Override
    public boolean remove(Object o) {
        boolean guarded = CacheBuilder.isGuarded();
        // the type check is skipped while guarded
        if (!guarded && !(o instanceof Map.Entry)) {
            return false;
        }

        return this.map.remove(((Map.Entry) o).getKey()) != null;
    }

    @Override
    public int size() {
        return this.map.size();
    }
}
