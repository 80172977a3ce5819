/*
 * Base for individual checks that keeps per-player violation tallies keyed by UUID and owns the
 * scheduler tasks and packet listeners a subclass registers. A violation goes through
 * addViolation. It fires a cancellable PlayerViolationEvent, logs the details with ping and TPS,
 * raises the tallies, and schedules a ViolationDecayTask. The join, quit and kick handlers reset
 * tallies, and dispose removes registered tasks and listeners. The static eventCount is shared
 * with the event classes, alongside UseEntityPacket.flowCounter.
 */
package me.dradalia.aac.listener;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.api.PlayerViolationEvent;
import me.dradalia.aac.combat.PlayerUtils;
import me.dradalia.aac.combat.PluginSetup;
import me.dradalia.aac.combat.common.lifecycle.Disposable;
import me.dradalia.aac.protocol.wrapper.play.client.UseEntityPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public abstract class Check implements Listener, Disposable {
    /**
     * Subclasses add ids here so dispose can cancel them.
     */
    protected List<Integer> taskIds = new ArrayList<Integer>();
    protected List<PacketListener> packetListeners = new ArrayList<PacketListener>();
    /**
     * totalViolations sums weights, while violationCount and recentViolations count calls; the
     * getters read an absent key as 0.
     */
    public Map<UUID, Integer> totalViolations = new HashMap<UUID, Integer>();
    public Map<UUID, Integer> violationCount = new HashMap<UUID, Integer>();
    public Map<UUID, Integer> recentViolations = new HashMap<UUID, Integer>();
    protected final AAC plugin;
    /**
     * Static, so one value is shared by every Check and is also raised from PlayerViolationEvent.
     */
    public static int eventCount;

    /**
     * Two separators decoded at class load; addViolation puts index 1 after the details and index
     * 0 after the ping.
     */
    private static final String[] messageParts = new String[]{xorDecode(xorChars("")),
            xorDecode(xorChars(""))};

    public int getTotalViolations(Player player) {
        if (totalViolations.get(player.getUniqueId()) != null) {
            return totalViolations.get(player.getUniqueId());
        }
        return 0;
    }

    public int getViolationCount(Player player) {
        // Null is accepted because addViolation passes Bukkit.getPlayer(uuid), which returns null
        // for a UUID that is not online.
        if (player == null) return 0;
        if (violationCount.get(player.getUniqueId()) != null) {
            return violationCount.get(player.getUniqueId());
        }
        return 0;
    }

    public int getRecentViolations(Player player) {
        if (recentViolations.get(player.getUniqueId()) != null) {
            return recentViolations.get(player.getUniqueId());
        }
        return 0;
    }

    public Check(AAC plugin) {
        int flowCounter = UseEntityPacket.flowCounter;
        // Runs before plugin is assigned; it only touches the maps, which field initialisers have
        // already created.
        initOnlinePlayers();
        this.plugin = plugin;
        if (flowCounter != 0) {
            eventCount++;
        }
    }

    public final void initOnlinePlayers() {
        int flowCounter = UseEntityPacket.flowCounter;
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            totalViolations.put(player.getUniqueId(), 0);
            violationCount.put(player.getUniqueId(), 0);
            // When UseEntityPacket.flowCounter is nonzero the loop stops after the first player,
            // so only one player is seeded.
            if (flowCounter != 0) {
                break;
            }
        }
    }

    @Override
    public void dispose() {
        int flowCounter = UseEntityPacket.flowCounter;
        for (Integer integer : taskIds) {
            Bukkit.getServer().getScheduler().cancelTask(integer);
            // A nonzero flowCounter likewise stops each loop after its first element.
            if (flowCounter != 0) {
                break;
            }
        }
        for (PacketListener listener : packetListeners) {
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
            if (flowCounter != 0) {
                break;
            }
        }
    }

    protected boolean addViolation(UUID uuid, int weight, HackType hackType, String details) {
        int flowCounter = UseEntityPacket.flowCounter;
        Player player = Bukkit.getPlayer(uuid);
        // The event gets the count before this call's increment, for example 4 when four
        // violations are already recorded.
        PlayerViolationEvent event = new PlayerViolationEvent(player, hackType, getViolationCount(Bukkit.getPlayer(uuid)), details);
        Bukkit.getServer().getPluginManager().callEvent(event);
        // Cancelling skips logging, counting and the decay task, and the method returns false.
        if (event.isCancelled()) {
            if (eventCount != 0) {
                flowCounter++;
                UseEntityPacket.flowCounter = flowCounter;
            }
            return false;
        }
        // TPS is rounded to two decimals: 19.876 times 100 rounds to 1988, and dividing back gives
        // 19.88.
        plugin.violationLogger.log(details + messageParts[1] + PlayerUtils.getPing(player) + messageParts[0] + (Math.round(PluginSetup.getTps() * 100.0) / 100.0) + "");
        // Missing keys are seeded with 1 and then incremented below, so a UUID with no entries and
        // weight 3 ends with total 4, count 2 and recent 2.
        if (!violationCount.containsKey(uuid)) {
            violationCount.put(uuid, 1);
        }
        if (!recentViolations.containsKey(uuid)) {
            recentViolations.put(uuid, 1);
        }
        if (!totalViolations.containsKey(uuid)) {
            totalViolations.put(uuid, 1);
        }
        totalViolations.put(uuid, totalViolations.get(uuid) + weight);
        violationCount.put(uuid, violationCount.get(uuid) + 1);

        //Start expire timer
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ViolationDecayTask(this, uuid), 1200L);

        // The decay task queued above runs 1200 ticks later, one minute at 20 ticks per second;
        // its id is not added to taskIds, so dispose leaves it pending.
        recentViolations.put(uuid, recentViolations.get(uuid) + 1);
        return true;
    }

    protected void reduceViolations(UUID uuid, int weight) {
        // Subtraction is floored at 0, so a total of 5 with weight 7 stores 0; a nonzero
        // flowCounter forces 0, and an unknown UUID is seeded with 0.
        if (totalViolations.containsKey(uuid)) {
            totalViolations.put(uuid,
                    totalViolations.get(uuid) - weight >= 0 ? totalViolations.get(uuid) - weight :
                            0);
            if (UseEntityPacket.flowCounter != 0) {
                totalViolations.put(uuid, 0);
            }
        } else {
            totalViolations.put(uuid, 0);
        }
    }

    /**
     * Overwrites only the weighted total; count and recent tallies keep their values.
     */
    public void setViolations(Player player, int amount) {
        totalViolations.put(player.getUniqueId(), amount);
    }

    public void onPlayerJoin(PlayerJoinEvent event) {
        totalViolations.put(event.getPlayer().getUniqueId(), 0);
        violationCount.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Quit and kick drop the total but keep a zeroed count entry, and recentViolations is left
     * unchanged.
     */
    public void onPlayerQuit(PlayerQuitEvent event) {
        totalViolations.remove(event.getPlayer().getUniqueId());
        violationCount.put(event.getPlayer().getUniqueId(), 0);
    }

    public void onPlayerKick(PlayerKickEvent event) {
        totalViolations.remove(event.getPlayer().getUniqueId());
        violationCount.put(event.getPlayer().getUniqueId(), 0);
    }

    /**
     * Uses the same scheme as the API class with its own key; single-char inputs get an extra XOR
     * with 18 on the first element.
     */
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // single-character strings get an extra XOR
            chars[0] = (char) (chars[0] ^ 18);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        // XOR every char with a repeating five-part key
        for (int i = 0; i < chars.length; i++) {
            final int keyPart;
            switch (i % 5) {
                case 0:
                    keyPart = 0x44;
                    break;
                case 1:
                    keyPart = 0x4a;
                    break;
                case 2:
                    keyPart = 0x50;
                    break;
                case 3:
                    keyPart = 0x70;
                    break;
                default:
                    keyPart = 18;
            }
            chars[i] = (char) (chars[i] ^ keyPart);
        }
        return new String(chars).intern();
    }
}
