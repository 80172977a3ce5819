package me.dradalia.aac.checks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import me.dradalia.aac.AAC;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Base of the checks that HackManager loads: a listener made with the plug-in, which owns the tasks and packet
 * listeners it started and ends them on shutdown. No file holds this class; written from its callers, with
 * shutdown() and the per-player level as the base check of part 011 (check2.ViolationTracker) has them.
 */
public abstract class Check implements Listener {
    protected AAC plugin;
    protected List<Integer> taskIds = new ArrayList<>();
    protected List<PacketListener> packetListeners = new ArrayList<>();
    protected Map<UUID, Integer> violations = new HashMap<>();

    // The static guard counter of the flow of the classes around the checks (006's ConfigManager), zero on the normal path.
    public static int counter;

    public Check(AAC plugin) {
        this.plugin = plugin;
    }

    // The player's level starts at zero when he joins and is dropped when he leaves, as the checks of parts 009 and 011
    // keep it.
    public void onJoin(PlayerJoinEvent event) {
        violations.put(event.getPlayer().getUniqueId(), 0);
    }

    public void onQuit(PlayerQuitEvent event) {
        violations.remove(event.getPlayer().getUniqueId());
    }

    public void onKick(PlayerKickEvent event) {
        violations.remove(event.getPlayer().getUniqueId());
    }

    public void shutdown() {
        for (int id : taskIds) Bukkit.getServer().getScheduler().cancelTask(id);
        for (PacketListener listener : packetListeners) ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }
}
