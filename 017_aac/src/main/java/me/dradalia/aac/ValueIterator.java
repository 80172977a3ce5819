/*
 * Iterator over a RecentEntryMap's values that returns the value field of each DelayedEntry.
 * hasNext and remove are inherited.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

final class ValueIterator extends EntryIterator implements Iterator {
   final RecentEntryMap map3;

   static {
      JLDR.register();
   }

   ValueIterator(RecentEntryMap map) {
      super(map);
      this.map3 = map;
   }

   @Override
   public final Object next() {
      return this.nextEntry().value;
   }
}
