/*
 * Runnable that, on each run, passes online players' unique ids to PlayerStore.updatePlayer with
 * the value 1 and the store given at construction. It reads ServerSettings.getToken() to decide
 * how many players the pass covers.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerUpdateTask implements Runnable {
    final PlayerStore manager;

    PlayerUpdateTask(PlayerStore manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Read once before the loop, so a token change during the loop does not affect that pass.
        String allowLong = ServerSettings.getToken();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            PlayerStore.updatePlayer(this.manager, player.getUniqueId(), 1);

            // Without a token only the first online player is updated.
            if (allowLong == null) {
                break;
            }
        }
    }
}
