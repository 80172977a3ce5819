/*
 * Intercepts incoming movement packets for NoFallCheck. It skips creative, spectator,
 * flight-allowed, mounted and bypassed players, and also skips every player whenever CheckState
 * flags are present. For the rest it queues a CheckViolation and may rewrite the packet's first
 * boolean. The move queue, the last-ground-Y map and the ignored set all belong to the NoFallCheck
 * passed in.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

class MovementPacketAdapter extends PacketAdapter {
    final NoFallCheck tracker;

    static {
        JLDR.register();
    }

    MovementPacketAdapter(NoFallCheck check, Plugin plugin, PacketType[] types) {
        super(plugin, types);
        this.tracker = check;
    }

    public void onPacketReceiving(PacketEvent event) {
        int[] checkState = CheckState.getFlags();
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE) {
            return;
        }

        // with flags present the packet is left untouched
        if (checkState != null) {
            return;
        }

        if (event.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return;
        }

        if (event.getPlayer().getAllowFlight()) {
            return;
        }

        Entity vehicle = event.getPlayer().getVehicle();
        if (vehicle != null) {
            return;
        }

        if (((AAC) plugin).nativeBootstrap.isBypassed(event.getPlayer())) {
            return;
        }

        PacketContainer packet = event.getPacket();
        // The destination defaults to the current location. Only POSITION and POSITION_LOOK
        // packets replace it with the packet's doubles 0, 1 and 2 as x, y and z.
        Location to = event.getPlayer().getLocation();
        if (event.getPacketType() == PacketType.Play.Client.POSITION_LOOK || event.getPacketType() == PacketType.Play.Client.POSITION) {
            to = new Location(event.getPlayer().getWorld(), (Double) packet.getDoubles().read(0), (Double) packet.getDoubles().read(1), (Double) packet.getDoubles().read(2));
        }

        NoFallCheck.getMoveQueue(this.tracker).add(new CheckViolation(this.tracker, to, (Boolean) packet.getBooleans().read(0), event.getPlayer().getLocation().getY(), event.getPlayer().getVelocity().getY(), event.getPlayer(), (Double) NoFallCheck.getLastGroundY(this.tracker).get(event.getPlayer().getUniqueId())));
        if (NoFallCheck.getIgnoredPlayers(this.tracker).contains(event.getPlayer().getUniqueId())) {
            // The record was queued before this write, so it holds the client's original value
            // while ignored players' packets pass on with true.
            packet.getBooleans().write(0, true);
        }
    }
}
