/*
 * Holds a move event, a packet and a check; when run, it injects the packet into ProtocolLib as if
 * the event's player had sent it, and logs any exception through the check's plugin logger.
 */
package me.dradalia.aac.check.movement;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.event.player.PlayerMoveEvent;

// Runnable that hands the packet to ProtocolLib as if received from the player
class PacketReceiveTask implements Runnable {
    final PlayerMoveEvent event;
    final PacketContainer packet;
    final PacketCheck check;

    PacketReceiveTask(PacketCheck check, PlayerMoveEvent event, PacketContainer packet) {
        this.check = check;
        this.event = event;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            // Passing false tells ProtocolLib not to run packet filters on the injected packet.
            ProtocolLibrary.getProtocolManager().recieveClientPacket(event.getPlayer(), packet, false);
        } catch (Exception e) {
            // The exception is only logged, not rethrown.
            PacketCheck.getPlugin(check).logger.log(MessageKeys.get("") + e.getMessage());
        }
    }
}
