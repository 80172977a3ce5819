// Stand-in for PacketWrapper's WrapperPlayServerNamedEntitySpawn: a player entity shown to the client.
package com.comphenix.packetwrapper;

import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedDataWatcher;
import org.bukkit.util.Vector;

public class WrapperPlayServerNamedEntitySpawn extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.NAMED_ENTITY_SPAWN;

    public WrapperPlayServerNamedEntitySpawn() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public int getEntityId() {
        return handle.getIntegers().read(0);
    }

    public void setEntityId(int value) {
        handle.getIntegers().write(0, value);
    }

    public UUID getPlayerUuid() {
        return (UUID) handle.getModifier().read(1);
    }

    public void setPlayerUuid(UUID value) {
        handle.getModifier().write(1, value);
    }

    public void setPosition(Vector position) {
        handle.getDoubles().write(0, position.getX());
        handle.getDoubles().write(1, position.getY());
        handle.getDoubles().write(2, position.getZ());
    }

    // The angles travel as bytes of 1/256 of a turn.
    public void setYaw(float value) {
        handle.getBytes().write(0, (byte) (value * 256.0F / 360.0F));
    }

    public void setPitch(float value) {
        handle.getBytes().write(1, (byte) (value * 256.0F / 360.0F));
    }

    public void setMetadata(WrappedDataWatcher value) {
        handle.getDataWatcherModifier().write(0, value);
    }
}
