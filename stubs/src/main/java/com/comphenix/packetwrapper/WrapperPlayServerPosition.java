// Stand-in for PacketWrapper's WrapperPlayServerPosition: the place and rotation the server moves a player to,
// and which of them are relative to the player's own (its flags).
package com.comphenix.packetwrapper;

import java.util.EnumSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayServerPosition extends AbstractPacket {
    public static final PacketType TYPE = PacketType.Play.Server.POSITION;

    public WrapperPlayServerPosition(PacketContainer packet) {
        super(packet, TYPE);
    }

    public double getX() {
        return handle.getDoubles().read(0);
    }

    public double getY() {
        return handle.getDoubles().read(1);
    }

    public double getZ() {
        return handle.getDoubles().read(2);
    }

    public float getYaw() {
        return handle.getFloat().read(0);
    }

    public float getPitch() {
        return handle.getFloat().read(1);
    }

    @SuppressWarnings("unchecked")
    public Set<PlayerTeleportFlag> getFlags() {
        Set<PlayerTeleportFlag> flags = (Set<PlayerTeleportFlag>) handle.getModifier().readSafely(0);
        return flags != null ? flags : EnumSet.noneOf(PlayerTeleportFlag.class);
    }

    public enum PlayerTeleportFlag {
        X, Y, Z, Y_ROT, X_ROT
    }
}
