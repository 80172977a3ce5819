/*
 * Detects horizontal speed cheating on each player move in three stages: a move count over a
 * customTime window, a move count over a 2.5-second window, and a distance test against an
 * allowance built from config speeds, surroundings, potions, walk speed, velocity and jumps. Join,
 * teleport, respawn, flight, sneak and vehicle listeners feed per-UUID maps and sets that isExempt
 * and checkMove read, and repeating tasks and a block-place packet listener reach the same state
 * through the static accessors. When the base class's addViolation reports a flag, a second level
 * in violationLevels2 grows. Past vlsToBand, the player is set back, often to the point kept in
 * safeLocations. Both caches drop entries a set time after last access, so levels and setback
 * points fade once a player stops flagging.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.anticheat.AngleUtil;
import me.dradalia.aac.invoke.PlayerMethodInvoker;
import me.dradalia.aac.util2.BlockUtils;
import me.dradalia.aac.movement.ServerVersion;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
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

/**
 * Implements MoveListener through isExempt and checkMove, and LevelStepOwner through
 * removeViolations and getAAC; the OnlinePlayerTask2 built in the constructor receives this
 * instance.
 */
public final class SpeedCheck extends ViolationManager implements MoveListener, LevelStepOwner {
    public static int stateFlag; // flow flag that this check's and FlightCheck's tasks read (FlightCheck raises it)

    // Accessors that the tasks and the block-place listener call
    static Set getTeleportedPlayers(SpeedCheck check) {
        return check.teleportedPlayers;
    }

    static Map getMoveCounts(SpeedCheck check) {
        return check.moveCounts;
    }

    static Map getCustomMoveCounts(SpeedCheck check) {
        return check.customMoveCounts;
    }

    static Map getSneakToggles(SpeedCheck check) {
        return check.sneakToggles;
    }

    public static Map getUseToggles(SpeedCheck check) {
        return check.useToggles;
    }

    public static int getMaxUseToggles(SpeedCheck check) {
        return check.maxUseToggles;
    }

    static int getVlsToBand(SpeedCheck check) {
        return check.vlsToBand;
    }

    static CacheBuilder getSafeLocations(SpeedCheck check) {
        return check.safeLocations;
    }

    static CacheBuilder getViolationLevels(SpeedCheck check) {
        return check.violationLevels2;
    }

    /**
     * Goes through the base class's four-argument addViolation, the same call checkMove uses, and
     * returns whether that call reported a flag.
     */
    public static boolean flagPlayer(SpeedCheck check, UUID uuid, int amount, HackType type, String details) {
        return check.addViolation(uuid, amount, type, details);
    }

    // The repeating tasks' per-player (uuid, 1) accessors lower the level, as FlightCheck.flagPlayer does for
    // FlightCheck's repeating task (the base class's only (uuid, amount) member is decreaseViolation).
    static void addViolation(SpeedCheck check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }

    static void raiseViolation(SpeedCheck check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }

    /**
     * Per-player counter with two uses: isExempt and the vehicle listeners store a value, and
     * checkMove stores 0 when a dive starts and counts up to divePeriod; while the value is below
     * divePeriod, surface moves get diveSpeed.
     */
    private final Map<UUID, Integer> ignoreTicks = new HashMap<>();
    /**
     * Players whose dive counter reached divePeriod; their next near-water move with no counter
     * removes them instead of starting a new dive.
     */
    private final Set<UUID> divedPlayers = new HashSet<>();
    /**
     * Filled by teleport, respawn and flight-off events; isExempt skips the moves of any player
     * listed here.
     */
    private final Set<UUID> teleportedPlayers = new HashSet<>();
    /**
     * Move events per player, counted in checkMove when useMoveCounting is on; InitCountsTask is
     * scheduled with this instance every 50 ticks.
     */
    private final Map<UUID, Integer> moveCounts = new HashMap<>();
    /**
     * Move events per player for the custom stage, compared against a limit sized to customTime,
     * the period of InitViolationsTask.
     */
    private final Map<UUID, Integer> customMoveCounts = new HashMap<>();
    /**
     * Sneak toggles counted by onToggleSneak and compared against maxSneakToggles.
     */
    private final Map<UUID, Integer> sneakToggles = new HashMap<>();
    /**
     * Never written in this class; it is reached only through getUseToggles, together with
     * maxUseToggles.
     */
    private final Map<UUID, Integer> useToggles = new HashMap<>();
    /**
     * Fractional level used only to decide setbacks, separate from the base class's
     * violationLevels; it expires clearVlDelay seconds after last access.
     */
    private final CacheBuilder<UUID, Double> violationLevels2;
    /**
     * Setback target per player, written with putIfAbsent on a flag, so the first point of a run
     * of flags is kept; it expires 2 seconds after last access.
     */
    private final CacheBuilder<UUID, Location> safeLocations;

