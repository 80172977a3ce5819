/*
 * A menu item that, on click, schedules an OnlineCheckTask for the clicking player as a delayed
 * synchronous task through the Bukkit scheduler. The static state decides how the constructor
 * fills the plugin and callback fields: while it is zero the given plugin is kept and a null
 * callback falls back to a PlayerCallback.
 */
package me.dradalia.aac;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class DelayedPlayerCheck extends AbstractMenuItem {
    private final Plugin plugin;
    private Callback check;
    private static int state;
    static {
        if (getState() != 0) {
            setState(103);
        }
    }

    public DelayedPlayerCheck(Callback check) {
        this(check, AAC.getPlugin());
    }

    public DelayedPlayerCheck(Callback check, Plugin plugin) {
        // computeState gives 11 when the static state is zero and 0 otherwise, so the first branch
        // runs only while state is zero.
        int computeState = computeState();
        this.check = new PlayerCallback(this);
        if(computeState != 0 && computeState != 0) {
            this.plugin = plugin;
            if (check != null) {
                this.check = check;
            }
        } else {
            // With a nonzero state the plugin stays null, the callback is taken as given even when
            // null, and AAC also receives a new two-element flags array.
            this.plugin = null;
            this.check = check;
        }
        if(computeState == 0) {
            AAC.setFlags(new int[2]);
        }
    }

    @Override
	public void onClick(Player player) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new OnlineCheckTask(this, player));
    }

    public Callback getCheck() {
        return this.check;
    }

    public DelayedPlayerCheck setCheck(Callback check) {
        this.check = check;
        return this;
    }

    static Callback checkOf(DelayedPlayerCheck check) {
        return check.check;
    }

    public static void setState(int a) {
        state = a;
    }

    public static int getState() {
        return state;
    }

    public static int computeState() {
        int computeState = getState();
        if(computeState != 0) {
            return 0;
        } else {
            return 11;
        }
    }
}
