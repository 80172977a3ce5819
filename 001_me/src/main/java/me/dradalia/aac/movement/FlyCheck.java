/*
 * Tracks each player's vertical movement for flight detection: checkFlight decides whether a move
 * is inspected, and handleMove applies any pending teleport, reads the jump-boost level and queues
 * a PendingMove on a bounded queue that a QueueWorker started in the constructor drains. Teleport,
 * respawn, join, velocity and world-unload handlers keep shared per-player state: the last known
 * location used as a height baseline, an upward allowance and a teleporting flag. Upward velocity
 * raises the allowance using a simulated jump height. Many methods read MovementCheck2.bypass
 * first and cut their usual logic short when it is set.
 */
package me.dradalia.aac.movement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.core.Check2;
import me.dradalia.aac.core.MoveHandler;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Checks for invalid vertical movement.
 */
public final class FlyCheck extends Check2 implements MoveHandler {
    /**
     * Holds at most 512 moves; add does not block, so a full queue throws IllegalStateException,
     * which handleMove handles.
     */
    private final BlockingQueue<PendingMove> pendingMoves = new ArrayBlockingQueue<>(512);
    private final QueueWorker worker = new QueueWorker(this);
    /**
     * These four defaults are replaced in the constructor by configured values when the config
     * holds them.
     */
    private double jumpVelocity = 1.4;
    private double maxAirTicks = 60D;
    private double maxFallDistance = 2.5;
    private double velocityMultiplier = 1.2;

    /**
     * Baseline location per player, set on join, teleport and flight, and when first seen by
     * checkFlight or onVelocity; height gained is measured from it.
     */
    private java.util.Map<UUID, Location> lastLocations = new ConcurrentHashMap<>();
    /**
     * Upward allowance per player, seeded with jumpVelocity and only ever raised by onVelocity.
     */
    private java.util.Map<UUID, Double> pendingVelocities = new ConcurrentHashMap<>();
    /**
     * Players in this set are not inspected by checkFlight; entries are added on teleport and
     * respawn.
     */
    private Set<UUID> teleporting = new HashSet<>();
    private Set<UUID> exempted = new HashSet<>();
    private Set<UUID> exemptPlayers = new HashSet<>();
    /**
     * Each entry is used once: handleMove redirects the next move there and then removes it.
     */
    private ConcurrentMap<UUID, Location> pendingTeleports = new ConcurrentHashMap<>();

    public static boolean debugging;

