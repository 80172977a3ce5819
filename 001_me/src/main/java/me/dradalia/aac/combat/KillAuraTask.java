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
    final KillAuraCheck manager;

    /**
     * Constructs a KillAuraTask using the passed KillAuraCheck as a reference.
     *
     * @param manager the kill aura check
     */
    KillAuraTask(KillAuraCheck manager) {
        this.manager = manager;
    }

    /**
     * Mandatory run method from Runnable interface.
     */
    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (KillAuraCheck.getPlugin(manager).exemptionChecker.isExempt(p))
                continue;

            int timeout = manager.timeoutCheck.getCount(p);
            if (timeout > KillAuraCheck.getFlagThreshold(manager))
                KillAuraCheck.flagHackSilently(manager, p.getUniqueId(), manager.timeoutCheck.getCount(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.timeoutCheck.getCount(p));

            int movementTicks = manager.movementCheck.getCount(p);
            if (movementTicks > KillAuraCheck.getCooldownTicks(manager)) {
                KillAuraCheck.flagHack(manager, p.getUniqueId(), manager.movementCheck.getCount(p) / 10 + 2, HackType.KILLAURA, p.getName() + TextDecoder.decode("") + manager.movementCheck.getCount(p));
            }
        }
    }
}
