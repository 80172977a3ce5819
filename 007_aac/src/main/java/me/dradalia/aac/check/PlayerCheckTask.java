/*
 * Each run scans every online player and skips those exempted by the kill-aura data. Three
 * per-player counters are each compared with their own threshold. Every counter above its
 * threshold raises a separate flag through flagKillAura, flagReach or flagSpeed, all reported as
 * KILLAURA.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class PlayerCheckTask implements Runnable {
    final NpcManager killAuraCheck;

    PlayerCheckTask(NpcManager killAuraCheck) {
        this.killAuraCheck = killAuraCheck;
    }

    @Override
    public void run() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            boolean exempt = NpcManager.getKillAuraData(killAuraCheck).exempt.isExempt(player);
            if (!exempt) {
                // Each counter is flagged once it exceeds its configured threshold
                int threats = this.killAuraCheck.firstCounter.getCount(player);
                // Strictly greater, so a count equal to the threshold is not flagged.
                if (threats > NpcManager.getFirstThreshold(killAuraCheck)) {
                    // Weight rises with the count under integer division: a count of 13 gives 13 /
                    // 5 + 2 = 4, and a count of 4 still gives the minimum of 2.
                    NpcManager.flagKillAura(killAuraCheck, player.getUniqueId(), this.killAuraCheck.firstCounter.getCount(player) / 5 + 2, HackType.KILLAURA, player.getName() + MessageText.get("") + this.killAuraCheck.firstCounter.getCount(player));
                }
                threats = this.killAuraCheck.secondCounter.getCount(player);
                if (threats > NpcManager.getSecondThreshold(killAuraCheck)) {
                    // Same weighting as the first counter, here taken from the second counter.
                    NpcManager.flagReach(killAuraCheck, player.getUniqueId(), this.killAuraCheck.secondCounter.getCount(player) / 5 + 2, HackType.KILLAURA, player.getName() + MessageText.get("") + this.killAuraCheck.secondCounter.getCount(player));
                }
                threats = this.killAuraCheck.thirdCounter.getCount(player);
                if (threats > NpcManager.getThirdThreshold(killAuraCheck)) {
                    // Same weighting again, from the third counter.
                    NpcManager.flagSpeed(killAuraCheck, player.getUniqueId(), this.killAuraCheck.thirdCounter.getCount(player) / 5 + 2, HackType.KILLAURA, player.getName() + MessageText.get("") + this.killAuraCheck.thirdCounter.getCount(player));
                }
            }
        }
    }
}
