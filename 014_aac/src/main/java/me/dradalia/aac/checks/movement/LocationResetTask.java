package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class LocationResetTask implements Runnable {
    final JesusCheck tracker;

    LocationResetTask(JesusCheck tracker) {
        this.tracker = tracker;
    }

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            tracker.lastGroundLocations.put(player.getUniqueId(), player.getLocation());
            tracker.reduceViolations(player.getUniqueId(), 1);
        }
    }
}
