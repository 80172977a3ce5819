/*
 * A disableable Bukkit event listener that reports a violation count per player and whether it is
 * enabled.
 */
package me.dradalia.aac;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public interface Check extends Listener, Disableable {
    int getViolations(Player player);

    boolean isEnabled();
}
