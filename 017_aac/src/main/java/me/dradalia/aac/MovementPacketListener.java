/*
 * A ProtocolLib listener on outgoing packets that reads each packet as a VelocityPacket. It acts
 * only when the packet's entity id equals the id of the player receiving the packet. In that case
 * it stores a MotionTracker, built from the absolute X and Z velocities and then normalized, in
 * the owning CheckState's motion map under that player's UUID.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.plugin.Plugin;

class MovementPacketListener extends PacketAdapter {
    final CheckState owner;

    static {
        JLDR.register();
    }

    MovementPacketListener(CheckState checkState, Plugin plugin, PacketType[] packetTypes) {
        super(plugin, packetTypes);
        owner = checkState;
    }

    public void onPacketSending(PacketEvent event) {
        VelocityPacket velocityPacket = new VelocityPacket(event.getPacket());

        if (velocityPacket.getEntityId() == event.getPlayer().getEntityId()) {
            // The Y velocity is ignored and the signs are dropped. For example, velocity (-0.4,
            // 0.2) gives a tracker built from 0.4 and 0.2 before normalized() is applied.
            final MotionTracker tracker = new MotionTracker(Math.abs(velocityPacket.getVelocityX()), Math.abs(velocityPacket.getVelocityZ())).normalized();
            // The old entry is removed before the new one is put, and markChanged then flags that
            // UUID.
            CheckState.getMotions(owner).remove(event.getPlayer().getUniqueId());
            CheckState.getMotions(owner).put(event.getPlayer().getUniqueId(), tracker);
            CheckState.getMotions(owner).markChanged(event.getPlayer().getUniqueId());
        }
    }
}
