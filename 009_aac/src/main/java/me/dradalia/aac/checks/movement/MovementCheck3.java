/*
 * Movement check that keeps per-player violation and join counters and hands the detection work to
 * two collaborators. The constructor reads a limit and a window from the plugin config, falling
 * back to 50 and 10. It schedules a ViolationCheckTask every 3 ticks and registers a
 * FlyingPacketListener for the flying, position, position-look and look packets. Both are recorded
 * in the inherited task and listener lists. The static accessors give those collaborators access
 * to this instance's private state and its flagging and violation-reduction methods.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public final class MovementCheck3 extends ViolationManager {
    private int limit = 50;
    private int window = 10;

    /**
     * Concurrent map because it is written on player join and read by the packet listener and the
     * repeating task.
     */
    private Map<UUID, Integer> joinCounts = new ConcurrentHashMap<>();
    /**
     * Plain HashSet shared through getPendingPlayers with the listener and the task.
     */
    private Set<UUID> pendingPlayers = new HashSet<>();
    public MovementCheck3(AAC aac) {
        super(aac);
        // The config key's value replaces the default only when present; otherwise the field keeps
        // 50.
        this.limit = plugin.getConfig().getInt(StringDecryptor.decrypt(""), this.limit);
        this.window = plugin.getConfig().getInt(StringDecryptor.decrypt(""), this.window);

        // Runs on the main thread, first after 3 ticks and then every 3 ticks; the returned id is
        // kept in taskIds.
        super.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ViolationCheckTask(this), 3L, 3L));
        FlyingPacketListener listener = new FlyingPacketListener(this, plugin, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK);
        super.packetListeners.add(listener);
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // MONITOR priority runs after other handlers; both counters restart at 0 on every join,
        // including rejoins.
        super.violations.put(event.getPlayer().getUniqueId(), 0);
        this.joinCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    // Accessors used by the packet listener and the repeating task.
    static Map<UUID, Integer> getJoinCounts(MovementCheck3 check) {
        return check.joinCounts;
    }

    static int getLimit(MovementCheck3 check) {
        return check.limit;
    }

    static AAC getPlugin(MovementCheck3 check) {
        return check.plugin;
    }

    static Set getPendingPlayers(MovementCheck3 check) {
        return check.pendingPlayers;
    }

    /**
     * Same effect as flagPlayer: both delegate to flag and return its result.
     */
    static boolean callFlag(MovementCheck3 check, UUID uuid, int amount, HackType type, String details) {
        return check.flag(uuid, amount, type, details);
    }

    static boolean flagPlayer(MovementCheck3 check, UUID uuid, int amount, HackType type, String details) {
        return check.flag(uuid, amount, type, details);
    }

    static AAC getAac(MovementCheck3 check) {
        return check.plugin;
    }

    /**
     * Lowers the player's violation count through decreaseViolation.
     */
    static void callAdjustViolations(MovementCheck3 check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }

    static int getWindow(MovementCheck3 check) {
        return check.window;
    }
}
