/*
 * Flags sudden aim changes per player, keeping in two UUID-keyed maps the last accepted yaw and
 * the last recorded position of the entity aimed at. A call returns true only when the yaw has
 * moved by at least 40 degrees from the stored value and the entity is at least 0.6 blocks from
 * its recorded position; both stored values are then replaced.
 */
package me.dradalia.aac;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerAimTracker {
   private final Map yawByPlayer = new HashMap();
   private final Map positionByPlayer = new HashMap();

   public boolean isSuspiciousAim(Player player, LivingEntity entity) {
      int[] counters = UuidValueStore.getCounters();
      Map target = this.yawByPlayer;
      UUID playerId = player.getUniqueId();
      int step;
      if (counters == null) {
         step = 1;
      } else if (target.containsKey(playerId)) {
         step = 2;
      } else {
         // First sighting of a player: the current yaw and the entity position are stored, the yaw
         // delta then works out to zero, and the call returns false.
         this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
         step = 0;
      }

      while (true) {
         switch (step) {
            case 0:
               target = this.positionByPlayer;
               playerId = player.getUniqueId();
               step = 1;
               continue;
            case 1:
               target.put(playerId, entity.getLocation().toVector());
               step = 2;
               continue;
            default:
               double yawDelta = player.getLocation().getYaw() - (Float)this.yawByPlayer.get(player.getUniqueId());
               if (counters == null) {
                  step = 0;
                  continue;
               }

               // Small turns only adjust the stored yaw
               if (Math.abs(yawDelta) < 40.0) {
                  // Example: stored 10 and current 35 give a delta of 25, so the stored yaw
                  // becomes the normalized 35 and the stored entity position is left as it was.
                  this.yawByPlayer.put(
                     player.getUniqueId(), (float)MathUtils.normalizeAngle(((Float)this.yawByPlayer.get(player.getUniqueId())).floatValue() + yawDelta)
                  );
                  return false;
               }

               double distance = ((Vector)this.positionByPlayer.get(player.getUniqueId())).distance(entity.getLocation().toVector());
               // A large turn toward a target that has barely moved is not reported, and the
               // stored yaw stays unchanged.
               if (distance < 0.6) {
                  return false;
               }

               this.positionByPlayer.put(player.getUniqueId(), entity.getLocation().toVector());
               this.yawByPlayer.put(player.getUniqueId(), player.getLocation().getYaw());
               // Before reporting, a new one-element counter array is installed in UuidValueStore
               // when AAC.getState() returns null.
               if (AAC.getState() == null) {
                  UuidValueStore.setCounters(new int[1]);
               }

               return true;
         }
      }
   }

   private static RuntimeException passThrough(RuntimeException e) {
      return e;
   }
}
