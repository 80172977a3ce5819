package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnTask implements Runnable {
    final FlyTaskOwner tracker;
    final PlayerRespawnEvent event;

    RespawnTask(FlyTaskOwner tracker, PlayerRespawnEvent event) {
        this.tracker = tracker;
        this.event = event;
    }

    public void run() {
        FlyCheck.getTeleportedPlayers(tracker).remove(event.getPlayer().getUniqueId());
    }
}
