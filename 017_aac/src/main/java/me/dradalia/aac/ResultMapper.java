/*
 * Initializing the interface evaluates NATIVES_REGISTERED, which calls JLDR.register() and then
 * holds true.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

public interface ResultMapper {
   boolean NATIVES_REGISTERED = registerNatives();

   static boolean registerNatives() {
      JLDR.register();
      return true;
   }

   ExpiringValue map(Object data);
}
