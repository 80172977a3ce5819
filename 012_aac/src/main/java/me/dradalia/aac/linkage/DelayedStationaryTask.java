package me.dradalia.aac.linkage;

import org.bukkit.event.player.PlayerMoveEvent;

// PlayerActivityTracker's 4-tick task, which no file holds: written from its one caller and the same task of 008's
// and 014's listeners; it takes the player out of the set its first branch adds to the stationary set (008's MoveSetRemoveTask clears the same set for 008's listener).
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
