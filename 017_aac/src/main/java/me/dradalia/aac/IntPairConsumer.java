/*
 * Callback that takes two int values. Initializing the interface runs initialize through the
 * initialized constant.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface IntPairConsumer {
   boolean initialized = initialize();

   static boolean initialize() {
      JLDR.register();
      return true;
   }

   void accept(int first, int second);
}
