/*
 * Listens to outgoing packets of the given types. When a packet carries the receiving player's own
 * entity id, it records the packet's horizontal velocity and the current time under that player's
 * UUID in two maps of the PlayerStateTracker.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

class VelocityPacketListener2 extends PacketAdapter {
    final PlayerStateTracker manager;

    VelocityPacketListener2(final PlayerStateTracker manager, final Plugin plugin, final PacketType[] values) {
        super(plugin, values);
        this.manager = manager;
    }

    public void onPacketSending(final PacketEvent event) {
        final EntityMovePacket packet = new EntityMovePacket(event.getPacket());
        final AAC[] log = ViolationLogger.getPlugins();
        final Vector velocity = packet.getVelocity();
        // Horizontal speed ignores Y; for velocity x 0.3, z 0.4 it is sqrt(0.09 + 0.16) = 0.5.
        final double horizontal = Math.sqrt(Math.pow(velocity.getX(), 2.0) + Math.pow(velocity.getZ(), 2.0));
        try {
            if (log != null && log != null && packet.getEntityId() == event.getPlayer().getEntityId()) {
                PlayerStateTracker.getFlightTimes(this.manager).put(event.getPlayer().getUniqueId(), horizontal);
                // The timestamp is wall-clock milliseconds, taken at the moment the packet is
                // sent.
                PlayerStateTracker.getKnockbackTimes(this.manager).put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            }
        } catch (final RuntimeException $ex) {
            throw unwrap($ex);
        }
    }

    private static RuntimeException unwrap(final RuntimeException $ex) {
        return $ex;
    }
}
