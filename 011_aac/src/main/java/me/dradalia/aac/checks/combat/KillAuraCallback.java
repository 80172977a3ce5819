package me.dradalia.aac.checks.combat;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.linkage.PairHandler;

import org.bukkit.Bukkit;

/**
 * Receives the outcome of a kill-aura probe started by KillAuraDamageTask. A positive damage value
 * flags the damager and marks them in the fake-UUID set. It also schedules a KillAuraCallbackTask.
 * Otherwise one violation is removed.
 */
class KillAuraCallback implements PairHandler {
    final KillAuraDamageTask task;

    KillAuraCallback(KillAuraDamageTask task) {
        this.task = task;
    }

    @Override
    public void accept(int base, int damage) {
        if (damage > 0) {
            // The flag weight is the check's mob count.
            EntityHitCheck.flagFourth(this.task.check, this.task.damageEvent.getDamager().getUniqueId(), EntityHitCheck.getMobCount(this.task.check), HackType.KILLAURA, this.task.damageEvent.getDamager().getName() + StringDecoder.decrypt(""));
            EntityHitCheck.getFakeUuids(this.task.check).add(this.task.damageEvent.getDamager().getUniqueId());
            // The delay in ticks is the check's maximum mob count.
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(EntityHitCheck.getAAC3(this.task.check), new KillAuraCallbackTask(this), EntityHitCheck.getMaxMobCount(this.task.check));
        } else EntityHitCheck.removeViolation(this.task.check, this.task.damageEvent.getDamager().getUniqueId(), 1);
        // Runs on both branches, dropping the CheckData that KillAuraDamageTask stored under the
        // damager's UUID.
        EntityHitCheck.getFakePlayers(task.check).remove(task.damageEvent.getDamager().getUniqueId());
    }
}
