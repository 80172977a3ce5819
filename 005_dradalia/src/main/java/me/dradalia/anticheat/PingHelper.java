package me.dradalia.anticheat;

import org.bukkit.entity.Player;

// Written from its callers (no part holds it): a player's ping in milliseconds, as the server
// reports it.
public class PingHelper {
    public static int getPing(Player player) {
        return player.getPing();
    }
}
