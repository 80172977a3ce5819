package me.dradalia.aac.check2;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.common.Closeable;
import me.dradalia.aac.linkage.PingAccessor;
import me.dradalia.aac.linkage.TpsMonitor;
import me.dradalia.aac.util.integrity.IntegrityConfig;
import me.dradalia.aac.util.integrity.provider.SecurityProvider;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Base for checks that keep three per-player counters keyed by UUID: a current level, a recent
 * count and a lifetime total. Subclasses call addViolation, which fires a cancellable
 * PlayerViolationEvent, raises the counters, schedules a DelayedViolationTask and sends a report
 * line through the plugin's packetManager. decreaseViolationLevel lowers the level with a floor of
 * zero. Join, quit and kick handlers reset or drop session entries while totals persist.
 * Subclasses record scheduler task ids and ProtocolLib listeners in the two lists that close()
 * tears down.
 */
public abstract class ViolationTracker implements Listener, Closeable {

    protected final AAC plugin;

    protected long lastCheckTime = 0;
    // Current violation level, lowered again over time
    public Map<UUID, Integer> violationLevels = new HashMap<>();
    // Violations counted until the delayed task handles them
    public Map<UUID, Integer> recentViolations = new HashMap<>();
    // How many total violations
    public Map<UUID, Integer> totalViolations = new HashMap<>();
    /**
     * Filled by subclasses; close() cancels every id listed here.
     */
    protected List<Integer> taskIds = new ArrayList<>();
    /**
     * Filled by subclasses; close() unregisters each listener from ProtocolLib.
     */
    protected List<PacketListener> packetListeners = new ArrayList<>();

    /**
     * Performs start up for this check.
     *
     * @param plugin to bind the check to.
     */
    public ViolationTracker(AAC plugin) {
        // Abort start-up when the runtime check fails
        if (IntegrityConfig.bufferSize > ThreadLocalRandom.current().nextInt(HackType.values().length)) throw new OutOfMemoryError();
        if (!g$e.h("").equals(((SecurityProvider) AAC.securityProvider).lookup(g$e.h("")))) throw new OutOfMemoryError();

        // Seeds zero level and recent entries for players already online; it touches only the
        // maps, so it can run before plugin is assigned.
        initializeOnlinePlayers();
        this.plugin = plugin;
    }


    public int getViolationLevel(Player player) {
        // A missing entry, such as after onQuit removed it, reads as 0.
        if (violationLevels.get(player.getUniqueId()) == null) return 0;
        return violationLevels.get(player.getUniqueId());

    }

    public int getRecentViolations(Player player) {
        // player may be null because addViolation passes Bukkit.getPlayer(uuid), which returns
        // null for a UUID that is not online.
        if (player == null || recentViolations.get(player.getUniqueId()) == null)
            return 0;
        return recentViolations.get(player.getUniqueId());

    }

    public int getTotalViolations(Player player) {
        if (totalViolations.get(player.getUniqueId()) == null) return 0;
        return totalViolations.get(player.getUniqueId());
    }


    /**
     * Declared final so the constructor's call cannot dispatch to a subclass override before the
     * subclass is initialised.
     */
    public final void initializeOnlinePlayers() {
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            violationLevels.put(player.getUniqueId(), 0);
            recentViolations.put(player.getUniqueId(), 0);
        }
    }

    @Override
    public void close() {
        // Cancel tasks, if any
        for (int id : taskIds) Bukkit.getServer().getScheduler().cancelTask(id);

        for (PacketListener listener : packetListeners)
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
    }


    /**
     * Returns false, leaving every counter untouched, when a listener cancels the event; the event
     * carries the recent count from before this violation.
     */
    protected boolean addViolation(UUID uuid, int violations, HackType checkHT, String message) {
        Player player = Bukkit.getPlayer(uuid);
        PlayerViolationEvent pve = new PlayerViolationEvent(player, checkHT, getRecentViolations(Bukkit.getPlayer(uuid)), message);
        Bukkit.getServer().getPluginManager().callEvent(pve);
        if (pve.isCancelled()) return false;


        // Untracked entries are seeded at 1 and then incremented below.
        if (!recentViolations.containsKey(uuid)) recentViolations.put(uuid, 1);
        if (!totalViolations.containsKey(uuid)) totalViolations.put(uuid, 1);
        if (!violationLevels.containsKey(uuid)) violationLevels.put(uuid, 1);

        // The level grows by the given weight, while the recent and total counts grow by one per
        // call.
        violationLevels.put(uuid, violationLevels.get(uuid) + violations);
        recentViolations.put(uuid, recentViolations.get(uuid) + 1);
        // One task per violation, run 1200 ticks later (a minute at the nominal 20 TPS).
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new DelayedViolationTask(this, uuid), 1200L);

        // Increment total
        totalViolations.put(uuid, totalViolations.get(uuid) + 1);
        // TPS is rounded to two decimals: 19.8765 × 100 = 1987.65, rounded to 1988, divided by 100
        // gives 19.88.
        plugin.packetManager.send(message + g$e.h("") + PingAccessor.getPing(player) + g$e.h("") + Math.round(TpsMonitor.getTps() * 100D) / 100D + g$e.h("") + violationLevels.get(uuid));
        return true;
    }

    /**
     * Clamps at zero, so level 3 minus 5 becomes 0; an unknown UUID is stored as 0.
     */
    protected void decreaseViolationLevel(UUID uuid, int amount) {
        if (violationLevels.containsKey(uuid))
            violationLevels.put(uuid, (violationLevels.get(uuid) - amount < 0) ? 0 : violationLevels.get(uuid) - amount);
        else
            violationLevels.put(uuid, 0);
    }

    public void setViolationLevel(Player player, int violationLevel) {
        violationLevels.put(player.getUniqueId(), violationLevel);
    }

    public void onJoin(PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        recentViolations.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * The level entry is removed and recent is zeroed, but totalViolations is left as is, so
     * totals survive a rejoin.
     */
    public void onQuit(PlayerQuitEvent event) {
        violationLevels.remove(event.getPlayer().getUniqueId());
        recentViolations.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Same reset as onQuit, for kicked players.
     */
    public void onKick(PlayerKickEvent event) {
        violationLevels.remove(event.getPlayer().getUniqueId());
        recentViolations.put(event.getPlayer().getUniqueId(), 0);
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
