/*
 * Runs a per-player movement check that counts move events and sneak toggles, flags SPEED through
 * tryFlagPlayer and rolls players back once their cached violation score passes a threshold. The
 * constructor reads its limits from the config, schedules four kinds of repeating sync tasks,
 * builds two access-expiring caches, registers a block-place packet listener and starts a worker
 * thread. Teleport, respawn, flight-toggle and vehicle events put players into
 * justTeleportedPlayers or flightCache and queue delayed tasks that receive the event. Moves that
 * pass the count checks are turned into MoveRecord objects on a bounded queue. A full queue starts
 * one backup worker, and a later overflow turns the SPEED check off.
 */
package me.dradalia.aac.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.cache.CacheExpiry;
import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.core.MoveHandler;
import me.dradalia.aac.linkage.BlockUtils;
import me.dradalia.aac.linkage.ServerUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class MovementCheck2 extends Check implements MoveHandler {

    /**
     * Bounded to 512 pending records; ArrayBlockingQueue.add throws IllegalStateException when
     * full, and checkMove catches that to start the backup worker.
     */
    private final BlockingQueue<MoveRecord> queue = new ArrayBlockingQueue<>(512);
    private final WorkerThread worker = new WorkerThread();
    /**
     * Null until the first queue overflow in checkMove; being non-null is how a later overflow
     * knows a backup already exists and disables SPEED instead.
     */
    private WorkerThread backup = null;
    /**
     * Holds 20 when isExempt sees a dead, flying, creative, spectator or riding player, and 2 on
     * vehicle enter or exit.
     */
    private final Map<UUID, Integer> flightCache = new HashMap<>();
    private final Set<UUID> hoverCache = new HashSet<>();
    private final Set<UUID> justTeleportedPlayers = new HashSet<>();
    /**
     * Per-player move count for the ignoreFlight branch of checkMove; counter2 is the one for the
     * ignoreNoFall branch and counter3 counts sneak toggles.
     */
    private final Map<UUID, Integer> counter = new HashMap<>();
    private final Map<UUID, Integer> counter2 = new HashMap<>();
    private final Map<UUID, Integer> counter3 = new HashMap<>();
    private final Map<UUID, Integer> counter4 = new HashMap<>();
    /**
     * Violation score per player: a first flag stores 1.0 (1.3 from sneaking), each later flag
     * adds 1.0, and rollback happens once the stored value exceeds thresholdLagBack.
     */
    private final ExpiringCache<UUID, Double> vl;
    /**
     * Rollback target per player, written with putIfAbsent so the earliest stored spot is kept
     * until the entry expires two seconds after its last access.
     */
    private final ExpiringCache<UUID, Location> setbacks;
    private double levelHorizontal = 0.7;
    private double levelVertical = 0.3;
    private double levelDecel = 0.2;
    private double levelBunnyhop = 0.15;
    private double levelOmnisprint = 0.1;
    private double levelSneaking = 0.25;
    private double levelLiquidSpeed = 0.35;
    private double multiplierSprint = 1.5;
    private double levelFlyingHorizontal = 1.1;
    private double thresholdExempt = 0.1;
    private boolean ignoreFlight = true;
    private int thresholdBunnyhop = 22;
    private double thresholdFallingHorizontal = 0.2;
    private double thresholdFallingSwing = 0.05;
    private int thresholdSneaking = 15;
    private int tickCounterSneaking = 15;
    private int justTeleportedTicks = 20;
    private double multiplierFlySpeed = 0.5;
    private int thresholdLagBack = 6;
    private int cacheVLTime = 20; // Seconds a VL entry stays cached after its last access
    private double latencyCompensationCoefficient = 3;
    private boolean ignoreNoFall = true;
    private double baseSpeed = 20.5;
    private int checkDelay = 100;
    private boolean ignoreOnGround = false;
    private boolean lagBack = true;
    public static boolean bypass;

    public MovementCheck2(AAC aac) {
        super(aac);

        // Read settings from the config
        levelHorizontal = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelHorizontal);
        // Each key falls back to the field's current value, so a missing config entry keeps the
        // default written above.
        levelVertical = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelVertical);
        levelDecel = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelDecel);
        levelBunnyhop = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelBunnyhop);
        levelOmnisprint = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelOmnisprint);
        levelLiquidSpeed = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelLiquidSpeed);
        levelSneaking = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelSneaking);
        levelFlyingHorizontal = plugin.getConfig().getDouble(CipherStrings.decrypt(""), levelFlyingHorizontal);
        thresholdExempt = plugin.getConfig().getDouble(CipherStrings.decrypt(""), thresholdExempt);
        justTeleportedTicks = plugin.getConfig().getInt(CipherStrings.decrypt(""), justTeleportedTicks);
        multiplierSprint = plugin.getConfig().getDouble(CipherStrings.decrypt(""), multiplierSprint);
        ignoreFlight = plugin.getConfig().getBoolean(CipherStrings.decrypt(""), ignoreFlight);
        thresholdBunnyhop = plugin.getConfig().getInt(CipherStrings.decrypt(""), thresholdBunnyhop);
        thresholdFallingHorizontal = plugin.getConfig().getDouble(CipherStrings.decrypt(""), thresholdFallingHorizontal);
        thresholdFallingSwing = plugin.getConfig().getDouble(CipherStrings.decrypt(""), thresholdFallingSwing);
        thresholdSneaking = plugin.getConfig().getInt(CipherStrings.decrypt(""), thresholdSneaking);
        tickCounterSneaking = plugin.getConfig().getInt(CipherStrings.decrypt(""), tickCounterSneaking);
        multiplierFlySpeed = plugin.getConfig().getDouble(CipherStrings.decrypt(""), multiplierFlySpeed);
        thresholdLagBack = plugin.getConfig().getInt(CipherStrings.decrypt(""), thresholdLagBack);
        cacheVLTime = plugin.getConfig().getInt(CipherStrings.decrypt(""), cacheVLTime);
        latencyCompensationCoefficient = plugin.getConfig().getDouble(CipherStrings.decrypt(""), latencyCompensationCoefficient);
        ignoreNoFall = plugin.getConfig().getBoolean(CipherStrings.decrypt(""), ignoreNoFall);
        baseSpeed = plugin.getConfig().getDouble(CipherStrings.decrypt(""), baseSpeed);
        checkDelay = plugin.getConfig().getInt(CipherStrings.decrypt(""), checkDelay);
        ignoreOnGround = plugin.getConfig().getBoolean(CipherStrings.decrypt(""), ignoreOnGround);
        lagBack = plugin.getConfig().getBoolean(CipherStrings.decrypt(""), lagBack);

        // Schedule the repeating tasks
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
                new ViolationDecayTask(this), 20L, 30L));

        // Scheduler delays and periods are in ticks: the decay task above starts after 20 and
        // repeats every 30, and this sneak-count task repeats every 50, which is 2.5 seconds at 20
        // TPS and matches the 2.5 used in checkMove.
        if (ignoreFlight) {
            try {
                this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
                        new SneakCountTask(this), 10L, 50L));
            } catch (IllegalStateException ex) {
                throw ex;
            }
        }

        // The period is checkDelay ticks, the same window checkMove scales its counter2 limit by;
        // with the default 100 that is 5 seconds at 20 TPS.
        if (ignoreNoFall) {
            try {
                this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
                        new TeleportCheckTask(this), 10L, this.checkDelay));
            } catch (IllegalStateException ex) {
                throw ex;
            }
        }
        try {
            this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin,
                    new GroundCheckTask(this), 6L, 20L));
        } catch (IllegalStateException ex) {
            throw ex;
        }

        // Setup caches
        this.vl = ExpiringCache.builder().expirationPolicy(CacheExpiry.ACCESSED).expiration(this.cacheVLTime, TimeUnit.SECONDS).build();
        this.setbacks = ExpiringCache.builder().expirationPolicy(CacheExpiry.ACCESSED).expiration(2L, TimeUnit.SECONDS).build();

        // Setup listeners
        BlockPlacePacketListener placePacketListener = new BlockPlacePacketListener(this,
                plugin, PacketType.Play.Client.BLOCK_PLACE);
        // Kept in the inherited listeners list as well as registered with ProtocolLib's protocol
        // manager.
        this.listeners.add(placePacketListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(placePacketListener);

        // Start worker
        this.worker.start();
    }

    /**
     * Tests eight points 2.1 blocks above the feet, offset by 0.5 along x, z or both, and returns
     * true at the first solid block; a player inside a one-wide gap with a solid ceiling matches
     * on the centre-aligned offsets.
     */
    public static boolean isHeadObstructed(Player player) {
        try {
            try {
                if (player.getLocation().add(0.0, 2.1, 0.5).getBlock().getType().isSolid()) { // Top south
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(0.5, 2.1, 0.0).getBlock().getType().isSolid()) { // Top east
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(0.0, 2.1, -0.5).getBlock().getType().isSolid()) { // Top north
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(-0.5, 2.1, 0.0).getBlock().getType().isSolid()) { // Top west
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(-0.5, 2.1, -0.5).getBlock().getType().isSolid()) { // Top northwest
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(-0.5, 2.1, 0.5).getBlock().getType().isSolid()) { // Top southwest
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(0.5, 2.1, -0.5).getBlock().getType().isSolid()) { // Top northeast
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            try {
                if (player.getLocation().add(0.5, 2.1, 0.5).getBlock().getType().isSolid()) { // Top southeast
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }

            return false;
        } catch (IllegalStateException ex) {
            throw ex;
        }
    }

    /**
     * BlockFace.values() includes SELF, UP, DOWN and the diagonal and in-between compass faces, so
     * the block the player stands in and blocks diagonal to it are tested too; the first one
     * BlockUtils counts as solid ends the loop.
     */
    public static boolean hasAdjacentSolid(Player player) {
        Block playerBlock = player.getLocation().getBlock();
        for (BlockFace adj : BlockFace.values()) {
            try {
                if (BlockUtils.isSolid(playerBlock.getRelative(adj).getType())) {
                    return true;
                }
            } catch (IllegalStateException ex) {
                throw ex;
            }
        }
        return false;
    }

    /*
    ==========================
    Bukkit Events
    ==========================
     */

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        // Resets the inherited violation level and seeds a setback at the join spot, so an early
        // rollback has somewhere to go.
        this.violationLevels.put(e.getPlayer().getUniqueId(), 0);
        this.setbacks.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onTeleport(PlayerTeleportEvent e) {
        // MONITOR with ignoreCancelled means only teleports that were not cancelled mark the
        // player; the delayed task receives the event 10 ticks later.
        this.justTeleportedPlayers.add(e.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportDelayTask(this, e), 10L);
    }

    @EventHandler(ignoreCancelled = true)
    public void onRespawn(PlayerRespawnEvent e) {
        // Respawns get the same marking with a longer 50-tick delay before RespawnDelayTask runs.
        this.justTeleportedPlayers.add(e.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnDelayTask(this, e), 50L);
    }

    @EventHandler
    public void onSneakToggle(PlayerToggleSneakEvent e) {
        // Counts sneak toggles; too many of them flag as speed
        if (plugin.hackListener.isIgnored(e.getPlayer())) {
            return;
        }
        // The first toggle stores 1 and skips the threshold test; with thresholdSneaking at 15 the
        // sixteenth toggle is the first to be flagged.
        if (!this.counter3.containsKey(e.getPlayer().getUniqueId())) {
            this.counter3.put(e.getPlayer().getUniqueId(), 1);
        } else {
            this.counter3.put(e.getPlayer().getUniqueId(), this.counter3.get(e.getPlayer().getUniqueId()) + 1);
            if (this.counter3.get(e.getPlayer().getUniqueId()) > this.thresholdSneaking) {
                // A player the fly check exempts returns here with the count already raised, so no
                // flag or rollback happens.
                if (plugin.hackListener.getCheck(HackType.FLY) != null
                        && ((FlyCheck) plugin.hackListener.getCheck(HackType.FLY)).isExempt(e.getPlayer())) {
                    return;
                }
                if (!this.tryFlagPlayer(e.getPlayer().getUniqueId(), 1, HackType.SPEED,
                        e.getPlayer().getName() + CipherStrings.decrypt("") + this.counter3.get(e.getPlayer().getUniqueId()) + CipherStrings.decrypt(""))) {
                    return;
                }
                // If no setback is cached, the current location is stored, so the teleport below
                // would put the player where they already are.
                this.setbacks.putIfAbsent(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
                if (this.vl.containsKey(e.getPlayer().getUniqueId())) {
                    // The test uses the score before it is raised: from 1.3 the stored values go
                    // 2.3 through 6.3, so the seventh flag is the first to teleport. That teleport
                    // raises its own PlayerTeleportEvent, which onTeleport records.
                    if (this.vl.get(e.getPlayer().getUniqueId()) > this.thresholdLagBack) {
                        e.getPlayer().teleport(this.setbacks.get(e.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
                    }
                    this.vl.put(e.getPlayer().getUniqueId(), this.vl.get(e.getPlayer().getUniqueId()) + 1.0);
                } else {
                    this.vl.put(e.getPlayer().getUniqueId(), 1.3);
                }
                return;
            }
        }
        // Reached on every toggle that is not flagged, including the first one that only stored 1.
        this.plugin.messenger.send(e.getPlayer(), CipherStrings.decrypt("")
                + this.thresholdSneaking + CipherStrings.decrypt("") +
                this.counter3.get(e.getPlayer().getUniqueId()) + CipherStrings.decrypt(""));
    }

    @EventHandler
    public void onFlightToggle(PlayerToggleFlightEvent e) {
        // Only a toggle that turns flight off marks the player and schedules the 50-tick task.
        if (e.isFlying()) {
            return;
        }
        this.justTeleportedPlayers.add(e.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleDelayTask(this, e), 50L);
    }

    /*
    ==========================
    Movement
    ==========================
     */

    @Override
    public boolean isExempt(PlayerMoveEvent e) {
        // Checked first, so a marked player returns false even when dead, flying or riding, and
        // flightCache is not touched for them.
        if (this.justTeleportedPlayers.contains(e.getPlayer().getUniqueId())) {
            return false;
        }

        if (e.getPlayer().isDead()
                || e.getPlayer().isFlying()
                || e.getPlayer().getGameMode().equals(GameMode.CREATIVE)
                || e.getPlayer().getGameMode().equals(GameMode.SPECTATOR)
                || e.getPlayer().getVehicle() != null) {
            this.flightCache.put(e.getPlayer().getUniqueId(), 20);
            return false;
        }

        Check flightProcessor = plugin.hackListener.getCheck(HackType.FLY);
        // Without a fly check the result is true; with one, it is the inverse of that check's
        // exemption.
        if (flightProcessor == null) return true;
        flightProcessor = plugin.hackListener.getCheck(HackType.FLY);
        if (!((FlyCheck) flightProcessor).isExempt(e.getPlayer())) {
            return true;
        }

        return false;
    }

    @Override
    public void checkMove(PlayerMoveEvent e, boolean hasMoved, boolean hasChangedPosition) {
        if (this.ignoreNoFall) {
            if (!this.counter2.containsKey(e.getPlayer().getUniqueId())) {
                this.counter2.put(e.getPlayer().getUniqueId(), 1);
            } else {
                this.counter2.put(e.getPlayer().getUniqueId(), this.counter2.get(e.getPlayer().getUniqueId()) + 1);
                // The limit is baseSpeed moves per second stretched over checkDelay ticks and
                // scaled up when TPS drops: 20.5 × (20/20) × (100/20) = 102.5 at 20 TPS, so the
                // 103rd counted move flags, while at 10 TPS the limit doubles to 205.
                if (this.counter2.get(e.getPlayer().getUniqueId()) > this.baseSpeed * (20.0 / ServerUtil.getTps()) *
                        (this.checkDelay / 20.0)) {
                    // lagBack only controls whether this message is sent; the rollback below does
                    // not depend on it.
                    if (this.lagBack) {
                        this.plugin.messenger.send(e.getPlayer(), CipherStrings.decrypt("")
                                + this.thresholdBunnyhop * (20.0 / ServerUtil.getTps()) + CipherStrings.decrypt("") +
                                this.counter2.get(e.getPlayer().getUniqueId()) + CipherStrings.decrypt(""));
                    }
                    if (this.plugin.hackListener.getCheck(HackType.FLY) != null
                            && ((FlyCheck) this.plugin.hackListener.getCheck(HackType.FLY)).isExempt(e.getPlayer())) {
                        return;
                    }
                    // The count divided by checkDelay/20 gives moves per second for the flag text,
                    // for example 110 moves over 100 ticks gives 22.0.
                    if (!this.tryFlagPlayer(e.getPlayer().getUniqueId(), 1, HackType.SPEED,
                            e.getPlayer().getName() + CipherStrings.decrypt("") +
                                    (this.counter2.get(e.getPlayer().getUniqueId()) / (this.checkDelay / 20.0)) + CipherStrings.decrypt(""))) {
                        return;
                    }
                    if (this.plugin.hackListener.getCheck(HackType.FLY) != null
                            && ((FlyCheck) this.plugin.hackListener.getCheck(HackType.FLY)).isExempt(e.getPlayer())) {
                        return;
                    }
                    this.setbacks.putIfAbsent(e.getPlayer().getUniqueId(), e.getFrom());
                    // With ignoreOnGround set, every flag rolls back to the setback at once and
                    // the vl score is not touched.
                    if (this.ignoreOnGround) {
                        e.setTo(this.setbacks.get(e.getPlayer().getUniqueId()));
                        return;
                    }
                    if (this.vl.containsKey(e.getPlayer().getUniqueId())) {
                        // Compared before the increment: starting at 1.0 the values run 2 to 7, so
                        // the eighth flag is the first to reset the move to its own from-location.
                        if (this.vl.get(e.getPlayer().getUniqueId()) > this.thresholdLagBack) {
                            e.setTo(e.getFrom());
                        }
                        this.vl.put(e.getPlayer().getUniqueId(), this.vl.get(e.getPlayer().getUniqueId()) + 1.0);
                    } else {
                        this.vl.put(e.getPlayer().getUniqueId(), 1.0);
                    }
                    return;
                }
            }
        }

        if (this.ignoreFlight) {
            if (!this.counter.containsKey(e.getPlayer().getUniqueId())) {
                this.counter.put(e.getPlayer().getUniqueId(), 1);
            } else {
                this.counter.put(e.getPlayer().getUniqueId(), this.counter.get(e.getPlayer().getUniqueId()) + 1);
                // At 20 TPS the limit is 22 × 1 × 2.5 = 55, so the 56th counted move flags; at 15
                // TPS it becomes about 73.3, so the 74th does.
                if (this.counter.get(e.getPlayer().getUniqueId()) > this.thresholdBunnyhop * (20.0 / ServerUtil.getTps()) * 2.5) {
                    if (this.lagBack) {
                        this.plugin.messenger.send(e.getPlayer(), CipherStrings.decrypt("")
                                + this.thresholdBunnyhop * (20.0 / ServerUtil.getTps()) + CipherStrings.decrypt("") +
                                this.counter.get(e.getPlayer().getUniqueId()) + CipherStrings.decrypt(""));
                    }
                    if (this.plugin.hackListener.getCheck(HackType.FLY) != null
                            && ((FlyCheck) this.plugin.hackListener.getCheck(HackType.FLY)).isExempt(e.getPlayer())) {
                        return;
                    }
                    if (!this.tryFlagPlayer(e.getPlayer().getUniqueId(), 1, HackType.SPEED,
                            e.getPlayer().getName() + CipherStrings.decrypt("") +
                                    (this.counter.get(e.getPlayer().getUniqueId()) / 2.5) + CipherStrings.decrypt(""))) {
                        return;
                    }
                    if (this.plugin.hackListener.getCheck(HackType.FLY) != null
                            && ((FlyCheck) this.plugin.hackListener.getCheck(HackType.FLY)).isExempt(e.getPlayer())) {
                        return;
                    }
                    this.setbacks.putIfAbsent(e.getPlayer().getUniqueId(), e.getFrom());
                    if (this.vl.containsKey(e.getPlayer().getUniqueId())) {
                        if (this.vl.get(e.getPlayer().getUniqueId()) > this.thresholdLagBack) {
                            // Unlike the branch above, this rollback goes to the cached setback,
                            // which may be older than the current from-location.
                            e.setTo(setbacks.get(e.getPlayer().getUniqueId()));
                        }
                        this.vl.put(e.getPlayer().getUniqueId(), this.vl.get(e.getPlayer().getUniqueId()) + 1.0);
                    } else {
                        this.vl.put(e.getPlayer().getUniqueId(), 1.0);
                    }
                    return;
                }
            }
        }

        // -1 stands for no effect; otherwise the amplifier is stored, where 0 means level I.
        int potionSpeedLevel = -1;
        int potionSlowLevel = -1;
        // Both branches run the same loop, so one player with SPEED and SLOW gets both levels
        // whichever check matches first; without either effect the loop is skipped.
        if (e.getPlayer().hasPotionEffect(PotionEffectType.SPEED)) {
            for (PotionEffect effect : e.getPlayer().getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.SPEED)) {
                    potionSpeedLevel = effect.getAmplifier();
                } else if (effect.getType().equals(PotionEffectType.SLOW)) {
                    potionSlowLevel = effect.getAmplifier();
                }
            }
        } else if (e.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
            for (PotionEffect effect : e.getPlayer().getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.SPEED)) {
                    potionSpeedLevel = effect.getAmplifier();
                } else if (effect.getType().equals(PotionEffectType.SLOW)) {
                    potionSlowLevel = effect.getAmplifier();
                }
            }
        }

        try {
            // Reached only when neither count branch flagged and returned; the record carries this
            // check so the worker can use it.
            this.queue.add(new MoveRecord(this, e, hasMoved, hasChangedPosition, potionSpeedLevel, potionSlowLevel));
        } catch (IllegalStateException ex) {
            plugin.getLogger().severe(CipherStrings.decrypt(""));
            // On the first overflow a second worker is started and the violation scores, setbacks
            // and pending records are dropped; per-player counters and sets are left as they are.
            if (this.backup == null) {
                plugin.getLogger().severe(CipherStrings.decrypt(""));
                this.backup = new WorkerThread();
                this.backup.start();

                plugin.getLogger().severe(CipherStrings.decrypt(""));
                // Clear the caches and the queue
                this.clearCaches();
            } else {
                plugin.getLogger().severe(CipherStrings.decrypt(""));
                plugin.getLogger().severe(CipherStrings.decrypt(""));
                // A backup worker is already running, so disable the speed check
                this.plugin.hackListener.setEnabled(HackType.SPEED, false);
            }
        }
    }

    /*
    ==========================
    Vehicles and worlds
    ==========================
     */

    /**
     * Marks a player entering a vehicle in the flight cache.
     * @param event The vehicle enter event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleEnter(VehicleEnterEvent event) {
        try {
            if (event.getEntered().getType() != EntityType.PLAYER) {
                return;
            }
        } catch (IllegalStateException ex) {
            throw ex;
        }
        // Riding and dismounting both store 2, less than the 20 that isExempt stores.
        this.flightCache.put(event.getEntered().getUniqueId(), 2);
    }

    /**
     * Marks a player leaving a vehicle in the flight cache.
     * @param event The vehicle exit event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleExit(VehicleExitEvent event) {
        try {
            if (event.getExited().getType() != EntityType.PLAYER) {
                return;
            }
        } catch (IllegalStateException ex) {
            throw ex;
        }
        // Non-player entities returned above, so the exited entity is a player here.
        this.flightCache.put(event.getExited().getUniqueId(), 2);
    }

    /**
     * Removes the setback locations that lie in the unloading world.
     * @param event The world unload event
     */
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // Keys are gathered first and removed after the loop, so the cache is not changed while
        // its entry set is being iterated.
        Set<UUID> removeList = new HashSet<>();
        boolean unloadingWorld;
        for (Map.Entry<UUID, Location> entry : this.setbacks.entrySet()) {
            // Only setbacks are purged; violation scores and counters for players in that world
            // stay.
            unloadingWorld = entry.getValue().getWorld().equals(event.getWorld());
            if (unloadingWorld) {
                removeList.add(entry.getKey());
            }
        }
        for (UUID uuid : removeList) {
            this.setbacks.remove(uuid);
        }
    }

    /*
    ==========================
    Util
    ==========================
     */

    /**
     * Detect whether the player is in a web.
     * @param player The player to check
     * @return Whether the player fulfills the condition
     */
    private boolean isWebbed(Player player) {
        // Checks the block at the feet and the block above it
        try {
            if (player.getLocation().getBlock().getType().equals(Material.WEB)) {
                return true;
            }
        } catch (IllegalStateException ex) {
            throw ex;
        }
        try {
            return player.getLocation().add(0, 1, 0).getBlock().getType().equals(Material.WEB);
        } catch (IllegalStateException ex) {
            throw ex;
        }
    }

    /**
     * Checks whether the block one above the player's location is a liquid
     * @param player Player to check
     * @return Whether the player fulfills the condition
     */
    private boolean isInLiquid(Player player) {
        // Only the block at head height is tested, not the one at the feet.
        return (player.getLocation().add(0, 1, 0).getBlock().isLiquid());
    }

    /**
     * Clears only the two caches and the move queue.
     */
    public void clearCaches() {
        this.vl.clear();
        this.setbacks.clear();
        this.queue.clear();
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Stops the main worker after the inherited shutdown runs.
        this.worker.shutdown();
    }

    public Location getSafeLocation(Player p) {
        // Stores the current location only when none is cached, so an existing setback from the
        // last two seconds is returned in its place.
        this.setbacks.putIfAbsent(p.getUniqueId(), p.getLocation());
        return this.setbacks.get(p.getUniqueId());
    }
}
