/*
 * For each online player, compares the tick-check and movement-check confidences with thresholds
 * from CombatCheck. A player over a threshold who is not exempt is flagged for KILLAURA with
 * weight 100, and the message carries the confidence. When CombatCheck.toggled is set, only the
 * first player is visited: exemption may be queried but nothing is flagged, and the loop stops.
 */
package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Task that flags each online player whose tick or movement count exceeds its threshold,
 * unless the player is exempt
 */
class KillAuraCheckTask implements Runnable {
    final CombatCheck combatCheck;

    KillAuraCheckTask(CombatCheck combat) {
        this.combatCheck = combat;
    }

    @Override
    public void run() {
        boolean abort = CombatCheck.toggled;

        for(Player p : Bukkit.getServer().getOnlinePlayers()) {
            int rotateCount = this.combatCheck.tickCheck.getConfidence(p);
            int tickLimit = CombatCheck.getTickThreshold(this.combatCheck);
            if(abort) {
                if(rotateCount > tickLimit) {
                    CombatCheck.getPlugin(this.combatCheck).helper.isExempt(p);
                }
                break;
            }

            // Exemption is checked only after the threshold test passes, so isExempt is not called
            // for players under the limit.
            if(rotateCount > tickLimit && !CombatCheck.getPlugin(this.combatCheck).helper.isExempt(p)) {
                CombatCheck.flag(this.combatCheck, p.getUniqueId(), 100, HackType.KILLAURA, p.getName() + ConfigKeys.decode("") + this.combatCheck.tickCheck.getConfidence(p));
            }

            // Tested independently of the tick result, so one player can be flagged twice in a
            // single run.
            int moveCount = this.combatCheck.movementCheck.getConfidence(p);
            if(moveCount > CombatCheck.getMoveThreshold(this.combatCheck) && !CombatCheck.getPlugin(this.combatCheck).helper.isExempt(p)) {
                CombatCheck.flag(this.combatCheck, p.getUniqueId(), 100, HackType.KILLAURA, p.getName() + ConfigKeys.decode("") + this.combatCheck.movementCheck.getConfidence(p));
            }
        }

    }
}
