/*
 * Takes one back from a player's decaying-violation count when its scheduled delay ends; with
 * CheckManager.inverted set, it drops by two and is not clamped.
 */
package me.dradalia.aac.check;

import java.util.UUID;

import me.dradalia.aac.CheckManager;

class DecayTask implements Runnable {
   final UUID playerId;
   final ViolationTracker tracker;

   DecayTask(ViolationTracker tracker, UUID playerId) {
      this.tracker = tracker;
      this.playerId = playerId;
   }

   @Override
   public void run() {
      boolean inverted = CheckManager.inverted;
      // Requires an existing entry for playerId; a count of 0 becomes -1 and is then stored as 0.
      int remaining = this.tracker.decayingViolations.get(this.playerId) - 1;
      if (inverted) {
         remaining--;
      } else if (remaining < 0) {
         remaining = 0;
      }

      this.tracker.decayingViolations.put(this.playerId, remaining);
   }
}
