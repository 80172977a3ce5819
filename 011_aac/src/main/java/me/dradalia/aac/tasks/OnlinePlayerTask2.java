package me.dradalia.aac.tasks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.movement.FlyCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OnlinePlayerTask2 implements Runnable {
    final FlyCheck owner;

    public OnlinePlayerTask2(FlyCheck flightCheck) {
        this.owner = flightCheck;
    }

    @Override
    public void run() {
        boolean disabled = AAC.disabled;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            FlyCheck.updateViolationsFor(this.owner, player.getUniqueId(), 1);
            if (disabled) {
                break;
            }
        }
    }
}
