package me.dradalia.aac;

import org.bukkit.entity.Player;

// A player's ping in milliseconds, as a number and as text. No file holds this class; written from
// its callers.
public final class PingMonitor {
    private PingMonitor() {
    }

    public static int getPing(Player player) {
        return player.getPing();
    }

    public static String describePing(Player player) {
        return String.valueOf(getPing(player));
    }
}
