/*
 * Lowers each online player's violation count by one through CombatCheck.decayViolations; when
 * abortLoops is set, it stops after the first player.
 */
package me.dradalia.aac.checks.player;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Task that lowers the count of every online player by one
 */
class DecayTask implements Runnable {
    final CombatCheck combatCheck;

    DecayTask(CombatCheck combat) {
        this.combatCheck = combat;
    }

    @Override
    public void run() {
        // Read once, so a change during the loop has no effect on this run.
        boolean abort = CombatCheck.abortLoops;

        for(Player p : Bukkit.getServer().getOnlinePlayers()) {
            CombatCheck.decayViolations(this.combatCheck, p.getUniqueId(), 1);
            if(abort) {
                break;
            }
        }

    }
}
