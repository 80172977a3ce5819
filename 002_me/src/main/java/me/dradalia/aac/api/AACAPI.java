package me.dradalia.aac.api;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Entry point for enabling or disabling checks, reading server TPS and player ping, and reading or
 * changing per-check violation levels. Obtain it through AACAPIProvider.getAPI() instead of
 * implementing it yourself. Each HackType is enabled, disabled and queried separately.
 */
public interface AACAPI {
    /**
     * Reloads AAC.
     */
    void reloadAAC();

    /**
     * Enables detection for a specific hack
     *
     * @param hackType Hack to be detected.
     */
    void enableCheck(HackType hackType);

    /**
     * Disables detection for a specific hack
     *
     * @param hackType Hack to be disabled.
     */
    void disableCheck(HackType hackType);

    /**
     * Checks whether the detection for a specific hack is enabled or not.
     *
     * @param hackType Hack to be checked.
     * @return Enabled status. True = enabled.
     */
    boolean isEnabled(HackType hackType);


    /**
     * Gets the current TPS
     *
     * @return TPS
     */
    double getTPS();

    /**
     * Gets the ping of a certain player
     *
     * @param player Player to ping.
     * @return ping of the player.
     */
    int getPing(Player player);

    /**
     * Gets the violation level of a player who is being checked.
     *
     * @param player  Player to check.
     * @param hackType Type of check.
     * @return Violation level of player.
     */
    int getViolationLevel(Player player, HackType hackType);

    /**
     * Sets the violation level of a player who is being checked.
     *
     * @param player    Player to check.
     * @param hackType   Type of check.
     * @param violation Level to set.
     */
    void setViolationLevel(Player player, HackType hackType, int violation);

    /**
     * Logs a message.
     *
     * @param sender  Sender the message is logged for.
     * @param message Message to be logged.
     */
    void log(CommandSender sender, String message);
}
