/*
 * Resets each online player's entry in the Settings counts map to zero whenever the scheduler runs
 * it.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ClearCounterTask implements Runnable {
    final Settings owner;

    ClearCounterTask(Settings settings) {
        owner = settings;
    }

    @Override
    public void run() {
        // Reset all counts
        int r = MovementCheck.loopGuard;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Settings.getCounts(owner).put(player.getUniqueId(), 0);
            // With a non-zero MovementCheck.loopGuard only the first player is reset.
            if (r != 0) break;
        }
    }
}
