/*
 * When run, removes the velocity event's player from FlyCheck's teleported-player collection for
 * the tracker; all other entries stay.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerVelocityEvent;

class VelocityCleanupTask implements Runnable {
    final FlyTaskOwner tracker;
    final PlayerVelocityEvent event;

    VelocityCleanupTask(FlyTaskOwner tracker, PlayerVelocityEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        FlyCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
