package me.dradalia.aac.checks.player;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.util2.CheckCallback;

import org.bukkit.Bukkit;

class AttackCallbackHandler implements CheckCallback {
    final DamageCheckTask task;

    AttackCallbackHandler(DamageCheckTask damageTaskIn) {
        this.task = damageTaskIn;
    }

    @Override
    public void onResult(int hitAccuracy, int levels) {
        boolean abort = CombatCheck.abortLoops;

        if(!abort && levels > 0) {
            CombatCheck.flagReach(this.task.combatCheck, this.task.damageEvent.getDamager().getUniqueId(), CombatCheck.getMinHits(this.task.combatCheck), HackType.KILLAURA, this.task.damageEvent.getDamager().getName() + ConfigKeys.decode(""));
            CombatCheck.getDamagedPlayers(this.task.combatCheck).add(this.task.damageEvent.getDamager().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(CombatCheck.getPluginRoot(this.task.combatCheck), new RemoveTrackingTask(this), CombatCheck.getMaxHits(this.task.combatCheck));
        } else {
            CombatCheck.decayHits(this.task.combatCheck, this.task.damageEvent.getDamager().getUniqueId(), 1);
        }

        CombatCheck.getCombatData(this.task.combatCheck).remove(this.task.damageEvent.getDamager().getUniqueId());
    }
}
