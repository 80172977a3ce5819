package me.dradalia.aac.commands;

import java.util.List;
import java.util.Map;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Run by PunishmentHandler every 17 ticks off the main thread: each punishment whose level a player's violation count
// has passed is handed to an AlertTask on the main thread.
class CheckManager implements Runnable {
    final AAC plugin;
    final PunishmentHandler handler;

    CheckManager(PunishmentHandler handler) {
        this.handler = handler;
        this.plugin = PunishmentHandler.getPlugin(handler);
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            Integer level = handler.violations.get(player.getUniqueId());
            if (level == null) continue;
            for (Map.Entry<HackType, List<ViolationHandler>> entry : PunishmentHandler.getPunishments(handler).entrySet()) {
                for (ViolationHandler punishment : entry.getValue()) {
                    if (punishment.shouldPunish(player, level)) {
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new AlertTask(this, entry.getKey(), punishment, player));
                    }
                }
            }
        }
    }
}
