/*
 * Stores each online player's current location in Settings, where BlockPlaceAdapter reads its
 * teleport target, and lowers that player's violations by one per run.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class SnapshotTask implements Runnable {
    final Settings owner;

    SnapshotTask(Settings settings) {
        owner = settings;
    }

    @Override
    public void run() {
        // Store the current location of each player
        int r = MovementCheck.loopGuard;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            Settings.getLastLocations(owner).put(player.getUniqueId(), player.getLocation());
            Settings.reduceViolations(owner, player.getUniqueId(), 1);
            // With a non-zero MovementCheck.loopGuard only the first player is handled.
            if (r != 0) break;
        }
    }
}
