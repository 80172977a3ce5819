/*
 * Zeroes both the secondary counts and the block-place counts of each online player in Settings,
 * which restarts the BlockPlaceAdapter counting window.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResetAllTask implements Runnable {
    final Settings owner;

    ResetAllTask(Settings settings) {
        owner = settings;
    }

    @Override
    public void run() {
        int r = MovementCheck.loopGuard;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Settings.getSecondaryCounts(owner).put(player.getUniqueId(), 0);
            Settings.getBlockPlaceCounts(owner).put(player.getUniqueId(), 0);
            // A non-zero MovementCheck.loopGuard stops the loop after the first player.
            if (r != 0) break;
        }
    }
}
