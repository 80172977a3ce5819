package me.dradalia.aac.checks.combat;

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
        int flag = EntityHitCheck.counter;
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (PlayerDataListener.getPlugin(this.check).checkManager.isExempt(p)) continue;
            boolean spec = p.getGameMode().equals(GameMode.SPECTATOR);
            if (spec) continue;
            PlayerDataListener.addPlayerData(this.check, p);
            if (flag != 0) break;
        }
    }
}
