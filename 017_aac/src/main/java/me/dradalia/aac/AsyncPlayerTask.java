/*
 * Schedules asynchronous per-player work for the velocity check. The typed runIfAlive looks up the
 * online player by UUID and stops if that player is offline or dead. Otherwise it hands itself,
 * the tracker, the UUID and the Player to a PlayerData task that runs off the main thread.
 */
package me.dradalia.aac;

import java.util.UUID;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class AsyncPlayerTask implements PairConsumer {
   final VelocityCheck manager;

   static {
      JLDR.register();
   }

   AsyncPlayerTask(VelocityCheck manager) {
      this.manager = manager;
   }

   public void runIfAlive(UUID player, TargetTracker tracker) {
      int[] flags = ArrayPool.acquire();
      Player onlinePlayer = Bukkit.getPlayer(player);

      try {
         if (flags != null && onlinePlayer == null) {
            return;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      try {
         if (onlinePlayer.isDead()) {
            return;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      // The plugin instance comes from the VelocityCheck manager, and PlayerData receives the
      // Player object looked up here rather than looking it up again.
      Bukkit.getScheduler().runTaskAsynchronously(VelocityCheck.getPlugin(this.manager), new PlayerData(this, tracker, player, onlinePlayer));
   }

   @Override
   public void runIfAlive(Object player, Object tracker) {
      this.runIfAlive((UUID)player, (TargetTracker)tracker);
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
