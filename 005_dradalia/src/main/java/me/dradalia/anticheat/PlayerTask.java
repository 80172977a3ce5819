/*
 * Walks the online players, calling ResolvedCallSiteCheck.resetPlayer with the owner, the player's
 * UUID and 1.
 */
package me.dradalia.anticheat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerTask implements Runnable {

    final ResolvedCallSiteCheck owner;

    PlayerTask(ResolvedCallSiteCheck owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AAC[] checks = CheckRegistry2.getInstances();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            ResolvedCallSiteCheck.resetPlayer(owner, player.getUniqueId(), 1);
            // When CheckRegistry2 returns a non-null array, the loop stops after the first player,
            // so only that player is reset.
            if (checks != null) {
                break;
            }
        }
    }
}
