/*
 * Holds only a static initializer that calls JLDR.register() when the class is initialized.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

class NativeBootstrap {
   static {
      JLDR.register();
   }
}
