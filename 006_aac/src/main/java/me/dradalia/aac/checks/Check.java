package me.dradalia.aac.checks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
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
    // The same kind of guard counters under the names that part 006's checks, menus and listeners read.
    public static int count, flowFlag, flowCounter, state;

    // How often each player was flagged by this check (a counted flag adds one; a reset of the level keeps it).
    protected Map<UUID, Integer> flagCounts = new HashMap<>();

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

    // Reports a violation: the plug-in's PlayerViolationEvent is called with the player's level; unless a listener
    // cancels it, the level rises by the amount. Returns whether the violation was counted.
    public boolean flag(UUID uuid, int amount, HackType type, String message) {
        Player player = Bukkit.getPlayer(uuid);
        PlayerViolationEvent event = new PlayerViolationEvent(player, type, violations.getOrDefault(uuid, 0), message);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        violations.put(uuid, violations.getOrDefault(uuid, 0) + amount);
        flagCounts.put(uuid, flagCounts.getOrDefault(uuid, 0) + 1);
        return true;
    }

    protected boolean dynamicViolation(UUID uuid, int amount, HackType type, String message) {
        return flag(uuid, amount, type, message);
    }

    // Lowers the player's level by the amount, not below zero.
    protected void pass(UUID uuid, int amount) {
        if (violations.containsKey(uuid)) {
            violations.put(uuid, Math.max(0, violations.get(uuid) - amount));
        }
    }

    protected void addViolations(UUID uuid, int amount) {
        pass(uuid, amount);
    }

    protected void unflag(UUID uuid, int amount) {
        pass(uuid, amount);
    }

    protected void updateLevel(UUID uuid, int amount) {
        pass(uuid, amount);
    }

    protected void updateViolations(UUID uuid, int amount) {
        pass(uuid, amount);
    }

    protected void dynamicViolation(UUID uuid, int amount) {
        pass(uuid, amount);
    }

    public int getViolations(Player player) {
        return violations.getOrDefault(player.getUniqueId(), 0);
    }

    public void setViolations(Player player, int level) {
        violations.put(player.getUniqueId(), level);
    }

    public int getViolationData(Player player) {
        return flagCounts.getOrDefault(player.getUniqueId(), 0);
    }
}
