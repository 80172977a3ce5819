/*
 * Runnable that first updates the CheckManager and then ticks the check of each enabled HackType,
 * passing the manager's current tick count.
 */
package me.dradalia.aac;

import me.dradalia.aac.api.HackType;

import net.dradalia.jnic.internal.JLDR;

class HackTypeRunner implements Runnable {
   final CheckManager checker;

   static {
      JLDR.register();
   }

   HackTypeRunner(CheckManager checker) {
      this.checker = checker;
   }

   @Override
   public void run() {
      CheckManager.update(this.checker);
      // The marker is read once per run, and a null marker stops the loop before its first tick.
      String[] marker = CheckManager.getMarker();
      HackType[] types = HackType.values();

      for(HackType type : types) {
         if(marker == null) {
            break;
         }

         if(this.checker.isCheckEnabled(type)) {
            this.checker.getCheck(type).tick(CheckManager.getTicks(this.checker));
         }
      }
   }
}
