/*
 * Periodic fast-bow check run against the BowCheck's per-player shot counts. Each visited player's
 * count since the previous run is compared with the check's maximum. A non-exempt player over it
 * is flagged. If flagWith returns true, the player is also exempted and messaged, and a
 * FastBowMessageTask is scheduled to lift the exemption later. The visited count is then zeroed.
 */
package me.dradalia.aac.checks.combat;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;

class FastBowTask implements Runnable {
    final BowCheck check;

    FastBowTask(BowCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = EntityHitCheck.counter;
        for (UUID u : BowCheck.getShotCounts(check).keySet()) {
            // Over the limit and not yet exempt: flag, notify and exempt the player until the follow-up task runs
            if (BowCheck.getShotCounts(this.check).get(u) <= BowCheck.getMaxShots(this.check) || BowCheck.getExemptPlayers(check).contains(u)) {
                // Only non-exempt players at or under the limit reach punishPlayer with a weight
                // of 1; exempt players are left untouched here.
                if (!BowCheck.getExemptPlayers(this.check).contains(u)) BowCheck.punishPlayer(this.check, u, 1);
            } else if (BowCheck.flagWith(this.check, u, 4, HackType.FASTBOW, Bukkit.getOfflinePlayer(u).getName() + Strings.decrypt("") + BowCheck.getShotCounts(this.check).get(u) + Strings.decrypt(""))) {
                BowCheck.getExemptPlayers(this.check).add(u);
                final UUID u2 = u;
                Bukkit.getPlayer(u).sendMessage(AAC.colorPrefix + BowCheck.getPlugin(this.check).messages.get(Strings.decrypt("")));
                // 100 ticks is five seconds at Bukkit's 20 ticks per second; until then the player
                // stays in the exempt set and cannot be flagged again.
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(BowCheck.getPluginAlt(check), new FastBowMessageTask(this, u2), 100L);
            }
            // Zeroing makes each run measure only shots since the last run: with a maximum of 3,
            // five shots in one interval flag, then counting restarts at 0.
            BowCheck.getShotCounts(this.check).put(u, 0);
            if (flag != 0) break;
        }
    }
}
