/*
 * Keeps the plugin and, once built, has the server run a ScheduledTask on its main thread every 20
 * ticks, starting after 20 ticks; getPlugin hands the stored plugin to same-package code.
 */
package me.dradalia.aac.commands;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;

public class PluginScheduler {
    private AAC plugin;

    public PluginScheduler(AAC plugin) {
        this.plugin = plugin;
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin,new ScheduledTask(this), 20L, 20L);
    }

    static AAC getPlugin(PluginScheduler scheduler) {
        return scheduler.plugin;
    }
}
