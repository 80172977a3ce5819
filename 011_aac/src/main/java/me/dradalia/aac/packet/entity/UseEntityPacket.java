package me.dradalia.aac.packet.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

// The client's use-entity packet (held by no file): the target's entity id and the action.
// Written from its callers.
public class UseEntityPacket extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;
    public static final PacketType PACKET_TYPE = TYPE;

    public UseEntityPacket(PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getTargetId() {
        return handle.getIntegers().read(0);
    }

    public int getEntityId() {
        return getTargetId();
    }

    public void setTargetId(int value) {
        handle.getIntegers().write(0, value);
    }

    public EnumWrappers.EntityUseAction getAction() {
        return handle.getEntityUseActions().read(0);
    }
}
