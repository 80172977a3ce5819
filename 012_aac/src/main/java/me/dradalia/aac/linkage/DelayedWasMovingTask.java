package me.dradalia.aac.linkage;

import org.bukkit.event.player.PlayerMoveEvent;

// PlayerActivityTracker's 4-tick task, which no file holds for this owner: written from its one caller and the
// same task of 014's chat.PlayerActivityListener (008's MoveCleanupTask, which serves that listener only); it
// takes the player out of the was-moving set its second branch adds to.
class DelayedWasMovingTask implements Runnable {
    final PlayerActivityTracker tracker;
    final PlayerMoveEvent event;

    DelayedWasMovingTask(PlayerActivityTracker tracker, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PlayerActivityTracker.getWasMovingPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
