package me.dradalia.aac;

import java.util.Iterator;

/**
 * The value iterator over the sorted map that 016's MapValues creates (004's NodeIterator2 in the
 * anticheat line): the value of each entry in deadline order.
 */
final class SortedValueIterator extends TrackedIterator implements Iterator {
   final SortedValueMap source;

   SortedValueIterator(SortedValueMap source) {
      super(source);
      this.source = source;
   }

   @Override
   public final Object next() {
      return this.next2().value;
   }
}
