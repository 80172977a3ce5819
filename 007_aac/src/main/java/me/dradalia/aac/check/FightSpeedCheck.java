/*
 * Judges per-player counts once a second and flags players whose counts run too high, or repeat
 * the same value three seconds in a row. The constructor registers a ProtocolLibrary listener for
 * entity-use and arm-swing packets, and the getters hand out the three live count maps. tick,
 * every 20 ticks, checks each map and then zeroes it. The third map also rolls into a two-step
 * history kept in lastSpeeds and previousSpeeds. Join seeds one map, while quit and kick drop the
 * player from all five.
 */
package me.dradalia.aac.check;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.AttackCounts;
import me.dradalia.aac.AttackPacketListener;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class FightSpeedCheck extends Check implements AttackCounts {
    // Limit for the per-second counts in speedCounts
    private int baseThreshold = 12;
    // Limit for the per-second counts in pendingCounts
    private int flagThreshold = 25;
    // Whether to flag a value that equals the two previous ones
    private boolean useLastSpeed = true;
    // Per-player counts, cleared every 20 ticks
    private Map<UUID, Integer> speedCounts = new HashMap<UUID, Integer>();
    // Per-player counts, cleared every 20 ticks
    private Map<UUID, Integer> pendingCounts = new HashMap<UUID, Integer>();
    // Per-player values, moved into lastSpeeds every 20 ticks
    private Map<UUID, Integer> resetCounts = new HashMap<UUID, Integer>();
    // The two previous values of resetCounts
    private Map<UUID, Integer> lastSpeeds = new HashMap<UUID, Integer>();
    /**
     * The older of the two history values, shifted in from lastSpeeds each second.
     */
    private Map<UUID, Integer> previousSpeeds = new HashMap<UUID, Integer>();

    public FightSpeedCheck(AAC aac) {
        super(aac);
        // Each setting falls back to the field's default when the config key is absent.
        baseThreshold = plugin.getConfig().getInt(ConfigKeys.decrypt(""), baseThreshold);
        flagThreshold = plugin.getConfig().getInt(ConfigKeys.decrypt(""), flagThreshold);
        useLastSpeed = plugin.getConfig().getBoolean(ConfigKeys.decrypt(""), useLastSpeed);
        // We need to listen for both packet types
        AttackPacketListener useEntityListener =
                new AttackPacketListener(this, plugin, PacketType.Play.Client.USE_ENTITY, PacketType.Play.Client.ARM_ANIMATION);
        // Adding the listener to the inherited listeners list keeps a reference to it beyond this
        // constructor.
        listeners.add(useEntityListener);

        ProtocolLibrary.getProtocolManager().addPacketListener(useEntityListener);
        // The task starts after 10 ticks and repeats every 59 ticks, a period that is not in step
        // with the 20-tick cycle of tick.
        Bukkit.getServer().getScheduler()
                .scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 10L, 59L);
    }

    @Override
    public void tick(long tick) {
        // The superclass tick runs on every tick, before the once-a-second guard below.
        super.tick(tick);
        if (tick % 20 != 0) {
            return; // Only run this once a second
        }
        // Flag counts above the base threshold, with a doubled level at 19 to 21
        for (UUID playerUUID : speedCounts.keySet()) {
            Player player = Bukkit.getPlayer(playerUUID);
            int speedCount = speedCounts.get(playerUUID);
            int threshold = baseThreshold;
            if (speedCount > threshold) {
                // With the default base of 12, a count of 20 gives level (20 - 12 + 3) * 2 = 22,
                // while 15 gives 15 - 12 + 3 = 6.
                if (speedCounts.get(playerUUID) == 20
                        || speedCounts.get(playerUUID) == 21
                        || speedCounts.get(playerUUID) == 19) {
                    flag(playerUUID, ((speedCounts.get(playerUUID) - baseThreshold + 3) * 2), HackType.FIGHTSPEED,
                            player.getName() + ConfigKeys
                                    .decrypt("") + speedCounts.get(
                                    playerUUID));
                } else {
                    flag(playerUUID, speedCounts.get(playerUUID) - baseThreshold + 3, HackType.FIGHTSPEED,
                            player.getName() + ConfigKeys
                                    .decrypt("") + speedCounts.get(
                                    playerUUID));
                }
            }
            // Putting a new value for a key that already exists does not change the map's
            // structure, so the loop can zero entries while it iterates the key set.
            speedCounts.put(playerUUID, 0);
        }
        // Flag counts above the flag threshold
        for (UUID playerUUID : pendingCounts.keySet()) {
            Player player = Bukkit.getPlayer(playerUUID);
            int pendingCount = pendingCounts.get(playerUUID);
            int threshold = flagThreshold;
            // The level still subtracts baseThreshold rather than flagThreshold, so a count of 30
            // with defaults gives 30 - 12 + 3 = 21.
            if (pendingCount > threshold) {
                flag(playerUUID, pendingCounts.get(playerUUID) - baseThreshold + 3, HackType.FIGHTSPEED,
                        player.getName() + ConfigKeys
                                .decrypt("") + pendingCounts.get(playerUUID)
                                + ConfigKeys.decrypt(""));
            }
            pendingCounts.put(playerUUID, 0);
        }
        // Flag a value of 9 or more that equals the two previous ones
        for (UUID playerUUID : resetCounts.keySet()) {
            Player player = Bukkit.getPlayer(playerUUID);
            // A player needs two earlier seconds of history before any comparison: the first pass
            // stores only lastSpeeds, the second fills previousSpeeds, and only the third can
            // flag.
            if (lastSpeeds.get(playerUUID) != null && previousSpeeds.get(playerUUID) != null) {
                int lastSpeed = lastSpeeds.get(playerUUID);
                int previousSpeed = previousSpeeds.get(playerUUID);
                int resetCount = resetCounts.get(playerUUID);
                // Low counts only shift the history and skip the match test, so for example 5, 5,
                // 5 is never flagged.
                if (resetCount < 9) {
                    previousSpeeds.put(playerUUID, lastSpeeds.get(playerUUID));
                    lastSpeeds.put(playerUUID, resetCounts.get(playerUUID));
                    resetCounts.put(playerUUID, 0);
                    continue;
                }
                if (useLastSpeed
                        && lastSpeed == resetCounts.get(playerUUID)
                        && resetCounts.get(playerUUID) == previousSpeed) {
                    // A steady 10 or 20 per second gets level 7; any other repeated value of 9 or
                    // more gets 3.
                    if (lastSpeed == 10 || lastSpeed == 20) {
                        flag(playerUUID, 7, HackType.FIGHTSPEED, player
                                .getName() + ConfigKeys.decrypt("") + resetCounts.get(
                                playerUUID));
                    } else {
                        flag(playerUUID, 3, HackType.FIGHTSPEED, player
                                .getName() + ConfigKeys.decrypt("") + resetCounts.get(playerUUID));
                    }
                }
            }
            // This shift also runs when history is still missing, so a null from lastSpeeds can be
            // stored into previousSpeeds.
            previousSpeeds.put(playerUUID, lastSpeeds.get(playerUUID));
            lastSpeeds.put(playerUUID, resetCounts.get(playerUUID));
            resetCounts.put(playerUUID, 0);
        }
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent event) {
        super.onPlayerJoin(event);
        // Only speedCounts is seeded on join, so the first loop in tick visits the player from
        // their first second onward.
        speedCounts.put(event.getPlayer().getUniqueId(), 0);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    @Override
    public void onPlayerQuit(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Removing the player from every map stops tick from visiting departed players and keeps
        // the maps from growing.
        speedCounts.remove(event.getPlayer().getUniqueId());
        pendingCounts.remove(event.getPlayer().getUniqueId());
        resetCounts.remove(event.getPlayer().getUniqueId());
        lastSpeeds.remove(event.getPlayer().getUniqueId());
        previousSpeeds.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    @Override
    public void onPlayerKick(PlayerKickEvent event) {
        super.onPlayerKick(event);
        speedCounts.remove(event.getPlayer().getUniqueId());
        pendingCounts.remove(event.getPlayer().getUniqueId());
        resetCounts.remove(event.getPlayer().getUniqueId());
        lastSpeeds.remove(event.getPlayer().getUniqueId());
        previousSpeeds.remove(event.getPlayer().getUniqueId());
    }
    // The counts its listener, 017's AttackPacketListener, fills (no file declared these accessors; 017's
    // FightSpeedCheck has them), and the plugin its task, 017's OnlinePlayerTask2, reads.
    public Map<UUID, Integer> getLevels() {
        // These return the live maps rather than copies, so any writes through them are what tick
        // reads and zeroes.
        return speedCounts;
    }

    public Map<UUID, Integer> getFlagged() {
        return pendingCounts;
    }

    public Map<UUID, Integer> getResetPending() {
        return resetCounts;
    }

    /**
     * Exposes the plugin instance this check was built with.
     */
    public AAC getAAC() {
        return plugin;
    }
}
