/*
 * Runnable that calls the manager's refresh with the value 1 for the UUIDs of online players.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerRefreshTask implements Runnable {

    final ChatSpamCheck manager;

    static {
        JLDR.register();
    }

    PlayerRefreshTask(ChatSpamCheck manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The instances array is read once before the loop, so a change during iteration cannot
        // alter how many players are refreshed.
        AAC[] instances = ChatSpamCheck.getInstances();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            manager.refresh(player.getUniqueId(), 1);
            // Stops after the first player when instances are present
            if (instances != null) {
                break;
            }
        }
    }
}
