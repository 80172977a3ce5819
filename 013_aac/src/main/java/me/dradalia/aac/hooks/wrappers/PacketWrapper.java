package me.dradalia.aac.hooks.wrappers;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.util.Vector;

// Reads an entity velocity packet: the entity's id and its velocity (sent in 1/8000 blocks per tick).
public class PacketWrapper {
    private final PacketContainer handle;

    public PacketWrapper(PacketContainer handle) {
        this.handle = handle;
    }

    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    public Vector getVelocity() {
        return new Vector(handle.getIntegers().read(1) / 8000.0, handle.getIntegers().read(2) / 8000.0, handle.getIntegers().read(3) / 8000.0);
    }
}
