/*
 * Sets up a packet-rate check: the constructor reads two limits from the plugin config, schedules
 * ViolationDecayTask and registers a MovementPacketAdapter for four client movement packets with
 * ProtocolLib. The adapter and tasks reach the private limits, counters and violation methods only
 * through the static accessors, each taking the owning instance. Joining resets a player's
 * violations and packet count to zero.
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
import me.dradalia.aac.checks.Check;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Counts the movement packets of each player; the counting is done by
 * {@link MovementPacketAdapter}.
 */
public class MovementCheck2 extends Check {

    /**
     * Index 1 names the config key for maxAttempts and index 0 the key for maxCount.
     */
    private static final String[] configKeys = {
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };
    /**
     * Defaults kept when the config lacks the key.
     */
    private int maxAttempts = 50;
    private int maxCount = 10;
    /**
     * Per-player packet count, written by the adapter and reset by the join handler.
     */
    private Map<UUID, Integer> counts = new ConcurrentHashMap<>();
    private Set<UUID> exempt = new HashSet<>();

    public MovementCheck2(AAC plugin) {
        super(plugin);
        maxAttempts = this.plugin.getConfig().getInt(configKeys[1], maxAttempts);
        maxCount = this.plugin.getConfig().getInt(configKeys[0], maxCount);

        // Runs every 3 ticks after an initial 3-tick delay; the returned id goes into taskIds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ViolationDecayTask(this), 3L, 3L));
        final MovementPacketAdapter packetAdapter = new MovementPacketAdapter(this,
                this.plugin,
                PacketType.Play.Client.FLYING,
                PacketType.Play.Client.POSITION,
                PacketType.Play.Client.POSITION_LOOK,
                PacketType.Play.Client.LOOK);

        packetListeners.add(packetAdapter);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetAdapter);
    }

    /**
     * MONITOR priority runs after other handlers; this handler only resets state and leaves the
     * event unchanged.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin2(PlayerJoinEvent event) {
        totalViolations.put(event.getPlayer().getUniqueId(), 0);
        this.counts.put(event.getPlayer().getUniqueId(), 0);
    }

    static Map getCounts(MovementCheck2 movementCheck2) {
        return movementCheck2.counts;
    }

    static int getMaxAttempts(MovementCheck2 movementCheck2) {
        return movementCheck2.maxAttempts;
    }

    static Set getExempt(MovementCheck2 movementCheck2) {
        return movementCheck2.exempt;
    }

    /**
     * flagPlayer and reportViolation both forward unchanged to addViolation and return its result.
     */
    static boolean flagPlayer(MovementCheck2 movementCheck2, UUID uuid, int v1, HackType hackType, String message) {
        return movementCheck2.addViolation(uuid, v1, hackType, message);
    }

    static boolean reportViolation(MovementCheck2 movementCheck2, UUID uuid, int v1, HackType hackType, String message) {
        return movementCheck2.addViolation(uuid, v1, hackType, message);
    }

    static AAC getPlugin(MovementCheck2 movementCheck2) {
        return movementCheck2.plugin;
    }

    /**
     * Lowers the player's violations by debuff through reduceViolations; the counts map is not
     * touched.
     */
    static void addCount(MovementCheck2 movementCheck2, UUID uuid, int debuff) {
        movementCheck2.reduceViolations(uuid, debuff);
    }

    static int getMaxCount(MovementCheck2 movementCheck2) {
        return movementCheck2.maxCount;
    }

    /**
     * Returns the chars of value; an array shorter than two has its first char XORed with 24.
     */
    @SuppressWarnings("unused")
    private static char[] xorChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 24;
        }
        return charArray;
    }

    /**
     * XORs each char in place with the five-char key at position i % 5 and returns the interned
     * string.
     */
    @SuppressWarnings("unused")
    private static String xorDecode(char[] charArray) {
        int length = charArray.length;
        for (int i = 0; i < length; ++i) {
            charArray[i] ^= "tI>M\u0018".charAt(i % 5);
        }
        return new String(charArray).intern();
    }

}
