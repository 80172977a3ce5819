/*
 * Registers one ProtocolLibrary listener for client look and position-look packets and forwards
 * violations to the inherited violation handling.
 */
package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.api.HackType;

/**
 * Registers a packet listener for look and position-look packets.
 */
public final class LookPositionCheck extends PlayerViolationTracker {

    public LookPositionCheck(AAC plugin) {
        super(plugin);

        // The listener is also kept in the inherited packetListeners collection, alongside being
        // registered with the protocol manager.
        final PacketCheckListener packetListener = new PacketCheckListener(this, this.plugin, new PacketType[]{PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK});
        packetListeners.add(packetListener);

        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * Static route that reports a violation for the given check instance and returns
     * handleViolation's result.
     */
    static boolean dispatch(LookPositionCheck check, UUID uuid, int confidence, HackType type, String details) {
        return check.handleViolation(uuid, confidence, type, details);
    }
}
