/*
 * When run, calls initPlayer on the PlayerTracker for each online player who is neither exempt nor
 * in spectator mode, so their tracking state is set up again on every pass.
 */
package me.dradalia.aac.checks.player;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForcefieldResetTask implements Runnable {

    final PlayerTracker check;

    ForcefieldResetTask(PlayerTracker check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (PlayerTracker.getPluginRef(this.check).exemptions.isExempt(p) || p.getGameMode().equals(GameMode.SPECTATOR))
                continue;

            PlayerTracker.initPlayer(this.check, p);
        }
    }
}
