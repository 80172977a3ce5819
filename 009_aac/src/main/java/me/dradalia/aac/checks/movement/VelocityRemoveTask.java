package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerVelocityEvent;

// Held by no file; written from FlightCheck.onVelocity, which marks the player as just moved by the server and
// runs it 4 ticks later: the mark is taken off again, as TeleportRemoveTask and RespawnRemoveTask do.
class VelocityRemoveTask implements Runnable {
    final FlightCheck check;
    final PlayerVelocityEvent event;

    VelocityRemoveTask(FlightCheck check, PlayerVelocityEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlightCheck.getRecentlyTeleported(this.check).remove(this.event.getPlayer().getUniqueId());
    }
}
