package me.dradalia.aac.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// No file holds this class; written from its one caller (JesusCheck schedules it every 100 ticks) and the
// same task beside its versions (011's tasks.LocationRefreshTask, 014's checks.movement.LocationResetTask):
// each online player's place becomes his set-back place and his level is lowered by one.
class JesusTask implements Runnable {
    final JesusCheck check;

    JesusTask(JesusCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            JesusCheck.getSafeLocations(check).put(player.getUniqueId(), player.getLocation());
            JesusCheck.reduceViolations(check, player.getUniqueId(), 1);
        }
    }
}
