/*
 * Watches player movement and flags speed violations, pulling offenders back to a cached safe
 * location or to where they came from. Each move first passes through two per-player counters,
 * jumpViolations and speedViolations, which are compared against limits scaled by the server tick
 * rate. A move over either limit is flagged under HackType.SPEED and may be rubberbanded, and it
 * is not queued. Other moves have their environment sampled (potion amplifiers, soul sand, liquid,
 * trapdoors, webs, ice, a solid block overhead). That sample is added as a MoveData to a bounded
 * queue, which the worker thread started by the constructor processes. Teleports, respawns,
 * leaving flight and vehicle changes mark players through teleportedPlayers, exemptTicks and
 * delayed tasks.
 */
package me.dradalia.aac.check.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.cache.CacheBuilder;
import me.dradalia.aac.cache.ExpiryPolicy;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.check.MoveListener;
import me.dradalia.aac.dispatch.Flags;
import me.dradalia.aac.dispatch.TickRate;
import me.dradalia.aac.dispatch.blocks.BlockUtils;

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

public final class MovementCheck extends Check implements MoveListener {

    // Async stuff
    private final BlockingQueue<MoveData> pendingChecks = new ArrayBlockingQueue<>(1200);
    /**
     * Created with this check and a null second argument, and started as the last step of the
     * constructor, so it is running before any move can be queued.
     */
    private final MoveCheckThread worker = new MoveCheckThread(this, null);
    /**
     * Stays null until the queue first grows past 1024 entries in checkMovement. It is created and
     * started at most once.
     */
    private MoveCheckThread backupWorker;

    // Exemption stuff
    private final Map<UUID, Integer> exemptTicks = new HashMap<>();

    private final Set<UUID> teleporting = new HashSet<>();

    /**
     * Filled by onTeleport, onRespawn and onToggleFlight. While a player's UUID is in this set,
     * isMoveExempt returns false straight away.
     */
    private final Set<UUID> teleportedPlayers = new HashSet<>();

    // Thread safe violations for the speed check
    private final ConcurrentMap<UUID, Integer> speedViolations = new ConcurrentHashMap<>();
    /**
     * Counts moves passed to checkMovement while checkSpeed is on. Once the count passes a limit
     * built from maxSpeed, every further move is treated as a speed violation.
     */
    private final ConcurrentMap<UUID, Integer> jumpViolations = new ConcurrentHashMap<>();

    /**
     * Counts sneak toggles per player for onToggleSneak. The first toggle stores 1.
     */
    private final Map<UUID, Integer> sneakCounts = new HashMap<>();
    private final Map<UUID, Integer> flyCounts = new HashMap<>();
    private final Map<UUID, Integer> lastCounts = new HashMap<>();
    private final Map<UUID, Double> lastDistances = new HashMap<>();
    private final Map<UUID, Integer> packetCounts = new HashMap<>();
    /**
     * Per-player rubberband score shared by the sneak and move checks. Each flagged event adds
     * 1.0, and pull-back starts only once the stored value exceeds rubberbandDistance.
     */
    private final CacheBuilder<UUID, Double> distanceBuffer;
    /**
     * Holds where a flagged player is sent back to. Entries are put on join and by
     * refreshSafeLocation, and they expire two seconds after access.
     */
    private final CacheBuilder<UUID, Location> safeLocations;
    private final ConcurrentMap<UUID, Double> verticalBuffer = new ConcurrentHashMap<>();
    private final ConcurrentMap<UUID, Long> lastMoveTimes = new ConcurrentHashMap<>();
    /**
     * Cleared every 79 server ticks by tick.
     */
    private final Set<UUID> processedPlayers = new HashSet<>();

