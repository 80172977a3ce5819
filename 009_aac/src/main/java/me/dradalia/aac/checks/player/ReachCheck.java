/*
 * Measures how far a player stood from the entity they damaged and flags hits past the configured
 * reach, with extra allowance for latency. The constructor reads the limits and the cancel setting
 * from config, using the field values as defaults. handle logs every measurement, then either
 * raises or lowers the damager's violation level.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.movement.LatencyUtil;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/*
 * Flags players that hit entities from further away than allowed.
 */
public final class ReachCheck extends ViolationManager implements DamageHandler {
   /**
    * maxReach is the allowed distance, and a hit at or beyond maxDistance is not judged a reach
    * failure.
    */
   private double maxReach = 4.5, maxDistance = 9.0;
   private boolean cancelOnFail = true;

   public ReachCheck(AAC plugin) {
      super(plugin);
      maxReach = this.plugin.getConfig().getDouble(ConfigKeys.decrypt(""), maxReach);
      maxDistance = this.plugin.getConfig().getDouble(ConfigKeys.decrypt(""), maxDistance);
      cancelOnFail = this.plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), cancelOnFail);
   }

   @Override
   public boolean isIgnored(EntityDamageByEntityEvent event) {
      if (event.getDamager().getType() != EntityType.PLAYER) {
         return false;
      }

      // For a player damager this returns true only when the cause is not thorns and the target is
      // none of the listed large mobs.
      return !(event.getCause().equals(DamageCause.THORNS) // Thorns
            || event.getEntityType() == EntityType.SLIME // Slime
            || event.getEntityType() == EntityType.GHAST // Ghast
            || event.getEntityType() == EntityType.ENDER_DRAGON // Ender Dragon
            || event.getEntityType() == EntityType.WITHER); // Wither
   }

   @Override
   public void handle(EntityDamageByEntityEvent event) {
      // Measure the distance from 1.5 blocks above the damager's feet
      double reach = event.getDamager().getLocation().add(0, 1.5, 0).distance(event.getEntity().getLocation());

      plugin.logFormatterHolder.logForPlayer((Player) event.getDamager(),
            ConfigKeys.decrypt("") + maxReach + ConfigKeys.decrypt("") + reach + ConfigKeys.decrypt(""));

      // With the defaults, a reach of 5.0 lies inside the range of 4.5 to 9.0 and fails, while
      // 10.0 goes to the else branch.
      if (reach > maxReach && reach < maxDistance) {
         if (cancelOnFail) {
            // With cancelOnFail set, the hit is cancelled even when the ping allowance below
            // excuses it.
            event.setCancelled(true);
         }

         // Check whether the plugin thinks the reach is cancel-worthy using ping
         double apparentReach = maxReach + (LatencyUtil.getPing((Player) event.getDamager()) / 100);

         // Ping adds one block per 100 of latency, so maxReach 4.5 and a ping of 200 give 6.5, and
         // a reach of 5.0 is excused here.
         if (reach > apparentReach) {
            // The hit is cancelled here only when addViolation returns true.
            if (addViolation(event.getDamager().getUniqueId(), 1, HackType.REACH, event.getDamager().getName() + ConfigKeys.decrypt("") + reach + ConfigKeys.decrypt(""))) {
               event.setCancelled(true);
            }
         }
      } else {
         // Hits within maxReach, and hits at or beyond maxDistance, lower the violation count by
         // one.
         decreaseViolation(event.getDamager().getUniqueId(), 1);
      }
   }
}
