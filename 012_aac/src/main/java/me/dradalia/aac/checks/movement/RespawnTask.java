package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

// Scheduled by FlyCheck 5 ticks after a respawn (no file holds it; part 014 holds the same task for
// its own movement check): the player stops counting as teleported.
class RespawnTask implements Runnable {
    final FlyCheck check;
    final PlayerRespawnEvent event;

    RespawnTask(FlyCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlyCheck.getTeleportedPlayers(check).remove(event.getPlayer().getUniqueId());
    }
}