    // Configurable values
    private double walkSpeed = 0.7;
    private double sneakSpeed = 0.3;
    private double airSpeed = 0.2;
    private double jumpBoost = 0.15;
    private double slowdown = 0.1;
    private double iceSpeed = 0.35;
    private double swimSpeed = 0.25;
    private double fallSpeed = 0.7;
    private double verticalLimit = 1.5;
    private boolean enableMoveCheck = true;
    /**
     * Also feeds the move-count limit in checkMovement. With the default of 22 at 20 TPS, the
     * limit is 22 * 1 * 2.5 = 55 moves.
     */
    private int maxFlightTicks = 22;
    private double fallLimit = 0.2;
    private double minSpeed = 0.05;
    private int sneakThreshold = 15;
    private int dropThreshold = 15;
    private int maxSneakTicks = 20;
    private double sprintPenalty = 0.5;
    private int rubberbandDistance = 6; // Distance to trigger rubberband
    private int cacheExpiry = 20; // Seconds before cached distances expire
    private double distanceMultiplier = 3.0;
    private boolean checkSpeed = true;
    /**
     * Feeds the jump-count limit maxSpeed * (20 / TPS) * (speedInterval / 20). With the defaults
     * at 20 TPS this gives 20.5 * 1 * 5 = 102.5.
     */
    private double maxSpeed = 20.5;

    // Additional configurable values
    private int speedInterval = 100;
    private boolean teleportBack = false; // Whether to teleport back when speed is detected
    private boolean notifyPlayers = true;

    /**
     * Read from config but not referenced elsewhere in this class's shown methods.
     */
    private double jumpMultiplier = 2.0;

