package me.dradalia.aac.checks;

import me.dradalia.aac.AAC;

import org.bukkit.ChatColor;

// The plug-in's messages by key, as its configuration holds them.
public class Checker {
    private final AAC plugin;

    public Checker(AAC plugin) {
        this.plugin = plugin;
    }

    public String getMessage(String key) {
        return plugin.getConfig().getString(key);
    }

    public String translate(String key) {
        return ChatColor.translateAlternateColorCodes('&', getMessage(key));
    }
}
