package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Held by no file for this owner; written from MovementCheck2, which runs it every 31 ticks. Its twins (014's CleanupTask, 012's
// GlideClearTask) serve their own GLIDE checks; each takes every online player off its check's set, as this does.
class TickTask implements Runnable {
    final MovementCheck2 check;

    TickTask(MovementCheck2 check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            MovementCheck2.getExemptPlayers(this.check).remove(player.getUniqueId());
        }
    }
}
