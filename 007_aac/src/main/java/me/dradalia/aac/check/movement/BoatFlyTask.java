package me.dradalia.aac.check.movement;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// BoatFlyCheck's repeating task, held by no file: written from the check, whose one accessor,
// addViolation(check, uuid, amount), is there for it, as for the other checks' per-player tasks.
class BoatFlyTask implements Runnable {
    final BoatFlyCheck check;

    BoatFlyTask(BoatFlyCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            BoatFlyCheck.addViolation(check, player.getUniqueId(), 1);
        }
    }
}
