package me.dradalia.aac.checks;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

/**
 * Base of the checks that HackManager loads: a listener made with the plug-in, which owns the tasks and packet
 * listeners it started and ends them on shutdown. No file holds this class; written from its callers, with
 * shutdown() as the base check of part 011 (check2.ViolationTracker.close()) has it.
 */
public abstract class Check implements Listener {
    protected AAC plugin;
    protected List<Integer> taskIds = new ArrayList<>();
    protected List<PacketListener> packetListeners = new ArrayList<>();

    public Check(AAC plugin) {
        this.plugin = plugin;
    }

    public void shutdown() {
        for (int id : taskIds) Bukkit.getServer().getScheduler().cancelTask(id);
        for (PacketListener listener : packetListeners) ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }
}
