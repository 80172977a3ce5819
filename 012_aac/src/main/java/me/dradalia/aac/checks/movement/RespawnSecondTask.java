package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

// Scheduled by FlyCheck 2 ticks after a respawn (no file holds it; part 014 holds the same task for
// its own movement check): where the player stands then is its last location.
class RespawnSecondTask implements Runnable {
    final FlyCheck check;
    final PlayerRespawnEvent event;

    RespawnSecondTask(FlyCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlyCheck.getLastLocations(check).put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }
}
