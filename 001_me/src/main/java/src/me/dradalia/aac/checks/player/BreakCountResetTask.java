/*
 * Zeroes each online player's block-break count; BlockBreakCheck runs it every 20 ticks, so each
 * count covers about one second.
 */
package me.dradalia.aac.checks.player;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class BreakCountResetTask implements Runnable {
    final BlockBreakCheck check;

    BreakCountResetTask(BlockBreakCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            BlockBreakCheck.getBreakCounts(check).put(p.getUniqueId(), 0);
        }
    }
}
