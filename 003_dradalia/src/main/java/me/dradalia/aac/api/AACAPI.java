package me.dradalia.aac.api;

import org.bukkit.entity.Player;

/**
 * Used in the AAC API. Can be used to check violations and to enable or disable checks.
 */
public interface AACAPI {
    /**
     * Reload AAC
     */
    void reloadAAC() throws Throwable;

    /**
     * Reload the permission cache
     */
    void reloadPermissionCache() throws Throwable;

    /**
     * Enable a check
     * @param check The check
     */
    void enableCheck(HackType check) throws Throwable;

    /**
     * Disable a check
     * @param check The check
     */
    void disableCheck(HackType check) throws Throwable;

    /**
     * Check to see if a check is enabled
     * @param check The check
     * @return Whether or not the check is enabled
     */
    boolean isEnabled(HackType check) throws Throwable;

    /**
     * Get whether or not a player is bypassing checks
     * @param player The player
     * @return Whether or not the player is bypassing checks
     */
    boolean isBypassed(Player player) throws Throwable;

    /**
     * Get the server TPS
     * @return Server TPS
     */
    double getTPS();

    /**
     * Get the player's ping
     * @param player The player
     * @return Player's ping
     */
    int getPing(Player player);

    /**
     * Get violations for a certain check
     * @param player The player whose violation level is being reviewed
     * @param check The check being reviewed
     * @return The number of violations
     */
    int getViolationLevel(Player player, HackType check) throws Throwable;

    /**
     * Set the player's violation level for a check
     * @param player The player
     * @param check The check
     * @param amount The VL
     */
    void setViolationLevel(Player player, HackType check, int amount);

    /**
     * Get whether the player is on ground
     * @param player The player
     * @return Whether or not the player is on ground
     */
    boolean isPlayerOnGround(Player player);
}
