package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

// Held by no file; written from FlightCheck.onRespawn, which runs it 2 ticks after a respawn: the respawn
// point becomes the player's last location (FlightCheck.getLastLocations, which no other task calls).
class RespawnUpdateTask implements Runnable {
    final FlightCheck check;
    final PlayerRespawnEvent event;

    RespawnUpdateTask(FlightCheck check, PlayerRespawnEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlightCheck.getLastLocations(this.check).put(this.event.getPlayer().getUniqueId(), this.event.getPlayer().getLocation());
    }
}
