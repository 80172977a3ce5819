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
      int[] var3 = ArrayPool.acquire();
      Player var4 = Bukkit.getPlayer(player);

      try {
         if (var3 != null && var4 == null) {
            return;
         }
      } catch (RuntimeException var5) {
         throw rethrow(var5);
      }

      try {
         if (var4.isDead()) {
            return;
         }
      } catch (RuntimeException var6) {
         throw rethrow(var6);
      }

      Bukkit.getScheduler().runTaskAsynchronously(VelocityCheck.getPlugin(this.manager), new PlayerData(this, tracker, player, var4));
   }

   @Override
   public void runIfAlive(Object player, Object tracker) {
      this.runIfAlive((UUID)player, (TargetTracker)tracker);
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
