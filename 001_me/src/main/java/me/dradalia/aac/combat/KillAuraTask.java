package me.dradalia.aac.combat;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.player.CombatCheck;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A runnable to run on a timer to check for player's KillAura status.
 */
class KillAuraTask implements Runnable {

    /**
     * The check manager that contains the values we need.
     */
    final CombatCheck manager;

    /**
     * Constructs a KillAuraTask using the passed KillAuraCheck as a reference.
     *
     * @param manager the kill aura check
     */
    KillAuraTask(CombatCheck manager) {
        this.manager = manager;
    }

    /**
     * Mandatory run method from Runnable interface.
     */
    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (CombatCheck.getPlugin(manager).helper.isExempt(p))
                continue;

            int timeout = manager.tickCheck.getConfidence(p);
            if (timeout > CombatCheck.getTickThreshold(manager))
                CombatCheck.flag(manager, p.getUniqueId(), manager.tickCheck.getConfidence(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.tickCheck.getConfidence(p));

            int movementTicks = manager.movementCheck.getConfidence(p);
            if (movementTicks > CombatCheck.getMoveThreshold(manager)) {
                CombatCheck.flag(manager, p.getUniqueId(), manager.movementCheck.getConfidence(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.movementCheck.getConfidence(p));
            }
        }
    }
}
