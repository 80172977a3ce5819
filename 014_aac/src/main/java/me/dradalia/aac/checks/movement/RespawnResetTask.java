package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnResetTask implements Runnable {
    final PlayerRespawnEvent event;
    final NoFall owner;

    RespawnResetTask(NoFall owner, PlayerRespawnEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        NoFall.getAirborne(owner).remove(event.getPlayer().getUniqueId());
        NoFall.getFallDistances(owner).remove(event.getPlayer().getUniqueId());
        NoFall.getGroundY(owner).put(event.getPlayer().getUniqueId(), event.getRespawnLocation().getY());
    }

}
