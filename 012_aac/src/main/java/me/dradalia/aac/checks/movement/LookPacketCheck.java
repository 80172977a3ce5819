package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;

public class LookPacketCheck extends Check {

    // Lets the packet listener report violations through this check
    static boolean flag(LookPacketCheck check, UUID uuid, int vl, HackType hackType, String message){
        return check.addViolation(uuid, vl, hackType, message);
    }

    public LookPacketCheck(AAC plugin){
        super(plugin);

        LookPacketListener lookPacketListener = new LookPacketListener(this, this.plugin,
                PacketType.Play.Client.LOOK,
                PacketType.Play.Client.POSITION_LOOK);
        this.packetListeners.add(lookPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(lookPacketListener);
    }
}
