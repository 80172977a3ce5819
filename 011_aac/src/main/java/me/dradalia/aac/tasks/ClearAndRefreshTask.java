/*
 * Each run empties the owner's violation map and then adds one violation per online player, keyed
 * by UUID, through static accessors on ActionHandler.
 */
package me.dradalia.aac.tasks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class ClearAndRefreshTask implements Runnable {
    final ActionHandler owner;

    ClearAndRefreshTask(ActionHandler actionHandler) {
        this.owner = actionHandler;
    }

    @Override
    public void run() {
        boolean disabled = AntiCheatPlugin.disabled;
        // Clearing comes before the loop, so each run starts the map from empty before adding the
        // new violations.
        ActionHandler.getViolations(this.owner).clear();
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            ActionHandler.addViolation(this.owner, player.getUniqueId(), 1);
            if (disabled) {
                break;
            }
        }
    }
}
