/*
 * Keeps the plugin reference for subclasses, and increments ViolationTracker.guardCounter once per
 * listener built while the shared static controlFlag is non-zero.
 */
package me.dradalia.aac.listener;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check2.ViolationTracker;

import org.bukkit.event.Listener;

/**
 * Base class for the plugin's listeners.
 */
public abstract class AbstractListener implements Listener {
    protected AAC plugin;
    public static int controlFlag;

    public AbstractListener(AAC plugin) {
        int flag = AbstractListener.controlFlag;
        this.plugin = plugin;
        if (flag != 0) {
            ViolationTracker.guardCounter++;
        }
    }
}
