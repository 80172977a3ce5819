package me.dradalia.aac.check.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class KillAuraPacketListener extends PacketAdapter {
    final KillAuraCheck tracker;

    KillAuraPacketListener(KillAuraCheck tracker, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.tracker = tracker;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPacketType() != UseEntityPacket.PacketListenerPriority) {
            return;
        }

        if (!KillAuraCheck.getActivePlayers(tracker).contains(event.getPlayer().getUniqueId())) {
            return;
        }

        event.setCancelled(true);
    }
}
