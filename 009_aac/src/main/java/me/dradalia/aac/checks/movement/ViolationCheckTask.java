package me.dradalia.aac.checks.movement;

import java.util.UUID;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

// Flags players whose count went over the limit, then resets their count.
class ViolationCheckTask implements Runnable {
    final MovementCheck check;

    ViolationCheckTask(MovementCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int testFlag = SpeedCheck.stateFlag;

        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            int joinCount = MovementCheck.getJoinCounts(this.check).containsKey(p.getUniqueId()) ? 1 : 0;

            if (testFlag == 0) {
                if (joinCount == 0) {
                    continue;
                }
                joinCount = MovementCheck.getJoinCounts(this.check).get(p.getUniqueId());
            }

            if (joinCount > MovementCheck.getLimit(this.check) && testFlag == 0
                    && !MovementCheck.getPlugin(this.check).exemptions.isExempt(p)) {
                if (!MovementCheck.getPendingPlayers(this.check).contains(p.getUniqueId())) {
                    MovementCheck.flagPlayer(this.check, p.getUniqueId(),
                            (MovementCheck.getJoinCounts(this.check).get(p.getUniqueId())
                                    - MovementCheck.getLimit(this.check)) / 10,
                            HackType.BADPACKETS,
                            p.getName() + StringDecryptor.decrypt("") + MovementCheck.getJoinCounts(this.check).get(p.getUniqueId()) + StringDecryptor.decrypt(""));
                } else {
                    MovementCheck.flagPlayerSilently(this.check, p.getUniqueId(),
                            (MovementCheck.getJoinCounts(this.check).get(p.getUniqueId())
                                    - MovementCheck.getLimit(this.check)) / 50,
                            HackType.BADPACKETS,
                            p.getName() + StringDecryptor.decrypt("") + MovementCheck.getJoinCounts(this.check).get(p.getUniqueId()) + StringDecryptor.decrypt(""));
                    MovementCheck.getPendingPlayers(this.check).add(p.getUniqueId());

                    final UUID uuid = p.getUniqueId();
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(
                            MovementCheck.getPluginInstance(this.check), new CooldownExpiryTask(this, uuid), 50);
                }
            } else {
                MovementCheck.punishPlayer(this.check, p.getUniqueId(), 1);
            }

            MovementCheck.getJoinCounts(this.check).put(p.getUniqueId(), 0);
            if (testFlag != 0) {
                break;
            }
        }
    }
}
