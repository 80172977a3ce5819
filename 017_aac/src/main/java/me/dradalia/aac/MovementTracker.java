/*
 * Decides whether a large turn by a player coincides with a target entity having moved from a
 * remembered spot. Two maps keyed by player UUID hold the player's last accepted yaw and the
 * entity position last recorded. The first call for a player seeds both maps; later calls compare
 * against them and refresh them only on the outcomes noted below.
 */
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
   /**
    * Keyed by player only, so a position stored for one entity is compared against whatever entity
    * is passed on the next call.
    */
   private final Map positionByPlayer = new HashMap();

   static {
      JLDR.register();
   }

   public boolean isSuspiciousMovement(Player player, LivingEntity entity) {
      int[] counters = UuidValueStore.getCounters();
      Map target;
      UUID playerId;
      int step;

      try {
         target = this.yawByPlayer;
         playerId = player.getUniqueId();
         if (counters == null) {
            step = 1;
         } else if (target.containsKey(playerId)) {
            step = 2;
         } else {
            // First sighting: the yaw is seeded here, steps 0 and 1 seed the entity position, and
            // step 2 then compares against values just stored. That gives a zero yaw delta and a
            // false result.
            this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
            step = 0;
         }
      } catch (RuntimeException e) {
         throw rethrow(e);
      }

      while(true) {
         switch (step) {
            case 0:
               target = this.positionByPlayer;
               playerId = player.getUniqueId();
               step = 1;
               break;
            case 1:
               target.put(playerId, entity.getLocation().toVector());
               step = 2;
               break;
            default:
               // Example: a stored yaw of 10 and a current yaw of 55 give a delta of 45, which is
               // at least 40 and moves on to the distance test.
               double yawDelta = player.getLocation().getYaw() - (Float)this.yawByPlayer.get(player.getUniqueId());
               if (counters == null) {
                  step = 0;
                  break;
               }

               // comparison result: -1 below the threshold, 0 equal, 1 above
               int comparison;
               label68: {
                  try {
                     double absYawDelta = Math.abs(yawDelta);
                     comparison = absYawDelta < 40.0 ? -1 : (absYawDelta == 40.0 ? 0 : 1);
                     if (counters == null) {
                        break label68;
                     }

                     if (comparison < 0) {
                        // A turn under 40 moves the stored yaw to stored plus delta, i.e. the
                        // current yaw, passed through AngleUtil.normalizeAngle. The stored entity
                        // position is left as it was.
                        this.yawByPlayer.put(player.getUniqueId(), (float)AngleUtil.normalizeAngle(((Float)this.yawByPlayer.get(player.getUniqueId())).floatValue() + yawDelta));
                        return false;
                     }
                  } catch (RuntimeException e) {
                     throw rethrow(e);
                  }

                  // Measured against the position stored at seeding or at the last true result,
                  // because a false result never refreshes it. With the 45-degree turn above, an
                  // entity 1.0 away gives true, while 0.3 away gives false and keeps the old yaw
                  // for the next call.
                  double distance = ((Vector)this.positionByPlayer.get(player.getUniqueId())).distance(entity.getLocation().toVector());
                  comparison = distance < 0.6 ? -1 : (distance == 0.6 ? 0 : 1);
                  if (counters == null) {
                     return comparison != 0;
                  }
               }

               label69: {
                  try {
                     if (counters == null) {
                        break label69;
                     }

                     if (comparison < 0) {
                        return false;
                     }
                  } catch (RuntimeException e) {
                     throw rethrow(e);
                  }

                  // A true result resets both baselines to the current yaw and entity position, so
                  // the next comparison starts from here.
                  this.positionByPlayer.put(player.getUniqueId(), entity.getLocation().toVector());
                  this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
                  comparison = 1;
                  if (counters == null) {
                     return comparison != 0;
                  }
               }

               try {
                  if (AAC.getInstance() != null) {
                     UuidValueStore.setCounters(new int[1]);
                  }
               } catch (RuntimeException e) {
                  throw rethrow(e);
               }

               return comparison != 0;
         }
      }
   }

   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
