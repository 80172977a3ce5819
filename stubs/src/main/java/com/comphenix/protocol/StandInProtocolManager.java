// Stand-in for ProtocolLib's protocol manager: the packet listeners registered, in order.
package com.comphenix.protocol;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.comphenix.protocol.injector.PacketConstructor;
import com.comphenix.protocol.utility.MinecraftVersion;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class StandInProtocolManager implements ProtocolManager {
    private final Set<PacketListener> listeners = new LinkedHashSet<>();

    public synchronized void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    /** The packet goes to the player through the sending listeners of its type, unless one cancels it. */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        PacketEvent event = PacketEvent.fromServer(this, packet, receiver);
        for (PacketListener listener : getPacketListeners()) {
            if (listener.getSendingWhitelist().getTypes().contains(packet.getType())) {
                listener.onPacketSending(event);
            }
        }
    }

    /** As if the player had sent the packet: it goes through the receiving listeners of its type. */
    public void recieveClientPacket(Player sender, PacketContainer packet) {
        recieveClientPacket(sender, packet, true);
    }

    public void recieveClientPacket(Player sender, PacketContainer packet, boolean filters) {
        if (!filters) {
            return;
        }
        PacketEvent event = PacketEvent.fromClient(this, packet, sender);
        for (PacketListener listener : getPacketListeners()) {
            if (listener.getReceivingWhitelist().getTypes().contains(packet.getType())) {
                listener.onPacketReceiving(event);
            }
        }
    }

    public synchronized void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public synchronized void removePacketListeners(Plugin plugin) {
        listeners.removeIf(l -> l.getPlugin() == plugin);
    }

    /** The stand-in server speaks the protocol of Minecraft 1.8.8. */
    public MinecraftVersion getMinecraftVersion() {
        return new MinecraftVersion("1.8.8");
    }

    public synchronized Set<PacketListener> getPacketListeners() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(listeners));
    }

    public PacketConstructor createPacketConstructor(PacketType type, Object... values) {
        return new PacketConstructor(type);
    }

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }
}
