package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.anticheat.AngleUtil;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class MovementTracker {
   private final Map yawByPlayer = new HashMap();
   private final Map positionByPlayer = new HashMap();

   static {
      JLDR.register();
   }

   public boolean isSuspiciousMovement(Player player, LivingEntity entity) {
      int[] var3 = UuidValueStore.getCounters();
      Map var10000;
      UUID var10001;
      int var4;

      try {
         var10000 = this.yawByPlayer;
         var10001 = player.getUniqueId();
         if (var3 == null) {
            var4 = 1;
         } else if (var10000.containsKey(var10001)) {
            var4 = 2;
         } else {
            this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
            var4 = 0;
         }
      } catch (RuntimeException var12) {
         throw rethrow(var12);
      }

      while(true) {
         switch (var4) {
            case 0:
               var10000 = this.positionByPlayer;
               var10001 = player.getUniqueId();
               var4 = 1;
               break;
            case 1:
               var10000.put(var10001, entity.getLocation().toVector());
               var4 = 2;
               break;
            default:
               double var7 = player.getLocation().getYaw() - (Float)this.yawByPlayer.get(player.getUniqueId());
               if (var3 == null) {
                  var4 = 0;
                  break;
               }

               // comparison result: -1 below the threshold, 0 equal, 1 above
               int var6;
               label68: {
                  try {
                     double var10 = Math.abs(var7);
                     var6 = var10 < 40.0 ? -1 : (var10 == 40.0 ? 0 : 1);
                     if (var3 == null) {
                        break label68;
                     }

                     if (var6 < 0) {
                        this.yawByPlayer.put(player.getUniqueId(), (float)AngleUtil.normalizeAngle(((Float)this.yawByPlayer.get(player.getUniqueId())).floatValue() - var7));
                        return false;
                     }
                  } catch (RuntimeException var11) {
                     throw rethrow(var11);
                  }

                  double var8 = ((Vector)this.positionByPlayer.get(player.getUniqueId())).distance(entity.getLocation().toVector());
                  var6 = var8 < 0.6 ? -1 : (var8 == 0.6 ? 0 : 1);
                  if (var3 == null) {
                     return var6 != 0;
                  }
               }

               label69: {
                  try {
                     if (var3 == null) {
                        break label69;
                     }

                     if (var6 < 0) {
                        return false;
                     }
                  } catch (RuntimeException var13) {
                     throw rethrow(var13);
                  }

                  this.positionByPlayer.put(player.getUniqueId(), entity.getLocation().toVector());
                  this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
                  var6 = 1;
                  if (var3 == null) {
                     return var6 != 0;
                  }
               }

               try {
                  if (AAC.getInstance() != null) {
                     UuidValueStore.setCounters(new int[1]);
                  }
               } catch (RuntimeException var14) {
                  throw rethrow(var14);
               }

               return var6 != 0;
         }
      }
   }

   private static RuntimeException rethrow(RuntimeException var0) {
      return var0;
   }
}
