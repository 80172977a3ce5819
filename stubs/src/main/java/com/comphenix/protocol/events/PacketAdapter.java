// Stand-in for ProtocolLib's PacketAdapter: a packet listener for the given packet types.
package com.comphenix.protocol.events;

import java.util.HashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    protected ListeningWhitelist sendingWhitelist = ListeningWhitelist.EMPTY;
    protected ListeningWhitelist receivingWhitelist = ListeningWhitelist.EMPTY;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        this.plugin = plugin;
        Set<PacketType> client = new HashSet<>();
        Set<PacketType> server = new HashSet<>();
        for (PacketType type : types) {
            (type.isClient() ? client : server).add(type);
        }
        this.receivingWhitelist = new ListeningWhitelist(listenerPriority, client);
        this.sendingWhitelist = new ListeningWhitelist(listenerPriority, server);
    }

    public void onPacketSending(PacketEvent event) {
    }

    public void onPacketReceiving(PacketEvent event) {
    }

    public ListeningWhitelist getSendingWhitelist() {
        return sendingWhitelist;
    }

    public ListeningWhitelist getReceivingWhitelist() {
        return receivingWhitelist;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
