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
      int[] var2 = CheckState.snapshot();
      Iterator var3 = Bukkit.getServer().getOnlinePlayers().iterator();

      while(var3.hasNext()) {
         Player var4 = (Player)var3.next();
         WaterWalkCheck.getViolationCounts(this.owner).put(var4.getUniqueId(), var4.getLocation());
         this.owner.recordViolation(var4.getUniqueId(), 1);
         if (var2 != null) {
            break;
         }
      }
   }
}
