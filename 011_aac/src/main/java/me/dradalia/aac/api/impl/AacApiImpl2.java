package me.dradalia.aac.api.impl;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.tasks.FlightCheck;
import me.dradalia.aac.check.movement.FlyCheck;
import me.dradalia.aac.checks.movement.SpeedCheck;
import me.dradalia.aac.linkage.PingAccessor;
import me.dradalia.aac.linkage.TpsMonitor;
import me.dradalia.aac.reflect.CollisionUtils;

import org.bukkit.entity.Player;

/**
 * Implements AACAPI by forwarding each call to the plugin's shared helper for check state,
 * exemptions and violation levels, and to static TpsMonitor, PingAccessor and CollisionUtils for
 * server and player measurements. No state is kept here beyond the plugin reference, so every
 * answer reflects the plugin's live data at call time.
 */
public final class AacApiImpl2 implements AACAPI {
    private AAC plugin;

    public AacApiImpl2(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void reloadAAC() {
        plugin.restart();
    }

    @Override
    public void reloadPermissionCache() {
        plugin.helper.clearData();
    }

    public void invalidateMovementCaches() {
        ((SpeedCheck) plugin.helper.getCheck(HackType.SPEED)).clearTrackedPlayers();
        ((FlightCheck) plugin.helper.getCheck(HackType.FLY)).resetData();
        ((FlyCheck) plugin.helper.getCheck(HackType.FLY)).reset();
    }

    @Override
    public void enableCheck(HackType type) {
        plugin.helper.enableCheck(type, false);
    }

    @Override
    public void disableCheck(HackType type) {
        plugin.helper.disableCheck(type, false);
    }

    @Override
    public boolean isEnabled(HackType type) {
        return plugin.helper.isEnabled(type);
    }

    @Override
    public boolean isBypassed(Player player) {
        return plugin.helper.isExempt(player);
    }

    @Override
    public double getTPS() {
        return TpsMonitor.getTps();
    }

    @Override
    public int getPing(Player player) {
        return PingAccessor.getPing(player);
    }

    @Override
    public int getViolationLevel(Player player, HackType type) {
        // Reads the level from the check object registered for the type, so the result depends on
        // that check's own per-player map.
        return plugin.helper.getCheck(type).getViolationLevel(player);
    }

    @Override
    public void setViolationLevel(Player player, HackType type, int violationLevel) {
        plugin.helper.getCheck(type).setViolationLevel(player, violationLevel);
    }

    @Override
    public boolean isPlayerOnGround(Player player) {
        // Decided by CollisionUtils from the player's current location only.
        return CollisionUtils.isOnGround(player.getLocation());
    }
}
