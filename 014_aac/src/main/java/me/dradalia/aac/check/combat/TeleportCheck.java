package me.dradalia.aac.check.combat;

import org.bukkit.event.player.PlayerTeleportEvent;

class TeleportCheck implements Runnable {
    final PlayerTeleportEvent event;

    final KnockbackCheck check;

    TeleportCheck(KnockbackCheck check, PlayerTeleportEvent event) {
        this.check = check;
        this.event = event;
    }

    @Override
    public void run() {
        check.teleported.remove(event.getPlayer().getUniqueId());
    }
}
