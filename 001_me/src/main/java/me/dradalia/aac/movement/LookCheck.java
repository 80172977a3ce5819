/*
 * Registers one ProtocolLib packet listener for the client's look and position-look packets when
 * the check is built, and keeps it in the inherited listeners collection.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import me.dradalia.aac.AAC;
import me.dradalia.aac.core.Check2;

public final class LookCheck extends Check2 {
    public LookCheck(AAC aac) {
        super(aac);

        LookPacketListener listener = new LookPacketListener(this, plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        // The same instance is added to listeners and to the protocol manager.
        listeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }
}
