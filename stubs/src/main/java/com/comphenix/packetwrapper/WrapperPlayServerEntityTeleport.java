// Stand-in for PacketWrapper's WrapperPlayServerEntityTeleport: an entity id, its position and its rotation.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerEntityTeleport extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.ENTITY_TELEPORT;

    public WrapperPlayServerEntityTeleport() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public void setEntityID(int value) {
        handle.getIntegers().write(0, value);
    }

    public void setX(double value) {
        handle.getDoubles().write(0, value);
    }

    public void setY(double value) {
        handle.getDoubles().write(1, value);
    }

    public void setZ(double value) {
        handle.getDoubles().write(2, value);
    }

    // The angles travel as bytes of 1/256 of a turn.
    public void setYaw(float value) {
        handle.getBytes().write(0, (byte) (value * 256.0F / 360.0F));
    }

    public void setPitch(float value) {
        handle.getBytes().write(1, (byte) (value * 256.0F / 360.0F));
    }
}
