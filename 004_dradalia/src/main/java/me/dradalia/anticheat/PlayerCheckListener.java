/*
 * Extends the Bukkit Listener with a per-player level lookup and an enabled flag.
 */
package me.dradalia.anticheat;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public interface PlayerCheckListener extends Listener, Listener2 {

    int getLevel(Player player);

    boolean isEnabled();
}
