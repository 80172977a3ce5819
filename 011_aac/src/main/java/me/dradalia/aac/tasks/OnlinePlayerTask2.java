/*
 * Each run adds one violation per online player through FlightCheck's static addViolation, keyed
 * by the player's UUID, for the FlightCheck given at construction.
 */
package me.dradalia.aac.tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask2 implements Runnable {
    final FlightCheck owner;

    OnlinePlayerTask2(FlightCheck flightCheck) {
        this.owner = flightCheck;
    }

    @Override
    public void run() {
        boolean disabled = AntiCheatPlugin.disabled;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            FlightCheck.addViolation(this.owner, player.getUniqueId(), 1);
            if (disabled) {
                break;
            }
        }
    }
}
