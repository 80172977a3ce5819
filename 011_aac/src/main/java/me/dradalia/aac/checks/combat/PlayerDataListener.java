/*
 * Keeps one FakePlayer per online player and the per-player counters that a packet listener and
 * two repeating tasks read. The constructor registers an AttackCooldownListener at LOWEST priority
 * for use-entity and arm-animation packets. It schedules ForceFieldTask every 36 ticks after 35
 * and ForceFieldResetTask every 602 ticks after 30. addPlayerData creates and spawns a FakePlayer,
 * and quit, kick and shutdown remove it and despawn its NPC. The static accessors hand the live
 * maps and the violation calls to the listener and tasks in this package.
 */
package me.dradalia.aac.checks.combat;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.UseEntityPacket;
import me.dradalia.aac.data.FakePlayer;
import me.dradalia.aac.data.PlayerPool;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerDataListener extends ViolationTracker {
    /**
     * Static, so it is shared by every instance and holds whatever the most recent constructor
     * read from the config.
     */
    private static boolean enabled = true;
    private Map<UUID, FakePlayer> playerData = new HashMap<>();
    /**
     * These three maps are ConcurrentHashMaps so they can be read and updated from more than one
     * thread without external locking.
     */
    private ConcurrentMap<UUID, Integer> armSwingCounts = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Integer> lastCounts = new ConcurrentHashMap<>();
    private ConcurrentMap<UUID, Long> lastTimes = new ConcurrentHashMap<>();

    public PlayerDataListener(AAC plugin) {
        super(plugin);

        // One listener watches both packet types; it is stored in packetListeners as well as
        // registered with ProtocolLib.
        AttackCooldownListener attackCooldownListener = new AttackCooldownListener(this, plugin, ListenerPriority.LOWEST, UseEntityPacket.TYPE, PacketType.Play.Client.ARM_ANIMATION);
        try {
            packetListeners.add(attackCooldownListener);
            ProtocolLibrary.getProtocolManager().addPacketListener(attackCooldownListener);
        } catch (RuntimeException e) {
            throw e;
        }

        // ForceField tasks
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldTask(this), 35, 36));
        // ForceFieldResetTask runs far less often than ForceFieldTask (every 602 ticks against
        // 36); both ids are kept in taskIds.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ForceFieldResetTask(this), 30, 602));

        PlayerPool.getInstance();

        // Read with no fallback value, unlike the options in EntityHitCheck, so the result depends
        // entirely on the config getter.
        enabled = plugin.getConfig().getBoolean(StringDecoder.decrypt(""));

        if (ViolationTracker.state != 0) {
            CombatFlags.counter++;
        }
    }

    /**
     * Returns the removed FakePlayer, or null when the UUID has no entry.
     */
    public FakePlayer removePlayerData(UUID uuid) {
        try {
            if (CombatFlags.counter == 0) {
                if (!playerData.containsKey(uuid)) {
                    return null;
                }
            }
            return playerData.remove(uuid);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @Override
    public void shutdown() {
        super.shutdown();

        // For each online player the entry is removed first and its NPC despawned afterwards;
        // players with no entry give null and are skipped.
        for (Player player : Bukkit.getServer().getOnlinePlayers()) {
            FakePlayer handler = removePlayerData(player.getUniqueId());
            try {
                if (CombatFlags.counter != 0) {
                    handler.despawnNpc();
                } else {
                    if (handler != null) {
                        handler.despawnNpc();
                    }
                }
            } catch (RuntimeException e) {
                throw e;
            }
            if (CombatFlags.counter != 0) {
                break;
            }
        }
    }

    private void addPlayerData(Player player) {
        // The FakePlayer is stored under the player's UUID before its NPC is spawned, so the map
        // already holds it when spawnNpc runs.
        FakePlayer checkHandler = new FakePlayer(plugin, player, this);
        playerData.put(player.getUniqueId(), checkHandler);

        checkHandler.spawnNpc();
    }

    @EventHandler
    public void onPlayerQuit3(PlayerQuitEvent event) {
        super.onPlayerQuit(event);
        // Removal comes before despawning, so the entry is gone from playerData by the time
        // despawnNpc runs.
        FakePlayer handler = this.removePlayerData(event.getPlayer().getUniqueId());
        try {
            if (CombatFlags.counter != 0) {
                handler.despawnNpc();
            } else {
                if (handler != null) {
                    handler.despawnNpc();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    @EventHandler
    public void onPlayerKick2(PlayerKickEvent event) {
        super.onPlayerKick(event);
        FakePlayer handler = this.removePlayerData(event.getPlayer().getUniqueId());
        try {
            if (CombatFlags.counter != 0) {
                handler.despawnNpc();
            } else {
                if (handler != null) {
                    handler.despawnNpc();
                }
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    // Accessors that its listener and tasks call
    static Map<UUID, FakePlayer> getPlayerData(PlayerDataListener check) {
        // Returns the field itself, so callers change this check's own map.
        return check.playerData;
    }

    static ConcurrentMap<UUID, Integer> getArmSwingCounts(PlayerDataListener check) {
        return check.armSwingCounts;
    }

    static ConcurrentMap<UUID, Integer> getLastCounts(PlayerDataListener check) {
        return check.lastCounts;
    }

    static ConcurrentMap<UUID, Long> getLastTimes(PlayerDataListener check) {
        return check.lastTimes;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean flagPlayer(PlayerDataListener check, UUID uuid, int amount, HackType type, String message) {
        // Returns whatever flagViolation reports for this player, amount, type and message.
        return check.flagViolation(uuid, amount, type, message);
    }

    // The decay step of ForceFieldTask (014's ForceFieldDecayTask lowers the level by 2 at the same point)
    static void addViolation(PlayerDataListener check, UUID uuid, int amount) {
        // Passes the uuid and amount unchanged to reduceViolationLevel on the given check.
        check.reduceViolationLevel(uuid, amount);
    }

    static void addPlayerData(PlayerDataListener check, Player player) {
        // Lets package code add a player through the private method, which also spawns that
        // player's NPC.
        check.addPlayerData(player);
    }
}
