/*
 * When run, removes the UUID of the player in the stored respawn event from the check's
 * teleported-players collection, using the check and event given at construction.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

class RespawnCleanupTask implements Runnable {
    final SpeedCheck check;
    final PlayerRespawnEvent event;

    RespawnCleanupTask(SpeedCheck check, PlayerRespawnEvent playerRespawnEvent) {
        this.check = check;
        this.event = playerRespawnEvent;
    }

    @Override
    public void run() {
        SpeedCheck.getTeleportedPlayers(this.check).remove(this.event.getPlayer().getUniqueId());
    }
}
