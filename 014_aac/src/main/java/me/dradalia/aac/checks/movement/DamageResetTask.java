/*
 * Scheduled task that removes a damaged entity's entry from NoFall's pending fall distances, so
 * NoFallMoveTask, which skips players with a pending entry, can run its check for that player
 * again.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.entity.EntityDamageEvent;

class DamageResetTask implements Runnable {
    final EntityDamageEvent event;
    final NoFall owner;

    DamageResetTask(NoFall owner, EntityDamageEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        NoFall.getPendingFallDistances(owner).remove(event.getEntity().getUniqueId());
    }

}
