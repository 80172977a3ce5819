/*
 * While a player has an entry in PhaseCheck's phase times, outgoing server position packets are
 * turned into an absolute Location and cached as the player's last location. Incoming packets of
 * the registered types are cancelled while that entry exists and a cached location is present.
 * When the current time passes the stored time plus the value from getBlockDistance, the entry is
 * removed and the player is added to the pending-reset set, which ends the cancelling.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import com.comphenix.packetwrapper.WrapperPlayServerPosition;
import com.comphenix.packetwrapper.WrapperPlayServerPosition.PlayerTeleportFlag;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class PositionCacheListener extends PacketAdapter {
    final PhaseState phaseCheck;

    public PositionCacheListener(PhaseState phaseCheck, Plugin plugin, PacketType... packetTypes) {
        super(plugin, packetTypes);
        this.phaseCheck = phaseCheck;
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        // Both conditions are required, so cancelling starts only after at least one server
        // position packet has been cached for the player.
        if (PhaseCheck.getPhaseTimes(this.phaseCheck).containsKey(event.getPlayer().getUniqueId()) && PhaseCheck.getLastLocations(this.phaseCheck).get(event.getPlayer().getUniqueId()) != null) {
            event.setCancelled(true);
            long time = (Long) PhaseCheck.getPhaseTimes(this.phaseCheck).get(event.getPlayer().getUniqueId());

            // E.g. a stored 1000 plus 500 cancels packets through 1500 ms; the packet arriving at
            // 1501 is still cancelled but removes the entry.
            if (System.currentTimeMillis() > time + PhaseCheck.getBlockDistance(this.phaseCheck)) {
                PhaseCheck.getPhaseTimes(this.phaseCheck).remove(event.getPlayer().getUniqueId());
                PhaseCheck.getPendingReset(this.phaseCheck).add(event.getPlayer().getUniqueId());
            }
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (PhaseCheck.getPhaseTimes(this.phaseCheck).containsKey(event.getPlayer().getUniqueId())) {
            WrapperPlayServerPosition relmove = new WrapperPlayServerPosition(event.getPacket());

            // A set flag means the value is an offset from the player's current position
            double x = !relmove.getFlags().contains(PlayerTeleportFlag.X) ? relmove.getX() : event.getPlayer().getLocation().getX() + relmove.getX();
            // E.g. with the flag set, a player at Y 64 and a packet Y of 2 give 66; without the
            // flag the result is 2.
            double y = !relmove.getFlags().contains(PlayerTeleportFlag.Y) ? relmove.getY() : event.getPlayer().getLocation().getY() + relmove.getY();
            double z = !relmove.getFlags().contains(PlayerTeleportFlag.Z) ? relmove.getZ() : event.getPlayer().getLocation().getZ() + relmove.getZ();

            // Flagged rotations are added to the current value, and unflagged ones keep the
            // player's current rotation instead of the packet's.
            float pitch = relmove.getFlags().contains(PlayerTeleportFlag.Y_ROT) ? event.getPlayer().getLocation().getPitch() + relmove.getPitch() : event.getPlayer().getLocation().getPitch();
            float yaw = relmove.getFlags().contains(PlayerTeleportFlag.X_ROT) ? event.getPlayer().getLocation().getYaw() + relmove.getYaw() : event.getPlayer().getLocation().getYaw();

            Location target = new Location(event.getPlayer().getWorld(), x, y, z, yaw, pitch);

            // Each position packet overwrites the previous cached target, so only the latest one
            // is kept.
            PhaseCheck.getLastLocations(this.phaseCheck).put(event.getPlayer().getUniqueId(), target);
        }
    }
}
