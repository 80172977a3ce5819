/*
 * For players online when it runs, sets the sneak-toggle and use-toggle counts to 0 in the check's
 * maps, then calls raiseViolation with 1 for the same UUID.
 */
package me.dradalia.aac.checks.movement;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ResetPlayerTask implements Runnable {
    final SpeedCheck check;

    ResetPlayerTask(SpeedCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int stateFlag = SpeedCheck.stateFlag;
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            SpeedCheck.getSneakToggles(this.check).put(player.getUniqueId(), 0);
            SpeedCheck.getUseToggles(this.check).put(player.getUniqueId(), 0);
            SpeedCheck.raiseViolation(this.check, player.getUniqueId(), 1);
            // A nonzero static flag, read once before the loop, ends the loop after the first
            // player, so the remaining online players keep their counts.
            if (stateFlag != 0) {
                break;
            }
        }
    }
}
