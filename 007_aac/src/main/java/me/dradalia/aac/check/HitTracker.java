/*
 * Handles a damage result for the damager of the wrapped DamageTracker's event. A positive amount
 * flags a kill-aura hit weighted by the configured hit damage, adds the damager to the hitters set
 * and schedules a HitTimeoutTask after the configured delay, while zero or less records one hit
 * instead.
 */
package me.dradalia.aac.check;

import me.dradalia.aac.api.HackType;
import me.dradalia.aac.dispatch.HitListener;

import org.bukkit.Bukkit;

class HitTracker implements HitListener {
    final DamageTracker handler;

    HitTracker(DamageTracker handler) {
        this.handler = handler;
    }

    @Override
    public void onDamage(int taskId, int damage) {
        if (damage > 0) {
            NpcManager.flagHit(handler.owner, this.handler.event.getDamager().getUniqueId(), NpcManager.getHitDamage(handler.owner), HackType.KILLAURA, this.handler.event.getDamager().getName() + MessageText.get(""));
            NpcManager.getHitters(handler.owner).add(this.handler.event.getDamager().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(NpcManager.getPlugin(handler.owner), new HitTimeoutTask(this), NpcManager.getDelay(handler.owner));
        } else {
            NpcManager.recordHit(handler.owner, this.handler.event.getDamager().getUniqueId(), 1);
        }
        // Both branches end here, so the damager's pending entry is cleared after any result.
        NpcManager.getPendingHits(handler.owner).remove(this.handler.event.getDamager().getUniqueId());
    }
}
