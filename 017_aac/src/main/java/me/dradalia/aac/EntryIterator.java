/*
 * Walks the entry set of a RecentEntryMap, casting each map value to a DelayedEntry. Subclasses
 * turn that entry into a key, a value or a map entry.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

abstract class EntryIterator {
   final RecentEntryMap map;
   private final Iterator entries;
   private DelayedEntry currentValue;

   static {
      JLDR.register();
   }

   EntryIterator(RecentEntryMap map) {
      this.map = map;
      this.entries = this.map.entrySet().iterator();
   }

   public boolean hasNext() {
      return this.entries.hasNext();
   }

   public DelayedEntry nextEntry() {
      // A value that is not a DelayedEntry throws ClassCastException here.
      this.currentValue = (DelayedEntry) ((Map.Entry)this.entries.next()).getValue();
      return this.currentValue;
   }

   public void remove() {
      // Removes the entry last returned, through the entry-set iterator.
      this.entries.remove();
   }
}
