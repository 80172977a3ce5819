/*
 * Each run adds 1 to the owner's per-UUID counter for every player online at that moment.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTicker implements Runnable {

    final PlayerMap owner;

    static {
        net.dradalia.jnic.internal.JLDR.register();
    }

    OnlinePlayerTicker(PlayerMap owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers())
            owner.increment(player.getUniqueId(), 1);
    }
}
