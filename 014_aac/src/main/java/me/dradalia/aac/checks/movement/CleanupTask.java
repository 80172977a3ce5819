package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CleanupTask implements Runnable {
    final MovementCheck2 tracker;

    CleanupTask(MovementCheck2 tracker) {
        this.tracker = tracker;
    }

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            MovementCheck2.getExemptPlayers(tracker).remove(player.getUniqueId());
        }
    }
}
