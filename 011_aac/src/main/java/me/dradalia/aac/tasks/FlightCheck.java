package me.dradalia.aac.tasks;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.ExpiryPolicy;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.CacheBuilder;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.util2.BlockUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class FlightCheck extends ViolationTracker implements MoveListener, LevelStepOwner {

    // Config variables
    private double baseHeight;
    private double maxAirTime;
    private double minHeight;
    private double velocityMultiplier;
    private double fallThreshold;
    private double maxOffset;
    private boolean teleportBack;
    // Define map that stores the allowed height per player
    private Map<UUID, Double> heightMap = new ConcurrentHashMap<>();
    // Define set that stores players that are exempt from checks
    private Set<UUID> exemptPlayers = new HashSet<>();
    // Players currently given the extended height allowance
    private Set<UUID> jumpingPlayers = new HashSet<>();
    // Tracked players
    private CacheBuilder<UUID, Boolean> cache;

    public FlightCheck(AAC plugin) {
        super(plugin);

        // Get config variables
        
        baseHeight = plugin.getConfig().getDouble(MessageCipher.decode(""), 1.40);
        
        maxAirTime = plugin.getConfig().getDouble(MessageCipher.decode(""), 60.0);
        
        minHeight = plugin.getConfig().getDouble(MessageCipher.decode(""), 3.1);
        
        velocityMultiplier = plugin.getConfig().getDouble(MessageCipher.decode(""), 1.2);
        
        fallThreshold = plugin.getConfig().getDouble(MessageCipher.decode(""), 0.8);
        
        maxOffset = plugin.getConfig().getDouble(MessageCipher.decode(""), 2.1);
        
        teleportBack = plugin.getConfig().getBoolean(MessageCipher.decode(""), true);

        // Repeating task, first after 20 ticks, then every 50 ticks
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 20L, 50L));
        cache = CacheBuilder.builder().expireAfter(300L, TimeUnit.MILLISECONDS).expiry(ExpiryPolicy.CREATED).build();
    }

    public boolean isTracked(Player player) {
        return this.cache.containsKey(player.getUniqueId());
    }

    @Override
    public boolean isExempt(final PlayerMoveEvent event) {
        return !event.getPlayer().isDead()
                &&
                !exemptPlayers.contains(event.getPlayer().getUniqueId()) &&
                !event.getPlayer().getGameMode().equals(GameMode.SPECTATOR) &&
                event.getPlayer().getVehicle() == null;
    }

    @Override
    public void checkMove(final PlayerMoveEvent event, boolean onGround, boolean hasMoved) {
        int jumpMultiplier = -1;
        // Check whether or not the player has the jump potion effect
        if (event.getPlayer().hasPotionEffect(PotionEffectType.JUMP)) {
            // If he does, get it's level
            for (PotionEffect effect : event.getPlayer().getActivePotionEffects()) {
                // Check potion effect type
                if (effect.getType().equals(PotionEffectType.JUMP)) {
                    // Get the potion effect's amplifier
                    jumpMultiplier = effect.getAmplifier();
                }
            }
        }

        if (onGround) {
            if (jumpingPlayers.contains(event.getPlayer().getUniqueId())) {
                jumpingPlayers.remove(event.getPlayer().getUniqueId());
            }
        }

        // Create a player variable
        final Player player = event.getPlayer();

        // Init height
        if (!heightMap.containsKey(event.getPlayer().getUniqueId())) {
            heightMap.put(event.getPlayer().getUniqueId(), baseHeight);
        }
        boolean recentlyDamaged = plugin.monitor.isRecentlyDamaged(player);

        if (recentlyDamaged) {
            // Raise a low allowance after damage
            if (heightMap.get(player.getUniqueId()) < minHeight) {
                if (plugin.monitor.getLastDamageCause(player) == EntityDamageEvent.DamageCause.ENTITY_ATTACK
                        || plugin.monitor.getLastDamageCause(player) == EntityDamageEvent.DamageCause.PROJECTILE) {
					heightMap.put(player.getUniqueId(), minHeight);
                } else {
                    if (heightMap.get(player.getUniqueId()) < maxOffset) {
                        heightMap.put(player.getUniqueId(), maxOffset);
                    }
                }
            }
        }

        // If jumpMultiplier is higher than -1, the player has a jump boost
        if (jumpMultiplier > -1) {
            // Calculate the jump height
            double jumpHeight = (Math.pow((jumpMultiplier + 1) + 4.2, 2) / 16) + baseHeight;
            // Check if jumpheight is higher than the current flying height
            heightMap.put(player.getUniqueId(), jumpHeight > heightMap.get(player.getUniqueId()) ? jumpHeight : heightMap.get(player.getUniqueId()));
        }

        // Players matched by the block filter get the larger allowance
        if (BlockUtils.allowsHighMovement(event.getPlayer())) {
            // Put him into the map
            heightMap.put(event.getPlayer().getUniqueId(), maxAirTime);
            jumpingPlayers.add(player.getUniqueId());
        }

        // If the jumpingPlayers list contains the player's UUID
        if (jumpingPlayers.contains(event.getPlayer().getUniqueId())) {
            // Clear the flag once the player is back on the ground
            if (onGround) {
                jumpingPlayers.remove(event.getPlayer().getUniqueId());
            }
            heightMap.put(event.getPlayer().getUniqueId(), maxAirTime);
        }

        // Define height difference as the change in y
        double heightDiff = event.getTo().getY() - plugin.playerListener.getLastLocation(player).getY();
        // How far the player is above the allowed height
        double excess = heightDiff - heightMap.get(player.getUniqueId());

        // Do the fly checks
        if (excess > 0.0) {// The player has flown too high.

            plugin.logFormatterHolder.logForPlayer(player,
                    MessageCipher.decode("")
                    + event.getFrom().getX() + MessageCipher.decode("") + event.getFrom().getY() + MessageCipher.decode("")
                    + event.getFrom().getZ() + MessageCipher.decode("") + MessageCipher.decode("")
                    + event.getTo().getX() + MessageCipher.decode("") + event.getTo().getY() + MessageCipher.decode("")
                    + event.getTo().getZ() + MessageCipher.decode("")
                    + MessageCipher.decode("")
                    + plugin.playerListener.getLastLocation(event.getPlayer()).getY()
                    + MessageCipher.decode("")
                    + heightMap.get(player.getUniqueId()) + MessageCipher.decode("") + heightDiff + MessageCipher.decode(""));
            final boolean playerFine = flagViolation(player.getUniqueId(), 1, HackType.FLY,
                    player.getName() + MessageCipher.decode("") + heightDiff + MessageCipher.decode(""));

            if (!playerFine) {
                return;
            }

            // Set back when far above the allowance or after repeated violations
            if (excess > fallThreshold || getViolationLevel(player) > 2) {
                if (teleportBack) {
                    cache.putIfAbsent(player.getUniqueId(), false);
                    cache.refresh(player.getUniqueId());

                    // store old fall distance
                    float oldFallDist = player.getFallDistance();

                    plugin.playerListener.setPlayerState(this, player);

                    // Move the player back to the last valid location
                    player.teleport(plugin.playerListener.getLastLocation(player),
                            PlayerTeleportEvent.TeleportCause.UNKNOWN);
                    // re-set fall distance
                    player.setFallDistance(oldFallDist);
                }
            }
        }
    }

    // Listen for player velocity changes
    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        // Check if player went up
        if (event.getVelocity().getY() > 0.0) {
            // Initialise the height if missing
            if (!heightMap.containsKey(event.getPlayer().getUniqueId())) {
                heightMap.put(event.getPlayer().getUniqueId(), baseHeight);
            }
            // Set the max height according to the player's velocity
            double jump = simulateJumpHeight(event.getVelocity().getY());
            // Add that to the currentLocation
            double velY = event.getPlayer().getLocation().getY() - plugin.playerListener.getLastLocation(event.getPlayer()).getY();
            if (jump + velY > heightMap.get(
                    event.getPlayer().getUniqueId())) {// Set the heightmap to the simulated height
                heightMap.put(event.getPlayer().getUniqueId(), (jump + velY) * velocityMultiplier);
            }
            plugin.logFormatterHolder.logForPlayer(event.getPlayer(),
                    MessageCipher.decode("")
                    + event.getVelocity().getY()
                    + MessageCipher.decode("")
                    + heightMap.get(event.getPlayer().getUniqueId()) + MessageCipher.decode(""));
        }
    }

    // Sums the decaying upward motion per tick until it is no longer positive
    private double simulateJumpHeight(double starting) {
        double jumpAmount = 0.0;
        double totalJump = 0.0;
        int tick = 0;
        while (true) {
            // Add last amount to the total
            totalJump += jumpAmount;
            // Reset the jumpAmount
            jumpAmount = 0.0;
            // Add starting velocity
            jumpAmount += starting;
            // Add offset
            jumpAmount += 4.0;
            // Multiple by e^-0.02 * ticks
            jumpAmount *= StrictMath.exp(tick * -0.02);
            // Take away offset
            jumpAmount -= 4.0;
            // Iterate tick
            tick += 1;
            // Stop once the motion is no longer upwards
            if (!(jumpAmount > 0.0)) {
                return totalJump;
            }
        }
    }

    // Listen for players when they join
    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(final PlayerJoinEvent event) {
        violationLevels.put(event.getPlayer().getUniqueId(), 0);
        heightMap.put(event.getPlayer().getUniqueId(), baseHeight);
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    public void resetData() {
        jumpingPlayers.clear();
        heightMap.clear();
        cache.clear();
        exemptPlayers.clear();
    }

    // Gives the repeating task access to the inherited violation update
    static void adjustViolationLevel(FlightCheck check, UUID uuid, int amount) {
        check.reduceViolationLevel(uuid, amount);
    }

    // The plugin 017's OnlinePlayerTask2, its repeating task, reads the online players from (LevelStepOwner)
    public AAC getAAC() {
        return plugin;
    }
}
