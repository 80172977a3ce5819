/*
 * Mutable per-player counters for attacks, swings and misses, changed in place by
 * AutoClickPacketListener while the entry is cached.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class ClickData {
   final AutoClickCheck owner;
   int clicks;
   int packets;
   int misses;

   static {
      JLDR.register();
   }

   private ClickData(AutoClickCheck owner) {
      this.owner = owner;
   }

   ClickData(AutoClickCheck owner, ViolationUpdater updater) {
      this(owner);
   }
}
