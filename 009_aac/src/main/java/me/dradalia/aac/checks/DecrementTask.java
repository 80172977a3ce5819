/*
 * Runs once per recorded violation to decay one player's recent count in the owning
 * ViolationManager, which schedules it for a minute later.
 */
package me.dradalia.aac.checks;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.HackManager;

class DecrementTask implements Runnable {
   final UUID playerId;
   final ViolationManager owner;

   DecrementTask(ViolationManager owner, UUID playerId) {
      this.owner = owner;
      this.playerId = playerId;
   }

   // lowers the recent violation count by one, not below zero
   @Override
   public void run() {
      Map<UUID, Integer> recent = this.owner.recentViolations;
      UUID id = this.playerId;

      int count;
      try {
         // Unboxing throws NullPointerException if the map has no entry for the player.
         count = this.owner.recentViolations.get(this.playerId) - 1;
         if (!HackManager.enabled) {
            if (count < 0) {
               recent.put(id, 0);
               return;
            }

            // Example: a stored 3 is reread here and then written back as 2, while a stored 0 gave
            // -1 above and was kept at 0.
            count = this.owner.recentViolations.get(this.playerId);
         }
      } catch (RuntimeException e) {
         throw e;
      }

      recent.put(id, count - 1);
   }
}
