// Stand-in for PacketWrapper's WrapperPlayServerEntityMetadata: an entity id and its changed metadata values.
package com.comphenix.packetwrapper;

import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

public class WrapperPlayServerEntityMetadata extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_METADATA;

    public WrapperPlayServerEntityMetadata() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    public void setMetadata(List<WrappedWatchableObject> value) {
        handle.getModifier().write(1, value);
    }
}
