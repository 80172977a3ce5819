package me.dradalia.aac;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

// Base of the packet wrappers (EntityDestroyPacket, EntityTeleportPacket, SpawnEntityLivingPacket,
// UseEntityPacket): the packet they read and write, and sending it to a player; the two state strings
// the wrappers test stay unset. No file holds this class; written from its callers.
public abstract class AbstractPacket {
    private static String flowToken;
    private static String sessionKey;

    protected PacketContainer handle;

    protected AbstractPacket(PacketContainer handle, PacketType type) {
        this.handle = handle;
    }

    public void sendPacket(Player player) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, handle);
    }

    static String getFlowToken() {
        return flowToken;
    }

    static String getSessionKey() {
        return sessionKey;
    }
}