    private static final double MAX_SPEED_FACTOR = 2.2;
    private static final double ICE_FACTOR = 1.5;
    private static final double SNEAK_FACTOR = 0.5;
    private static final double SWIM_FACTOR = 0.5;
    /**
     * The order in the constructor matters. All config values are read first, because
     * enableMoveCheck, checkSpeed and speedInterval decide which repeating tasks get scheduled.
     * cacheExpiry sizes the distance cache built after them.
     */
    public MovementCheck(AAC plugin) {
        super(plugin);

        // Each read falls back to the field's current default when the key is absent, so a missing
        // entry keeps the value declared above.
        walkSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), walkSpeed);
        sneakSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), sneakSpeed);
        airSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), airSpeed);
        jumpBoost = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), jumpBoost);
        slowdown = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), slowdown);
        iceSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), iceSpeed);
        swimSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), swimSpeed);
        fallSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), fallSpeed);
        maxSneakTicks = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), maxSneakTicks);
        verticalLimit = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), verticalLimit);
        enableMoveCheck = plugin.getConfig().getBoolean(MoveData.StringCipher.decrypt(""), enableMoveCheck);
        maxFlightTicks = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), maxFlightTicks);
        fallLimit = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), fallLimit);
        minSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), minSpeed);
        sneakThreshold = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), sneakThreshold);
        dropThreshold = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), dropThreshold);
        sprintPenalty = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), sprintPenalty);
        rubberbandDistance = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), rubberbandDistance);
        cacheExpiry = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), cacheExpiry);
        distanceMultiplier = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), distanceMultiplier);
        checkSpeed = plugin.getConfig().getBoolean(MoveData.StringCipher.decrypt(""), checkSpeed);
        maxSpeed = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), maxSpeed);
        speedInterval = plugin.getConfig().getInt(MoveData.StringCipher.decrypt(""), speedInterval);
        teleportBack = plugin.getConfig().getBoolean(MoveData.StringCipher.decrypt(""), teleportBack);
        notifyPlayers = plugin.getConfig().getBoolean(MoveData.StringCipher.decrypt(""), notifyPlayers);
        jumpMultiplier = plugin.getConfig().getDouble(MoveData.StringCipher.decrypt(""), jumpMultiplier);

        // Scheduled IDs go into taskIds, inherited from Check. AccessMarker first runs after 20
        // ticks and then every 23 ticks.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new AccessMarker(this), 20, 23));

        if (enableMoveCheck) {
            // Only scheduled when the move counter is enabled. It starts after 10 ticks and
            // repeats every 50 ticks.
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new MoveCountTask(this), 10, 50));
        }
        if (checkSpeed) {
            // The period is speedInterval ticks, the same value that scales the jump-count limit
            // in checkMovement. The limit therefore grows with the window this task runs on.
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new SpeedCountTask(this), 10, speedInterval));
        }
        // Runs once every 20 ticks after a 6-tick delay.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new SecondTask(this), 6, 20));

        // The distance cache lives cacheExpiry seconds under the ACCESSED policy. The
        // safe-location cache built next uses a fixed two seconds.
        distanceBuffer = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.ACCESSED).expiration(cacheExpiry, TimeUnit.SECONDS).build();
        safeLocations = CacheBuilder.builder().expirationPolicy(ExpiryPolicy.ACCESSED).expiration(2, TimeUnit.SECONDS).build();

        // Listens to client BLOCK_PLACE packets and server ENTITY_VELOCITY packets.
        VelocityPacketListener packetListener = new VelocityPacketListener(this, plugin,
                PacketType.Play.Client.BLOCK_PLACE, PacketType.Play.Server.ENTITY_VELOCITY);

        // Register packet adapter
        packetListeners.add(packetListener);
        // Kept in packetListeners (from Check) as well as being registered with ProtocolLib's
        // protocol manager.
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);

        //Register the thread
        worker.start();
    }

    /**
     * The only periodic work here is the 79-tick reset. It fires when ticks is 0, 79, 158 and so
     * on.
     */
    @Override
    public void tick(long ticks) {
        // Clear the processed players every 79 ticks
        if (ticks % 79 == 0) {
            processedPlayers.clear();
        }
    }

    /**
     * Check if there's a solid block above the player's head
     * @param player The player to check
     * @return If the player is under a solid block
     */
    public static boolean isBlockAboveSolid(Player player) {
        // Samples points 2.1 blocks above the feet, first at the four edge midpoints offset 0.5 on
        // x or z. It returns on the first solid block found.
        if (player.getLocation().add(0, 2.1, 0.5).getBlock().getType().isSolid()
                || player.getLocation().add(0.5, 2.1, 0).getBlock().getType().isSolid()
                || player.getLocation().add(0, 2.1, -0.5).getBlock().getType().isSolid()
                || player.getLocation().add(-0.5, 2.1, 0).getBlock().getType().isSolid()) {
            // An edge hit is enough; the four corners below are then not sampled.
            return true;
        }

        // Falls back to the four corners at (±0.5, 2.1, ±0.5), so a ceiling that only overlaps the
        // player diagonally is still detected.
        return player.getLocation().add(-0.5, 2.1, -0.5).getBlock().getType().isSolid()
                || player.getLocation().add(-0.5, 2.1, 0.5).getBlock().getType().isSolid()
                || player.getLocation().add(0.5, 2.1, -0.5).getBlock().getType().isSolid()
                || player.getLocation().add(0.5, 2.1, 0.5).getBlock().getType().isSolid();
    }

    /**
     * Check if the player is near a trapdoor
     * @param player The player to check
     * @return If the player is near a trapdoor
     */
    public static boolean isNearTrapdoor(Player player) {
        // Check if the player is near a trapdoor
        Block block = player.getLocation().getBlock();

        // Walks every BlockFace constant, including SELF, UP and DOWN, relative to the block at
        // the player's feet.
        for (BlockFace face : BlockFace.values()) {
            Material material = block.getRelative(face).getType();
            // Matches any material BlockUtils treats as trapdoor-like, plus the wooden and iron
            // trapdoor materials by name. It returns true on the first match.
            if (BlockUtils.isTrapdoorLike(material)
                    || material == Material.TRAP_DOOR || material == Material.IRON_TRAPDOOR) return true;
        }

        // Reached only when no neighbour matched.
        return false;
    }

    /**
     * Clear the timers on join
     *
     * @param event Join event
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // joinCounts comes from Check and is reset to 0 for the joining player.
        joinCounts.put(event.getPlayer().getUniqueId(), 0);

        //Put a cached location in it
        safeLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }

    /**
     * Exempt the player from certain checks on teleport
     *
     * @param event Teleport event
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onTeleport(PlayerTeleportEvent event) {
        // The player is marked at once, so the very next move already sees the mark.
        // TeleportExemptTask then runs 10 ticks later with the event.
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                new TeleportExemptTask(this, event), 10);


    }

    /**
     * Exempt the player from certain checks on respawn
     *
     * @param event Respawn event
     */
    @EventHandler(ignoreCancelled = true)
    public void onRespawn(PlayerRespawnEvent event) {
        // Same marking as on teleport, but RespawnExemptTask runs after 20 ticks.
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnExemptTask(this, event), 20);
    }

    /**
     * Check sneaking
     *
     * @param event the event
     */
    @EventHandler
    public void onToggleSneak(PlayerToggleSneakEvent event) {
        // Exempt players are not counted at all, so their sneak count neither starts nor grows.
        if (plugin.scheduler.isExempt(event.getPlayer())) {
            return;
        }
        // The first toggle only stores 1 and falls through to the debug message, without any
        // threshold test.
        boolean exists = sneakCounts.containsKey(event.getPlayer().getUniqueId());

        if (!exists) {
            sneakCounts.put(event.getPlayer().getUniqueId(), 1);
        } else {
            // Later toggles increment the count. With sneakThreshold 15, the 16th toggle gives a
            // count of 16, which is the first to exceed it.
            sneakCounts.put(event.getPlayer().getUniqueId(), sneakCounts.get(event.getPlayer().getUniqueId()) + 1);

            int count = sneakCounts.get(event.getPlayer().getUniqueId());

            if (count > sneakThreshold) {
                // When a FlyCheck is registered and already tracks the player, the method returns
                // without flagging. The incremented count is kept.
                boolean flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
                if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
                    return;
                }
                // Flags with weight 1 under SPEED. The safe-location and rubberband steps below
                // run only when flag returns true.
                boolean result = flag(event.getPlayer().getUniqueId(), 1, HackType.SPEED,
                        event.getPlayer().getName() + MoveData.StringCipher.decrypt("") +
                                sneakCounts.get(event.getPlayer().getUniqueId()) + MoveData.StringCipher.decrypt(""));

                if (result) {
                    // Makes sure a safe location is cached before it may be used as a teleport
                    // target.
                    refreshSafeLocation(event.getPlayer());
                    if (distanceBuffer.containsKey(event.getPlayer().getUniqueId())) {
                        double distance = distanceBuffer.get(event.getPlayer().getUniqueId());
                        // Teleports only once the buffer exceeds rubberbandDistance. With the
                        // default 6, successful flags store 1.3, 2.3 and onward to 6.3. The next
                        // flag then reads 6.3 and teleports, unless the entry expired in between.
                        if (distance > rubberbandDistance) {
                            event.getPlayer().teleport(safeLocations.get(event.getPlayer().getUniqueId()),
                                    PlayerTeleportEvent.TeleportCause.SPECTATE);
                        }
                        // The buffer grows even on the flag that teleports, so later flags keep
                        // teleporting until the cache entry expires.
                        distanceBuffer.put(event.getPlayer().getUniqueId(), distanceBuffer.get(event.getPlayer().getUniqueId()) + 1.0);
                    } else {
                        distanceBuffer.put(event.getPlayer().getUniqueId(), 1.3);
                    }
                }
                // Over-threshold toggles never reach the debug message below.
                return;
            }
        }

        // Sends a debug message with the threshold and the current count. This happens for the
        // first toggle and for any toggle still at or under the threshold.
        plugin.manager.sendDebug(event.getPlayer(), MoveData.StringCipher.decrypt("") +
                sneakThreshold + MoveData.StringCipher.decrypt("") +
                sneakCounts.get(event.getPlayer().getUniqueId()) + MoveData.StringCipher.decrypt(""));
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        // Only leaving flight is handled. Turning flight on is ignored, and FlightExemptTask runs
        // 50 ticks after landing is toggled.
        if (event.isFlying()) return;
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new FlightExemptTask(this, event), 50);
    }

    /**
     * Default exemption
     *
     * @param event Move event
     */
    @Override
    public boolean isMoveExempt(PlayerMoveEvent event) {
        //Mustn't be recently teleported
        if (teleportedPlayers.contains(event.getPlayer().getUniqueId())) {
            // A marked player gets false without exemptTicks being touched, unlike the cases
            // below.
            return false;
        }

        //Player is dead
        if (event.getPlayer().isDead()) {
            // Dead, flying, spectating and riding players each get exemptTicks set to 20 before
            // returning false.
            exemptTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        }

        //Player is flying
        if (event.getPlayer().isFlying()) {
            exemptTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        }

        //Player is in spectator
        if (event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) {
            exemptTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        }

        //Player is in a vehicle
        if (event.getPlayer().getVehicle() != null) {
            // Any vehicle counts, because only getVehicle being non-null is tested.
            exemptTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        }

        //Part of fly check
        boolean flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
        // A registered FlyCheck that tracks the player also yields false.
        if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
            return false;
        }

        // True only when none of the conditions above held.
        return true;
    }

    /**
     * Runs in three stages. The jump counter and the move counter each return early once their
     * limit is passed, so a flagged move is never queued. Only moves under both limits get their
     * environment sampled and queued for the worker.
     */
    @Override
    public void checkMovement(PlayerMoveEvent event, boolean ground, boolean cancelled) {
        if (checkSpeed) {
            // Seeds a zero for an unseen player so the increment that follows stores 1 on that
            // player's first move.
            jumpViolations.putIfAbsent(event.getPlayer().getUniqueId(), 0);
            jumpViolations.put(event.getPlayer().getUniqueId(), jumpViolations.get(event.getPlayer().getUniqueId()) + 1);
            double count = jumpViolations.get(event.getPlayer().getUniqueId());
            // A lower tick rate raises the limit. At the defaults it is 102.5 at 20 TPS and 205 at
            // 10 TPS, so the 103rd counted move at 20 TPS is the first to exceed it.
            double maxCount = maxSpeed * (20.0 / TickRate.getTps()) * (speedInterval / 20.0);
            if (count > maxCount) {
                if (notifyPlayers) {
                    // The debug text shows maxFlightTicks scaled by the tick rate together with
                    // the current jump count.
                    plugin.manager.sendDebug(event.getPlayer(), MoveData.StringCipher.decrypt("") +
                            maxFlightTicks * (20.0 / TickRate.getTps()) + MoveData.StringCipher.decrypt("") +
                            jumpViolations.get(event.getPlayer().getUniqueId()) + MoveData.StringCipher.decrypt(""));
                }
                // Players tracked by the fly check are skipped before flagging, so only one of the
                // two checks acts on them.
                boolean flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
                if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
                    return;
                }
                // The message reports the count divided by the window in seconds, for example 103
                // / 5 = 20.6. If flag returns false, the move is left untouched.
                if (!flag(event.getPlayer().getUniqueId(), 1, HackType.SPEED,
                        event.getPlayer().getName() + MoveData.StringCipher.decrypt("") +
                                jumpViolations.get(event.getPlayer().getUniqueId()) / (speedInterval / 20.0) + MoveData.StringCipher.decrypt(""))) {
                    return;
                }
                // Tested again after flagging, so a player the fly check starts tracking during
                // the flag is not moved.
                flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
                if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
                    return;
                }
                //Tamper with location
                refreshSafeLocation(event.getPlayer());
                // With teleportBack on, every flagged move is sent to the safe location and the
                // distance buffer is left unchanged.
                if (teleportBack) {
                    event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                    return;
                }
                // Otherwise the buffer starts at 1.0 and grows by 1.0 per flag. The eighth flag
                // within the expiry window reads 7.0 and sets the destination back to the move's
                // origin.
                if (distanceBuffer.containsKey(event.getPlayer().getUniqueId())) {
                    double distance = distanceBuffer.get(event.getPlayer().getUniqueId());
                    if (distance > rubberbandDistance) {
                        event.setTo(event.getFrom());
                    }
                    distanceBuffer.put(event.getPlayer().getUniqueId(), distanceBuffer.get(event.getPlayer().getUniqueId()) + 1.0);
                } else {
                    distanceBuffer.put(event.getPlayer().getUniqueId(), 1.0);
                }
                return;
            }
        }
        // Same pattern as the jump stage, but it only runs when that stage did not return. Its
        // limit is 22 * (20 / TPS) * 2.5, which is 55 moves at 20 TPS.
        if (enableMoveCheck) {
            speedViolations.putIfAbsent(event.getPlayer().getUniqueId(), 0);
            speedViolations.put(event.getPlayer().getUniqueId(), speedViolations.get(event.getPlayer().getUniqueId()) + 1);
            double count = speedViolations.get(event.getPlayer().getUniqueId());
            //Times 2.5
            double maxCount = maxFlightTicks * (20.0 / TickRate.getTps()) * 2.5;
            if (count > maxCount) {
                if (notifyPlayers) {
                    plugin.manager.sendDebug(event.getPlayer(), MoveData.StringCipher.decrypt("") +
                            maxFlightTicks * (20.0 / TickRate.getTps()) + MoveData.StringCipher.decrypt("") +
                            speedViolations.get(event.getPlayer().getUniqueId()) + MoveData.StringCipher.decrypt(""));
                }
                boolean flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
                if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
                    return;
                }
                // Reports the count divided back by 2.5, for example 56 / 2.5 = 22.4.
                if (!flag(event.getPlayer().getUniqueId(), 1, HackType.SPEED,
                        event.getPlayer().getName() + MoveData.StringCipher.decrypt("") +
                                speedViolations.get(event.getPlayer().getUniqueId()) / 2.5 + MoveData.StringCipher.decrypt(""))) {
                    return;
                }
                // Fly tracking is checked again after a successful flag, as in the jump stage.
                flyEnabled = plugin.scheduler.getCheck(HackType.FLY) != null;
                if (flyEnabled && ((FlyCheck) plugin.scheduler.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
                    return;
                }
                //Tamper with location
                refreshSafeLocation(event.getPlayer());
                // Unlike the jump stage, a rubberband here sends the player to the cached safe
                // location rather than to the move's origin.
                if (distanceBuffer.containsKey(event.getPlayer().getUniqueId())) {
                    double distance = distanceBuffer.get(event.getPlayer().getUniqueId());
                    if (distance > rubberbandDistance) {
                        event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                    }
                    distanceBuffer.put(event.getPlayer().getUniqueId(), distanceBuffer.get(event.getPlayer().getUniqueId()) + 1.0);
                } else {
                    distanceBuffer.put(event.getPlayer().getUniqueId(), 1.0);
                }
                return;
            }
        }

        //Speed and slowness levels
        int speedLevel = -1;
        // A value of -1 means the effect is absent. Otherwise it holds the amplifier, where 0 is
        // level I.
        int slowLevel = -1;
        // The effect list is only walked when the player has speed or slowness.
        if (event.getPlayer().hasPotionEffect(PotionEffectType.SPEED) || event.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
            for (PotionEffect effect : event.getPlayer().getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.SPEED)) {
                    speedLevel = effect.getAmplifier();
                    // An effect that matched speed cannot also be slowness, so the second test is
                    // skipped.
                    continue;
                }
                if (effect.getType().equals(PotionEffectType.SLOW)) {
                    slowLevel = effect.getAmplifier();
                }
            }
        }
        final int speedAmplifier = speedLevel;
        final int slowness = slowLevel;

        //Soul sand
        boolean soulsand = event.getPlayer().getLocation().getBlock().getType() == Material.SOUL_SAND
                || event.getPlayer().getLocation().subtract(0, 1, 0).getBlock().getType() == Material.SOUL_SAND;

        //Liquid
        boolean liquid = LiquidCheck.isNearLiquid(event.getPlayer()) || event.getPlayer().getLocation().getBlock().isLiquid();

        // This and the following environment facts are all read here and handed to MoveData, so
        // the queued snapshot carries them alongside the event.
        boolean trapdoor = isNearTrapdoor(event.getPlayer());

        // Looks at the block one above the feet, so it is true only when the head-level block is
        // liquid.
        boolean water = isInLiquid(event.getPlayer());

        // The block at the player's feet, passed on as part of the snapshot.
        Block block = event.getPlayer().getLocation().getBlock();

        boolean blockAbove = isBlockAboveSolid(event.getPlayer());

        // Web detection
        boolean inWeb = isInWeb(event.getPlayer());

        // Samples ice around the player at two heights through isNearIce.
        boolean ice = isNearIce(event.getPlayer().getLocation());

        try {
            // The queue holds at most 1200 entries. Once it is over 1024, warnings are logged and
            // the queue is emptied, so every queued snapshot is dropped unchecked.
            if (pendingChecks.size() > 1024) {
                plugin.getLogger().warning(MoveData.StringCipher.decrypt(""));
                plugin.getLogger().warning(MoveData.StringCipher.decrypt("") + pendingChecks.size());
                // The first overflow starts a second worker on the same queue. Later overflows
                // only log.
                if (backupWorker == null) {
                    plugin.getLogger().severe(MoveData.StringCipher.decrypt(""));
                    backupWorker = new MoveCheckThread(this, null);
                    backupWorker.start();
                } else {
                    plugin.getLogger().severe(MoveData.StringCipher.decrypt(""));
                }
                plugin.getLogger().warning(MoveData.StringCipher.decrypt(""));
                pendingChecks.clear();
            }
            // add on an ArrayBlockingQueue throws IllegalStateException when the queue is full
            // instead of blocking the calling thread.
            pendingChecks.add(new MoveData(this, event, ground, cancelled, speedAmplifier, slowness,
                    event.getPlayer().getVelocity(), soulsand, liquid,
                    trapdoor, water, block,
                    blockAbove, inWeb, ice));
        } catch (IllegalStateException ex) {
            // A full queue logs errors and disables the whole SPEED check through the scheduler.
            plugin.getLogger().severe(MoveData.StringCipher.decrypt(""));
            plugin.getLogger().severe(MoveData.StringCipher.decrypt(""));
            plugin.getLogger().severe(MoveData.StringCipher.decrypt(""));
            plugin.scheduler.setEnabled(HackType.SPEED, false);
        }
    }

    /**
     * Player vehicle enter detection
     *
     * @param event The event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleEnter(VehicleEnterEvent event) {
        // Non-player entities are ignored. A player entering gets exemptTicks set to 2, a shorter
        // window than the 20 used in isMoveExempt.
        if (event.getEntered().getType() != EntityType.PLAYER) return;
        exemptTicks.put(event.getEntered().getUniqueId(), 2);
    }

    /**
     * Player vehicle exit detection
     *
     * @param event The event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleExit(VehicleExitEvent event) {
        // Exiting is handled the same way as entering, with 2 exempt ticks.
        if (event.getExited().getType() != EntityType.PLAYER) return;
        exemptTicks.put(event.getExited().getUniqueId(), 2);
    }

    //Cleanup
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // Matching UUIDs are collected first and removed afterwards, so the cache's entry set is
        // not changed while it is being walked.
        Set<UUID> players = new HashSet<>();

        for (Map.Entry<UUID, Location> entry : safeLocations.entrySet()) {
            // Only cached safe locations in the unloading world are dropped; other players'
            // entries stay.
            if (entry.getValue().getWorld().equals(event.getWorld())) {
                players.add(entry.getKey());
            }
        }

        for (UUID uuid : players) {
            safeLocations.remove(uuid);
        }
    }


    /**
     * Check if the player is in webs
     * @param player Player
     * @return If webs
     */
    private boolean isInWeb(Player player) {
        // The block at the feet is checked first.
        Block block = player.getLocation().getBlock();
        if (block.getType().equals(Material.WEB)) {
            return true;
        }

        // Falls back to the block one above the feet, so a web at head height also counts.
        Block upper = player.getLocation().add(0, 1, 0).getBlock();
        return upper.getType().equals(Material.WEB);
    }

    /**
     * Check if the player is in liquid
     * @param player Player
     * @return If liquid
     */
    private boolean isInLiquid(Player player) {
        // Checks only the block one above the feet, not the block the feet are in.
        Block block = player.getLocation().add(0, 1, 0).getBlock();
        return block.isLiquid();
    }

    /**
     * Clear all checks (used on reload)
     */
    public void reset() {
        // Clears both caches, the pending queue, verticalBuffer and lastMoveTimes. The counter
        // maps such as jumpViolations, speedViolations and sneakCounts are not cleared here.
        distanceBuffer.clear();
        safeLocations.clear();
        pendingChecks.clear();

        verticalBuffer.clear();
        lastMoveTimes.clear();
    }

    /**
     * Stop the worker thread
     */
    @Override
    public void shutdown() {
        // Runs Check's own shutdown first, then stops the primary worker.
        super.shutdown();

        worker.shutdown();
    }

    // Helper method to update distance buffer
    private void updateDistance(Player player, double x, double z) {
        if (distanceBuffer.containsKey(player.getUniqueId())) {
            distanceBuffer.put(
                    player.getUniqueId(),
                    distanceBuffer.get(player.getUniqueId()) + (x - z) * distanceMultiplier
            );
        } else {
            distanceBuffer.put(player.getUniqueId(), (x - z) * distanceMultiplier);
        }

        if (distanceBuffer.get(player.getUniqueId()) > rubberbandDistance) {
            final MovementCheck marker = this;
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin,
                    new RubberbandTask(this, player, marker));
        }
    }

    /**
     * Check whether there is ice around the location
     *
     * @param location Location
     * @return If near
     */
    public static boolean isNearIce(Location location) {
        // Tests sixteen points through Flags.blockAt: eight at height offset 0.6 and eight at 1.5,
        // each at ±0.3 on x and z. It returns true on the first ice hit.
        Flags flags1 = new Flags(location);
        return (isIce(flags1.blockAt(0.0, 0.6, 0.3))
                || isIce(flags1.blockAt(0.3, 0.6, 0.0))
                || isIce(flags1.blockAt(0.0, 0.6, -0.3))
                || isIce(flags1.blockAt(-0.3, 0.6, 0.0))
                || isIce(flags1.blockAt(-0.3, 0.6, -0.3))
                || isIce(flags1.blockAt(-0.3, 0.6, 0.3))
                || isIce(flags1.blockAt(0.3, 0.6, -0.3))
                || isIce(flags1.blockAt(0.3, 0.6, 0.3))
                || isIce(flags1.blockAt(0.0, 1.5, 0.3))
                || isIce(flags1.blockAt(0.3, 1.5, 0.0))
                || isIce(flags1.blockAt(0.0, 1.5, -0.3))
                || isIce(flags1.blockAt(-0.3, 1.5, 0.0))
                || isIce(flags1.blockAt(-0.3, 1.5, -0.3))
                || isIce(flags1.blockAt(-0.3, 1.5, 0.3))
                || isIce(flags1.blockAt(0.3, 1.5, -0.3))
                || isIce(flags1.blockAt(0.3, 1.5, 0.3)));
    }

    /**
     * Check whether a block is ice
     *
     * @param block The block
     * @return If ice
     */
    private static boolean isIce(Block block) {
        // Only ICE and PACKED_ICE count.
        return block.getType() == Material.ICE || block.getType() == Material.PACKED_ICE;
    }



    /**
     * Get the cached safe location of the player
     * @param player Player
     * @return getLocation
     */
    public Location getSafeLocation(Player player) {
        // Fills the cache first when it has no entry, so callers receive either the cached
        // location or a freshly chosen one.
        refreshSafeLocation(player);
        return safeLocations.get(player.getUniqueId());
    }

    /**
     * Store a safe location for the player if none is cached
     * @param player Player
     */
    private void refreshSafeLocation(Player player) {
        // An existing entry is never replaced here. A new one is chosen only after the old one
        // expired or was removed.
        if (safeLocations.containsKey(player.getUniqueId())) return;
        //Last known location of the player
        Location loc = plugin.listener.getLastLocation(player);

        //Horizontal distance to that location
        double x1 = Math.abs(player.getLocation().getX() - loc.getX());
        // Absolute x and z differences between the current location and the last known location
        // from plugin.listener.getLastLocation.
        double z1 = Math.abs(player.getLocation().getZ() - loc.getZ());
        // Horizontal distance only. For example, differences of 3 and 4 give 5, which is inside
        // the 7-block radius.
        double dist = Math.sqrt(Math.pow(x1, 2) + Math.pow(z1, 2));

        //Within 7 blocks
        if (dist < 7) {
            //Compare y levels
            if (player.getLocation().getY() > loc.getY() || player.getLocation().getY() == loc.getY()) {
                // Within 7 blocks, the last known location is kept when the player is at or above
                // its height. For example, a player at y 64 whose last location is at y 70 is
                // lower and gets the current location instead.
                safeLocations.put(player.getUniqueId(), loc);
            } else {
                safeLocations.put(player.getUniqueId(), player.getLocation());
            }
        } else {
            // When the last known location is 7 or more blocks away horizontally, the current
            // location is stored.
            safeLocations.put(player.getUniqueId(), player.getLocation());
        }
    }
}
