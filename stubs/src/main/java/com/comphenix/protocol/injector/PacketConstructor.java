// Stand-in for ProtocolLib's PacketConstructor: makes packets of one type.
package com.comphenix.protocol.injector;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class PacketConstructor {
    private final PacketType type;

    public PacketConstructor(PacketType type) {
        this.type = type;
    }

    public PacketContainer createPacket(Object... values) {
        return new PacketContainer(type);
    }
}
