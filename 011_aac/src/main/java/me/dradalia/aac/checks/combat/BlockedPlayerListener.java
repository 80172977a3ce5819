/*
 * Cancels every use-entity packet from a player whose UUID is in the EntityHitCheck's fake UUID
 * set, so the server never processes those interactions; other packets and other players pass
 * unchanged.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import me.dradalia.aac.packet.entity.UseEntityPacket;

import org.bukkit.plugin.Plugin;

class BlockedPlayerListener extends PacketAdapter {
    BlockedPlayerListener(EntityHitCheck blockList, Plugin plugin, PacketType... types) {
        super(plugin, types);
        this.blockList = blockList;
    }

    public void onPacketReceiving(PacketEvent event) {
        // The set is checked against the sender's UUID, not against the entity being targeted.
        if (event.getPacketType() == UseEntityPacket.PACKET_TYPE && EntityHitCheck.getFakeUuids(this.blockList).contains(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }

    }

    final EntityHitCheck blockList;
}
