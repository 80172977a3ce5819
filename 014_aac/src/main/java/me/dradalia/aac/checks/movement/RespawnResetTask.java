/*
 * Scheduled after a respawn to clear the player's airborne and fall distance entries and set their
 * ground height to the respawn point's Y. It works through RespawnResetOwner's maps, so a fall
 * tracked before death is not counted at the new location.
 */
package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerRespawnEvent;

public class RespawnResetTask implements Runnable {
    final PlayerRespawnEvent event;
    final RespawnResetOwner owner;

    public RespawnResetTask(RespawnResetOwner owner, PlayerRespawnEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        owner.airbornePlayers().remove(event.getPlayer().getUniqueId());
        owner.fallDistances().remove(event.getPlayer().getUniqueId());
        owner.groundHeights().put(event.getPlayer().getUniqueId(), event.getRespawnLocation().getY());
    }

}
