package me.dradalia.aac.api.impl;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.movement.FlyCheck;
import me.dradalia.aac.core.checks.FlyMotionCheck;
import me.dradalia.aac.core.checks.SpeedCheck;
import me.dradalia.aac.linkage.LocationUtil;
import me.dradalia.aac.linkage.PingUtil;
import me.dradalia.aac.linkage.TpsUtil;

import org.bukkit.entity.Player;

/**
 * Implementation of the AAC API.
 */
public final class AACApiImpl implements AACAPI {
    /**
     * Every API call goes through this instance's hackListener, so the AAC instance passed in must
     * be fully set up before the API is used.
     */
    private AAC aac;
    /**
     * Static, so the flag is shared by all instances; setViolationLevel flips it and
     * invalidateMovementCaches reads it.
     */
    public static boolean toggled;

    /**
     * Instantiate the AAC api.
     *
     * @param aac The AAC instance.
     */
    public AACApiImpl(AAC aac) {
        this.aac = aac;
    }

    /**
     * Reloads AAC.
     */
    @Override
    public void reloadAAC() {
        aac.restartPlugin();
    }

    /**
     * Reloads the permission cache.
     */
    @Override
    public void reloadPermissionCache() {
        aac.hackListener.reloadPermissions();
    }

    /**
     * Resets the cached movement data of the speed and fly checks.
     */
    @Override
    public void invalidateMovementCaches() {
        // The flag is read before the caches are reset, so the epoch bump depends on its value at
        // entry.
        boolean current = toggled;
        ((SpeedCheck) aac.hackListener.getCheck(HackType.SPEED)).clearCaches();
        ((FlyCheck) aac.hackListener.getCheck(HackType.FLY)).reset();
        ((FlyMotionCheck) aac.hackListener.getCheck(HackType.FLY)).reset();
        // The shared epoch is advanced only when the flag was set at entry; otherwise only the
        // caches are reset.
        if (current) Check2.movementEpoch++;
    }

    /**
     * Force-enables a hack.
     *
     * @param type The type of hack.
     */
    @Override
    public void enableCheck(HackType type) {
        aac.hackListener.enable(type, false);
    }

    /**
     * Force-disables a hack.
     *
     * @param type The type of hack.
     */
    @Override
    public void disableCheck(HackType type) {
        aac.hackListener.disable(type, false);
    }

    /**
     * Check whether a hack is enabled.
     *
     * @param type The type of hack.
     * @return true if the hack is enabled; false if not.
     */
    @Override
    public boolean isEnabled(HackType type) {
        return aac.hackListener.isEnabled(type);
    }

    /**
     * Check whether a player is bypassed from checks.
     *
     * @param player The player to check.
     * @return true if the player is bypassed; false if not.
     */
    @Override
    public boolean isBypassed(Player player) {
        return aac.hackListener.isBypassed(player);
    }

    /**
     * Gets the current TPS.
     *
     * @return The current TPS.
     */
    @Override
    public double getTPS() {
        return TpsUtil.getTPS();
    }

    /**
     * Gets the player's ping (a.k.a. latency).
     *
     * @param player The player to check.
     * @return The player's ping.
     */
    @Override
    public int getPing(Player player) {
        return PingUtil.getPing(player);
    }

    /**
     * Gets a player's current violation level for a specific hack.
     *
     * @param player The player to query.
     * @param type   The type of hack.
     * @return The player's current VL.
     */
    @Override
    public int getViolationLevel(Player player, HackType type) {
        // The check is looked up by hack type, and that check holds the player's level.
        return aac.hackListener.getCheck(type).getViolationLevel(player);
    }

    /**
     * Sets a player's current violation level for a specific hack.
     *
     * @param player         The player to set.
     * @param type           The type of hack.
     * @param violationLevel The new VL to set.
     */
    @Override
    public void setViolationLevel(Player player, HackType type, int violationLevel) {
        // The inverse is taken before the level is written. The flag is flipped only when the
        // epoch is non-zero, so while the epoch is zero, setting levels leaves it unchanged.
        boolean next = !toggled;
        aac.hackListener.getCheck(type).setViolationLevel(player, violationLevel);
        if (Check2.movementEpoch != 0) {
            toggled = next;
        }
    }

    /**
     * Gets whether a player is on the ground.
     *
     * @param player The player to check.
     * @return true if the player is on the ground; false if not.
     */
    @Override
    public boolean isPlayerOnGround(Player player) {
        // Ground state comes from the player's current location alone.
        return LocationUtil.isOnGround(player.getLocation());
    }
}
