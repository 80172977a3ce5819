/*
 * Runs speed checks on player movement. Bukkit events and a block-place packet listener mark
 * players whose moves should be skipped. handleMove decides whether a move is examined, and
 * checkMovement counts each player's moves against limits scaled by server TPS. It then records
 * the nearby blocks and potion effects in a MoveData and queues it for a background SpeedThread.
 * Each flag raises the player's level in an expiring cache. Once that level passes
 * teleportThreshold, the player is sent back to a safe location chosen by updateLastLocation. The
 * static skipChecks flag sends most branches down shorter paths.
 */
package me.dradalia.aac.checks.movement;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import me.dradalia.aac.cache.CacheExpiry;
import me.dradalia.aac.cache.ExpiringCache;
import me.dradalia.aac.checks.Check;
import me.dradalia.aac.checks.MoveHandler;
import me.dradalia.aac.linkage.TpsMonitor;
import me.dradalia.aac.linkage.blocks.BlockMaterials;
import me.dradalia.aac.linkage.world.MoveContext;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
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

public final class Flags extends Check implements MoveHandler {
	/**
	 * Holds the MoveData records that checkMovement builds for the SpeedThread workers.
	 * checkMovement clears it once more than 1024 are waiting, so the 1200-slot capacity is
	 * normally not reached.
	 */
	private final BlockingQueue<MoveData> pendingMoves;
	private final SpeedThread worker;

	/**
	 * Stays null until the queue first backs up past 1024 entries. After that a second SpeedThread
	 * is started once and kept.
	 */
	private SpeedThread fallbackWorker;
	/**
	 * Set to 20 when a move is skipped because the player is dead, flying, spectating or riding,
	 * and to 2 when a player enters or leaves a vehicle.
	 */
	private final Map<UUID, Integer> vehicleTicks;
	private final Set<UUID> ignoredPlayers;
	/**
	 * Filled on teleport, respawn and when flight is switched off. While a player's id is here,
	 * handleMove returns false, so checkMovement's counting is not reached for them.
	 */
	private final Set<UUID> teleportedPlayers;
	/**
	 * Per-player move counters that checkMovement increments on each examined move. They are
	 * compared with TPS-scaled limits for the velocity and speed checks.
	 */
	private final ConcurrentMap<UUID, Integer> speedCounts;
	private final ConcurrentMap<UUID, Integer> jumpCounts;
	private final Map<UUID, Integer> sneakCounts;
	private final Map<UUID, Integer> flightCounts;
	private final Map<UUID, Integer> hitCounts;
	private final Map<UUID, Double> velocities;
	private final Map<UUID, Integer> interactCounts;
	/**
	 * The violation level that each flag raises. Entries expire cacheSeconds after their last
	 * access, and the next flag after expiry starts a fresh level at 1.0 or 1.3.
	 */
	private final ExpiringCache<UUID, Double> violationLevels;
	private final Map<UUID, Integer> moveCounts;
	private final Map<UUID, Integer> liquidCounts;
	/**
	 * Setback targets returned by getSafeLocation. Entries expire two seconds after their last
	 * access, and updateLastLocation only writes one when no entry exists.
	 */
	private final ExpiringCache<UUID, Location> lastLocations;
	private final Set<UUID> exemptPlayers;
	private final Set<UUID> bypassPlayers;
	private final Set<UUID> recentInteractors;
	private double baseSpeed;
	private double verticalSpeed;
	private double sprintSpeed;
	private double sneakSpeed;
	private double waterSpeed;
	private double webSpeed;
	private double boostSpeed;
	private double iceSpeed;
	private double maxVelocity;
	private boolean checkVelocity;
	private int maxTicks;
	private double flightSpeed;
	private double decay;
	private int sneakLimit;
	private int maxHits;
	private int interval;
	private double stepSize;
	private int teleportThreshold;
	private int cacheSeconds;
	private double distanceMultiplier;
	private boolean checkSpeed;
	private double speedLimit;
	private int periodTicks;
	private boolean checkFlight;
	private boolean checkTeleport;
	private double teleportRange;
	private static final double penalty = 1.0;
	private static final double decayFactor = 0.99;
	/**
	 * Static, so it is shared by every instance and by the static helpers. When true, most methods
	 * return early or keep only their first probe.
	 */
	public static boolean skipChecks;

