// Stand-in for ProtocolLib's ProtocolManager interface: it keeps the registered packet listeners.
package com.comphenix.protocol;

import java.util.Set;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.utility.MinecraftVersion;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);

    void sendServerPacket(Player receiver, PacketContainer packet);

    void recieveClientPacket(Player sender, PacketContainer packet);

    void recieveClientPacket(Player sender, PacketContainer packet, boolean filters);

    void removePacketListener(PacketListener listener);

    void removePacketListeners(Plugin plugin);

    Set<PacketListener> getPacketListeners();

    PacketConstructor createPacketConstructor(PacketType type, Object... values);

    MinecraftVersion getMinecraftVersion();
    PacketContainer createPacket(PacketType type);
}
