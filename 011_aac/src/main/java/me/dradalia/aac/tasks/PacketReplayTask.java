/*
 * Feeds a stored packet back into ProtocolLibrary as if the move event's player had just sent it.
 * Passing false as the last argument keeps registered packet listeners from processing it a second
 * time.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.event.player.PlayerMoveEvent;

class PacketReplayTask implements Runnable {
    final PlayerMoveEvent event;
    final PacketContainer packet;
    final NoFall owner;

    PacketReplayTask(NoFall noFall, PlayerMoveEvent event, PacketContainer packet) {
        this.owner = noFall;
        this.event = event;
        this.packet = packet;
    }

    @Override
    public void run() {
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(this.event.getPlayer(), this.packet, false);
        } catch (Exception e) {
            // Any exception is written to the plugin's packet manager log together with its
            // message instead of propagating into the scheduler.
            NoFall.getPlugin(this.owner).packetManager.log(StringCipher.decryptString("") + e.getMessage());
        }
    }
}
