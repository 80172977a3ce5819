package me.dradalia.aac.packet.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

// The base of this package's packet wrappers (held by no file): PacketWrapper's AbstractPacket with the
// flow flag its subclasses read. Written from its callers.
public abstract class AbstractPacket extends com.comphenix.packetwrapper.AbstractPacket {
    public static int guardCounter;

    protected AbstractPacket(PacketContainer handle, PacketType type) {
        super(handle, type);
    }
}
