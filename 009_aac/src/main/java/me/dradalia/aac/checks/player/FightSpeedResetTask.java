/*
 * When run, visits every online player and settles that player's entry in the JoinCheck count map.
 * A recorded count above a quarter of the limit from a non-exempt player is flagged as FIGHTSPEED,
 * other recorded counts go through resetCounts, and every visited player ends with a count of 0.
 */
package me.dradalia.aac.checks.player;

import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

class FightSpeedResetTask implements Runnable {

    final JoinCheck check;

    FightSpeedResetTask(JoinCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            try {
                Map<UUID, Integer> counts = JoinCheck.getJoinCounts(this.check);
                UUID id = p.getUniqueId();

                if (counts.containsKey(p.getUniqueId())) {
                    // only a flagged player skips the reset
                    if (JoinCheck.getJoinCounts(this.check).get(p.getUniqueId()) > JoinCheck.getJoinLimit(this.check) / 4
                            && !JoinCheck.getPlugin(this.check).helper.isExempt(p)) {
                        // The flag level rises with the count (integer division): with a limit of
                        // 20, a count of 6 exceeds 20 / 4 = 5 and flags at 6 + 3 - 20 / 5 = 5.
                        JoinCheck.flag(this.check, p.getUniqueId(), JoinCheck.getJoinCounts(this.check).get(p.getUniqueId()) + 3 - JoinCheck.getJoinLimit(this.check) / 5, HackType.FIGHTSPEED, p.getName() + ConfigKeys.decode("") + JoinCheck.getJoinCounts(this.check).get(p.getUniqueId()) + ConfigKeys.decode(""));
                    } else {
                        JoinCheck.resetCounts(this.check, p.getUniqueId(), 1);
                    }
                }
                JoinCheck.getJoinCounts(this.check).put(id, 0);

            } catch (NullPointerException npe) {
                JoinCheck.getJoinCounts(this.check).put(p.getUniqueId(), 0);
            }
        }
    }
}
