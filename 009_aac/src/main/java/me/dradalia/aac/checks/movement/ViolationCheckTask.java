/*
 * Runnable that scans online players who have an entry in the check's join-count map and reports
 * BADPACKETS for a non-exempt player above the check's limit. A player's first report goes through
 * flagPlayer, adds the UUID to the pending set and schedules an ExemptRemovalTask 50 ticks later.
 * While the UUID stays pending, reports go through callFlag with a smaller amount. A nonzero
 * SpeedCheck.stateFlag ends the scan after the first player.
 */
package me.dradalia.aac.checks.movement;

import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Flags players whose count went over the limit, then resets their count.
class ViolationCheckTask implements Runnable, ExemptSetOwner {
    final MovementCheck3 check;

    ViolationCheckTask(MovementCheck3 check) {
        this.check = check;
    }

    /**
     * Hands ExemptSetOwner callers the same pending set that the run loop adds players to.
     */
    public Set exemptSet() {
        return MovementCheck3.getPendingPlayers(check);
    }

    @Override
    public void run() {
        int testFlag = SpeedCheck.stateFlag;

        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // This starts as 1 or 0 only to mark whether an entry exists. When stateFlag is 0, the
            // stored count replaces it.
            int joinCount = MovementCheck3.getJoinCounts(this.check).containsKey(p.getUniqueId()) ? 1 : 0;

            if (testFlag == 0) {
                if (joinCount == 0) {
                    continue;
                }
                joinCount = MovementCheck3.getJoinCounts(this.check).get(p.getUniqueId());
            }

            if (joinCount > MovementCheck3.getLimit(this.check) && testFlag == 0
                    && !MovementCheck3.getPlugin(this.check).exemptions.isExempt(p)) {
                if (!MovementCheck3.getPendingPlayers(this.check).contains(p.getUniqueId())) {
                    // The amount is the overrun divided by 10 with integer division, so a count of
                    // 135 with a limit of 100 gives 3.
                    MovementCheck3.flagPlayer(this.check, p.getUniqueId(),
                            (MovementCheck3.getJoinCounts(this.check).get(p.getUniqueId())
                                    - MovementCheck3.getLimit(this.check)) / 10,
                            HackType.BADPACKETS,
                            p.getName() + StringDecryptor.decrypt("") + MovementCheck3.getJoinCounts(this.check).get(p.getUniqueId()) + StringDecryptor.decrypt(""));
                    MovementCheck3.getPendingPlayers(this.check).add(p.getUniqueId());

                    final UUID uuid = p.getUniqueId();
                    // The delay is 50 server ticks. Until then the pending entry routes later
                    // overruns to callFlag.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                            MovementCheck3.getAac(this.check), new ExemptRemovalTask(this, uuid), 50);
                } else {
                    // The overrun is divided by 50 here, so a count of 200 with a limit of 100
                    // gives 2.
                    MovementCheck3.callFlag(this.check, p.getUniqueId(),
                            (MovementCheck3.getJoinCounts(this.check).get(p.getUniqueId())
                                    - MovementCheck3.getLimit(this.check)) / 50,
                            HackType.BADPACKETS,
                            p.getName() + StringDecryptor.decrypt("") + MovementCheck3.getJoinCounts(this.check).get(p.getUniqueId()) + StringDecryptor.decrypt(""));
                }
            } else {
                // This is reached when the player is under the limit, is exempt, or stateFlag is
                // nonzero.
                MovementCheck3.callAdjustViolations(this.check, p.getUniqueId(), 1);
            }

            MovementCheck3.getJoinCounts(this.check).put(p.getUniqueId(), 0);
            if (testFlag != 0) {
                break;
            }
        }
    }
}
