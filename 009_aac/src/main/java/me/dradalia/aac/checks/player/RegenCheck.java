/*
 * Watches health regained by non-exempt players. When both the detector's last recorded regain
 * reason and the current reason are SATIATED, it compares the time since the detector's last heal
 * with a configurable minimum delay. Regeneration that comes too soon adds a violation and can
 * cancel the regain, while slower regeneration lowers the violation count.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;

/*
 * Checks for fast regen cheats
 */
public final class RegenCheck extends ViolationManager {
   /**
    * This is the minimum number of milliseconds expected between satiated regains, read from
    * config in the constructor.
    */
   private long regenDelay = 3850L;
   private boolean cancelRegen = true;

   public RegenCheck(AAC plugin) {
      super(plugin);
      cancelRegen = this.plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), cancelRegen);
      regenDelay = this.plugin.getConfig().getLong(ConfigKeys.decrypt(""), regenDelay);
   }

   @EventHandler
   public void onRegainHealth(EntityRegainHealthEvent event) {
      if (event.getEntity().getType() == EntityType.PLAYER
            && !plugin.helper.isExempt((Player) event.getEntity())) {
         Player player = (Player) event.getEntity();
         long timeSince = plugin.detector.getLastHeal(player);
         RegainReason reason = plugin.detector.getRegainReason(player);
         // A heal recorded 2000 ms ago gives 2000, which is under the 3850 default and so counts
         // as too fast.
         long bandwidth = System.currentTimeMillis() - timeSince;
         // Regains for any other reason are neither flagged nor forgiven.
         if (reason == RegainReason.SATIATED
               && event.getRegainReason() == RegainReason.SATIATED) {
            if (bandwidth < regenDelay) { // Hacked client
               // Cancelling needs both a true result from addViolation and cancelRegen enabled.
               if (addViolation(player.getUniqueId(), 1, HackType.REGEN, player.getName() + ConfigPaths.decrypt(""))
                     && cancelRegen) {
                  event.setCancelled(true);
               }
            } else {
               decreaseViolation(player.getUniqueId(), 1);
            }
         }
      }
   }

}
