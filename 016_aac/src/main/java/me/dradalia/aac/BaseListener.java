/*
 * Abstract base for Bukkit event listeners that keeps the AAC plugin for subclasses and exposes
 * one static int array, shared by every subclass, through a static getter and setter.
 */
package me.dradalia.aac;

import org.bukkit.event.Listener;

public abstract class BaseListener implements Listener {
    static {
        if (getSharedData() != null) {
            setSharedData(new int[5]);
        }
    }
    
    protected AAC plugin;

    public BaseListener(final AAC plugin) {
        this.plugin = plugin;
    }

    public static void setSharedData(final int[] array) {
        BaseListener.sharedData = array;
    }

    public static int[] getSharedData() {
        return BaseListener.sharedData;
    }

    private static int[] sharedData;
}
