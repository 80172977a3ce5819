/*
 * Abstract Bukkit listener base that stores the plugin instance for its subclasses.
 */
package me.dradalia.aac.compat;

import me.dradalia.aac.AAC;

import org.bukkit.event.Listener;

public abstract class AbstractListener implements Listener {

    /**
     * Static, so every listener instance shares this single value.
     */
    public static boolean suppressed;

    protected AAC plugin;

    public AbstractListener(AAC plugin) {
        this.plugin = plugin;
    }

}