    // Modifiable vars
    private double sprintingSpeed = 0.7;
    private double sneakingSpeed = 0.3;
    private double surfaceSpeed = 0.2;
    private double underwaterSpeed = 0.15;
    private double cobwebSpeed = 0.1;
    private double itemSpeed = 0.25;
    private double soulSandSpeed = 0.35;
    private double jumpMultiplier = 1.5;
    private double horizontalVelocity = 1.1;
    private double minHorizontalVelocity = 0.1;
    private boolean useMoveCounting = true;
    private int maxMoves = 22;
    private double speedMultiplier = 0.2;
    private double slowMultiplier = 0.05;
    private int maxSneakToggles = 15;
    private int maxUseToggles = 15;
    private int divePeriod = 20;
    private double diveSpeed = 0.5;
    private int vlsToBand = 6;
    private int clearVlDelay = 20;
    private double bandMultiplier = 3.0;
    private boolean customEnabled = true;
    private double customMaxMoves = 20.5;
    private int customTime = 100;
    private boolean customBypassBand = false;

    /**
     * Reads each tunable from the speed section of the plugin config, with the field's initial
     * value as the default. The caches are assigned after the tasks are scheduled; this works
     * because the synchronous tasks first run on a later tick, after the constructor returns.
     */
    public SpeedCheck(AAC plugin) {
        super(plugin);

        // Modifiable vars
        sprintingSpeed = plugin.getConfig().getDouble("speed.sprinting_speed", sprintingSpeed);
        sneakingSpeed = plugin.getConfig().getDouble("speed.sneaking_speed", sneakingSpeed);
        surfaceSpeed = plugin.getConfig().getDouble("speed.surface_speed", surfaceSpeed);
        underwaterSpeed = plugin.getConfig().getDouble("speed.underwater_speed", underwaterSpeed);
        cobwebSpeed = plugin.getConfig().getDouble("speed.cobweb_speed", cobwebSpeed);
        soulSandSpeed = plugin.getConfig().getDouble("speed.soul_sand_speed", soulSandSpeed);
        itemSpeed = plugin.getConfig().getDouble("speed.item_speed", itemSpeed);
        horizontalVelocity = plugin.getConfig().getDouble("speed.horizontal_velocity", horizontalVelocity);
        minHorizontalVelocity = plugin.getConfig().getDouble("speed.min_horizontal_velocity", minHorizontalVelocity);
        divePeriod = plugin.getConfig().getInt("speed.dive_period", divePeriod);
        jumpMultiplier = plugin.getConfig().getDouble(("speed.jump_multiplier"), jumpMultiplier);
        useMoveCounting = plugin.getConfig().getBoolean(("speed.use_move_counting"), useMoveCounting);
        maxMoves = plugin.getConfig().getInt("speed.max_moves", maxMoves);
        speedMultiplier = plugin.getConfig().getDouble("speed.speed_multiplier", speedMultiplier);
        slowMultiplier = plugin.getConfig().getDouble("speed.slow_multiplier", slowMultiplier);
        maxSneakToggles = plugin.getConfig().getInt("speed.max_sneak_toggles", maxSneakToggles);
        maxUseToggles = plugin.getConfig().getInt("speed.max_use_toggles", maxUseToggles);
        diveSpeed = plugin.getConfig().getDouble("speed.dive_speed", diveSpeed);
        vlsToBand = plugin.getConfig().getInt("speed.vls_to_band", vlsToBand);
        clearVlDelay = plugin.getConfig().getInt("speed.clear_vl_delay", clearVlDelay);
        bandMultiplier = plugin.getConfig().getDouble("speed.band_multiplier", bandMultiplier);
        customEnabled = plugin.getConfig().getBoolean("speed.custom.enabled", customEnabled);
        customMaxMoves = plugin.getConfig().getDouble("speed.custom.max_moves", customMaxMoves);
        customTime = plugin.getConfig().getInt("speed.custom.time", customTime);
        customBypassBand = plugin.getConfig().getBoolean("speed.custom.bypass_band", customBypassBand);

        // Task ids collect in the base's taskIds. OnlinePlayerTask2 starts at tick 20 and repeats
        // every 30 ticks. InitCountsTask repeats every 50 ticks (2.5 s at 20 tps), matching the
        // 2.5 factor in checkMove. InitViolationsTask repeats every customTime ticks.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 20, 30));
        if (useMoveCounting) {
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new InitCountsTask(this), 10, 50));
        }
        if (customEnabled) {
            taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new InitViolationsTask(this), 10, customTime));
        }
        // ResetPlayerTask runs every 20 ticks, starting at tick 6, whatever the config says.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new ResetPlayerTask(this), 6, 20));
        // Initialise cache
        violationLevels2 = CacheBuilder.builder()
                .expiry(ExpiryPolicy.ACCESSED).expireAfter(clearVlDelay, TimeUnit.SECONDS)
                .build();
        safeLocations = CacheBuilder.builder()
                .expiry(ExpiryPolicy.ACCESSED).expireAfter(2, TimeUnit.SECONDS)
                .build();
        // Listen for block place packets
        SpeedCheckListener packetListener = new SpeedCheckListener(this, plugin, PacketType.Play.Client.BLOCK_PLACE);
        packetListeners.add(packetListener);
        ProtocolLibrary.getProtocolManager().addPacketListener(packetListener);
    }

    /**
     * Samples eight points 2.1 blocks above the feet: four edge midpoints and four corners 0.5
     * blocks out, so a solid block over any part of the player counts. Each point uses a fresh
     * clone, so the offsets never add up.
     */
    private static boolean isHeadBlocked(Player p) {
        if (p.getLocation().clone().add(0, 2.1, 0.5).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(0.5, 2.1, 0).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(0, 2.1, -0.5).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(-0.5, 2.1, 0).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(-0.5, 2.1, -0.5).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(-0.5, 2.1, 0.5).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(0.5, 2.1, -0.5).getBlock().getType().isSolid()) {
            return true;
        } else if (p.getLocation().clone().add(0.5, 2.1, 0.5).getBlock().getType().isSolid()) {
            return true;
        }
        return false;
    }

    /**
     * Tests the neighbour in each BlockFace direction around the feet block, which includes up,
     * down and the diagonal faces, with BlockUtils.isSolid; the first hit returns true.
     */
    public static boolean isNearSolid(Player p) {
        Block b = p.getLocation().getBlock();
        for (BlockFace bf : BlockFace.values()) {
            if (BlockUtils.isSolid(b.getRelative(bf).getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resets the base class's level to 0 and seeds the setback point with the join location, which
     * lapses 2 seconds after last access.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        safeLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
    }


    /**
     * Marks the player so that isExempt skips their moves, and passes the event to
     * TeleportCleanupTask 10 ticks later. The setback teleport in onToggleSneak also fires this
     * event.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onTeleport(final PlayerTeleportEvent event) {
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportCleanupTask(this, event), 10);
    }

    /**
     * Same marking as a teleport, but at default priority and with RespawnCleanupTask scheduled 50
     * ticks later.
     */
    @EventHandler(ignoreCancelled = true)
    public void onRespawn(PlayerRespawnEvent event) {
        teleportedPlayers.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new RespawnCleanupTask(this, event), 50);
    }

    /**
     * Counts toggles per player and only logs while the count is at or below maxSneakToggles. With
     * the default 15, the 16th toggle in a count goes on to the flag path, which returns before
     * the log line.
     */
    @EventHandler
    public void onToggleSneak(final PlayerToggleSneakEvent event) {
        final Player p = event.getPlayer();
        if (plugin.helper.isExempt(p)) {
            return;
        }
        if (!sneakToggles.containsKey(event.getPlayer().getUniqueId())) {
            sneakToggles.put(event.getPlayer().getUniqueId(), 1);
        } else {
            sneakToggles.put(event.getPlayer().getUniqueId(), sneakToggles.get(event.getPlayer().getUniqueId()) + 1);
            if (sneakToggles.get(event.getPlayer().getUniqueId()) > maxSneakToggles) {
                // While the flight check has the player flagged, no speed violation is added, but
                // the count has already grown.
                if (plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) plugin.helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) {
                    return;
                }
                boolean flag = addViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + " failed Speed: tried to toggle sneak too quickly (" + sneakToggles.get(event.getPlayer().getUniqueId()) + " toggles/second)");
                if (flag) {
                    safeLocations.putIfAbsent(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
                    if (violationLevels2.containsKey(event.getPlayer().getUniqueId())) {
                        // The comparison comes before the increment. Stored values run 1.3, 2.3 …
                        // 6.3, so the 7th flag is the first to teleport back (6.3 > 6).
                        if (violationLevels2.get(event.getPlayer().getUniqueId()) > vlsToBand) {
                            event.getPlayer().teleport(safeLocations.get(event.getPlayer().getUniqueId()), PlayerTeleportEvent.TeleportCause.SPECTATE);
                        }
                        violationLevels2.put(event.getPlayer().getUniqueId(), violationLevels2.get(event.getPlayer().getUniqueId()) + 1);
                    } else {
                        violationLevels2.put(event.getPlayer().getUniqueId(), 1.3);
                    }
                }
                return;
            }
        }
        plugin.logFormatterHolder.logForPlayer(event.getPlayer(), "(Speed) PlayerToggleSneakEvent sneaks[m:" + maxSneakToggles + ",r:" + sneakToggles.get(event.getPlayer().getUniqueId()) + "]");
    }

    /**
     * Only a change to not flying marks the player; FlightCleanupTask gets the event 50 ticks
     * later.
     */
    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        if (!event.isFlying()) {
            teleportedPlayers.add(event.getPlayer().getUniqueId());
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new FlightCleanupTask(this, event), 50);
        }
    }

    // True when the move should be checked
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Each branch returns false, so moves are not checked for listed, recently damaged, dead,
        // flying, creative, spectator, riding or flight-flagged players.
        if (teleportedPlayers.contains(event.getPlayer().getUniqueId())) {
            return false;
        } else if (plugin.monitor.isRecentlyDamaged(event.getPlayer())) {
            // The stored 20 equals the default divePeriod. The next checked surface move therefore
            // ends the dive at once and marks the player as dived. Any other checked move drops
            // the entry at the surface test instead.
            ignoreTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        } else if (event.getPlayer().isDead() || event.getPlayer().isFlying() || event.getPlayer().getGameMode().equals(GameMode.CREATIVE) || event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)) {
            ignoreTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        } else if (event.getPlayer().getVehicle() != null) {
            ignoreTicks.put(event.getPlayer().getUniqueId(), 20);
            return false;
        } else if ((plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) plugin.helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer()))) {
            return false;
        } else {
            // Otherwise the move is checked when AngleUtil.withinRange is false for the X pair or
            // the Z pair, each given 0.1.
            return !AngleUtil.withinRange(event.getFrom().getX(), event.getTo().getX(), 0.1) || !AngleUtil.withinRange(event.getFrom().getZ(), event.getTo().getZ(), 0.1);
        }
    }

    /**
     * Runs the stages in order. Once a count exceeds its limit, the method returns there, whether
     * or not a flag results, so the distance test is skipped for that move. Counts are incremented
     * before the flight test.
     */
    @Override
    public void checkMove(final PlayerMoveEvent event, final boolean xz, final boolean y) {
        if (customEnabled) {
            if (!customMoveCounts.containsKey(event.getPlayer().getUniqueId())) {
                customMoveCounts.put(event.getPlayer().getUniqueId(), 1);
            } else {
                customMoveCounts.put(event.getPlayer().getUniqueId(), customMoveCounts.get(event.getPlayer().getUniqueId()) + 1);
                // With defaults at 20 tps the limit is 20.5 × (20/20) × (100/20) = 102.5, so the
                // 103rd move flags. A reported tps of 10 doubles the limit to 205.
                if (customMoveCounts.get(event.getPlayer().getUniqueId()) > (customMaxMoves * (20.0 /* All rates are based on 20tps */ / ServerVersion.getTps())) * (customTime / 20.0)) {
                    plugin.logFormatterHolder.logForPlayer(event.getPlayer(), "(Speed) use_move_counting customMoveEvents[m:" + (maxMoves * (20.0 /* All rates are based on 20tps */ / ServerVersion.getTps())) + ",r:" + customMoveCounts.get(event.getPlayer().getUniqueId()) + "]");

                    if (plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) plugin.helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) {
                        return;
                    }
                    // Dividing by customTime/20 turns the count into moves per second; for
                    // example, 103 / 5 = 20.6.
                    boolean flag = addViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + " failed Speed: tried to speed up time (" + (customMoveCounts.get(event.getPlayer().getUniqueId()) / (customTime / 20.0)) + " moves/second)");
                    if (flag) {
                        safeLocations.putIfAbsent(event.getPlayer().getUniqueId(), event.getFrom());
                        // With customBypassBand, every flag sends the player to the stored safe
                        // location and violationLevels2 is untouched. Otherwise, past vlsToBand,
                        // the move is only cancelled by setting to back to from.
                        if (!customBypassBand) {
                            if (violationLevels2.containsKey(event.getPlayer().getUniqueId())) {
                                if (violationLevels2.get(event.getPlayer().getUniqueId()) > vlsToBand) {
                                    event.setTo(event.getFrom());
                                }
                                violationLevels2.put(event.getPlayer().getUniqueId(), violationLevels2.get(event.getPlayer().getUniqueId()) + 1);
                            } else {
                                // The level starts at 1.0 and rises by 1, and the comparison
                                // precedes the increment, so the stored 7 is first seen by the 8th
                                // flag.
                                violationLevels2.put(event.getPlayer().getUniqueId(), 1.0);
                            }
                        } else {
                            event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                        }
                    }
                    return;
                }
            }
        }
        if (useMoveCounting) {
            if (!moveCounts.containsKey(event.getPlayer().getUniqueId())) {
                moveCounts.put(event.getPlayer().getUniqueId(), 1);
            } else {
                moveCounts.put(event.getPlayer().getUniqueId(), moveCounts.get(event.getPlayer().getUniqueId()) + 1);
                // With defaults at 20 tps the limit is 22 × 1 × 2.5 = 55, so the 56th move flags;
                // the 2.5 is the 50-tick InitCountsTask period in seconds.
                if (moveCounts.get(event.getPlayer().getUniqueId()) > (maxMoves * (20.0 /* All rates are based on 20tps */ / ServerVersion.getTps())) * 2.5) {
                    plugin.logFormatterHolder.logForPlayer(event.getPlayer(), "(Speed) use_move_counting moveEvents[m:" + (maxMoves * (20.0 /* All rates are based on 20tps */ / ServerVersion.getTps())) + ",r:" + moveCounts.get(event.getPlayer().getUniqueId()) + "]");

                    if (plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) plugin.helper.getCheck(HackType.FLY)).isFlagged(event.getPlayer())) {
                        return;
                    }
                    // Dividing by 2.5 gives moves per second over that 2.5-second window.
                    boolean flag = addViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + " failed Speed: tried to speed up time (" + (moveCounts.get(event.getPlayer().getUniqueId()) / 2.5) + " moves/second)");
                    if (flag) {
                        safeLocations.putIfAbsent(event.getPlayer().getUniqueId(), event.getFrom());
                        if (violationLevels2.containsKey(event.getPlayer().getUniqueId())) {
                            if (violationLevels2.get(event.getPlayer().getUniqueId()) > vlsToBand) {
                                // Unlike the custom stage, this setback goes to the stored safe
                                // location.
                                event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                            }
                            violationLevels2.put(event.getPlayer().getUniqueId(), violationLevels2.get(event.getPlayer().getUniqueId()) + 1);
                        } else {
                            violationLevels2.put(event.getPlayer().getUniqueId(), 1.0);
                        }
                    }
                    return;
                }
            }
        }
        try {
            // Variables
            final Player player = event.getPlayer();
            // Larger of the absolute X and Z server-side velocity components. Below
            // minHorizontalVelocity, the sneak and item slowdowns apply; above it, the value is
            // added to the allowance.
            final double deltaXZ = Math.max(Math.abs(player.getVelocity().getX()), Math.abs(player.getVelocity().getZ()));
            // Squared horizontal distance of this move, compared with a squared allowance, so a
            // square root is needed only after a flag.
            final double distance = Math.pow(event.getTo().getX() - event.getFrom().getX(), 2) + Math.pow(event.getTo().getZ() - event.getFrom().getZ(), 2);
            final StringBuilder flags = new StringBuilder();
            // Ground speed
            double speed = sprintingSpeed;
            if (player.isSprinting()) {
                flags.append("sprinting ");
            }
            if (player.isSneaking() && xz && deltaXZ < minHorizontalVelocity) {
                speed = sneakingSpeed;
                flags.append("sneaking ");
            }
            if (PlayerMethodInvoker.invokePlayerBoolean(player) && xz && deltaXZ < minHorizontalVelocity) {
                speed = itemSpeed;
                flags.append("item ");
            }
            // Soul sand counts at the feet block or one below.
            if (player.getLocation().getBlock().getType() == Material.SOUL_SAND || player.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.SOUL_SAND) {
                speed = soulSandSpeed;
                flags.append("soulsand ");
            }
            final boolean nearWater = JesusCheck.isNearWater(player);
            // Surface case: near water with the feet not in liquid. Depth Strider 1 halves the
            // current speed, level 2 keeps 80%, and level 3 or higher leaves it; without the
            // enchantment, the speed becomes surfaceSpeed.
            if (nearWater && player.getLocation().getBlock() != null && !BlockUtils.isLiquid(player.getLocation().getBlock().getType())) {
                flags.append("watersurface ");
                if (player.getInventory().getBoots() != null && player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0) {
                    switch (player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER)) {
                        case 1:
                            speed *= 0.5;
                            flags.append("depthstrider1 ");
                            break;
                        case 2:
                            speed *= 0.8;
                            flags.append("depthstrider2 ");
                            break;
                        default:
                            flags.append("depthstrider3");
                            break;
                    }
                } else {
                    speed = surfaceSpeed;
                }
            } else if (ignoreTicks.containsKey(player.getUniqueId())) {
                ignoreTicks.remove(player.getUniqueId());
            }
            // Underwater means the head-level block is liquid. Depth Strider 1 keeps 40%, level 2
            // keeps 70%, and level 3 or higher is unchanged; without it, the speed becomes
            // underwaterSpeed.
            if (isInWater(player)) {
                flags.append("underwater ");
                if (player.getInventory().getBoots() != null && player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER) > 0) {
                    switch (player.getInventory().getBoots().getEnchantmentLevel(Enchantment.DEPTH_STRIDER)) {
                        case 1:
                            speed *= 0.4;
                            flags.append("depthstrider1 ");
                            break;
                        case 2:
                            speed *= 0.7;
                            flags.append("depthstrider2 ");
                            break;
                        default:
                            flags.append("depthstrider3 ");
                            break;
                    }
                } else {
                    speed = underwaterSpeed;
                }
            }
            // With no counter, a near-water move starts a dive (counter 0, diveSpeed), unless a
            // dive was already finished; then the mark is cleared and normal speed applies. With a
            // counter, each move adds 1 at diveSpeed until the counter reaches divePeriod. The
            // start move plus 20 further moves get diveSpeed, and the next move ends the dive.
            if (!ignoreTicks.containsKey(player.getUniqueId())) {
                if (nearWater) {
                    if (divedPlayers.contains(player.getUniqueId())) {
                        divedPlayers.remove(player.getUniqueId());
                        plugin.logFormatterHolder.logForPlayer(player, "(Speed) Left the water");
                    } else {
                        ignoreTicks.put(player.getUniqueId(), 0);
                        plugin.logFormatterHolder.logForPlayer(player, "(Speed) Started dive");
                        speed = diveSpeed;
                        flags.append("diving ");
                    }
                }
            } else if (ignoreTicks.get(player.getUniqueId()) >= divePeriod) {
                plugin.logFormatterHolder.logForPlayer(player, "(Speed) Finished dive");
                ignoreTicks.remove(player.getUniqueId());
                divedPlayers.add(player.getUniqueId());
            } else {
                ignoreTicks.put(player.getUniqueId(), ignoreTicks.get(player.getUniqueId()) + 1);
                speed = diveSpeed;
                flags.append("diving ");
            }

            // Cobweb speed if the player is in a cobweb
            if (isInWeb(player)) {
                speed = cobwebSpeed;
                flags.append("cobweb ");
            }
            // Potion effects
            for (final PotionEffect potionEffect : player.getActivePotionEffects()) {
                if (potionEffect.getType().equals(PotionEffectType.SPEED)) {
                    if (potionEffect.getAmplifier() > 0) {
                        speed += speed * (potionEffect.getAmplifier() + 1) * speedMultiplier;
                    }
                    flags.append("speed").append(potionEffect.getAmplifier() + 1).append(" ");
                } else if (potionEffect.getType().equals(PotionEffectType.SLOW)) {
                    if (potionEffect.getAmplifier() > 0) {
                        speed -= speed * (potionEffect.getAmplifier() + 1) * slowMultiplier;
                    }
                    flags.append("slow").append(potionEffect.getAmplifier() + 1).append(" ");
                }
            }

            // Since 5 × 0.2 = 1 and 0.2 is the platform's default walk speed, a player at the
            // default keeps the value unchanged.
            speed = speed * 5 * player.getWalkSpeed();

            // Horizontal velocity
            if (deltaXZ > minHorizontalVelocity) {
                speed += deltaXZ * horizontalVelocity;
            }

            // Jump check
            if (BlockUtils.isBoostBlock(player.getLocation().getBlock().getType()) || isHeadBlocked(player) || isNearSolid(player)) {
                flags.append("boost ");
                speed *= jumpMultiplier;
            }
            // A tracked jump is used only when this move would otherwise exceed the allowance, and
            // it is then reset. Standing in snow without a tracked jump always gets the
            // multiplier. Combined with a boost, the two give 1.5 × 1.5 = 2.25×.
            if (plugin.jumpTracker.isJumping(player)) {
                if (distance > speed * speed) {
                    plugin.jumpTracker.resetJump(player);
                    flags.append("jumping ");
                    speed *= jumpMultiplier;
                }
            } else if (player.getLocation().getBlock().getType() == Material.SNOW) {
                plugin.jumpTracker.resetJump(player);
                flags.append("jumping ");
                speed *= jumpMultiplier;
            }
            // Distance allowed
            final double realSpeed = speed * speed;
            // Distance
            final String fastStr = flags.toString();
            plugin.logFormatterHolder.logForPlayer(player, "(Speed) PlayerMoveEvent distance[r:" + distance + "(^2),t:" + realSpeed + "(^2),f:" + fastStr + "]");
            // Do we have cause for concern?
            if (distance > realSpeed) {
                final double minDist = Math.sqrt(distance);
                final String cMsg = player.getName() + " failed Speed: tried to move too quickly " +
                        "(" + minDist + " blocks), f:" + fastStr;
                boolean flag = addViolation(player.getUniqueId(), 2, HackType.SPEED, cMsg);
                if (flag) {
                    safeLocations.putIfAbsent(event.getPlayer().getUniqueId(), event.getFrom());
                    if (violationLevels2.containsKey(player.getUniqueId())) {
                        // Level-based teleportback
                        violationLevels2.put(player.getUniqueId(), violationLevels2.get(event.getPlayer().getUniqueId()) + (minDist - speed) * bandMultiplier);
                        if (violationLevels2.get(player.getUniqueId()) > vlsToBand) {
                            event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                        }
                    } else {
                        // Basic setback
                        violationLevels2.put(player.getUniqueId(), (minDist - speed) * bandMultiplier);
                        if (violationLevels2.get(player.getUniqueId()) > vlsToBand) {
                            event.setTo(safeLocations.get(event.getPlayer().getUniqueId()));
                        }
                    }
                }
            }
        } catch (NullPointerException ignored) {
            // Moves with missing data are skipped
        }
    }


    /**
     * For players only, stores 2 in ignoreTicks, so up to 18 following surface moves count on at
     * diveSpeed before the dive ends with the default divePeriod.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleEnter(VehicleEnterEvent event) {
        if (event.getEntered().getType() != EntityType.PLAYER) return;
        ignoreTicks.put(event.getEntered().getUniqueId(), 2);
    }

    /**
     * Same as entering; this 2 also replaces the 20 that isExempt stored while the player was
     * riding.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onVehicleExit(VehicleExitEvent event) {
        if (event.getExited().getType() != EntityType.PLAYER) return;
        ignoreTicks.put(event.getExited().getUniqueId(), 2);
    }


    /**
     * Keys are collected first and removed after the loop, so the entry set is not changed while
     * it is being iterated; no setback can then target the unloaded world.
     */
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        Set<UUID> safeLocationsToRemove = new HashSet<>();
        for (Map.Entry<UUID, Location> entry : safeLocations.entrySet()) {
            if (entry.getValue().getWorld().equals(event.getWorld())) {
                safeLocationsToRemove.add(entry.getKey());
            }
        }
        for (UUID uuid : safeLocationsToRemove) {
            safeLocations.remove(uuid);
        }
    }

    /**
     * A web at the feet block or the block above both count.
     */
    private boolean isInWeb(Player player) {
        if (player.getLocation().getBlock().getType().equals(Material.WEB)) {
            return true;
        } else {
            return player.getLocation().add(0, 1, 0).getBlock().getType().equals(Material.WEB);
        }
    }

    /**
     * Only the head-level block is tested, so wading with the head above liquid does not count as
     * underwater.
     */
    private boolean isInWater(Player player) {
        return player.getLocation().add(0, 1, 0).getBlock().isLiquid();
    }

    /**
     * Empties only the two caches; counts, sets and the base class's levels stay.
     */
    public void clearTrackedPlayers() {
        violationLevels2.clear();
        safeLocations.clear();
    }

    // The level step and plugin of its 30-tick task, 017's OnlinePlayerTask2 (its ResetAllTask, out): the level
    // is the base's own, lowered as addViolation lowers it (LevelStepOwner)
    @Override
    public void removeViolations(UUID uuid, int amount) {
        addViolation(this, uuid, amount);
    }

    /**
     * Returns the plugin that was handed to the constructor.
     */
    public AAC getAAC() {
        return plugin;
    }
}
