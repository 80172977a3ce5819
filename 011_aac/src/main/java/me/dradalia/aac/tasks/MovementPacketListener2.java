/*
 * For each movement packet from a player who is not in creative or spectator mode, not allowed to
 * fly and not riding, queues a MovementData snapshot on NoFall's pending list. For players in
 * NoFall's exempt set, it then sets the packet's first boolean to true before the server reads it.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

class MovementPacketListener2 extends PacketAdapter {
    final NoFall noFall;

    MovementPacketListener2(NoFall noFall, Plugin plugin, PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.noFall = noFall;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE
                || event.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (event.getPlayer().getAllowFlight()) return; // Exempt flying players
        if (event.getPlayer().getVehicle() != null) return;

        PacketContainer packet = event.getPacket();

        // If the packet contains the location, use it
        Location loc = event.getPlayer().getLocation();
        // Only position-bearing packets carry coordinates, read as doubles 0, 1 and 2 for x, y and
        // z; other types fall back to the server's current location.
        if (event.getPacketType() == PacketType.Play.Client.POSITION_LOOK || event.getPacketType() == PacketType.Play.Client.POSITION) {
            loc = new Location(event.getPlayer().getWorld(), packet.getDoubles().read(0), packet.getDoubles().read(1), packet.getDoubles().read(2));
        }

        // The snapshot pairs the packet location and first boolean with the server's current Y and
        // vertical velocity for the same moment.
        NoFall.getPending(this.noFall).add(new MovementData(this.noFall, loc, packet.getBooleans().read(0), event.getPlayer().getLocation().getY(),
                event.getPlayer().getVelocity().getY(), event.getPlayer()));

        if (NoFall.getExempt(this.noFall).contains(event.getPlayer().getUniqueId())) {
            // This write comes after the snapshot, so the queued data keeps the value the client
            // sent.
            packet.getBooleans().write(0, true);
        }
    }
}
