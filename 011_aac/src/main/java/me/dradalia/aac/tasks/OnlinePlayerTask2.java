package me.dradalia.aac.tasks;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.Check;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class OnlinePlayerTask2 implements Runnable {
    final Check owner;

    // Its owner is 011's FlightCheck (its first-commit type) or 007's check.movement.FlyCheck, the FLY version built beside it
    public OnlinePlayerTask2(Check flightCheck) {
        this.owner = flightCheck;
    }

    @Override
    public void run() {
        boolean disabled = AAC.disabled;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            this.owner.reduceViolations(player.getUniqueId(), 1);
            if (disabled) {
                break;
            }
        }
    }
}
