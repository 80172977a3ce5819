/*
 * For each online player, stores the player's current location in the map returned by
 * WaterWalkCheck.getViolationCounts, keyed by UUID, and calls recordViolation with an amount of 1.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class LocationUpdateTask implements Runnable {
   final WaterWalkCheck owner;

   static {
      JLDR.register();
   }

   LocationUpdateTask(WaterWalkCheck check) {
      this.owner = check;
   }

   @Override
   public void run() {
      int[] flags = CheckState.snapshot();
      Iterator players = Bukkit.getServer().getOnlinePlayers().iterator();

      while(players.hasNext()) {
         Player player = (Player)players.next();
         // Each put replaces the earlier entry, so the map keeps only the latest location per
         // player.
         WaterWalkCheck.getViolationCounts(this.owner).put(player.getUniqueId(), player.getLocation());
         this.owner.recordViolation(player.getUniqueId(), 1);
         if (flags != null) {
            break;
         }
      }
   }
}
