/*
 * On each run, stores every online player's current location as the tracker's last ground
 * location, replacing any older entry, and lowers that player's violations by 1.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class LocationResetTask implements Runnable {
    final LocationResetOwner tracker;

    public LocationResetTask(LocationResetOwner tracker) {
        this.tracker = tracker;
    }

    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            tracker.lastGroundLocations().put(player.getUniqueId(), player.getLocation());
            tracker.reduceViolations(player.getUniqueId(), 1);
        }
    }
}
