package me.dradalia.aac.api.impl;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.AACAPI;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.impl.FlyCheck;
import me.dradalia.aac.check.impl.SecondaryFlyCheck;
import me.dradalia.aac.check.impl.SpeedCheck;
import me.dradalia.aac.linkage.PingAccessor;
import me.dradalia.aac.linkage.TpsMonitor;
import me.dradalia.aac.util.data.BlockFilter;

import org.bukkit.entity.Player;

public final class AacApiImpl implements AACAPI {
    private AAC plugin;

    public AacApiImpl(AAC plugin) {
        this.plugin = plugin;
    }

    @Override
    public void reloadAAC() {
        plugin.reloadPlugin();
    }

    @Override
    public void reloadPermissionCache() {
        plugin.checkManager.reloadPermissionCache();
    }

    @Override
    public void invalidateMovementCaches() {
        ((SpeedCheck) plugin.checkManager.getCheck(HackType.SPEED)).invalidateCache();
        ((FlyCheck) plugin.checkManager.getCheck(HackType.FLY)).invalidateCache();
        ((SecondaryFlyCheck) plugin.checkManager.getCheck(HackType.FLY)).invalidateCache();
    }

    @Override
    public void enableCheck(HackType type) {
        plugin.checkManager.enableCheck(type, false);
    }

    @Override
    public void disableCheck(HackType type) {
        plugin.checkManager.disableCheck(type, false);
    }

    @Override
    public boolean isEnabled(HackType type) {
        return plugin.checkManager.isEnabled(type);
    }

    @Override
    public boolean isBypassed(Player player) {
        return plugin.checkManager.isBypassed(player);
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
        return plugin.checkManager.getCheck(type).getViolationLevel(player);
    }

    @Override
    public void setViolationLevel(Player player, HackType type, int violationLevel) {
        plugin.checkManager.getCheck(type).setViolationLevel(player, violationLevel);
    }

    @Override
    public boolean isPlayerOnGround(Player player) {
        return BlockFilter.isOnGround(player.getLocation());
    }
}
