/*
 * Registers a ProtocolLib listener for client look and position-look packets at construction and
 * keeps it in the inherited listeners list. A package-private static bridge lets other classes
 * call this check's flagPlayer and get its result.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.Check;

/**
 * Check that listens to look packets.
 */
public class LookCheck extends Check {
    public LookCheck(AAC plugin) {
        super(plugin);

        LookPacketListener listener = new LookPacketListener(this, this.plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        listeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    static boolean flagPlayer(LookCheck check, UUID uuid, int violations, HackType hackType, String details) {
        return check.flagPlayer(uuid, violations, hackType, details);
    }
}
