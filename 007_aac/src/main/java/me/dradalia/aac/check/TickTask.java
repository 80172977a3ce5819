package me.dradalia.aac.check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// FightSpeedCheck's repeating task, which no file holds: written from the same task of 017's FightSpeedCheck
// (OnlinePlayerTask2, every 59 ticks): each online player's level drops by 1.
class TickTask implements Runnable {
    final FightSpeedCheck check;

    TickTask(FightSpeedCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            check.removeViolations(p.getUniqueId(), 1);
        }
    }
}
