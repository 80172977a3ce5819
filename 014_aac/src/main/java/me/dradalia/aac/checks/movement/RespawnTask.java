package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnTask implements Runnable {
    final FlyCheck tracker;
    final PlayerRespawnEvent event;

    RespawnTask(FlyCheck tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        FlyCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
