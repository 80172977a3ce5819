package me.dradalia.aac.checks.player;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Task that lowers the count of every online player by one
 */
public class DecayTask implements Runnable {
    final ProbeOwner combatCheck;

    public DecayTask(ProbeOwner combat) {
        this.combatCheck = combat;
    }

    @Override
    public void run() {
        boolean abort = CombatCheck.toggled;

        for(Player p : Bukkit.getServer().getOnlinePlayers()) {
            CombatCheck.decay(this.combatCheck, p.getUniqueId(), 1);
            if(abort) {
                break;
            }
        }

    }
}
