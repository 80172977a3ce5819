package me.dradalia.anticheat;

import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Interface for checks
 *
 */
public interface Check extends Listener, Disableable {

    /**
     * Get the violations of a player
     *
     * @param p Player
     * @return The violation level of a player
     */
    public int getViolations(Player p);

    /**
     * Check if the check has been enabled
     */
    public boolean isEnabled();
}
