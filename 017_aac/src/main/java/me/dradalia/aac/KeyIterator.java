/*
 * Iterator over a RecentEntryMap's keys that returns the key field of each DelayedEntry. hasNext
 * and remove are inherited.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

final class KeyIterator extends EntryIterator implements Iterator {
   final RecentEntryMap map4;

   static {
      JLDR.register();
   }

   KeyIterator(RecentEntryMap map) {
      super(map);
      this.map4 = map;
   }

   @Override
   public final Object next() {
      return this.nextEntry().key;
   }
}
