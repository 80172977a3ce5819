/*
 * Runnable that walks the online players and calls FlightCheck.flagPlayer with an amount of 1 for
 * each.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask implements Runnable {
    final FlightCheck check;

    PlayerTickTask(FlightCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = SpeedCheck.stateFlag;

        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            FlightCheck.flagPlayer(this.check, p.getUniqueId(), 1);

            // SpeedCheck.stateFlag is read once before the loop, and a nonzero value stops the
            // loop after the first player.
            if (flag != 0) {
                break;
            }
        }
    }
}
