/*
 * Runs once, scheduled by FastBowWarnTask, to drop a player from FastBowCheck's warned set and
 * then send that player a prefixed, formatted message if they are online.
 */
package me.dradalia.aac.checks.player;

import java.util.UUID;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

class ClearWarningTask implements Runnable {
   final UUID playerId;
   final FastBowWarnTask parent;

   ClearWarningTask(FastBowWarnTask parent, UUID uuid) {
      this.parent = parent;
      this.playerId = uuid;
   }

   @Override
   public void run() {
      // Removing the id lets FastBowWarnTask flag and warn this player again on a later pass.
      FastBowCheck.getWarnedPlayers(parent.check).remove(playerId);

      try {
         // Bukkit.getPlayer gives null for an offline player, so this send throws the
         // NullPointerException caught below.
         Bukkit.getPlayer(playerId).sendMessage(new StringBuilder(String.valueOf(AAC.coloredPrefix)).append(FastBowCheck.getAACInstance(parent.check).formatter.format(ConfigKeys.decrypt(""))).toString());
      } catch (NullPointerException ignored) {
         // the player is no longer online
      }

   }
}
