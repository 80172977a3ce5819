/*
 * Detects players who make more moves or sneak toggles than a configured budget allows, and pulls
 * repeat offenders back to a stored safe location. Bukkit events put players into short exempt or
 * teleported states, handleMove decides whether a move is checked at all, and checkMovement counts
 * moves against thresholds scaled by server TPS. A move that passes both counts has its block and
 * potion context captured and is handed to a MoveCheckTask one tick later. Flagged players build
 * up a score in distanceViolations, and once it exceeds safeDistance they are moved back to the
 * location held in safeLocations, which updateSafeLocation fills.
 */
package me.dradalia.aac.tasks;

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
import me.dradalia.aac.check2.MoveListener;
import me.dradalia.aac.check2.ViolationTracker;
import me.dradalia.aac.linkage.ControlFlags;
import me.dradalia.aac.linkage.TpsMonitor;
import me.dradalia.aac.util.data.BlockFilter;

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
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class MovementListener extends ViolationTracker implements MoveListener {

   
   // Movement tick task
   private final BlockingQueue<MoveState> eventQueue = new ArrayBlockingQueue(1200);
   /**
    * Started at the end of the constructor and shut down in close, so it runs for the listener's
    * whole lifetime.
    */
   private final MoveCheckThread tickTask = new MoveCheckThread(this, null);
   private MoveCheckThread pendingTask = null;

   // Exemption state
   private final Map<UUID, Integer> exemptTicks = new HashMap();
   private final Set<UUID> exemptPlayers = new HashSet();
   /**
    * Players in here are skipped by handleMove; teleport, respawn and stop-flying events add them,
    * and delayed cleanup tasks are scheduled with each event.
    */
   private final Set<UUID> teleportedPlayers = new HashSet();

   // Player data mappings
   private final ConcurrentMap<UUID, Integer> speedViolations = new ConcurrentHashMap();
   /**
    * Move counter for the speed check in checkMovement, compared against speedThreshold scaled by
    * TPS and by speedInterval.
    */
   private final ConcurrentMap<UUID, Integer> groundMoves = new ConcurrentHashMap();
   private final Map<UUID, Integer> sneakCounts = new HashMap();
   private final Map<UUID, Integer> jumpCounts = new HashMap();
   private final Map<UUID, Integer> sprintCounts = new HashMap();
   private final Map<UUID, Double> flyDistances = new HashMap();
   /**
    * Per-player score that grows with each flag; a rollback happens only once it is above
    * safeDistance.
    */
   private final ExpiringCache<UUID, Double> distanceViolations;
   /**
    * Rollback targets, written only by onJoin and updateSafeLocation, which never overwrites an
    * existing entry.
    */
   private final ExpiringCache<UUID, Location> safeLocations;
   private final ConcurrentMap<UUID, Double> lastDistances = new ConcurrentHashMap();
   private final ConcurrentMap<UUID, Long> lastTimes = new ConcurrentHashMap();
   /**
    * Emptied by onTick every 79 ticks.
    */
   private final Set<UUID> clearedPlayers = new HashSet();
   private final Set<UUID> interactedPlayers = new HashSet();

   // Config
   private double walkSpeedLimit = 0.7D;
   private double sprintSpeedLimit = 0.3D;
   private double iceSpeedLimit = 0.2D;
   private double sneakSpeedLimit = 0.15D;
   private double airSpeedLimit = 0.1D;
   private double soulSandSpeedLimit = 0.25D;
   private double webSpeedLimit = 0.35D;
   private double liquidSpeedLimit = 0.7D;
   private double maxDistance = 1.5D;
   private boolean checkGroundMoves = true;
   private int flyMaxMoves = 22;
   private double potionSpeedBonus = 0.2D;
   private double slowdownFactor = 0.05D;
   private int sneakMaxMoves = 15;
   private int respawnTicks = 15;
   private int flyCheckMoves = 20;
   private double distanceFactor = 0.5D;
   private int safeDistance = 6;
   private int cacheSeconds = 20;
   private double distanceMultiplier = 3.0D;
   private boolean checkSpeed = true;
   private double speedThreshold = 20.5D;
   private int speedInterval = 100;
   private boolean ignoreSpectators = false;
   private boolean checkFlight = true;
   private double timeoutSeconds = 2.0D;
   private static final double BASE_WALK_SPEED = 2.2D;
   private static final double JUMP_SPEED = 1.5D;
   private static final double STEP_HEIGHT = 0.5D;
   private static final double HALF_BLOCK = 0.5D;
   public static boolean disabled;

   /**
    * Loads every setting through the Bukkit config getters, which return the passed field value
    * when the key is absent, so the defaults above stay in force for missing keys. Then it
    * schedules the repeating sync tasks and records their ids, builds both caches, registers the
    * packet listener with ProtocolLib and starts the tick thread. The repeating tasks first run at
    * least 6 ticks later, after the constructor has returned, so the caches assigned after the
    * scheduling calls already exist by then.
    */
   public MovementListener(AAC plugin1) {
      super(plugin1);
      this.walkSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.walkSpeedLimit);
      this.sprintSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.sprintSpeedLimit);
      this.iceSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.iceSpeedLimit);
      this.sneakSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.sneakSpeedLimit);
      this.airSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.airSpeedLimit);
      this.webSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.webSpeedLimit);
      this.soulSandSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.soulSandSpeedLimit);
      this.liquidSpeedLimit = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.liquidSpeedLimit);
      this.flyCheckMoves = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.flyCheckMoves);
      this.maxDistance = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.maxDistance);
      this.checkGroundMoves = plugin1.getConfig().getBoolean(FlyTeleportTask.Decoder.decode(""), this.checkGroundMoves);
      this.flyMaxMoves = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.flyMaxMoves);
      this.potionSpeedBonus = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.potionSpeedBonus);
      this.slowdownFactor = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.slowdownFactor);
      this.sneakMaxMoves = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.sneakMaxMoves);
      this.respawnTicks = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.respawnTicks);
      this.distanceFactor = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.distanceFactor);
      this.safeDistance = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.safeDistance);
      this.cacheSeconds = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.cacheSeconds);
      this.distanceMultiplier = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.distanceMultiplier);
      this.checkSpeed = plugin1.getConfig().getBoolean(FlyTeleportTask.Decoder.decode(""), this.checkSpeed);
      this.speedThreshold = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.speedThreshold);
      this.speedInterval = plugin1.getConfig().getInt(FlyTeleportTask.Decoder.decode(""), this.speedInterval);
      this.ignoreSpectators = plugin1.getConfig().getBoolean(FlyTeleportTask.Decoder.decode(""), this.ignoreSpectators);
      this.checkFlight = plugin1.getConfig().getBoolean(FlyTeleportTask.Decoder.decode(""), this.checkFlight);
      this.timeoutSeconds = plugin1.getConfig().getDouble(FlyTeleportTask.Decoder.decode(""), this.timeoutSeconds);
      int task1 = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin1, new PlayerScanTask(this), 20L, 23L);
      this.taskIds.add(Integer.valueOf(task1));
      // The ground-move task is scheduled only while that check is enabled: first run after 10
      // ticks, then every 50.
      if (this.checkGroundMoves) {
         int speed = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin1, new PlayerMapInitTask(this), 10L, 50L);
         this.taskIds.add(Integer.valueOf(speed));
      }

      // Exactly one of these two tasks is scheduled. With the speed check on, the task period
      // equals speedInterval, which is also the window that checkMovement uses to scale
      // speedThreshold.
      if (this.checkSpeed) {
         int state = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin1, new PlayerCountInitTask(this), 10L, (long)this.speedInterval);
         this.taskIds.add(Integer.valueOf(state));
      } else {
         int packetListener = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin1, new PlayerStateInitTask(this), 6L, 20L);
         this.taskIds.add(Integer.valueOf(packetListener));
      }

      // Built with the ACCESSED policy; the violation score lives for cacheSeconds seconds and the
      // safe locations below for 2 seconds.
      this.distanceViolations = ExpiringCache.builder().policy(CacheExpiry.ACCESSED).expiration((long)this.cacheSeconds, TimeUnit.SECONDS).build();
      this.safeLocations = ExpiringCache.builder().policy(CacheExpiry.ACCESSED).expiration(2L, TimeUnit.SECONDS).build();
      // Listens to client BLOCK_PLACE and server ENTITY_VELOCITY packets, and is kept in
      // packetListeners alongside the others.
      FlightPacketListener packetListener1 = new FlightPacketListener(this, plugin1, PacketType.Play.Client.BLOCK_PLACE, PacketType.Play.Server.ENTITY_VELOCITY);
      this.packetListeners.add(packetListener1);
      ProtocolLibrary.getProtocolManager().addPacketListener(packetListener1);
      this.tickTask.start();
      if (disabled) {
         ViolationTracker.guardCounter++;
      }

   }

   @Override
   public void onTick(long tick) {
      // With 79 as the divisor, ticks 0, 79, 158 and so on empty clearedPlayers.
      if (tick % 79L == 0L) {
         this.clearedPlayers.clear();
      }

   }

   // True if a solid block sits just above the head anywhere around the player's hitbox
   public static boolean isHeadBlocked(Player player) {
      // Each probe sits 2.1 blocks above the feet, at the four side points and four corner points
      // 0.5 blocks out from the location. This covers ceilings that overlap the hitbox without
      // being directly overhead.
      return player.getLocation().add(0.0D, 2.1D, 0.5D).getBlock().getType().isSolid()
         || player.getLocation().add(0.5D, 2.1D, 0.0D).getBlock().getType().isSolid()
         || player.getLocation().add(0.0D, 2.1D, -0.5D).getBlock().getType().isSolid()
         || player.getLocation().add(-0.5D, 2.1D, 0.0D).getBlock().getType().isSolid()
         || player.getLocation().add(-0.5D, 2.1D, -0.5D).getBlock().getType().isSolid()
         || player.getLocation().add(-0.5D, 2.1D, 0.5D).getBlock().getType().isSolid()
         || player.getLocation().add(0.5D, 2.1D, -0.5D).getBlock().getType().isSolid()
         || player.getLocation().add(0.5D, 2.1D, 0.5D).getBlock().getType().isSolid();
   }

   /**
    * Tests the block at the player's feet against every BlockFace constant, which in Bukkit
    * includes SELF, UP and DOWN as well as the horizontal directions. It returns on the first
    * neighbour that either passes BlockFilter.matches or is a wooden or iron trapdoor.
    */
   public static boolean isNearTrapdoor(Player player) {
      Block block = player.getLocation().getBlock();

      for(BlockFace face : BlockFace.values()) {
         Material type = block.getRelative(face).getType();
         if(BlockFilter.matches(type)) {
            return true;
         }

         if(type == Material.TRAP_DOOR || type == Material.IRON_TRAPDOOR) {
            return true;
         }
      }

      return false;
   }

   /**
    * The player is added to interactedPlayers at once, and InteractEntityCleanupTask runs with the
    * same event two ticks later.
    */
   @EventHandler
   public void onInteractEntity(PlayerInteractEntityEvent event) {
      this.interactedPlayers.add(event.getPlayer().getUniqueId());
      this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new InteractEntityCleanupTask(this, event), 2L);
   }

   /**
    * Runs at MONITOR priority and only for joins that are not cancelled. It resets the violation
    * level to 0 and seeds the safe location with the join position, so an early rollback has a
    * target.
    */
   @EventHandler(
      ignoreCancelled = true,
      priority = EventPriority.MONITOR
   )
   public void onJoin(PlayerJoinEvent event) {
      this.violationLevels.put(event.getPlayer().getUniqueId(), Integer.valueOf(0));
      this.safeLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
   }

   @EventHandler(
      ignoreCancelled = true,
      priority = EventPriority.MONITOR
   )
   public void onTeleport(PlayerTeleportEvent event) {
      this.teleportedPlayers.add(event.getPlayer().getUniqueId());
      Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new TeleportCleanupTask(this, event), 10L);
   }

   @EventHandler(
      ignoreCancelled = true
   )
   public void onRespawn(PlayerRespawnEvent event) {
      // Respawns get a longer 50-tick window than the 10 ticks given to ordinary teleports.
      this.teleportedPlayers.add(event.getPlayer().getUniqueId());
      Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnCleanupTask(this, event), 50L);
   }

   /**
    * Counts sneak toggles per player; the first toggle stores 1 and falls through to the debug
    * output. With sneakMaxMoves 15, the 16th toggle is the first one checked for a flag, and every
    * toggle after it is checked as well.
    */
   @EventHandler
   public void onToggleSneak(PlayerToggleSneakEvent event) {
      if(this.plugin.checkManager.isExempt(event.getPlayer())) {
         return;
      }

      if(!this.sneakCounts.containsKey(event.getPlayer().getUniqueId())) {
         this.sneakCounts.put(event.getPlayer().getUniqueId(), Integer.valueOf(1));
      } else {
         Map<UUID, Integer> counts = this.sneakCounts;
         UUID uuid = event.getPlayer().getUniqueId();
         counts.put(uuid, Integer.valueOf(((Integer)counts.get(uuid)).intValue() + 1));
         if(((Integer)this.sneakCounts.get(event.getPlayer().getUniqueId())).intValue() > this.sneakMaxMoves) {
            boolean flagged = false;
            // Flagging is skipped while the flight check tracks the player, but the rollback logic
            // below still runs when disabled is set.
            if(this.plugin.checkManager.getCheck(HackType.FLY) == null || !((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
               flagged = this.flagViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + FlyTeleportTask.Decoder.decode("") + this.sneakCounts.get(event.getPlayer().getUniqueId()) + FlyTeleportTask.Decoder.decode(""));
            }

            // The score starts at 1.3 and rises by 1 on each later flag, so with safeDistance 6
            // the teleport first happens on the 7th flag: the value 6.3 is compared before it
            // becomes 7.3.
            if(disabled || flagged) {
               this.updateSafeLocation(event.getPlayer());
               if(disabled || this.distanceViolations.containsKey(event.getPlayer().getUniqueId())) {
                  if(disabled || ((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() > (double)this.safeDistance) {
                     // The check reads the score before it is raised, so the teleport is decided
                     // by the value left by the previous flag.
                     event.getPlayer().teleport((Location)this.safeLocations.get(event.getPlayer().getUniqueId()), TeleportCause.SPECTATE);
                  }

                  this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() + 1.0D));
               } else {
                  this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(1.3D));
               }
            }

            return;
         }
      }

      this.plugin.packetManager.debug(event.getPlayer(), FlyTeleportTask.Decoder.decode("") + this.sneakMaxMoves + FlyTeleportTask.Decoder.decode("") + this.sneakCounts.get(event.getPlayer().getUniqueId()) + FlyTeleportTask.Decoder.decode(""));
   }

   @EventHandler
   public void onToggleFlight(PlayerToggleFlightEvent event) {
      // Only reacts when flight is being switched off, giving the player a 50-tick grace period
      // while they fall.
      if(!disabled && !event.isFlying()) {
         this.teleportedPlayers.add(event.getPlayer().getUniqueId());
         Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new ToggleFlightCleanupTask(this, event), 50L);
      }

   }

   @Override
   public boolean handleMove(PlayerMoveEvent event) {
      if(this.teleportedPlayers.contains(event.getPlayer().getUniqueId())) {
         return false;
      }

      if(event.getPlayer().isDead() || event.getPlayer().isFlying() || event.getPlayer().getGameMode().equals(GameMode.SPECTATOR) || event.getPlayer().getVehicle() != null) {
         this.exemptTicks.put(event.getPlayer().getUniqueId(), Integer.valueOf(20));
         return false;
      }

      if(this.plugin.checkManager.getCheck(HackType.FLY) != null && ((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
         return false;
      }

      return true;
   }

   @Override
   public void checkMovement(PlayerMoveEvent event, boolean exempted, boolean shouldCheckDistance) {
      if(this.checkSpeed) {
         this.groundMoves.putIfAbsent(event.getPlayer().getUniqueId(), Integer.valueOf(0));
         this.groundMoves.put(event.getPlayer().getUniqueId(), Integer.valueOf(((Integer)this.groundMoves.get(event.getPlayer().getUniqueId())).intValue() + 1));
         // The budget grows as TPS drops. With speedThreshold 20.5, speedInterval 100 and 20 TPS,
         // the limit is 20.5 × 1 × 5 = 102.5, so the 103rd counted move exceeds it. At 10 TPS the
         // limit doubles to 205.
         if((double)((Integer)this.groundMoves.get(event.getPlayer().getUniqueId())).intValue() > this.speedThreshold * (20.0D / TpsMonitor.getTps()) * ((double)this.speedInterval / 20.0D)) {
            // checkFlight gates only the debug message, not the check itself.
            if(this.checkFlight) {
               this.plugin.packetManager.debug(event.getPlayer(), FlyTeleportTask.Decoder.decode("") + (double)this.flyMaxMoves * (20.0D / TpsMonitor.getTps()) + FlyTeleportTask.Decoder.decode("") + this.groundMoves.get(event.getPlayer().getUniqueId()) + FlyTeleportTask.Decoder.decode(""));
            }

            // The flight check is asked again after flagViolation because the flag may change what
            // that check tracks.
            if(this.plugin.checkManager.getCheck(HackType.FLY) != null && ((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
               return;
            }

            boolean flagged = this.flagViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + FlyTeleportTask.Decoder.decode("") + (double)((Integer)this.groundMoves.get(event.getPlayer().getUniqueId())).intValue() / ((double)this.speedInterval / 20.0D) + FlyTeleportTask.Decoder.decode(""));
            if(!flagged) {
               return;
            }

            if(this.plugin.checkManager.getCheck(HackType.FLY) != null && ((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
               return;
            }

            this.updateSafeLocation(event.getPlayer());
            // With ignoreSpectators set, the move is sent to the safe location on every flag,
            // whatever the score.
            if(this.ignoreSpectators) {
               event.setTo((Location)this.safeLocations.get(event.getPlayer().getUniqueId()));
               return;
            }

            // The score starts at 1.0 and rises by 1 per flag. Because the value is compared
            // before it is raised, the move is first cancelled on the 8th flag: 7.0 is greater
            // than 6, while 6.0 on the 7th flag is not.
            if(this.distanceViolations.containsKey(event.getPlayer().getUniqueId())) {
               if(((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() > (double)this.safeDistance) {
                  // Sending the player back to the move's own start point cancels just this step,
                  // unlike the ground path below, which uses the stored safe location.
                  event.setTo(event.getFrom());
               }

               this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() + 1.0D));
            } else {
               this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(1.0D));
            }

            return;
         }
      }

      if(this.checkGroundMoves) {
         this.speedViolations.putIfAbsent(event.getPlayer().getUniqueId(), Integer.valueOf(0));
         this.speedViolations.put(event.getPlayer().getUniqueId(), Integer.valueOf(((Integer)this.speedViolations.get(event.getPlayer().getUniqueId())).intValue() + 1));
         // At 20 TPS with flyMaxMoves 22, the limit is 22 × 1 × 2.5 = 55, so the 56th counted move
         // exceeds it. The flag message divides the count by the same 2.5.
         if((double)((Integer)this.speedViolations.get(event.getPlayer().getUniqueId())).intValue() > (double)this.flyMaxMoves * (20.0D / TpsMonitor.getTps()) * 2.5D) {
            if(this.checkFlight) {
               this.plugin.packetManager.debug(event.getPlayer(), FlyTeleportTask.Decoder.decode("") + (double)this.flyMaxMoves * (20.0D / TpsMonitor.getTps()) + FlyTeleportTask.Decoder.decode("") + this.speedViolations.get(event.getPlayer().getUniqueId()) + FlyTeleportTask.Decoder.decode(""));
            }

            if(this.plugin.checkManager.getCheck(HackType.FLY) != null && ((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
               return;
            }

            boolean flagged = this.flagViolation(event.getPlayer().getUniqueId(), 1, HackType.SPEED, event.getPlayer().getName() + FlyTeleportTask.Decoder.decode("") + (double)((Integer)this.speedViolations.get(event.getPlayer().getUniqueId())).intValue() / 2.5D + FlyTeleportTask.Decoder.decode(""));
            if(!flagged) {
               return;
            }

            if(this.plugin.checkManager.getCheck(HackType.FLY) != null && ((FlightCheck)this.plugin.checkManager.getCheck(HackType.FLY)).isTracked(event.getPlayer())) {
               return;
            }

            this.updateSafeLocation(event.getPlayer());
            if(this.distanceViolations.containsKey(event.getPlayer().getUniqueId())) {
               if(((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() > (double)this.safeDistance) {
                  event.setTo((Location)this.safeLocations.get(event.getPlayer().getUniqueId()));
               }

               this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(((Double)this.distanceViolations.get(event.getPlayer().getUniqueId())).doubleValue() + 1.0D));
            } else {
               this.distanceViolations.put(event.getPlayer().getUniqueId(), Double.valueOf(1.0D));
            }

            return;
         }
      }

      // An amplifier of -1 means the effect is absent; Bukkit amplifiers start at 0 for level I.
      int speedAmplifier = -1;
      int slowAmplifier = -1;
      if(event.getPlayer().hasPotionEffect(PotionEffectType.SPEED) || event.getPlayer().hasPotionEffect(PotionEffectType.SLOW)) {
         Iterator effects = event.getPlayer().getActivePotionEffects().iterator();

         while(effects.hasNext()) {
            PotionEffect effect = (PotionEffect)effects.next();
            if(effect.getType().equals(PotionEffectType.SPEED)) {
               speedAmplifier = effect.getAmplifier();
            } else if(effect.getType().equals(PotionEffectType.SLOW)) {
               slowAmplifier = effect.getAmplifier();
            }
         }
      }

      // Soul sand counts when it is either the block at the feet or the block directly below.
      boolean inSoulSand = event.getPlayer().getLocation().getBlock().getType() == Material.SOUL_SAND || event.getPlayer().getLocation().subtract(0.0D, 1.0D, 0.0D).getBlock().getType() == Material.SOUL_SAND;
      boolean inLiquid;
      if(!JesusCheck.isNearWater(event.getPlayer()) && !event.getPlayer().getLocation().getBlock().isLiquid()) {
         inLiquid = false;
      } else {
         inLiquid = true;
      }

      boolean nearTrapdoor = isNearTrapdoor(event.getPlayer());
      // This reads the block one above the feet, the head position, while inLiquid above uses the
      // feet block or nearby water.
      boolean headInLiquid = isInLiquid(event.getPlayer());
      Block block = event.getPlayer().getLocation().getBlock();
      boolean headBlocked = isHeadBlocked(event.getPlayer());
      boolean nearCobweb = isInWeb(event.getPlayer());
      boolean nearIce = isNearIce(event.getPlayer().getLocation());
      // Every environment flag is read now, on the event thread, and passed by value, so the check
      // running one tick later judges the world as it was when the move happened.
      this.plugin.getServer().getScheduler().runTaskLater(this.plugin, new MoveCheckTask(this, event, exempted, shouldCheckDistance, speedAmplifier, slowAmplifier, inSoulSand, inLiquid, nearTrapdoor, headInLiquid, block, headBlocked, nearCobweb, nearIce), 1L);
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onVehicleEnter(VehicleEnterEvent event) {
      // Both vehicle events give the player only two exempt ticks, to cover the mount or dismount
      // jump.
      if(!disabled && event.getEntered().getType() == EntityType.PLAYER) {
         this.exemptTicks.put(event.getEntered().getUniqueId(), Integer.valueOf(2));
      }

   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onVehicleExit(VehicleExitEvent event) {
      if(!disabled && event.getExited().getType() == EntityType.PLAYER) {
         this.exemptTicks.put(event.getExited().getUniqueId(), Integer.valueOf(2));
      }

   }

   @EventHandler
   public void onWorldUnload(WorldUnloadEvent event) {
      // Keys are gathered first and removed in a second pass, so the cache is not changed while
      // its entry set is being iterated. This drops safe locations pointing into the world that is
      // unloading.
      HashSet trackedLocations = new HashSet();
      Iterator iterator = this.safeLocations.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if(((Location)entry.getValue()).getWorld().equals(event.getWorld())) {
            trackedLocations.add(entry.getKey());
         }
      }

      iterator = trackedLocations.iterator();

      while(iterator.hasNext()) {
         UUID player = (UUID)iterator.next();
         this.safeLocations.remove(player);
      }
   }

   private boolean isInWeb(Player player) {
      // True when a cobweb is at the feet or one block above.
      return !disabled && player.getLocation().getBlock().getType().equals(Material.WEB)?true:player.getLocation().add(0.0D, 1.0D, 0.0D).getBlock().getType().equals(Material.WEB);
   }

   private boolean isInLiquid(Player player) {
      return player.getLocation().add(0.0D, 1.0D, 0.0D).getBlock().isLiquid();
   }

   /**
    * Clears the caches, the queue and the last distance and time maps, but leaves the move, sneak
    * and violation counters as they are.
    */
   public void reset() {
      this.distanceViolations.clear();
      this.safeLocations.clear();
      this.eventQueue.clear();
      this.lastDistances.clear();
      this.lastTimes.clear();
   }

   @Override
   public void close() {
      // The parent cleanup runs first, then the tick thread is stopped.
      super.close();
      this.tickTask.shutdown();
   }

   /**
    * Adds the shortfall (before - after) times distanceMultiplier to the score, or starts the
    * score at that value. For example, 2.0 before and 1.5 after with a multiplier of 3 adds 1.5. A
    * FlyTeleportTask is scheduled on the next tick once the score is above safeDistance.
    */
   private void recordDeltaFor(Player player, double before, double after) {
      if(!disabled && this.distanceViolations.containsKey(player.getUniqueId())) {
         this.distanceViolations.put(player.getUniqueId(), Double.valueOf(this.distanceViolations.get(player.getUniqueId()).doubleValue() + (before - after) * this.distanceMultiplier));
      } else {
         this.distanceViolations.put(player.getUniqueId(), Double.valueOf((before - after) * this.distanceMultiplier));
      }

      if(disabled || ((Double)this.distanceViolations.get(player.getUniqueId())).doubleValue() > (double)this.safeDistance) {
         this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new FlyTeleportTask(this, player, this));
      }

   }

   /**
    * updateSafeLocation runs first, so the returned entry exists even when none was stored or the
    * previous one had expired.
    */
   public Location getSafeLocation(Player player) {
      this.updateSafeLocation(player);
      return (Location)this.safeLocations.get(player.getUniqueId());
   }

   /**
    * Leaves an existing entry alone. Otherwise it compares the last location from playerListener
    * with the current one by horizontal distance only. A player at x 10, z 10 and a candidate at x
    * 13, z 14 are 5 apart, which is under 7, so the candidate is stored if it is not above the
    * player; failing either test stores the current location.
    */
   private void updateSafeLocation(Player player) {
      if(this.safeLocations.containsKey(player.getUniqueId())) {
         return;
      }

      Location candidate = this.plugin.playerListener.getLastLocation(player);
      final double dx = Math.abs(player.getLocation().getX() - candidate.getX());
      final double dz = Math.abs(player.getLocation().getZ() - candidate.getZ());
      double distance = Math.sqrt(Math.pow(dx, 2.0D) + Math.pow(dz, 2.0D));
      // Only fall back to the stored location when it is close and not above the player
      if(distance < 7.0D && player.getLocation().getY() >= candidate.getY()) {
         this.safeLocations.put(player.getUniqueId(), candidate);
         return;
      }

      this.safeLocations.put(player.getUniqueId(), player.getLocation());
   }

   /**
    * Sixteen offset triples are passed to ControlFlags.getRelative: eight at height 0.6 and eight
    * at height 1.5, at the sides and corners 0.3 out. Any probe that yields ice or packed ice
    * makes the result true.
    */
   public static boolean isNearIce(final Location location) {
      final ControlFlags flags = new ControlFlags(location);
      return isIce(flags.getRelative(0.0D, 0.6D, 0.3D))
         || isIce(flags.getRelative(0.3D, 0.6D, 0.0D))
         || isIce(flags.getRelative(0.0D, 0.6D, -0.3D))
         || isIce(flags.getRelative(-0.3D, 0.6D, 0.0D))
         || isIce(flags.getRelative(-0.3D, 0.6D, -0.3D))
         || isIce(flags.getRelative(-0.3D, 0.6D, 0.3D))
         || isIce(flags.getRelative(0.3D, 0.6D, -0.3D))
         || isIce(flags.getRelative(0.3D, 0.6D, 0.3D))
         || isIce(flags.getRelative(0.0D, 1.5D, 0.3D))
         || isIce(flags.getRelative(0.3D, 1.5D, 0.0D))
         || isIce(flags.getRelative(0.0D, 1.5D, -0.3D))
         || isIce(flags.getRelative(-0.3D, 1.5D, 0.0D))
         || isIce(flags.getRelative(-0.3D, 1.5D, -0.3D))
         || isIce(flags.getRelative(-0.3D, 1.5D, 0.3D))
         || isIce(flags.getRelative(0.3D, 1.5D, -0.3D))
         || isIce(flags.getRelative(0.3D, 1.5D, 0.3D));
   }

   /**
    * Ordinary ice and packed ice both count.
    */
   private static boolean isIce(Block block) {
      return !disabled && block.getType() == Material.ICE?true:disabled || block.getType() == Material.PACKED_ICE;
   }

}
