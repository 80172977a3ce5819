// Stand-in for ProtocolLib's ProtocolManager interface: it keeps the registered packet listeners.
package com.comphenix.protocol;

import java.util.Set;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.PacketConstructor;
import org.bukkit.plugin.Plugin;

public interface ProtocolManager {
    void addPacketListener(PacketListener listener);

    void removePacketListener(PacketListener listener);

    void removePacketListeners(Plugin plugin);

    Set<PacketListener> getPacketListeners();

    PacketConstructor createPacketConstructor(PacketType type, Object... values);
}
