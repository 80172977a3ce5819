package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class PacketFilter extends PacketAdapter {
   final VelocityCheck manager;

   static {
      JLDR.register();
   }

   PacketFilter(VelocityCheck manager, Plugin plugin, PacketType[] types) {
      super(plugin, types);
      this.manager = manager;
   }

   public void onPacketSending(PacketEvent e) {
      int[] var2 = ArrayPool.acquire();
      AAC var3 = (AAC)this.plugin;

      try {
         if (var2 != null) {
            if (var3.bootstrap.isExempt(e.getPlayer())) {
               return;
            }

            var3 = (AAC)this.plugin;
         }
      } catch (RuntimeException var18) {
         throw rethrow(var18);
      }

      try {
         if (var3.playerRegistry.get(e.getPlayer()) != null) {
            return;
         }

         if (e.getPlayer().getVehicle() != null) {
            return;
         }
      } catch (RuntimeException var19) {
         throw rethrow(var19);
      }

      boolean var4;
      try {
         var4 = FlightCheck.isInWeb(new Position(e.getPlayer().getLocation()));
         if (var2 != null) {
            if (var4) {
               return;
            }

            var4 = BlockChecks.isSafe(new Position(e.getPlayer().getLocation()));
         }
      } catch (RuntimeException var16) {
         throw rethrow(var16);
      }

      if (var4) {
         return;
      }

      VelocityPacket var6 = new VelocityPacket(e.getPacket());
      int var7;
      try {
         var7 = var6.getEntityId();
         if (var2 != null) {
            if (var7 != e.getPlayer().getEntityId()) {
               return;
            }

            var7 = VelocityCheck.getVelocityCache(this.manager).containsKey(e.getPlayer().getUniqueId()) ? 1 : 0;
         }
      } catch (RuntimeException var15) {
         throw rethrow(var15);
      }

      if (var7 != 0) {
         return;
      }

      VelocityCheck.getVelocityCache(this.manager).put(e.getPlayer().getUniqueId(), new TargetTracker(e.getPlayer().getLocation(), var6.getVelocity(), null));
      Vector var8 = TargetTracker.getVelocity((TargetTracker)VelocityCheck.getVelocityCache(this.manager).get(e.getPlayer().getUniqueId())).clone();

      try {
         CollisionUtil.resolveMovement(e.getPlayer(), e.getPlayer().getLocation(), var8);
         if (var2 == null) {
            return;
         }

         if (var8.length() != 0.0) {
            return;
         }

         VelocityCheck.getVelocityCache(this.manager).remove(e.getPlayer().getUniqueId());
      } catch (RuntimeException var9) {
         throw rethrow(var9);
      }
   }

   public void onPacketReceiving(PacketEvent e) {
      int[] var2 = ArrayPool.acquire();

      try {
         boolean var3 = VelocityCheck.getVelocityCache(this.manager).containsKey(e.getPlayer().getUniqueId());
         if (var2 == null || !var3) {
            return;
         }
      } catch (RuntimeException var4) {
         throw rethrow(var4);
      }

      try {
         TargetTracker.setHit((TargetTracker)VelocityCheck.getVelocityCache(this.manager).get(e.getPlayer().getUniqueId()), true);
      } catch (RuntimeException var7) {
         throw rethrow(var7);
      }
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
