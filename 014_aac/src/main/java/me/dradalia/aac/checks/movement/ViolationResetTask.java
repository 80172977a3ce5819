/*
 * On each run, calls MovementCheck.flagPlayer with amount 1 for every online player of the
 * tracker; offline players are not touched.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ViolationResetTask implements Runnable {
    final MovementCheck tracker;

    ViolationResetTask(MovementCheck tracker) {
        this.tracker = tracker;
    }

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            MovementCheck.flagPlayer(tracker, player.getUniqueId(), 1);
        }
    }
}
