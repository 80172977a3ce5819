/*
 * Pairs a Player with a CheckHandler; both are set once at construction and exposed only through
 * getters.
 */
package me.dradalia.aac;

import org.bukkit.entity.Player;

public class PlayerEntry {
    private Player player;
    private CheckHandler data;

    public PlayerEntry(Player player, CheckHandler data) {
        this.player = player;
        this.data = data;
    }

    public Player getPlayer() {
        return player;
    }

    public CheckHandler getData() {
        return data;
    }
}
