/*
 * Removes every online player's UUID from the flagged-player collection that GlideCheck returns
 * for this tracker, each time it runs; offline players' entries stay.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class CleanupTask implements Runnable {
    final GlideTaskOwner tracker;

    CleanupTask(GlideTaskOwner tracker) {
        this.tracker = tracker;
    }

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            GlideCheck.getFlaggedPlayers(tracker).remove(player.getUniqueId());
        }
    }
}
