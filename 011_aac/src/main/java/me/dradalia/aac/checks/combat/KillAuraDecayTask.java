package me.dradalia.aac.checks.combat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Periodic pass over online players that calls the hit check's flagPlayer with a weight of 1.
 */
class KillAuraDecayTask implements Runnable {
    final EntityHitCheck check;

    KillAuraDecayTask(EntityHitCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = EntityHitCheck.counter;
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            EntityHitCheck.flagPlayer(this.check, p.getUniqueId(), 1);
            if (flag != 0) break;
        }
    }
}