	public Flags(final AAC plugin) {
		super(plugin);

		// Fixed capacity of 1200. ArrayBlockingQueue.add throws IllegalStateException when full,
		// which checkMovement catches by disabling the SPEED check.
		this.pendingMoves = new ArrayBlockingQueue<>(1200);
		this.worker = new SpeedThread(this);
		this.fallbackWorker = null;
		this.velocities = new HashMap<>();
		this.sneakCounts = new HashMap<>();
		this.flightCounts = new HashMap<>();
		this.vehicleTicks = new HashMap<>();
		this.ignoredPlayers = new HashSet<>();
		this.teleportedPlayers = new HashSet<>();
		this.speedCounts = new ConcurrentHashMap<>();
		this.jumpCounts = new ConcurrentHashMap<>();

		// Built-in defaults. Each one is passed below as the fallback, so it survives whenever the
		// configuration has no value at that key.
		this.baseSpeed = 0.7D;
		this.verticalSpeed = 0.3D;
		this.sprintSpeed = 0.2D;
		this.sneakSpeed = 0.15D;
		this.waterSpeed = 0.1D;
		this.webSpeed = 0.25D;
		this.boostSpeed = 0.35D;
		this.iceSpeed = 0.7D;
		this.maxVelocity = 1.5D;
		this.checkVelocity = true;
		this.maxTicks = 22;
		this.flightSpeed = 0.2D;
		this.decay = 0.05D;
		this.interactCounts = new HashMap<>();
		this.sneakLimit = 15;
		this.hitCounts = new HashMap<>();
		this.maxHits = 15;
		this.interval = 20;
		this.moveCounts = new HashMap<>();
		this.liquidCounts = new HashMap<>();
		this.stepSize = 0.5D;
		this.exemptPlayers = new HashSet<>();
		this.bypassPlayers = new HashSet<>();
		this.recentInteractors = new HashSet<>();
		this.teleportThreshold = 6;
		this.cacheSeconds = 20;
		this.distanceMultiplier = 3.0D;
		this.checkSpeed = true;
		this.speedLimit = 20.5D;
		this.periodTicks = 100;
		this.checkFlight = false;
		this.checkTeleport = true;
		this.teleportRange = 2.0D;
		// Each read falls back to the default set above when the key is absent. For example, if
		// nothing is configured, periodTicks stays at 100 and speedLimit at 20.5.
		this.baseSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.baseSpeed);
		this.verticalSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.verticalSpeed);
		this.sprintSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.sprintSpeed);
		this.sneakSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.sneakSpeed);
		this.waterSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.waterSpeed);
		this.boostSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.boostSpeed);
		this.webSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.webSpeed);
		this.iceSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.iceSpeed);
		this.interval = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.interval);
		this.maxVelocity = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.maxVelocity);
		this.checkVelocity = this.plugin.getConfig().getBoolean(InteractTask.Decoder.decode(""), this.checkVelocity);
		this.maxTicks = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.maxTicks);
		this.flightSpeed = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.flightSpeed);
		this.decay = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.decay);
		this.sneakLimit = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.sneakLimit);
		this.maxHits = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.maxHits);
		this.stepSize = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.stepSize);
		this.teleportThreshold = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.teleportThreshold);
		this.cacheSeconds = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.cacheSeconds);
		this.distanceMultiplier = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.distanceMultiplier);
		this.checkSpeed = this.plugin.getConfig().getBoolean(InteractTask.Decoder.decode(""), this.checkSpeed);
		this.speedLimit = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.speedLimit);
		this.periodTicks = this.plugin.getConfig().getInt(InteractTask.Decoder.decode(""), this.periodTicks);
		this.checkFlight = this.plugin.getConfig().getBoolean(InteractTask.Decoder.decode(""), this.checkFlight);
		this.checkTeleport = this.plugin.getConfig().getBoolean(InteractTask.Decoder.decode(""), this.checkTeleport);
		this.teleportRange = this.plugin.getConfig().getDouble(InteractTask.Decoder.decode(""), this.teleportRange);
		// The decay task is scheduled even when skipChecks is set. It first runs after 20 ticks
		// and then repeats every 53 ticks.
		this.tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new DecayTask(this), 20L, 53L));

		if (!skipChecks) {
			if (this.checkVelocity) {
				this.tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ExpireTask(this), 10L, 50L));
			}

			if (this.checkSpeed) {
				// Uses periodTicks as its period, the same value that scales the jumpCounts limit
				// in checkMovement. With the defaults that is 100 ticks, five seconds at 20 TPS.
				this.tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new ResetTask(this), 10L, this.periodTicks));
			}

			this.tasks.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new SyncTask(this), 6L, 20L));
		}

		// The violation cache lifetime comes from configuration, default 20 seconds. Setback
		// locations always expire after two seconds without access.
		this.violationLevels = ExpiringCache.builder().expirationPolicy(CacheExpiry.ACCESSED).expiration(this.cacheSeconds, TimeUnit.SECONDS).build();
		this.lastLocations = ExpiringCache.builder().expirationPolicy(CacheExpiry.ACCESSED).expiration(2L, TimeUnit.SECONDS).build();
		// Listens for client block-place packets. The listener is kept in listeners as well as
		// registered with ProtocolLib's protocol manager.
		PlacePacketListener listener = new PlacePacketListener(this, this.plugin, PacketType.Play.Client.BLOCK_PLACE);

		this.listeners.add(listener);
		ProtocolLibrary.getProtocolManager().addPacketListener(listener);

		// The worker is started last, after the queue, maps and caches it is given through this
		// are all assigned.
		this.worker.start();

		if (skipChecks) ++Check.instanceCount;
	}

	/**
	 * Clears exemptPlayers on every tick number divisible by 79, so an exemption lasts at most 79
	 * ticks.
	 */
	@Override
	public void tick(long ticks) {
		try {
			if (ticks % 79L == 0L) {
				this.exemptPlayers.clear();
			}
		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Tests whether a solid block lies about two blocks above the player's feet. It probes eight
	 * points at y + 2.1, offset 0.5 along x, z and the diagonals, and returns true at the first
	 * solid one. For feet at y 64.0, every probe falls in the block layer at y 66. When skipChecks
	 * is set, only the first probe decides the result.
	 */
	public static boolean isHeadBlocked(Player player) {
		try {
			boolean solid = player.getLocation().add(0.0D, 2.1D, 0.5D).getBlock().getType().isSolid();

			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(0.5D, 2.1D, 0.0D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(0.0D, 2.1D, -0.5D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(-0.5D, 2.1D, 0.0D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(-0.5D, 2.1D, -0.5D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(-0.5D, 2.1D, 0.5D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(0.5D, 2.1D, -0.5D).getBlock().getType().isSolid();
			if (skipChecks || solid) {
				return solid;
			}

			solid = player.getLocation().add(0.5D, 2.1D, 0.5D).getBlock().getType().isSolid();
			return solid;
		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Looks at every BlockFace around the player's block, including SELF, UP, DOWN and the
	 * diagonal faces. It returns true as soon as one is climbable, a wooden trapdoor or an iron
	 * trapdoor. When skipChecks is set, the climbable test on the first face alone decides the
	 * result.
	 */
	public static boolean isNearTrapdoor(Player player) {
		Block pBlock = player.getLocation().getBlock();

		for (BlockFace bf : BlockFace.values()) { // iterate any direction
			Material m = pBlock.getRelative(bf).getType();
			boolean climbable = BlockMaterials.isClimbable(m);
			if (skipChecks || climbable) {
				return climbable;
			}

			if (m == Material.TRAP_DOOR) {
				return true;
			}

			if (m == Material.IRON_TRAPDOOR) {
				return true;
			}
		}


		return false;
	}

	/**
	 * Records the interaction at once, then defers the follow-up InteractTask by two ticks.
	 */
	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent event) {
		this.recentInteractors.add(event.getPlayer().getUniqueId());
		this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new InteractTask(this, event), 2L);
	}

	/**
	 * Works the same way as onInteractEntity, but for block placement, with PlaceTask run two
	 * ticks later.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		this.recentInteractors.add(event.getPlayer().getUniqueId());
		this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new PlaceTask(this, event), 2L);
	}

	/**
	 * Resets the player's join counter and seeds the setback cache with the join position. A
	 * setback soon after joining can therefore return the player there while the entry lasts.
	 */
	@EventHandler(
			ignoreCancelled = true,
			priority = EventPriority.MONITOR
	)
	public void onJoin(PlayerJoinEvent event) {
		this.joinCounts.put(event.getPlayer().getUniqueId(), 0);
		this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
	}

	/**
	 * Teleports for which playerListener has a pending entry are left unmarked. Any other teleport
	 * puts the player in teleportedPlayers and schedules TeleportTask ten ticks later.
	 */
	@EventHandler(
			ignoreCancelled = true,
			priority = EventPriority.HIGH
	)
	public void onTeleport(PlayerTeleportEvent event) {
		try {
			if (!skipChecks) {
				if (this.plugin.playerListener.getPendingTeleport(event.getPlayer()) != null) {
					return;
				}
			}

			this.teleportedPlayers.add(event.getPlayer().getUniqueId());
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new TeleportTask(this, event), 10L);
		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * A respawn marks the player the same way as a teleport, but the follow-up task waits 50
	 * ticks.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onRespawn(PlayerRespawnEvent event) {
		this.teleportedPlayers.add(event.getPlayer().getUniqueId());
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnTask(this, event), 50L);
	}

	/**
	 * Counts sneak toggles per player, skipping exempt players. The first toggle only stores 1, so
	 * it cannot flag. Later toggles increment the count and flag once it exceeds sneakLimit; with
	 * the default of 15, that is the 16th toggle. A flag sets the level to 1.3 if none exists, or
	 * adds 1.0 to it. Assuming nothing else changes the level, the eighth flag sees 7.3, which
	 * exceeds the default threshold of 6, and triggers the setback teleport.
	 */
	@EventHandler
	public void onToggleSneak(PlayerToggleSneakEvent event) {
		int tickCount = this.plugin.helper.isExempt(event.getPlayer()) ? 1 : 0;
		boolean counted = skipChecks;
		if (!skipChecks) {
			if (tickCount != 0) {
				return;
			}

			if (this.sneakCounts.containsKey(event.getPlayer().getUniqueId())) {
				this.sneakCounts.put(event.getPlayer().getUniqueId(), this.sneakCounts.get(event.getPlayer().getUniqueId()) + 1);
				tickCount = this.sneakCounts.get(event.getPlayer().getUniqueId());
				counted = true;
			} else {
				this.sneakCounts.put(event.getPlayer().getUniqueId(), 1);
			}
		}

		if (counted && tickCount > this.sneakLimit) {
			if (!skipChecks && this.plugin.helper.getCheck(HackType.FLY) != null) {
				if (((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
					return;
				}
			}

			// Weight 3 is passed for this flag. A false result means the flag did not count, and
			// no level change or teleport follows.
			boolean flagged = this.flagPlayer(event.getPlayer().getUniqueId(), 3, HackType.SPEED, event.getPlayer().getName() + InteractTask.Decoder.decode("") + this.sneakCounts.get(event.getPlayer().getUniqueId()) + InteractTask.Decoder.decode(""));
			if (!skipChecks) {
				if (!flagged) {
					return;
				}

				if (this.violationLevels.containsKey(event.getPlayer().getUniqueId())) {
					// The teleport happens before the increment, so the comparison uses the level
					// as it was before this flag.
					if (this.violationLevels.get(event.getPlayer().getUniqueId()) > this.teleportThreshold) {
						event.getPlayer().teleport(this.getSafeLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer())), PlayerTeleportEvent.TeleportCause.UNKNOWN);
					}

					this.violationLevels.put(event.getPlayer().getUniqueId(), this.violationLevels.get(event.getPlayer().getUniqueId()) + 1.0D);
					return;
				}
			}

			this.violationLevels.put(event.getPlayer().getUniqueId(), 1.3D);
			return;
		}

		// Toggles still under the limit, and the uncounted first toggle, only produce a debug line
		// with the limit and the current count.
		this.plugin.log.debug(event.getPlayer(), InteractTask.Decoder.decode("") + this.sneakLimit + InteractTask.Decoder.decode("") + this.sneakCounts.get(event.getPlayer().getUniqueId()) + InteractTask.Decoder.decode(""));
	}

	/**
	 * Only switching flight off has an effect. It marks the player as teleported and schedules
	 * FlightToggleTask 50 ticks later.
	 */
	@EventHandler
	public void onToggleFlight(PlayerToggleFlightEvent event) {
		try {
			if (skipChecks || event.isFlying()) {
				return;
			}

			this.teleportedPlayers.add(event.getPlayer().getUniqueId());
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new FlightToggleTask(this, event), 50L);
		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Decides whether this move gets examined, returning true only when all of these hold. The
	 * player is not marked as teleported and not dead, flying, spectating or riding. No Boat is
	 * within a 3-block box, the fly check reports no bypass, and the player is not allowed to fly.
	 * When skipChecks is set, it returns the teleported mark instead.
	 */
	@Override
	public boolean handleMove(PlayerMoveEvent event) {
		boolean teleported = this.teleportedPlayers.contains(event.getPlayer().getUniqueId());
		if (skipChecks) {
			return teleported;
		}

		if (teleported) {
			return false;
		}

		if (event.getPlayer().isDead()
				|| event.getPlayer().isFlying()
				|| event.getPlayer().getGameMode().equals(GameMode.SPECTATOR)
				|| event.getPlayer().getVehicle() != null) {
			// Entering this branch refreshes the vehicle ticks to 20 on every such move, not only
			// the first.
			this.vehicleTicks.put(event.getPlayer().getUniqueId(), 20);
			return false;
		}

		Iterator<Entity> nearby = event.getPlayer().getNearbyEntities(3.0D, 3.0D, 3.0D).iterator();
		while (nearby.hasNext()) {
			Entity entity = nearby.next();
			if (entity instanceof Boat) {
				return false;
			}
		}

		if (this.plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
			return false;
		}

		return !event.getPlayer().getAllowFlight();
	}

	/**
	 * Runs two counter checks first, then captures the state of the move into a MoveData for the
	 * worker queue. A move that trips either counter returns early and is never queued. After a
	 * flag, updateLastLocation runs first so that a setback target exists before any teleport uses
	 * it.
	 */
	@Override
	public void checkMovement(PlayerMoveEvent event, boolean onGround, boolean moveCancelled, MoveContext locFrom, MoveContext locTo) {
		if (!skipChecks) {
			if (this.checkSpeed) {
				this.jumpCounts.putIfAbsent(event.getPlayer().getUniqueId(), 0);
				this.jumpCounts.put(event.getPlayer().getUniqueId(), this.jumpCounts.get(event.getPlayer().getUniqueId()) + 1);
				// Limit = speedLimit × (20 / TPS) × (periodTicks / 20). With the defaults at 20
				// TPS, that is 20.5 × 1 × 5 = 102.5, so the 103rd counted move flags. At 10 TPS
				// the limit doubles to 205.
				if (this.jumpCounts.get(event.getPlayer().getUniqueId()) > this.speedLimit * (20.0D / TpsMonitor.getTps()) * (this.periodTicks / 20.0D)) {
					if (this.checkTeleport) {
						this.plugin.log.debug(event.getPlayer(), Messages.Decoder.decode("") + this.maxTicks * (20.0D / TpsMonitor.getTps()) + Messages.Decoder.decode("") + this.jumpCounts.get(event.getPlayer().getUniqueId()) + Messages.Decoder.decode(""));
					}

					if (this.plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
						return;
					}

					// The reported figure divides the count by periodTicks / 20, which gives moves
					// per second. For example, 110 moves over 100 ticks reads as 22.0.
					boolean flagged = this.flagPlayer(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + Messages.Decoder.decode("") + this.jumpCounts.get(event.getPlayer().getUniqueId()) / (this.periodTicks / 20.0D) + Messages.Decoder.decode(""));
					if (!flagged) {
						return;
					}

					// The bypass test runs again after flagPlayer, so a bypass reported at that
					// point still prevents the setback and level change.
					if (this.plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
						return;
					}

					this.updateLastLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer()));

					// With checkFlight set, every counted flag teleports at once and leaves the
					// violation level untouched.
					if (this.checkFlight) {
						this.plugin.playerListener.notifySetback(this, event.getPlayer());
						event.getPlayer().teleport(this.getSafeLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer())), PlayerTeleportEvent.TeleportCause.UNKNOWN);
						return;
					}

					if (!this.violationLevels.containsKey(event.getPlayer().getUniqueId())) {
						this.violationLevels.put(event.getPlayer().getUniqueId(), 1.0D);
						return;
					}

					if (this.violationLevels.get(event.getPlayer().getUniqueId()) > this.teleportThreshold) {
						this.plugin.playerListener.notifySetback(this, event.getPlayer());
						event.getPlayer().teleport(this.getSafeLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer())), PlayerTeleportEvent.TeleportCause.UNKNOWN);
					}

					this.violationLevels.put(event.getPlayer().getUniqueId(), this.violationLevels.get(event.getPlayer().getUniqueId()) + 1.0D);
					return;
				}
			}

			if (this.checkVelocity) {
				this.speedCounts.putIfAbsent(event.getPlayer().getUniqueId(), 0);
				this.speedCounts.put(event.getPlayer().getUniqueId(), this.speedCounts.get(event.getPlayer().getUniqueId()) + 1);
				// Limit = maxTicks × (20 / TPS) × 2.5. With the defaults at 20 TPS, that is 22 × 1
				// × 2.5 = 55, so the 56th counted move flags. The reported figure is the count
				// divided by 2.5.
				if (this.speedCounts.get(event.getPlayer().getUniqueId()) > this.maxTicks * (20.0D / TpsMonitor.getTps()) * 2.5D) {
					if (this.checkTeleport) {
						this.plugin.log.debug(event.getPlayer(), Messages.Decoder.decode("") + this.maxTicks * (20.0D / TpsMonitor.getTps()) + Messages.Decoder.decode("") + this.speedCounts.get(event.getPlayer().getUniqueId()) + Messages.Decoder.decode(""));
					}

					if (this.plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
						return;
					}

					boolean flagged = this.flagPlayer(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + Messages.Decoder.decode("") + this.speedCounts.get(event.getPlayer().getUniqueId()) / 2.5D + Messages.Decoder.decode(""));
					if (!flagged) {
						return;
					}

					if (this.plugin.helper.getCheck(HackType.FLY) != null && ((FlightCheck) this.plugin.helper.getCheck(HackType.FLY)).isBypassing(event.getPlayer())) {
						return;
					}

					this.updateLastLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer()));

					if (!this.violationLevels.containsKey(event.getPlayer().getUniqueId())) {
						this.violationLevels.put(event.getPlayer().getUniqueId(), 1.0D);
						return;
					}

					Double d = this.violationLevels.get(event.getPlayer().getUniqueId());
					if (d > this.teleportThreshold) {
						this.plugin.playerListener.notifySetback(this, event.getPlayer());
						event.getPlayer().teleport(this.getSafeLocation(event.getPlayer(), this.plugin.playerListener.getLastLocation(event.getPlayer())), PlayerTeleportEvent.TeleportCause.UNKNOWN);
					}

					this.violationLevels.put(event.getPlayer().getUniqueId(), this.violationLevels.get(event.getPlayer().getUniqueId()) + 1.0D);
					return;
				}
			}
		}

		// −1 means the effect is absent; otherwise the value is the potion amplifier, where 0 is
		// level I. If both effects appear more than once, the last one iterated wins.
		int posEffect = skipChecks ? (this.checkSpeed ? 1 : 0) : -1;
		int negEffect = -1;
		if (skipChecks || event.getPlayer().hasPotionEffect(PotionEffectType.SPEED) || event.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
			for (PotionEffect effect : event.getPlayer().getActivePotionEffects()) {
				boolean isSpeed = effect.getType().equals(PotionEffectType.SPEED);
				if (skipChecks) {
					posEffect = isSpeed ? 1 : 0;
					break;
				}

				if (isSpeed) {
					posEffect = effect.getAmplifier();
				} else if (effect.getType().equals(PotionEffectType.SLOW)) {
					negEffect = effect.getAmplifier();
				}
			}
		}

		// Soul sand counts either at the feet block or, unless skipChecks is set, in the block
		// directly below.
		boolean onSoulSand = event.getPlayer().getLocation().getBlock().getType() == Material.SOUL_SAND
				|| !skipChecks && event.getPlayer().getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() == Material.SOUL_SAND;
		boolean inLiquid = PlayerUtils.isInWater(event.getPlayer())
				|| !skipChecks && event.getPlayer().getLocation().getBlock().isLiquid();
		boolean trapdoorsUnder = isNearTrapdoor(event.getPlayer());
		boolean headInLiquid = this.isHeadInLiquid(event.getPlayer());
		Block currentBlock = event.getPlayer().getLocation().getBlock();
		boolean headBlocked = isHeadBlocked(event.getPlayer());
		boolean inCobweb = this.isInCobweb(event.getPlayer());
		boolean nearIce = isNearIce(event.getPlayer().getLocation());
		boolean aol = BlockMaterials.isNearClimbable(locFrom);
		boolean lol = BlockMaterials.isNearLiquid(locFrom);

		// The surrounding-block and potion values above are captured now, at the time of the move,
		// and passed to the worker inside MoveData.
		try {
			int size = this.pendingMoves.size();
			if (skipChecks) {
				return;
			}

			// Once more than 1024 moves are waiting, a second worker is started the first time
			// this happens. The backlog is then dropped, so add stays below the 1200 capacity.
			if (size > 1024) {
				this.plugin.getLogger().warning(Messages.Decoder.decode(""));
				this.plugin.getLogger().warning(Messages.Decoder.decode("") + this.pendingMoves.size());
				// the queue is backing up: start a second worker once
				if (this.fallbackWorker == null) {
					this.plugin.getLogger().severe(Messages.Decoder.decode(""));
					this.fallbackWorker = new SpeedThread(this);
					this.fallbackWorker.start();
				} else {
					this.plugin.getLogger().severe(Messages.Decoder.decode(""));
				}

				this.plugin.getLogger().warning(Messages.Decoder.decode(""));
				this.pendingMoves.clear();
			}

			this.pendingMoves.add(new MoveData(this, event, onGround, moveCancelled, posEffect, negEffect, event.getPlayer().getVelocity(), onSoulSand, inLiquid, trapdoorsUnder, headInLiquid, currentBlock, headBlocked, inCobweb, nearIce, this.plugin.playerListener.getLastLocation(event.getPlayer()), aol, lol));
		} catch (IllegalStateException e) {
			// A full queue makes add throw IllegalStateException. In that case the SPEED check is
			// switched off through the helper instead of letting the exception reach the event.
			this.plugin.getLogger().severe(Messages.Decoder.decode(""));
			this.plugin.getLogger().severe(Messages.Decoder.decode(""));
			this.plugin.getLogger().severe(Messages.Decoder.decode(""));
			this.plugin.helper.setEnabled(HackType.SPEED, false);
		}
	}

	/**
	 * Marks a player who enters a vehicle with vehicleTicks 2. Other kinds of entities entering
	 * are ignored.
	 */
	@EventHandler(
			priority = EventPriority.MONITOR
	)
	public void onVehicleEnter(VehicleEnterEvent event) {
		try {
			if (!skipChecks && event.getEntered().getType() == EntityType.PLAYER) {
				this.vehicleTicks.put(event.getEntered().getUniqueId(), 2);
			}

		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Marks a player who leaves a vehicle the same way as entering one.
	 */
	@EventHandler(
			priority = EventPriority.MONITOR
	)
	public void onVehicleExit(VehicleExitEvent event) {
		try {
			if (!skipChecks && event.getExited().getType() == EntityType.PLAYER) {
				this.vehicleTicks.put(event.getExited().getUniqueId(), 2);
			}

		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Drops setback locations that point into the unloading world. Keys are collected first and
	 * removed afterwards, so the entry set is not changed while it is being iterated.
	 */
	@EventHandler
	public void onWorldUnload(WorldUnloadEvent event) {
		Set<UUID> toRemove = new HashSet<>();
		for (Map.Entry<UUID, Location> entry : this.lastLocations.entrySet()) {
			if (entry.getValue().getWorld().equals(event.getWorld())) {
				toRemove.add(entry.getKey());
			}
		}

		for (UUID uuid : toRemove) {
			this.lastLocations.remove(uuid);
		}
	}

	/**
	 * Returns true for cobweb at the feet block, or, unless skipChecks is set, in the block one
	 * above.
	 */
	private boolean isInCobweb(Player player) {
		boolean web;
		try {
			web = player.getLocation().getBlock().getType().equals(Material.WEB);
			if (skipChecks || web) {
				return web;
			}

			web = player.getLocation().add(0.0D, 1.0D, 0.0D).getBlock().getType().equals(Material.WEB);
		} catch (IllegalStateException e) {
			throw e;
		}

		return web;
	}

	/**
	 * Tests the block two above the feet, which for feet at y 64.0 is the block at y 66.
	 */
	private boolean isHeadInLiquid(Player player) {
		return player.getLocation().add(0.0D, 2.0D, 0.0D).getBlock().isLiquid();
	}

	/**
	 * Empties the violation levels, setback locations and any queued moves. Per-player counters
	 * are left as they are.
	 */
	public void reset() {
		this.violationLevels.clear();
		this.lastLocations.clear();
		this.pendingMoves.clear();
	}

	/**
	 * Runs the base class shutdown, then stops the primary worker.
	 */
	@Override
	public void stop() {
		super.stop();
		this.worker.shutdown();
	}

	/**
	 * Adds (distance − setback) × distanceMultiplier + 2 to the player's level. Example with
	 * setback 0.5: a distance of 1.0 adds 0.5 × 3 + 2 = 3.5. For an existing level, a distance
	 * above five times setback first sets the level to 10000; distance 3.0 gives 10000 + 9.5. For
	 * a player with no level, the second put replaces the 10000, so distance 3.0 gives 9.5. Above
	 * teleportThreshold, a SafeTeleportTask is scheduled.
	 */
	private void flagIfFast(Player p, double distance, double setback, Location location) {
		boolean contains;
		try {
			contains = this.violationLevels.containsKey(p.getUniqueId());
			if (!skipChecks && contains) {
				if (distance > setback * 5.0D) {
					this.violationLevels.put(p.getUniqueId(), 10000.0D);
				}

				this.violationLevels.put(p.getUniqueId(), this.violationLevels.get(p.getUniqueId()) + (distance - setback) * this.distanceMultiplier + 2.0D);
			} else {
				if (skipChecks ? contains : distance > setback * 5.0D) {
					this.violationLevels.put(p.getUniqueId(), 10000.0D);
				}

				this.violationLevels.put(p.getUniqueId(), (distance - setback) * this.distanceMultiplier + 2.0D);
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		Location safeLocation = this.getSafeLocation(p, location);
		if (skipChecks || this.violationLevels.get(p.getUniqueId()) > this.teleportThreshold) {
			this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new SafeTeleportTask(this, p, location, this, safeLocation));
		}

	}

	/**
	 * Probes 16 points through MoveContext.blockAt: eight at height 0.6 and eight at 1.5, offset
	 * 0.3 along x, z and the diagonals. It returns true at the first ice or packed ice found. When
	 * skipChecks is set, only the first probe decides the result.
	 */
	public static boolean isNearIce(Location location) {
		MoveContext context = new MoveContext(location);
		boolean ice = isIce(context.blockAt(0.0D, 0.6D, 0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 0.6D, 0.0D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.0D, 0.6D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 0.6D, 0.0D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 0.6D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 0.6D, 0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 0.6D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 0.6D, 0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.0D, 1.5D, 0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 1.5D, 0.0D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.0D, 1.5D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 1.5D, 0.0D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 1.5D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(-0.3D, 1.5D, 0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 1.5D, -0.3D));
		if (skipChecks || ice) {
			return ice;
		}

		ice = isIce(context.blockAt(0.3D, 1.5D, 0.3D));
		return ice;
	}

	/**
	 * Packed ice counts only when skipChecks is not set; plain ice always counts.
	 */
	private static boolean isIce(Block block) {
		try {
			return block.getType() == Material.ICE || !skipChecks && block.getType() == Material.PACKED_ICE;
		} catch (IllegalStateException e) {
			throw e;
		}
	}

	/**
	 * Makes sure an entry exists, then returns it. A location cached earlier wins over
	 * currentLocation until it expires two seconds after its last access.
	 */
	public Location getSafeLocation(Player player, Location currentLocation) {
		this.updateLastLocation(player, currentLocation);
		return this.lastLocations.get(player.getUniqueId());
	}

	/**
	 * Keeps any cached setback. Otherwise it measures the horizontal distance from the player to
	 * currentLocation. The candidate is kept only when that distance is under 7 and the player is
	 * not below it; otherwise the player's own position is stored. Example: player at (10, 64, 10)
	 * and candidate at (14, 64, 13) gives dx 4 and dz 3, a distance of 5, so the candidate is
	 * stored. A candidate at (20, 64, 10) is 10 away, so the player's own position is stored.
	 */
	private void updateLastLocation(Player player, Location currentLocation) {
		try {
			if (this.lastLocations.containsKey(player.getUniqueId())) {
				return;
			}
		} catch (IllegalStateException e) {
			throw e;
		}

		double dx = Math.abs(player.getLocation().getX() - currentLocation.getX());
		double dz = Math.abs(player.getLocation().getZ() - currentLocation.getZ());
		double distance = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dz, 2.0D));

		// a close position is only kept while the player is not below it
		if (!skipChecks && distance < 7.0D && player.getLocation().getY() >= currentLocation.getY()) {
			this.lastLocations.put(player.getUniqueId(), currentLocation);
		} else {
			// With skipChecks set and a distance of at least 7, the candidate is written first and
			// then immediately replaced by the player's position.
			if (skipChecks && !(distance < 7.0D)) {
				this.lastLocations.put(player.getUniqueId(), currentLocation);
			}

			this.lastLocations.put(player.getUniqueId(), player.getLocation());
		}

		// Logs the chosen setback as a vector for debugging.
		this.plugin.log.debug(player, Text.Decoder.decode("") + this.lastLocations.get(player.getUniqueId()).toVector().toString());
	}
}
