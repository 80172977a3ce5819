package me.dradalia.aac.checks.combat;

import org.bukkit.entity.Player;

/**
 * Periodic pass over the server's online players that calls addViolation with 1 on the fight-speed
 * check for each player visited.
 */
class ViolationDecayTask implements Runnable {
    final FightSpeedCheck check;

    ViolationDecayTask(FightSpeedCheck check) {
        this.check = check;
    }

    @Override
    public void run() {
        int flag = EntityHitCheck.counter;
        for (final Player p : FightSpeedCheck.getPlugin(this.check).getServer().getOnlinePlayers()) {
            FightSpeedCheck.addViolation(this.check, p.getUniqueId(), 1);
            if (flag != 0) break;
        }
    }
}