    public FlyCheck(AAC aac) {
        super(aac);
        boolean bypass = MovementCheck2.bypass;

        jumpVelocity = plugin.getConfig().getDouble(Config.decode(""), jumpVelocity);
        maxAirTicks = plugin.getConfig().getDouble(Config.decode(""), maxAirTicks);
        maxFallDistance = plugin.getConfig().getDouble(Config.decode(""), maxFallDistance);
        velocityMultiplier = plugin.getConfig().getDouble(Config.decode(""), velocityMultiplier);

        // Starts after 20 ticks and repeats every 1000 / 20 = 50 ticks, because the scheduler
        // counts in ticks.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new CheckTickTask(this),
                20, 1000L / 20L));

        // The worker runs until update() stops it.
        worker.start();

        // When Check2.flowFlag is nonzero, the global bypass flag is inverted from the value read
        // on entry.
        if (Check2.flowFlag != 0) {
            MovementCheck2.bypass = !bypass;
        }
    }

    /**
     * Check if a Player is exempt.
     *
     * @param player Player instance.
     * @return Whether to exempt.
     */
    public boolean isExempt(Player player) {
        // Consults exemptPlayers only; the separate exempted set is not read here.
        return exemptPlayers.contains(player.getUniqueId());
    }

    @Override
    public boolean checkFlight(PlayerMoveEvent event) {
        boolean bypass = MovementCheck2.bypass;
        boolean playerFlying = event.getPlayer().isFlying();
        if (bypass) {
            return playerFlying;
        }
        if (playerFlying) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
            return false;
        }
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
        return !event.getPlayer().isDead()
                && !teleporting.contains(event.getPlayer().getUniqueId())
                && !event.getPlayer().getGameMode().equals(GameMode.CREATIVE)
                && !event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)
                && event.getPlayer().getVehicle() == null;
    }

    @Override
    public void handleMove(PlayerMoveEvent event, boolean legal, boolean ignoreCanFly) {
        boolean bypass = MovementCheck2.bypass;
        if (bypass) {
            return;
        }

        // Check pending teleport
        if (pendingTeleports.containsKey(event.getPlayer().getUniqueId())) {
            // The destination is replaced before the move is queued, so the worker sees the
            // corrected target.
            event.setTo(pendingTeleports.get(event.getPlayer().getUniqueId()));
            pendingTeleports.remove(event.getPlayer().getUniqueId());
        }

        // -1 means no jump boost, since amplifier 0 is level I; if several JUMP effects are
        // listed, the last one wins.
        int jumpEffect = -1;
        if (event.getPlayer().hasPotionEffect(PotionEffectType.JUMP)) {
            for (PotionEffect potionEffect : event.getPlayer().getActivePotionEffects()) {
                if (potionEffect.getType().equals(PotionEffectType.JUMP)) {
                    jumpEffect = potionEffect.getAmplifier();
                }
            }
        }

        try {
            // On a full queue the error is logged and the FLY check is disabled through the check
            // manager.
            this.pendingMoves.add(new PendingMove(this, event, legal, ignoreCanFly, jumpEffect));
        } catch (IllegalStateException e) {
            // The queue is full
            plugin.getLogger().severe(LogText.decode(""));
            plugin.getLogger().severe(LogText.decode(""));
            plugin.getLogger().severe(LogText.decode(""));
            plugin.checkManager.setEnabled(HackType.FLY, false);
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onTeleport(PlayerTeleportEvent event) {
        // MONITOR priority with ignoreCancelled means only teleports that go ahead flag the player
        // and move the baseline to the destination.
        teleporting.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ViolationDecayTask(this, event), 5L);
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Unlike a teleport, the baseline is not updated here; two tasks run 2 and 5 ticks later.
        teleporting.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new KeepAliveTask(this, event), 5L);
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new ScheduledTask(this, event), 2L);
    }

    /**
     * Handle incoming kb velocity
     *
     * @param event Event
     */
    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        boolean bypass = MovementCheck2.bypass;

        double velocityY = (double) event.getVelocity().getY();

        // Sign of the vertical velocity as -1, 0 or 1; when not bypassed, only upward knockback
        // goes on.
        int cmpVelocityY = velocityY < 0.0D ? -1 : velocityY == 0.0D ? 0 : 1;

        if (!bypass) {
            if (cmpVelocityY <= 0) {
                return;
            }
            if (!pendingVelocities.containsKey(event.getPlayer().getUniqueId())) {
                pendingVelocities.put(event.getPlayer().getUniqueId(), jumpVelocity);
            }
            // The variable is reused to mean whether a baseline exists; if none does, the current
            // location is stored so the height gain below can read it.
            cmpVelocityY = lastLocations.containsKey(event.getPlayer().getUniqueId()) ? 1 : 0;
        }
        if (cmpVelocityY == 0) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }

        double jumpHeight = predictJumpHeight((double) event.getVelocity().getY());
        // Height already gained above the baseline, e.g. baseline y 64 and current y 65 give 1.
        double origin = (event.getPlayer().getLocation().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY());
        if (bypass) {
            return;
        }

        // The allowance only grows: with jumpHeight 2 and origin 1, 3 exceeds the default 1.4, so
        // 3 × 1.2 = 3.6 is stored.
        if ((jumpHeight + origin) > pendingVelocities.get(event.getPlayer().getUniqueId())) {
            pendingVelocities.put(event.getPlayer().getUniqueId(), (jumpHeight + origin) * velocityMultiplier);
        }

        plugin.messenger.send(event.getPlayer(), DebugText.decode("") + event.getVelocity().getY() + DebugText.decode("")
                + pendingVelocities.get(event.getPlayer().getUniqueId()) + DebugText.decode(""));
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        boolean bypass = MovementCheck2.bypass;

        // Matching players are gathered first and removed in a second pass, so only entries in the
        // unloading world go.
        Set<UUID> pendingRemove = new HashSet<>();
        Iterator<Map.Entry<UUID, Location>> entryIterator = lastLocations.entrySet().iterator();

        while (entryIterator.hasNext()) {
            Map.Entry<UUID, Location> entry = entryIterator.next();
            boolean sameWorld = entry.getValue().getWorld().equals(event.getWorld());
            if (bypass) {
                return;
            }
            if (sameWorld) {
                pendingRemove.add(entry.getKey());
            }
        }

        Iterator<UUID> pendingIterator = pendingRemove.iterator();
        while (pendingIterator.hasNext()) {
            UUID entry = pendingIterator.next();
            lastLocations.remove(entry);
        }
    }

    /**
     * @param velocityY vy
     * @return Max distance of jump
     */
    private double predictJumpHeight(double velocityY) {
        // Sums the per-tick rise while it stays positive, using y = (v + 4)·e^(−0.02·t) − 4, where
        // the first term is v itself. For v = 0.42 the rises are 0.42, 0.333, 0.247, 0.163 and
        // 0.080, then tick 5 gives about −0.0006 and stops, so about 1.24 is returned; v ≤ 0
        // returns 0.
        double expDalt = 0D;
        int ticks = 0;
        double y = 0D;

        boolean dY = true;
        boolean bypass = MovementCheck2.bypass;
        while (bypass || dY) {
            expDalt += y;
            y = (velocityY + 4) * StrictMath.exp(-0.02D * ticks) - 4;
            ticks++;
            dY = bypass || y > 0;
        }
        return expDalt;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Fresh state for the joining player: no violations, baseline at the spawn point,
        // allowance at jumpVelocity.
        violations.put(event.getPlayer().getUniqueId(), 0);
        lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        // Init
        pendingVelocities.put(event.getPlayer().getUniqueId(), jumpVelocity);
        // Emit velocity event
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    @Override
    public void update() {
        super.update();
        // Stops the worker after the base class update.
        worker.stop();
    }

    public void reset() {
        // Empties the per-player sets and maps, but leaves pendingTeleports and queued moves as
        // they are.
        lastLocations.clear();
        exempted.clear();
        pendingVelocities.clear();
        exemptPlayers.clear();
        teleporting.clear();
    }

    /**
     * Get the last location of a player, or their current location.
     *
     * @param player Player to get location from
     * @return Last location, or current if not found previous.
     */
    public Location getLastLocation(Player player) {
        // Without bypass, a player with no stored baseline gets the current location, which is not
        // saved.
        return (MovementCheck2.bypass || lastLocations.containsKey(player.getUniqueId()))
                ? lastLocations.get(player.getUniqueId()) : player.getLocation();
    }
}
