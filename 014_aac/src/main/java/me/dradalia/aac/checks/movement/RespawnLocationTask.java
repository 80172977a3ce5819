/*
 * When run, stores the player's location at that moment, not at event time, in FlyCheck's
 * last-location map for the tracker, replacing any earlier entry.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnLocationTask implements Runnable {
    final FlyTaskOwner tracker;
    final PlayerRespawnEvent event;

    RespawnLocationTask(FlyTaskOwner tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        FlyCheck.getLastLocations(tracker).put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }
}
