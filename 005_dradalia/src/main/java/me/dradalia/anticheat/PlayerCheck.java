package me.dradalia.anticheat;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Interface for all player checks
 */
public interface PlayerCheck extends Listener, Task {
    /**
     * Gets the status level for a player
     */
    int getLevel(Player player);

    /**
     * Returns true if enabled
     */
    boolean isEnabled();
}
