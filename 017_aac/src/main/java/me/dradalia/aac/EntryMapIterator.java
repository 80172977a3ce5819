/*
 * Iterator over a RecentEntryMap that yields Map.Entry objects. next takes the following
 * DelayedEntry and converts it with CacheBuilder.toMapEntry. hasNext, remove and nextEntry only
 * delegate to EntryIterator.
 */
package me.dradalia.aac;

import java.util.Iterator;
import java.util.Map;

import net.dradalia.jnic.internal.JLDR;

public final class EntryMapIterator extends EntryIterator implements Iterator {
   final RecentEntryMap map2;

   static {
      JLDR.register();
   }

   public EntryMapIterator(RecentEntryMap map) {
      super(map);
      this.map2 = map;
   }

   public final Map.Entry nextMapEntry() {
      return CacheBuilder.toMapEntry(this.nextEntry());
   }

   @Override
   public void remove() {
      super.remove();
   }

   @Override
   public DelayedEntry nextEntry() {
      return super.nextEntry();
   }

   @Override
   public boolean hasNext() {
      return super.hasNext();
   }

   @Override
   public Object next() {
      return this.nextMapEntry();
   }
}
