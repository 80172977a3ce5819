package me.dradalia.aac.checks.movement;

import org.bukkit.event.player.PlayerTeleportEvent;

// Written from its caller, PhaseCheck.onTeleport: 50 ticks after a teleport the player's moves are checked again.
class TeleportRestore implements Runnable {
    final PhaseCheck owner;
    final PlayerTeleportEvent event;

    TeleportRestore(PhaseCheck owner, PlayerTeleportEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        PhaseCheck.getTeleporting(owner).remove(event.getPlayer().getUniqueId());
    }
}
