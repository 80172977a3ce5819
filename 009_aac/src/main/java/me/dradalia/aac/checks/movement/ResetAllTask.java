/*
 * Calls addViolation with an amount of 1 for players online when the Runnable runs, passing each
 * player's UUID to the check.
 */
package me.dradalia.aac.checks.movement;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResetAllTask implements Runnable {
    final SpeedCheck check;

    ResetAllTask(SpeedCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int stateFlag = SpeedCheck.stateFlag;
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            SpeedCheck.addViolation(this.check, player.getUniqueId(), 1);
            // With a nonzero static flag, read once before the loop, only the first player the
            // iterator returns is passed to addViolation before the break.
            if (stateFlag != 0) {
                break;
            }
        }
    }
}
