/*
 * Records per-player timestamps and state from Bukkit events (arm swings, heals with their reason,
 * interactions, velocity changes, teleports) and returns them through getters that fall back to a
 * default when nothing is recorded. External callers feed movement in through onPlayerMove. It
 * marks players in one of two pending sets, schedules a delayed task three ticks later, and prunes
 * stale velocity entries. The constructor also registers a ProtocolLib listener for
 * entity-velocity packets that receives this tracker, and execute unregisters it. Speeds and last
 * damage times are only read here and are handed out as live maps through static accessors.
 */
package me.dradalia.aac.commands;

import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.PlayerMoveRemovalTask;
import me.dradalia.aac.PlayerMoveRemoveTask;
import me.dradalia.aac.check.Check;
import me.dradalia.anticheat.Task;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

public class PlayerActivityTracker implements Listener, Task, MoveTaskOwner {
    private AAC plugin;
    /**
     * Filled by onPlayerMove when there is a block below but none above, with a
     * PlayerMoveRemovalTask scheduled for each insertion; pendingPlayers is the mirror case, with
     * a block above and none below.
     */
    private HashSet<UUID> pendingMovePlayers = new HashSet<>();
    private HashSet<UUID> pendingPlayers = new HashSet<>();
    private Map<UUID, Long> lastAnimation = new HashMap<>();
    private Map<UUID, Long> lastHeal = new HashMap<>();
    private Map<UUID, RegainReason> regainReasons = new HashMap<>();
    private Map<UUID, Long> lastInteract = new HashMap<>();
    /**
     * Initial capacity 32, load factor 0.9, concurrency level 1; holds the last vector from
     * onPlayerVelocity, with its millisecond time kept under the same UUID in velocityTimes.
     */
    private ConcurrentMap<UUID, Vector> velocities = new ConcurrentHashMap<>(32, 0.9f, 1);
    private ConcurrentMap<UUID, Long> velocityTimes = new ConcurrentHashMap<>(32, 0.9f, 1);
    private final ConcurrentMap<UUID, Double> speeds = new ConcurrentHashMap<>(32, 0.9f, 1);
    private final ConcurrentMap<UUID, Long> lastDamageTimes = new ConcurrentHashMap<>(32, 0.9f, 1);
    private PacketListener velocityListener;
    /**
     * Holds the from-location of each player's latest onPlayerMove call; entries whose world
     * unloads are pruned in onWorldUnload.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();

    public PlayerActivityTracker(AAC plugin) {
        this.plugin = plugin;

        // The listener is given this tracker and the plugin, and filters on the server
        // entity-velocity packet type.
        velocityListener = new VelocityListener(this, this.plugin, Server.ENTITY_VELOCITY);
        ProtocolLibrary.getProtocolManager().addPacketListener(velocityListener);
    }

    /**
     * This is not annotated as an event handler, so the caller computes both flags. When both
     * flags or neither flag is set, no pending set changes and no task is scheduled.
     */
    public void onPlayerMove(PlayerMoveEvent event, boolean hasBlockAbove, boolean hasBlockBelow) {

        if (hasBlockAbove && !hasBlockBelow) {
            pendingPlayers.add(event.getPlayer().getUniqueId());
            // The delay is 3 ticks, and the task runs on the main server thread.
            Bukkit.getServer().getScheduler()
                    .scheduleSyncDelayedTask(plugin, new PlayerMoveRemoveTask(this, event), 3L);
        } else if (!hasBlockAbove && hasBlockBelow) {
            pendingMovePlayers.add(event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new PlayerMoveRemovalTask(this, event), 3L);
        }

        // A tracked velocity older than 90 ms is dropped when both flags are set or the player is at rest
        if (velocities.containsKey(event.getPlayer().getUniqueId())) {
            // A missing timestamp reads as 0, so time becomes the whole current epoch value and
            // always exceeds 90. Example: a velocity stamped at 1000 ms gives 50 at a move at
            // 1050, and the entry is kept; a move at 1100 gives 100, and it is removed.
            long time = System.currentTimeMillis() - getVelocityTime(event.getPlayer());
            if (time > 90L) {
                if (hasBlockBelow && hasBlockAbove) velocities.remove(event.getPlayer().getUniqueId());
                else {
                    Vector velocity = event.getPlayer().getVelocity();
                    // The entry is removed only when all three components of the player's current
                    // velocity are exactly 0.0; any non-zero component keeps it.
                    if (velocity.getY() == 0) {
                        velocity = event.getPlayer().getVelocity();
                        if (velocity.getX() == 0) {
                            velocity = event.getPlayer().getVelocity();
                            if (velocity.getZ() == 0) {
                                velocities.remove(event.getPlayer().getUniqueId());
                            }
                        }
                    }
                }
            }
        }
        lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom());
    }

    @EventHandler
    public void onPlayerVelocity(PlayerVelocityEvent event) {
        // Velocity is recorded only when this lookup returns null; any non-null Check skips the
        // event entirely.
        Check c = plugin.playerListener.getPlayerState(event.getPlayer());
        if (c != null) return;
        velocities.put(event.getPlayer().getUniqueId(), event.getVelocity());
        velocityTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler
    public void onPlayerAnimation(PlayerAnimationEvent event) {
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) return;
        lastAnimation.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    /**
     * MONITOR handlers run after all other priorities. Because ignoreCancelled is left false, they
     * also run for cancelled events.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onEntityRegainHealth(EntityRegainHealthEvent event) {
        if (event.getEntity().getType() != EntityType.PLAYER) return;
        lastHeal.put(event.getEntity().getUniqueId(), System.currentTimeMillis());
        regainReasons.put(event.getEntity().getUniqueId(), event.getRegainReason());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerInteract(PlayerInteractEvent event) {
        lastInteract.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent event) {
        // Keys are gathered first and removed in a second loop, because removing from a HashMap
        // while iterating its entry set throws ConcurrentModificationException.
        Set<UUID> removed = new HashSet<>();

        for (Map.Entry<UUID, Location> e : lastLocations.entrySet()) {
            if (e.getValue().getWorld().equals(event.getWorld()))
                removed.add(e.getKey());
        }

        for (UUID id : removed)
            lastLocations.remove(id);
    }

    @EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Zero is the same value getLastHeal returns for a player with no recorded heal, so after
        // a teleport the player reads as having no recent heal.
        lastHeal.put(event.getPlayer().getUniqueId(), 0L);
    }

    public void removePending(Player player) {
        pendingPlayers.remove(player.getUniqueId());
    }

    public boolean hasPendingMove(Player player) {
        return pendingMovePlayers.contains(player.getUniqueId());
    }

    public boolean hasPending(Player player) {
        return pendingPlayers.contains(player.getUniqueId());
    }

    /**
     * These synchronized accessors lock on the tracker instance itself; the maps they read are
     * concurrent maps.
     */
    public synchronized boolean hasVelocity(Player player) {
        return velocities.containsKey(player.getUniqueId());
    }

    public synchronized Vector getVelocity(Player player) {
        return velocities.get(player.getUniqueId());
    }

    /**
     * Returns 0 when no velocity time exists for the player, which onPlayerMove treats as older
     * than any 90 ms window.
     */
    public synchronized long getVelocityTime(Player player) {
        Long time = velocityTimes.get(player.getUniqueId());

        if (time == null)
            return 0L;
        else
            return velocityTimes.get(player.getUniqueId());
    }

    public long getLastAnimation(Player player) {
        try {
            // Unboxing a null Long from a missing key throws NullPointerException, which is caught
            // so absent players yield 0; the same pattern backs the heal, interact, speed and
            // damage getters.
            return lastAnimation.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    public long getLastHeal(Player player) {
        try {
            return lastHeal.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    public RegainReason getRegainReason(Player player) {
        try {
            // HashMap.get returns null rather than throwing for a missing key, so a player with no
            // recorded heal gets null here.
            return regainReasons.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return RegainReason.CUSTOM;
        }
    }

    public long getLastInteract(Player player) {
        try {
            return lastInteract.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    public synchronized double getSpeed(Player player) {
        try {
            return speeds.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            return 0D;
        }
    }

    public synchronized long getLastDamageTime(Player player) {
        try {
            return lastDamageTimes.get(player.getUniqueId());
        } catch (NullPointerException ex) {
            // Long.MIN_VALUE is the value for a player with no recorded damage time.
            return Long.MIN_VALUE;
        }
    }

    @Override
    public void execute() {
        // Removes the packet listener registered in the constructor, so velocity packets stop
        // reaching this tracker.
        ProtocolLibrary.getProtocolManager().removePacketListener(velocityListener);
    }

    /**
     * Package-private and static, returning the live map itself, so code in this package writes
     * entries that getSpeed and getLastDamageTime later read.
     */
    static ConcurrentMap<UUID, Double> getSpeeds(PlayerActivityTracker tracker) {
        return tracker.speeds;
    }

    static ConcurrentMap<UUID, Long> getLastDamageTimes(PlayerActivityTracker tracker) {
        return tracker.lastDamageTimes;
    }

    /**
     * These read through the MoveTaskOwner interface, so they return whatever set the owner
     * exposes; for this class, that is the live pending set.
     */
    public static HashSet<UUID> getPendingPlayers(MoveTaskOwner tracker) {
        return tracker.pendingPlayers();
    }

    public static HashSet<UUID> getPendingMovePlayers(MoveTaskOwner tracker) {
        return tracker.pendingMovePlayers();
    }

    public HashSet<UUID> pendingPlayers() {
        return pendingPlayers;
    }

    public HashSet<UUID> pendingMovePlayers() {
        return pendingMovePlayers;
    }
}
