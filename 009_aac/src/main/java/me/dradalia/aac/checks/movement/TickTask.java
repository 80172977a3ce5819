package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Held by no file; written from MovementCheck2, which runs it every 31 ticks. Its twin in part 014 (CleanupTask,
// run by 014's GlideCheck) takes each online player off the check's exempt set; this does the same.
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
