package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerVelocityEvent;

// Scheduled by FlyCheck 4 ticks after a velocity change (no file holds it; part 014 holds the same task for
// its own movement check): the player stops counting as teleported.
class VelocityTask implements Runnable {
    final FlyCheck check;
    final PlayerVelocityEvent event;

    VelocityTask(FlyCheck check, PlayerVelocityEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        FlyCheck.getTeleportedPlayers(check).remove(event.getPlayer().getUniqueId());
    }
}
