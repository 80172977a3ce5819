/*
 * Registers a PacketCheckListener at HIGH priority with ProtocolLib and keeps it in
 * packetListeners. It exposes the inherited flag and punish through static helpers so code in the
 * same package can report through this check.
 */
package me.dradalia.aac.check.combat;

import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.network.protocol.packet.listener.PacketListenerPriority;

public class PacketCheck extends Check {
    public PacketCheck(AAC aac) {
        super(aac);

        // Register packet listener
        PacketCheckListener packetListener = new PacketCheckListener(this, plugin, PacketListenerPriority.HIGH);
        packetListeners.add(packetListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    static boolean flag(PacketCheck packetCheck, UUID uuid, int ping, HackType hackType, String message) {
        // The int argument is passed through as flag's second argument, and the flag result is
        // returned.
        return packetCheck.flag(uuid, ping, hackType, message);
    }

    static void punish(PacketCheck packetCheck, UUID uuid, int ping) {
        packetCheck.punish(uuid, ping);
    }
}
