/*
 * Walks the online players and calls manager.decay(uuid, 1) for them, lowering violation levels by
 * one step.
 */
package me.dradalia.aac;

import java.util.Iterator;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationDecayTask implements Runnable {
   final ViolationManager manager;

   static {
      JLDR.register();
   }

   ViolationDecayTask(ViolationManager x) {
      manager = x;
   }

   @Override
   public void run() {
      // Read once before the loop. When it is null, the loop stops after the first player.
      int[] k = Cipher.getKey();
      Iterator<?> iterator = Bukkit.getOnlinePlayers().iterator();
      while (iterator.hasNext()) {
         Player p = (Player) iterator.next();
         manager.decay(p.getUniqueId(), 1);
         if (k == null)
            break;
      }
   }
}
