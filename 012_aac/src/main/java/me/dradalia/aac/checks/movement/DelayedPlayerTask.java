package me.dradalia.aac.checks.movement;

import org.bukkit.entity.Player;

// Scheduled by FlyCheck 3 ticks after setting a flagged player back (no file holds it; part 014 holds the same task for
// its own movement check): the player is no longer suspended.
class DelayedPlayerTask implements Runnable {
    final FlyCheck check;
    final Player player;

    DelayedPlayerTask(FlyCheck check, Player player) {
        this.check = check;
        this.player = player;
    }

    @Override
    public void run() {
        FlyCheck.getSuspendedPlayers(check).remove(player.getUniqueId());
    }
}
