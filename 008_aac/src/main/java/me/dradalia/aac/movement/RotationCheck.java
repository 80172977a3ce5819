/*
 * Adds a rotation check that registers a PitchPacketListener with ProtocolLib for look and
 * position-look packets and keeps it in the inherited packetListeners list. It schedules no task
 * and reads no config.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;

public class RotationCheck extends ViolationTracker {

    public RotationCheck(AAC plugin) {
        super(plugin);

        PitchPacketListener pitchPacketListener = new PitchPacketListener(this, plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        packetListeners.add(pitchPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(pitchPacketListener);
    }

}
