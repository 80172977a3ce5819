/*
 * Handles client look and position-look packets through one HeadRollListener. The listener is kept
 * in packetListeners and registered with ProtocolLib. It raises violations through callFlag.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

public final class LookPositionCheck extends ViolationManager {
    public LookPositionCheck(AAC plugin) {
        super(plugin);
        HeadRollListener lookListener = new HeadRollListener(this, this.plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        packetListeners.add(lookListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(lookListener);
    }

    // The flag HeadRollListener calls (no file declared this accessor).
    static boolean callFlag(LookPositionCheck check, UUID uuid, int amount, HackType type, String details) {
        // Hands back addViolation's result unchanged, so the listener gets the same signal the
        // other checks use to decide whether to act.
        return check.addViolation(uuid, amount, type, details);
    }
}
