/*
 * Walks the online players and passes each UUID with the value 1 to PlayerDataHolder.updatePlayer
 * on the held tracker.
 */
package me.dradalia.aac.tasks;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask implements Runnable {
    final PlayerDataHolder tracker;

    OnlinePlayerTask(PlayerDataHolder tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        boolean halted = AntiCheatPlugin.halted;
        Iterator players = Bukkit.getServer().getOnlinePlayers().iterator();

        while(players.hasNext()) {
            Player player = (Player)players.next();
            PlayerDataHolder.updatePlayer(this.tracker, player.getUniqueId(), 1);
            // The check comes after the update, so when halted is set only the first player is
            // updated.
            if(halted) {
                break;
            }
        }

    }
}
