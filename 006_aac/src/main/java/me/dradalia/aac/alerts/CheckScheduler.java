package me.dradalia.aac.alerts;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

/**
 * Class to schedule hack check
 */
public class CheckScheduler {

    private AAC plugin;

    public CheckScheduler(AAC plugin) {
        this.plugin = plugin;

        // Every 20 ticks, adjust the checks to the server's TPS
        Bukkit.getServer().getScheduler().runTaskTimer(this.plugin, new HackCheckTask(this), 20L, 20L);
    }

    // Access to the plugin for the scheduled task
    static AAC getPlugin(CheckScheduler scheduler) {
        return scheduler.plugin;
    }
}
