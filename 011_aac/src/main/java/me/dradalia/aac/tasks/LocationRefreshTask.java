/*
 * Each run stores every online player's current location in the owner's map, keyed by UUID. This
 * replaces the entry from the previous run. It also adds one violation for that player through
 * JesusCheck.
 */
package me.dradalia.aac.tasks;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stores each online player's current location.
 */
class LocationRefreshTask implements Runnable {
    final JesusCheck owner;

    LocationRefreshTask(JesusCheck jesusCheck) {
        this.owner = jesusCheck;
    }

    @Override
    public void run() {
        boolean disabled = AAC.disabled;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            JesusCheck.getLocations(this.owner).put(player.getUniqueId(), player.getLocation());
            JesusCheck.addViolation(this.owner, player.getUniqueId(), 1);
            if (disabled) {
                break;
            }
        }
    }
}
