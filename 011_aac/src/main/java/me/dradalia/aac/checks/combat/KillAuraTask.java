package me.dradalia.aac.checks.combat;

import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Periodic kill-aura pass over online players. Three per-player trackers on the check, for
 * entities, movement and position, are read. Each is compared with its own threshold, and each
 * count over its threshold raises its own flag.
 */
class KillAuraTask implements Runnable {
    final EntityHitCheck check;

    KillAuraTask(EntityHitCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = EntityHitCheck.counter;
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            // The check manager's exemption skips a player only while counter is zero.
            if (EntityHitCheck.getAAC(this.check).checkManager.isExempt(p) && flag == 0) continue;

            int entityCount = this.check.entityTracker.getCount(p);
            // The count must exceed the threshold strictly. The weight is count / 5 + 2 with
            // integer division, so 13 gives 2 + 2 = 4.
            if (entityCount > EntityHitCheck.getFirstThreshold(this.check))
                EntityHitCheck.flagFirst(this.check, p.getUniqueId(), this.check.entityTracker.getCount(p) / 5 + 2,
                        HackType.KILLAURA, p.getName() + StringDecoder.decrypt("") + this.check.entityTracker.getCount(p));

            int movementCount = this.check.movementTracker.getCount(p);
            // Same rule against the second threshold, with the movement count as weight basis and
            // in the message.
            if (movementCount > EntityHitCheck.getSecondThreshold(this.check))
                EntityHitCheck.flagSecond(this.check, p.getUniqueId(), this.check.movementTracker.getCount(p) / 5 + 2,
                        HackType.KILLAURA, p.getName() + StringDecoder.decrypt("") + this.check.movementTracker.getCount(p));
            int positionCount = this.check.positionTracker.getCount(p);
            // Same rule against the third threshold, using the position count.
            if (positionCount > EntityHitCheck.getThirdThreshold(this.check))
                EntityHitCheck.flagThird(this.check, p.getUniqueId(), this.check.positionTracker.getCount(p) / 5 + 2,
                        HackType.KILLAURA, p.getName() + StringDecoder.decrypt("") + this.check.positionTracker.getCount(p));

            if (flag != 0) break;
        }
    }
}
