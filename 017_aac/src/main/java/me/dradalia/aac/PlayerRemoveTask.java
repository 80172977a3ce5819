/*
 * Runnable that passes one player to its PlayerDelayedButton's handler when run, returning early
 * for a player no longer online while the tracker's array is set.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.entity.Player;

class PlayerRemoveTask implements Runnable {
   final Player player;
   final PlayerDelayedButton tracker;

   static {
      JLDR.register();
   }

   PlayerRemoveTask(PlayerDelayedButton tracker, Player player) {
      this.tracker = tracker;
      this.player = player;
   }

   @Override
   public void run() {
      int[] guard = PlayerDelayedButton.getGuardTag2();
      if (guard != null) {
         if (!this.player.isOnline()) {
            return;
         }
      }

      PlayerDelayedButton.handlerOf(this.tracker).handle(this.player);
   }
}
