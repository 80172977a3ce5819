/*
 * Walks MovementCheck's per-player count map once per run, and entries for players no longer
 * online are removed. A non-exempt player above the threshold is flagged through flagPlayer with a
 * tenth of the excess, put in the exempt set, and given an ExemptRemovalTask 50 ticks later. While
 * the player stays in that set, further excess goes through flagPlayerAlt with a fiftieth instead.
 * Each remaining entry is then set to zero.
 */
package me.dradalia.aac.tasks;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.movement.ExemptRemovalTask;
import me.dradalia.aac.checks.movement.ExemptSetOwner;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Compares each player's packet count with the threshold, flags players above it and resets the counts.
 */
class ViolationDecayTask2 implements Runnable, ExemptSetOwner {
    final MovementCheck owner;

    ViolationDecayTask2(MovementCheck movementCheck) {
        this.owner = movementCheck;
    }

    /**
     * Exposes the owner's exempt set through ExemptSetOwner; the ExemptRemovalTask scheduled below
     * receives this object.
     */
    public Set exemptSet() {
        return MovementCheck.getExemptPlayers(owner);
    }

    @Override
    public void run() {
        boolean disabled = AAC.disabled;
        // The double cast turns the raw entry set into typed entries, which treats the map as UUID
        // to Integer.
        for (Map.Entry<UUID, Integer> entry : (Set<Map.Entry<UUID, Integer>>) (Set) MovementCheck.getCounts(this.owner).entrySet()) {
            if (!MovementCheck.getCounts(this.owner).containsKey(entry.getKey())) {
                continue;
            }
            // Bukkit.getPlayer returns null when the player is offline, so that entry is removed
            // and not reset.
            Player p = Bukkit.getPlayer(entry.getKey());
            if (p == null) {
                MovementCheck.getCounts(this.owner).remove(entry.getKey());
                continue;
            }
            if (entry.getValue() > MovementCheck.getThreshold(this.owner)
                    && !MovementCheck.getPlugin(this.owner).exemptions.isExempt(p)) {
                if (!MovementCheck.getExemptPlayers(this.owner).contains(entry.getKey())) {
                    // Integer division sets the weight: with a threshold of 100 and a count of
                    // 135, (135 - 100) / 10 = 3, while a repeat in the else branch gives (135 -
                    // 100) / 50 = 0.
                    MovementCheck.flagPlayer(this.owner, entry.getKey(), (entry.getValue() - MovementCheck.getThreshold(this.owner)) / 10, HackType.BADPACKETS, p.getName() + StringCipher.decryptString("") + MovementCheck.getCounts(this.owner).get(entry.getKey()) + StringCipher.decryptString(""));
                    MovementCheck.getExemptPlayers(this.owner).add(entry.getKey());
                    UUID playerId = entry.getKey();
                    // Adding the UUID to the exempt set sends later excess to the lighter branch
                    // until the task scheduled here runs, 50 ticks later.
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(MovementCheck.getPluginCopy(this.owner), new ExemptRemovalTask(this, playerId), 50L);
                } else {
                    MovementCheck.flagPlayerAlt(this.owner, entry.getKey(), (entry.getValue() - MovementCheck.getThreshold(this.owner)) / 50, HackType.BADPACKETS, p.getName() + StringCipher.decryptString("") + MovementCheck.getCounts(this.owner).get(entry.getKey()) + StringCipher.decryptString(""));
                }
            } else {
                MovementCheck.addCount(this.owner, entry.getKey(), 1);
            }

            // Resetting to zero means each run judges only the packets counted since the previous
            // run.
            MovementCheck.getCounts(this.owner).put(entry.getKey(), 0);
            if (disabled) {
                break;
            }
        }
    }
}
