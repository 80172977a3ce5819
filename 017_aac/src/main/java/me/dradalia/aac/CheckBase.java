/*
 * Base listener that keeps the plugin instance for subclasses, plus a static int flag.
 * getStatusCode returns 73 while the flag is 0 and 0 otherwise.
 */
package me.dradalia.aac;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.event.Listener;

public abstract class CheckBase implements Listener {
    protected AAC plugin;

    public CheckBase(AAC plugin) {
        this.plugin = plugin;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    private static int flag = 0;

    static {
        JLDR.register();
        // The flag field is already 0 when this block runs, so setFlag(4) is skipped and the flag
        // stays 0.
        if(getFlag() != 0) {
            setFlag(4);
        }

    }

    public static int getStatusCode() {
        int current = getFlag();
        if(current == 0) {
            return 73;
        }

        return 0;
    }
}
