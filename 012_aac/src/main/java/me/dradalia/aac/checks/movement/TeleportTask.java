package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

// Scheduled by FlyCheck 5 ticks after a teleport (no file holds it; part 014 holds the same task for
// its own movement check): the player stops counting as teleported.
class TeleportTask implements Runnable {
    final FlyCheck check;
    final PlayerTeleportEvent event;

    TeleportTask(FlyCheck check, PlayerTeleportEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlyCheck.getTeleportedPlayers(check).remove(event.getPlayer().getUniqueId());
    }
}
