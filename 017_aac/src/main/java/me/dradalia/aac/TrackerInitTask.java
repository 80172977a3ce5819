/*
 * Runnable that writes 0 into CheckState's per-player map for each online player, replacing
 * existing values and adding missing keys while leaving offline players' entries alone.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Reset the tracked value of every online player to 0.
 */
class TrackerInitTask implements Runnable {

    final CheckState owner;

    static {
        JLDR.register();
    }

    TrackerInitTask(CheckState owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            CheckState.getPlayerTimes(owner).put(player.getUniqueId(), 0);
        }
    }
}
