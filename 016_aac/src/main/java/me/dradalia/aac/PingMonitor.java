package me.dradalia.aac;

import org.bukkit.entity.Player;

// A player's ping in milliseconds, as a number and as text. No file holds this class; written from
// its callers.
final class PingMonitor {
    private PingMonitor() {
    }

    static int getPing(Player player) {
        return player.getPing();
    }

    static String describePing(Player player) {
        return String.valueOf(getPing(player));
    }
}
