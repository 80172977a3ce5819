/*
 * Periodic force-field check over online players, skipping AAC exemptions and spectators. It reads
 * the arm-swing count gathered since the last run and flags high counts with a weight that grows
 * with the count. It then resets the swing and last counts to zero and calls addViolation with 2.
 */
package me.dradalia.aac.checks.combat;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

class ForceFieldTask implements Runnable {
    final PlayerDataListener check;

    ForceFieldTask(PlayerDataListener check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = CombatFlags.counter;
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (AAC.exemptions.isExempt(p)) continue;
            boolean spec = p.getGameMode().equals(GameMode.SPECTATOR);
            if (spec) continue;
            if (PlayerDataListener.getArmSwingCounts(this.check).containsKey(p.getUniqueId())) {
                int swings = PlayerDataListener.getArmSwingCounts(this.check).get(p.getUniqueId());
                // Only more than four swings flag; the weight is (swings - 2) * 2, so 7 swings
                // give 10. The message reports the last count, not the swing count.
                if (swings > 4) PlayerDataListener.flagPlayer(this.check, p.getUniqueId(), (swings - 2) * 2,
                        HackType.FORCEFIELD, p.getName() + StringDecoder.decrypt("") + PlayerDataListener.getLastCounts(this.check).get(p.getUniqueId()) + StringDecoder.decrypt(""));
            }
            // Resetting both maps starts a fresh interval and also creates entries for players who
            // had none, so the containsKey test passes next run.
            PlayerDataListener.getArmSwingCounts(this.check).put(p.getUniqueId(), 0);
            PlayerDataListener.getLastCounts(this.check).put(p.getUniqueId(), 0);
            PlayerDataListener.addViolation(this.check, p.getUniqueId(), 2);
            if (flag != 0) break;
        }
    }
}
