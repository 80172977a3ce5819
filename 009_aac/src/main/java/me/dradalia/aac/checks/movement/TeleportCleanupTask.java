/*
 * When run, removes the UUID of the player in the stored teleport event from the check's
 * teleported-players collection, using the check and event given at construction.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportCleanupTask implements Runnable {
    final SpeedCheck check;
    final PlayerTeleportEvent event;

    TeleportCleanupTask(SpeedCheck check, PlayerTeleportEvent playerTeleportEvent) {
        this.check = check;
        this.event = playerTeleportEvent;
    }

    @Override
    public void run() {
        SpeedCheck.getTeleportedPlayers(this.check).remove(this.event.getPlayer().getUniqueId());
    }
}
