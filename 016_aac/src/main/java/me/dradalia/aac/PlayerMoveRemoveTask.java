package me.dradalia.aac;

import org.bukkit.event.player.PlayerMoveEvent;

class PlayerMoveRemoveTask implements Runnable {
   final PlayerMoveEvent event;
   final PlayerStateTracker owner;

   PlayerMoveRemoveTask(PlayerStateTracker tracker, PlayerMoveEvent event) {
      this.owner = tracker;
      this.event = event;
   }

   @Override
   public void run() {
      PlayerStateTracker.getExemptPlayers(this.owner).remove(this.event.getPlayer().getUniqueId());
   }
}
