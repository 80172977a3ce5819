/*
 * Runnable that adds 1 to the DamageTracker count of each online player, keyed by UUID, on each
 * run.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTickTask implements Runnable {
	final DamageTracker tracker;


    PlayerTickTask(DamageTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
            int[] flags = CheckFlags.getFlags();
            for (Player player : Bukkit.getServer().getOnlinePlayers()) {
                DamageTracker.increment(tracker, player.getUniqueId(), 1);
                // A null flags array stops the loop after the first player is counted.
                if (flags == null) break;
            }
        }
}
