package me.dradalia.aac.linkage;

import org.bukkit.event.player.PlayerMoveEvent;

// PlayerActivityTracker's 4-tick task, which no file holds for this owner: written from its one caller and the
// same task of 014's chat.PlayerActivityListener (008's MoveSetRemoveTask, which serves that listener only); it
// takes the player out of the stationary set its first branch adds to.
class DelayedStationaryTask implements Runnable {
    final PlayerActivityTracker tracker;
    final PlayerMoveEvent event;

    DelayedStationaryTask(PlayerActivityTracker tracker, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PlayerActivityTracker.getStationaryPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
