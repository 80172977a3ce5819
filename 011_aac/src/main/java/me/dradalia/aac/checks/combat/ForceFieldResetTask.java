/*
 * Periodic pass over online players that hands each one not exempt from AAC and not in spectator
 * mode to the PlayerDataListener through addPlayerData.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForceFieldResetTask implements Runnable {
    final PlayerDataListener check;

    ForceFieldResetTask(PlayerDataListener check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = CombatFlags.counter;
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (AAC.exemptions.isExempt(p)) continue;
            // Spectators are skipped, so no player data is added for them.
            boolean spec = p.getGameMode().equals(GameMode.SPECTATOR);
            if (spec) continue;
            PlayerDataListener.addPlayerData(this.check, p);
            if (flag != 0) break;
        }
    }
}
