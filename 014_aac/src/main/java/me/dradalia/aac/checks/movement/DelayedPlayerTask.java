package me.dradalia.aac.checks.movement;

import org.bukkit.entity.Player;

class DelayedPlayerTask implements Runnable {
    final FlyTaskOwner tracker;
    final Player player;

    DelayedPlayerTask(FlyTaskOwner tracker, Player player) {
        this.tracker = tracker;
        this.player = player;
    }

    public void run() {
        FlyCheck.getFlaggedPlayers(tracker).remove(player.getUniqueId());
    }
}
