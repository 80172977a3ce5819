package me.dradalia.aac.checks.movement;

import org.bukkit.entity.Player;

class RemovePlayerTask implements Runnable {
    final MovementCheck tracker;
    final Player player;

    RemovePlayerTask(MovementCheck tracker, Player player) {
        this.tracker = tracker;
        this.player = player;
    }

    public void run() {
        MovementCheck.getFlaggedPlayers(tracker).remove(player.getUniqueId());
    }
}
