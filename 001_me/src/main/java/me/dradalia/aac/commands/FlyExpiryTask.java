package me.dradalia.aac.commands;

import org.bukkit.event.player.PlayerMoveEvent;

// PlayerTracker's 3-tick task, which no file holds: written from its one caller and the same task of 013's
// and 016's trackers; it takes the player out of the set its first branch adds to (the one 013's PlayerMoveRemoveTask clears for 013's tracker).
class FlyExpiryTask implements Runnable {
    final PlayerTracker tracker;
    final PlayerMoveEvent event;

    FlyExpiryTask(PlayerTracker tracker, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PlayerTracker.getVelocityExemptSet(tracker).remove(event.getPlayer().getUniqueId());
    }
}
