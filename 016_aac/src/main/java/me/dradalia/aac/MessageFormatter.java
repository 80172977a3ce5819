package me.dradalia.aac;

import org.bukkit.ChatColor;

// Turns a message key into the message the plug-in's configuration holds under it, with its '&'
// colour codes translated; a key the configuration lacks is shown as it is. No file holds this
// class; written from its callers (new MessageFormatter(plugin), format(key)).
class MessageFormatter {
    private final AAC plugin;

    MessageFormatter(AAC plugin) {
        this.plugin = plugin;
    }

    String format(String key) {
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(key, key));
    }
}
