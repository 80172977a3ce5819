/*
 * Reviews the per-player warning counts held by FastBowCheck, flagging anyone over the threshold
 * and starting a cooldown for them. A flagged player joins the warned set, gets a message, and a
 * ClearWarningTask scheduled 100 ticks later removes them from that set. Each examined count is
 * zeroed afterwards, so a pass judges only hits counted since the previous pass.
 */
package me.dradalia.aac.checks.player;

import java.util.Iterator;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class FastBowWarnTask implements Runnable {
   final FastBowCheck check;

   FastBowWarnTask(FastBowCheck fastBowCheck) {
      this.check = fastBowCheck;
   }

   @Override
   public void run() {
      boolean toggled = CombatCheck.toggled;
      Iterator iterator = FastBowCheck.getWarnings(check).keySet().iterator();

      while (iterator.hasNext()) {
         UUID playerUUID = (UUID) iterator.next();
         // The comparison is strictly greater than, so a count equal to the threshold is not
         // flagged.
         if (((Integer) FastBowCheck.getWarnings(check).get(playerUUID)).intValue() > FastBowCheck.getThreshold(check)) {
            // Players still in the warned set are skipped until their ClearWarningTask runs, and
            // the steps below happen only when flag returns true.
            if (!FastBowCheck.getWarnedPlayers(check).contains(playerUUID)
                  && FastBowCheck.flag(check, playerUUID, 4, HackType.FASTBOW, new StringBuilder().append(Bukkit.getOfflinePlayer(playerUUID).getName()).append(StringKeys.decrypt("")).append(FastBowCheck.getWarnings(check).get(playerUUID)).append(StringKeys.decrypt("")).toString())) {
               FastBowCheck.getWarnedPlayers(check).add(playerUUID);
               Player player = Bukkit.getPlayer(playerUUID);
               player.sendMessage(new StringBuilder(String.valueOf(AAC.coloredPrefix)).append(FastBowCheck.getAAC(check).formatter.format(StringKeys.decrypt(""))).toString());
               // 100 ticks is about five seconds at the normal rate of 20 ticks per second.
               Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(FastBowCheck.getPlugin(check), new ClearWarningTask(this, playerUUID), 100L);
            }
         } else if (!FastBowCheck.getWarnedPlayers(check).contains(playerUUID)) {
            // Players under the threshold who are not in cooldown get resetWarnings with 1.
            FastBowCheck.resetWarnings(check, playerUUID, 1);
         }

         FastBowCheck.getWarnings(check).put(playerUUID, Integer.valueOf(0));

         if (toggled)
        	 break;
      }

   }
}
