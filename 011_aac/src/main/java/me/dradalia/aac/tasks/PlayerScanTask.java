/*
 * Walks the online players and passes each UUID with the value 1 to AntiCheatPlugin.updatePlayer
 * on the held plugin.
 */
package me.dradalia.aac.tasks;

import java.util.Iterator;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerScanTask implements Runnable {
    final AntiCheatPlugin plugin;

    PlayerScanTask(AntiCheatPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        boolean halted = AntiCheatPlugin.halted;
        Iterator players = Bukkit.getServer().getOnlinePlayers().iterator();

        while(players.hasNext()) {
            Player player = (Player)players.next();
            AntiCheatPlugin.updatePlayer(this.plugin, player.getUniqueId(), 1);
            // Because the update runs first, a halted run still updates one player.
            if(halted) {
                break;
            }
        }

    }
}
