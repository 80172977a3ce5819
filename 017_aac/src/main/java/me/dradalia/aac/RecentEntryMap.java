/*
 * Insertion-ordered map from entry key to DelayedEntry whose first value is returned by
 * getEntries, or null when empty.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.LinkedHashMap;

import net.dradalia.jnic.internal.JLDR;

class RecentEntryMap extends LinkedHashMap implements EntryCacheMap
{
	private static final long serialVersionUID = 1L;

	static {
		JLDR.register();
	}

	private RecentEntryMap() {
	}
	
	@Override
	public DelayedEntry getEntries() {
		final boolean paused = CacheBuilder.isPaused();
		Object first = this;
		if (!paused) {
			if (this.isEmpty()) {
				return null;
			}
			first = this.values().iterator().next();
		}
		return (DelayedEntry) first;
	}

	@Override
	public void setEntries(final DelayedEntry entry) {
		// Removing first matters: put on an existing key keeps its old position, so a re-added
		// entry would otherwise not move to the end.
		this.remove(entry.key);
		this.put(entry.key, entry);
	}

	@Override
	public Iterator entryIterator() {
		return this.values().iterator();
	}

	RecentEntryMap(final EntrySetView entryets) {
		this();
	}
}
