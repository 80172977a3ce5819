// Stand-in for ProtocolLib's protocol manager: the packet listeners registered, in order.
package com.comphenix.protocol;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.PacketConstructor;
import org.bukkit.plugin.Plugin;

class StandInProtocolManager implements ProtocolManager {
    private final Set<PacketListener> listeners = new LinkedHashSet<>();

    public synchronized void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public synchronized void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public synchronized void removePacketListeners(Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    public synchronized Set<PacketListener> getPacketListeners() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(listeners));
    }

    public PacketConstructor createPacketConstructor(PacketType type, Object... values) {
        return new PacketConstructor(type);
    }
}
