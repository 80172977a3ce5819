/*
 * Detects players who rise further above a stored reference point than their current allowed
 * height, logs the move, adds a FLY violation and, when addViolation returns true, moves the
 * player back to that point. Move handling goes through isExempt and then checkMove, which share
 * lastLocations (the reference point) and maxHeights (the allowance). The allowance starts at the
 * configured base height and is raised for recent damage, jump boost, blocks that allow high
 * movement, and vertical velocity predicted in onVelocity. Teleport, respawn and velocity events
 * put the player in recentlyTeleported, which makes isExempt return false, and schedule delayed
 * tasks that hold this check.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.util2.BlockUtils;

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

public final class FlightCheck extends ViolationManager implements MoveListener, LevelStepOwner {
    /**
     * These static accessors give code holding a FlightCheck access to its private collections and
     * to decreaseViolation.
     */
    static HashSet getRecentlyTeleported(FlightCheck check) {
        return check.recentlyTeleported;
    }

     static Set getFlaggedPlayers(FlightCheck check) {
        return check.flaggedPlayers;
    }

    static void flagPlayer(FlightCheck check, UUID uuid, int amount) {
        check.decreaseViolation(uuid, amount);
    }

    static HashMap getLastLocations(FlightCheck check) {
        return check.lastLocations;
    }



    /**
     * The reference point that upward gain is measured from. It is replaced on downward moves with
     * dohack, on accepted moves with setback, and on teleport, join and flying moves.
     */
    private HashMap<UUID, Location> lastLocations;
    /**
     * The rise each player is allowed above the reference point. Raised values stay in place until
     * an accepted move with setback puts it back to baseHeight.
     */
    private HashMap<UUID, Double> maxHeights;
    private double baseHeight;
    private double extendedHeight;
    private HashSet<UUID> recentlyTeleported;
    private Set<UUID> flaggedPlayers;
    /**
     * Players who keep the extended limit after the block condition stops holding, until a move
     * arrives with dohack true.
     */
    private Set<UUID> extendedHeightPlayers;
    private double boostHeight;

    public boolean isFlagged(Player player) {
        return flaggedPlayers.contains(player.getUniqueId());
    }

    public FlightCheck(AAC plugin) {
        super(plugin);
        this.lastLocations = new HashMap<>();
        this.maxHeights = new HashMap<>();
        this.recentlyTeleported = new HashSet<>();
        this.flaggedPlayers = new HashSet<>();
        this.extendedHeightPlayers = new HashSet<>();
        // Each setting is read from config under a key returned by StringDecryptor. The second
        // argument is the default used when the key is absent.
        this.baseHeight = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), 1.4);
        this.extendedHeight = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), 60.0);
        this.boostHeight = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), 2.5);
        this.velocityMultiplier = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), 1.2);
        // Runs a task built with this check every 50 ticks, starting after 20. Its id is kept in
        // taskIds.
        this.taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 20L, 50L));
        if (ViolationManager.active) {
            // bumps the shared state counter
            SpeedCheck.stateFlag++;
        }
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Flying players are never checked here, but their reference point still follows them so
        // that landing does not count the whole flight as gain.
        if (event.getPlayer().isFlying()) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
            return false;
        }
        if (!this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
        // Returns true only when the player is alive, not recently teleported, not in creative or
        // spectator mode, and not riding a vehicle.
        return !(event.getPlayer().isDead() || (this.recentlyTeleported.contains(event.getPlayer().getUniqueId())
                || event.getPlayer().getGameMode().equals(GameMode.CREATIVE)
                || event.getPlayer().getGameMode()
                .equals(GameMode.SPECTATOR)
                || event.getPlayer().getVehicle() != null));
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean dohack, boolean setback) {
        if (this.extendedHeightPlayers.contains(event.getPlayer().getUniqueId()) && dohack) {
            this.extendedHeightPlayers.remove(event.getPlayer().getUniqueId());
        }
        Player player = event.getPlayer();
        if (!this.maxHeights.containsKey(event.getPlayer().getUniqueId())) {
            this.maxHeights.put(event.getPlayer().getUniqueId(), this.baseHeight);
        }
        // Recent damage only raises the limit, so a higher jump or velocity allowance is kept.
        if (this.plugin.monitor.isRecentlyDamaged(player) && this.maxHeights.get(player.getUniqueId()) < this.boostHeight) {
            this.maxHeights.put(player.getUniqueId(), this.boostHeight);
        }
        // Moving down resets the reference to the player's current location, so the next climb is
        // measured from the lowest point reached.
        if (dohack && event.getTo().getY() < event.getFrom().getY()) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
        if (player.hasPotionEffect(PotionEffectType.JUMP)) {
            for (PotionEffect effect : player.getActivePotionEffects()) {
                if (effect.getType().equals(PotionEffectType.JUMP)) {
                    // With amplifier 0 and the default base of 1.4, this gives 5.2² / 16 + 1.4 =
                    // 3.09. With amplifier 1 it gives 6.2² / 16 + 1.4 ≈ 3.80. Only a higher value
                    // replaces the stored one.
                    double val = Math.pow(effect.getAmplifier() + 1 + 4.2, 2.0D) / 16.0D + this.baseHeight;
                    this.maxHeights.put(player.getUniqueId(), val > this.maxHeights.get(player.getUniqueId()) ? val : this.maxHeights.get(player.getUniqueId()));
                }
            }
        }
        if (BlockUtils.allowsHighMovement(event.getPlayer())) {
            this.maxHeights.put(event.getPlayer().getUniqueId(), this.extendedHeight);
            this.extendedHeightPlayers.add(player.getUniqueId());
        }
        // When dohack is true, the player is removed from the set but still gets the extended
        // limit on this move.
        if (this.extendedHeightPlayers.contains(event.getPlayer().getUniqueId())) {
            if (dohack) {
                this.extendedHeightPlayers.remove(event.getPlayer().getUniqueId());
            }
            this.maxHeights.put(event.getPlayer().getUniqueId(), this.extendedHeight);
        }
        // Measures total gain since the reference point, not per-move gain, so small steps that
        // add up over the limit are still caught.
        double difference = event.getTo().getY() - this.lastLocations.get(player.getUniqueId()).getY();
        double limit = this.maxHeights.get(player.getUniqueId());
        if (difference > limit) {
            this.plugin.logFormatterHolder.logForPlayer(player, TextDecoder.decode("") + event.getFrom().getX() + TextDecoder.decode("") + event.getFrom().getY() + TextDecoder.decode("") + event.getFrom().getZ() + TextDecoder.decode("") + TextDecoder.decode("") + event.getTo().getX() + TextDecoder.decode("") + event.getTo().getY() + TextDecoder.decode("") + event.getTo().getZ() + TextDecoder.decode("") + TextDecoder.decode("") + this.lastLocations.get(player.getUniqueId()).getY() + TextDecoder.decode("") + this.maxHeights.get(player.getUniqueId()) + TextDecoder.decode("") + (event.getTo().getY() - this.lastLocations.get(player.getUniqueId()).getY()) + TextDecoder.decode(""));
            // The violation is always counted, but the flag, the task delayed by 3 ticks and the
            // setback to the reference point happen only when addViolation returns true.
            if (this.addViolation(player.getUniqueId(), 1, HackType.FLY, player.getName() + TextDecoder.decode("") + (event.getTo().getY() - this.lastLocations.get(player.getUniqueId()).getY()) + TextDecoder.decode(""))) {
                this.flaggedPlayers.add(player.getUniqueId());
                Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new RemovePlayerTask(this, player), 3L);
                event.setTo(this.lastLocations.get(player.getUniqueId()));
            }
            // Returning here skips the setback branch, so a move over the limit never moves the
            // reference point up or lowers the allowance.
            return;
        }
        // Only accepted moves with setback advance the reference point to the destination and
        // reset the allowance to base.
        if (setback) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
            this.maxHeights.put(event.getPlayer().getUniqueId(), this.baseHeight);
        }
    }

    /**
     * Runs at MONITOR and skips cancelled teleports, so only teleports that go ahead move the
     * reference point to the destination.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onTeleport(PlayerTeleportEvent event) {
        this.recentlyTeleported.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new TeleportRemoveTask(this, event), 5L);
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo());
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        this.recentlyTeleported.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnRemoveTask(this, event), 5L);
        // This task runs after 2 ticks, before the task scheduled after 5 ticks.
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new RespawnUpdateTask(this, event), 2L);
    }

    private double velocityMultiplier;

    @EventHandler
    public void onVelocity(PlayerVelocityEvent event) {
        if (!maxHeights.containsKey(event.getPlayer().getUniqueId())) {
            maxHeights.put(event.getPlayer().getUniqueId(), baseHeight);
        }
        if (!lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }

        // Predicted rise from the new vertical velocity, plus the height already gained above the
        // reference point.
        double difference = predictDistance(event.getVelocity().getY()) + (event.getPlayer().getLocation().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY());
        if (difference > maxHeights.get(event.getPlayer().getUniqueId())) {
            // The allowance only grows. For example, a predicted 1.24 against the 1.4 default
            // leaves it unchanged, while 2.0 sets it to 2.0 × 1.2 = 2.4 with the default
            // multiplier.
            maxHeights.put(event.getPlayer().getUniqueId(), difference * velocityMultiplier);
        }
        // Marks the player in recentlyTeleported, so isExempt returns false until the task below
        // runs 4 ticks later.
        recentlyTeleported.add(event.getPlayer().getUniqueId());
        Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new VelocityRemoveTask(this, event), 4L);
        plugin.logFormatterHolder.logForPlayer(event.getPlayer(), TextDecoder.decode("") + event.getVelocity().getY() + TextDecoder.decode("") + maxHeights.get(event.getPlayer().getUniqueId()) + TextDecoder.decode(""));
    }

    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        Set<UUID> toRemove = new HashSet<>();
        // Matching players are collected first and removed in a second loop, because removing from
        // the map while iterating its entry set would throw ConcurrentModificationException.
        for (Map.Entry<UUID, Location> entry : this.lastLocations.entrySet()) {
            if (entry.getValue().getWorld().equals(event.getWorld())) {
                toRemove.add(entry.getKey());
            }
        }
        for (UUID playeruuid : toRemove) {
            this.lastLocations.remove(playeruuid);
        }
    }

    // sums the upward motion per tick while it stays positive
    private double predictDistance(double motY) {
        double totalMotion = 0.0D;
        double motion = 0.0D;
        // Motion starts at motY and decays toward −4 by a factor of e^(−0.02) each tick, and
        // positive values are summed. For motY 0.42, the sum is 0.42 + 0.332 + 0.247 + 0.163 +
        // 0.080 ≈ 1.24. A motY of zero or less returns 0.
        for (int tick = 0; (motion = (motY + 4.0D) * StrictMath.exp(-0.02D * tick++) - 4.0D) > 0.0D; totalMotion += motion) ;
        return totalMotion;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin3(PlayerJoinEvent event) {
        this.violationLevels.put(event.getPlayer().getUniqueId(), 0);
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        this.maxHeights.put(event.getPlayer().getUniqueId(), this.baseHeight);
        // Fires a velocity event carrying the player's current velocity. Bukkit dispatches it to
        // registered listeners such as onVelocity, so the allowance starts from the predicted
        // velocity as well as the base.
        Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(event.getPlayer(), event.getPlayer().getVelocity()));
    }

    /**
     * Clears all five per-player collections of this check. Violation levels are left to the base
     * class.
     */
    public void reset() {
        this.lastLocations.clear();
        this.flaggedPlayers.clear();
        this.maxHeights.clear();
        this.extendedHeightPlayers.clear();
        this.recentlyTeleported.clear();
    }

    // The level step and plugin of its repeating task, 017's OnlinePlayerTask2 (its PlayerTickTask, out): the
    // level is the base's own, lowered as flagPlayer lowers it (LevelStepOwner)
    @Override
    public void removeViolations(UUID uuid, int amount) {
        // Goes through the static flagPlayer, which lowers the level by calling decreaseViolation.
        flagPlayer(this, uuid, amount);
    }

    public AAC getAAC() {
        return plugin;
    }
}
