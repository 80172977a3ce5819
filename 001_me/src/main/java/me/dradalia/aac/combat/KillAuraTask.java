package me.dradalia.aac.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A runnable to run on a timer to check for player's KillAura status.
 */
class KillAuraTask implements Runnable {

    /**
     * The check manager that contains the values we need.
     */
    final KillAuraCheck2 manager;

    /**
     * Constructs a KillAuraTask using the passed KillAuraCheck as a reference.
     *
     * @param manager the kill aura check
     */
    KillAuraTask(KillAuraCheck2 manager) {
        this.manager = manager;
    }

    /**
     * Mandatory run method from Runnable interface.
     */
    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (KillAuraCheck2.getPlugin(manager).helper.isExempt(p))
                continue;

            int timeout = manager.timeoutCheck.getConfidence(p);
            if (timeout > KillAuraCheck2.getFlagThreshold(manager))
                KillAuraCheck2.flagHack(manager, p.getUniqueId(), manager.timeoutCheck.getConfidence(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.timeoutCheck.getConfidence(p));

            int movementTicks = manager.movementCheck.getCertainty(p);
            if (movementTicks > KillAuraCheck2.getCooldownTicks(manager)) {
                KillAuraCheck2.flagHack(manager, p.getUniqueId(), manager.movementCheck.getCertainty(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.movementCheck.getCertainty(p));
            }
        }
    }
}
