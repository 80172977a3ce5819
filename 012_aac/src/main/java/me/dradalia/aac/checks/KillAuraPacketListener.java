package me.dradalia.aac.checks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.UseEntityPacket;

import org.bukkit.plugin.Plugin;

/**
 * Cancels the attacks of players the kill-aura check has just flagged (its tracked players) until
 * KillAuraDelayedTask lets them through again. Written from its caller (KillAuraCheck); 014's
 * KillAuraPacketListener is this listener for 014's copy of the check.
 */
class KillAuraPacketListener extends PacketAdapter {
    final KillAuraCheck check;

    KillAuraPacketListener(KillAuraCheck check, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.check = check;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != UseEntityPacket.TYPE) {
            return;
        }
        if (KillAuraCheck.getTrackedPlayers(check).contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
