/*
 * Adds a movement check that watches the client's flying, position and position-look packets
 * through ProtocolLib and runs a task every three server ticks. The constructor reads two tuning
 * values from the plugin config, then schedules PacketViolationTask and registers
 * FlyingPacketListener, passing this check to both. Their handles go into the inherited taskIds
 * and packetListeners collections. A player join resets both the inherited violationLevels map and
 * this class's own violations map to zero.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.check.ViolationTracker;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;

public class FlyCheck extends ViolationTracker {

    private int maxSamples = 50;
    private int decayAmount = 10;
    /**
     * Per-player count keyed by UUID and reset to zero on join; ConcurrentHashMap tolerates reads
     * and writes from several threads.
     */
    private Map<UUID, Integer> violations = new ConcurrentHashMap<>();
    private Set<UUID> exemptPlayers = new HashSet<>();

    public FlyCheck(AAC plugin) {
        super(plugin);

        // Each lookup keeps the field default (50 or 10) when the key is absent; configKeys is
        // already filled because the static initializer runs before any constructor.
        maxSamples = plugin.getConfig().getInt(configKeys[1], maxSamples);
        decayAmount = plugin.getConfig().getInt(configKeys[0], decayAmount);

        // Repeating task, runs every 3 ticks.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new PacketViolationTask(this), 3, 3));

        FlyingPacketListener flyingPacketListener = new FlyingPacketListener(this, plugin, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION, PacketType.Play.Client.POSITION_LOOK);
        // The listener is recorded in the inherited list as well as registered, alongside the
        // stored task id.
        packetListeners.add(flyingPacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(flyingPacketListener);
    }

    /**
     * MONITOR runs after handlers of every other priority; put overwrites any earlier counts held
     * for a returning player's UUID.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        violations.put(event.getPlayer().getUniqueId(), 0);
    }

    private static final String configKeys[];

    // XOR-decoded config keys.
    static {
        String[] strs = new String[2];
        int index = 0;
        String encoded = "";
        int state = -1;
        while (true) {
            char[] chars = encoded.toCharArray();
            // Each character is XORed with one of five keys chosen by its position modulo 5;
            // position 7 gives 7 % 5 = 2, so key 93.
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 86;
                        break;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            String decoded = new String(chars).intern();
            strs[index] = decoded;
            // The loop makes exactly two passes: the first fills strs[0] and sets state to 0, the
            // second fills strs[1] and exits here.
            if (state == 0) {
                break;
            }
            index = 1;
            encoded = "";
            state = 0;
        }
        configKeys = strs;
    }

}
