/*
 * Sweeps expired DelayedEntry objects out of a CacheBuilder's entry map under its lock, reporting
 * each removal through notifyRemoved. The entry is reached only through a weak reference, so once
 * it is collected just the sweep runs.
 */
package me.dradalia.aac;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

class EntryCleanupTask implements Runnable
{
	final WeakReference entryRef;
	final CacheBuilder store;

	static {
		JLDR.register();
	}
	
	EntryCleanupTask(final CacheBuilder store, final WeakReference weakRef) {
		this.store = store;
		this.entryRef = weakRef;
	}

	@Override
	public void run() {
		final boolean paused = CacheBuilder.isPaused();
		final DelayedEntry entry = (DelayedEntry) this.entryRef.get();
		if (paused) {
			// while paused this loop is never left
			while (true) {
				CacheBuilder.getEntryMap(this.store).entryIterator();
				this.store.notifyRemoved(entry);
			}
		}
		CacheBuilder.getLock(this.store).lock();
		try {
			if (entry != null && entry.running) {
				CacheBuilder.getEntryMap(this.store).remove(entry.key);
				this.store.notifyRemoved(entry);
			}
			final Iterator<DelayedEntry> it = CacheBuilder.getEntryMap(this.store).entryIterator();
			while (it.hasNext()) {
				final DelayedEntry next = it.next();
				// An entry counts as expired once its scheduled nanoTime is at or before now.
				if (next.scheduledNanos.get() <= System.nanoTime()) {
					it.remove();
					this.store.notifyRemoved(next);
					continue;
				}
				// the first entry that is still pending ends the sweep
				this.store.processEntry(next);
				break;
			}
		}
		finally {
			// Unlocking in finally keeps an exception from notifyRemoved or processEntry from
			// leaving the lock held.
			CacheBuilder.getLock(this.store).unlock();
		}
	}
}
