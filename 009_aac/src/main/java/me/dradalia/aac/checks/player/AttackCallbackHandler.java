package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.movement.ResultCallback;

import org.bukkit.Bukkit;

class AttackCallbackHandler implements ResultCallback {
    final DamageCheckTask task;

    AttackCallbackHandler(DamageCheckTask damageTaskIn) {
        this.task = damageTaskIn;
    }

    @Override
    public void onResult(int hitAccuracy, int levels) {
        boolean abort = CombatCheck.toggled;

        if(!abort && levels > 0) {
            CombatCheck.flag(this.task.combatCheck, this.task.damageEvent.getDamager().getUniqueId(), CombatCheck.getMinHits(this.task.combatCheck), HackType.KILLAURA, this.task.damageEvent.getDamager().getName() + ConfigKeys.decode(""));
            CombatCheck.getDamagedPlayers(this.task.combatCheck).add(this.task.damageEvent.getDamager().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CombatCheck.getPlugin(this.task.combatCheck), new RemoveTrackingTask(this), CombatCheck.getMaxHits(this.task.combatCheck));
        } else {
            CombatCheck.decay(this.task.combatCheck, this.task.damageEvent.getDamager().getUniqueId(), 1);
        }

        CombatCheck.getCombatData(this.task.combatCheck).remove(this.task.damageEvent.getDamager().getUniqueId());
    }
}
