// Stand-in for PacketWrapper's WrapperPlayClientUseEntity: the attacked/used entity id and the action.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

public class WrapperPlayClientUseEntity extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

    public WrapperPlayClientUseEntity(PacketContainer packet) {
        super(packet, TYPE);
    }

    public int getTarget() {
        return handle.getIntegers().read(0);
    }

    public EntityUseAction getType() {
        return handle.getEntityUseActions().read(0);
    }
}
