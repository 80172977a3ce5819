/*
 * Runs over the online players and calls PlayerActionChecks.flag with owner, each player's UUID
 * and 1, carrying on past the first player only when ControlToken.value() is non-null.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerTask implements Runnable {
    final PlayerActionChecks owner;

    OnlinePlayerTask(PlayerActionChecks checks) {
        this.owner = checks;
    }

    @Override
    public void run() {
        String token = ControlToken.value();
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerActionChecks.flag(owner, player.getUniqueId(), 1);
            if (token == null) break;
        }
    }
}
