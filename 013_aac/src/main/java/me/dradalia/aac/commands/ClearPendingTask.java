package me.dradalia.aac.commands;

import org.bukkit.event.player.PlayerMoveEvent;

// Scheduled 3 ticks after a move marked the player: the mark is taken off.
class ClearPendingTask implements Runnable {
    final PlayerActivityTracker tracker;
    final PlayerMoveEvent event;

    ClearPendingTask(PlayerActivityTracker tracker, PlayerMoveEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    @Override
    public void run() {
        PlayerActivityTracker.getPendingPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
