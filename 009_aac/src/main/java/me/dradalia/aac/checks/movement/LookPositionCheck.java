package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import me.dradalia.aac.AAC;
import me.dradalia.aac.checks.ViolationManager;

public final class LookPositionCheck extends ViolationManager {
    public LookPositionCheck(AAC plugin) {
        super(plugin);
        HeadRollListener lookListener = new HeadRollListener(this, this.plugin, PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
        packetListeners.add(lookListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(lookListener);
    }
}
