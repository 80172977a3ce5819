/*
 * When the manager's check is enabled, runs checkKnockbackOf for the first online player whose
 * violation level is above 1, or for the first online player at all when debugToggle is set, then
 * stops.
 */
package me.dradalia.aac.checks;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class OnlinePlayerScan implements Runnable {
    final KnockbackCheck manager;

    OnlinePlayerScan(KnockbackCheck manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        boolean debug = UseEntityCheck.debugToggle;
        if (KnockbackCheck.isEnabled(manager)) {
            // Launches for the first player with more than one session
            for (Player p : Bukkit.getServer().getOnlinePlayers()) {
                if (!debug && manager.getViolationLevel(p) <= 1) {
                    continue;
                }
                KnockbackCheck.checkKnockbackOf(manager, p);
                return;
            }
        }
    }
}
