/*
 * When run, removes the event's player from the owner's teleportedPlayers collection, so the
 * player stays in it only until this task executes.
 */
package me.dradalia.aac.check.combat;

import org.bukkit.event.player.PlayerTeleportEvent;

public class TeleportCheck implements Runnable {
    final PlayerTeleportEvent event;

    final KnockbackTaskOwner check;

    public TeleportCheck(KnockbackTaskOwner check, PlayerTeleportEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        check.teleportedPlayers().remove(event.getPlayer().getUniqueId());
    }
}
