/*
 * Sets a move count of 0 in the check's move-count map, keyed by UUID, for players online when the
 * Runnable runs.
 */
package me.dradalia.aac.checks.movement;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class InitCountsTask implements Runnable {
    final SpeedCheck check;

    InitCountsTask(SpeedCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int stateFlag = SpeedCheck.stateFlag;
        Iterator iterator = Bukkit.getServer().getOnlinePlayers().iterator();
        while (iterator.hasNext()) {
            Player player = (Player) iterator.next();
            SpeedCheck.getMoveCounts(this.check).put(player.getUniqueId(), 0);
            // The static flag is read once before the loop; if it is nonzero, the loop stops after
            // the first player the iterator returns, so only that player is reset.
            if (stateFlag != 0) {
                break;
            }
        }
    }
}
