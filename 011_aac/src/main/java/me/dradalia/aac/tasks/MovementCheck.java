/*
 * Sets up a movement check from two integer config values with defaults 50 and 10. It schedules a
 * ViolationDecayTask2 to run every 3 ticks and registers a MovementPacketListener at LOWEST
 * priority for the four client movement packet types. Joining players start with a violation level
 * and count of zero. The static accessors give the listener and the task in this package access to
 * the private state.
 */
package me.dradalia.aac.tasks;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public final class MovementCheck extends ViolationTracker {
    private int threshold = 50;
    private int limit = 10;
    private ConcurrentMap<UUID, Integer> counts = new ConcurrentHashMap<>();
    /**
     * A plain HashSet, unlike the concurrent counts map, so it is not thread-safe if packet
     * threads touch it.
     */
    private Set<UUID> exemptPlayers = new HashSet<>();

    public MovementCheck(AAC plugin) {
        super(plugin);
        // getInt keeps the current field value as the default, so a missing key leaves 50 or 10 in
        // place.
        this.threshold = this.plugin.getConfig().getInt(StringDecoder.decrypt(""), this.threshold);
        this.limit = this.plugin.getConfig().getInt(StringDecoder.decrypt(""), this.limit);
        // The task waits 3 ticks before its first run and then repeats every 3 ticks; its id is
        // kept in taskIds.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ViolationDecayTask2(this), 3, 3));

        {
            MovementPacketListener listener = new MovementPacketListener(this, this.plugin, ListenerPriority.LOWEST, PacketType.Play.Client.FLYING,
                    PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK, PacketType.Play.Client.LOOK);
            // The listener is stored in packetListeners and also added to the protocol manager, so
            // both references exist.
            packetListeners.add(listener);
            ProtocolLibrary.getProtocolManager().addPacketListener(listener);
        }
    }

    /**
     * MONITOR priority runs after the other handlers, so these zero entries replace any values set
     * earlier in the same event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        counts.put(event.getPlayer().getUniqueId(), 0);
    }

    static ConcurrentMap getCounts(MovementCheck movementCheck) {
        return movementCheck.counts;
    }

    static int getThreshold(MovementCheck movementCheck) {
        return movementCheck.threshold;
    }

    static AAC getPlugin(MovementCheck movementCheck) {
        return movementCheck.plugin;
    }

    static Set getExemptPlayers(MovementCheck movementCheck) {
        return movementCheck.exemptPlayers;
    }

    /**
     * flagPlayer and flagPlayerAlt both forward the same arguments to flagViolation and return its
     * result.
     */
    static boolean flagPlayer(MovementCheck movementCheck, UUID uUID, int n, HackType hackType, String string) {
        return movementCheck.flagViolation(uUID, n, hackType, string);
    }

    static boolean flagPlayerAlt(MovementCheck movementCheck, UUID uUID, int n, HackType hackType, String string) {
        return movementCheck.flagViolation(uUID, n, hackType, string);
    }

    static AAC getPluginCopy(MovementCheck movementCheck) {
        return movementCheck.plugin;
    }

    /**
     * Lowers the player's violation level by n through reduceViolationLevel.
     */
    static void addCount(MovementCheck movementCheck, UUID uUID, int n) {
        movementCheck.reduceViolationLevel(uUID, n);
    }

    static int getLimit(MovementCheck movementCheck) {
        return movementCheck.limit;
    }
}
