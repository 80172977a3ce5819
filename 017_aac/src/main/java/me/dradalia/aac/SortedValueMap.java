/*
 * HashMap that also keeps its DelayedEntry values in a TreeSet, so the entry sorting first is
 * found without a scan. put and remove go through putSorted and removeSorted to keep both
 * structures in step. setEntries re-sorts a value whose ordering has changed. Iteration goes
 * through a SourceIterator over this map.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import net.dradalia.jnic.internal.JLDR;

class SortedValueMap extends HashMap implements EntryCacheMap {
   private static final long serialVersionUID = 1L;
   /**
    * Same values as the map, in natural order, so DelayedEntry must be Comparable or TreeSet.add
    * throws ClassCastException.
    */
   SortedSet sortedValues;

   static {
      JLDR.register();
   }

   private SortedValueMap() {
      super();
      this.sortedValues = new TreeSet();
   }

   @Override
   public void clear() {
      super.clear();
      this.sortedValues.clear();
   }

   @Override
   public DelayedEntry getEntries() {
      boolean guard = CacheBuilder.isPrimaryGuard();
      // Without the guard flag the sorted set itself is handed back
      if (!guard) {
         return (DelayedEntry) this.sortedValues;
      }

      // Returns the first-sorting entry, or null for an empty map.
      if (this.sortedValues.isEmpty()) {
         return null;
      } else {
         return (DelayedEntry)this.sortedValues.first();
      }
   }

   public DelayedEntry putSorted(Object key, DelayedEntry entry) {
      Object previous = super.get(key);
      // The old value for the key leaves the set first, so replacing a key leaves no stale entry.
      if (previous != null) {
         this.sortedValues.remove(previous);
      }

      // An entry comparing equal to one already in the set is not added a second time.
      this.sortedValues.add(entry);
      return (DelayedEntry)super.put(key, entry);
   }

   public DelayedEntry removeSorted(Object key) {
      DelayedEntry removed = (DelayedEntry)super.remove(key);
      boolean guard = CacheBuilder.isSecondaryGuard();
      if (!guard) {
         // A missing key returns null without touching the set.
         if (removed == null) {
            return removed;
         }

         this.sortedValues.remove(removed);
      }

      return removed;
   }

   // TrackedIterator's removal: the map's entry only, as the iterator itself takes it out of the sorted set.
   static DelayedEntry removeSorted(SortedValueMap map, Object key) {
      return map.removeMapped(key);
   }

   private DelayedEntry removeMapped(Object key) {
      return (DelayedEntry)super.remove(key);
   }

   @Override
   public void setEntries(DelayedEntry entry) {
      // Re-adding puts the entry back at its current sort position
      this.sortedValues.remove(entry);
      this.sortedValues.add(entry);
   }

   @Override
   public Iterator entryIterator() {
      return new SourceIterator(this);
   }

   @Override
   public Object remove(Object key) {
      return this.removeSorted(key);
   }

   @Override
   public Object put(Object key, Object value) {
      return this.putSorted(key, (DelayedEntry)value);
   }

   /**
    * The view argument is not used; this delegates to the private constructor.
    */
   SortedValueMap(EntrySetView access) {
      this();
   }
}
