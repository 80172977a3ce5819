/*
 * Flags players who keep standing at or just above the surface of a liquid. checkMove handles each
 * move: it only goes on while wasExempt and playerVelocityCheck are true and isOnWater finds
 * liquid with no solid block nearby, and any failed precondition clears the player's three
 * timestamp maps. Past a start delay and a per-check cooldown, it compares the top of the liquid
 * found by findWaterSurface with the player's feet. If the player has stayed near that surface
 * longer than violationDelay, it calls the inherited flagViolation and, on success, redirects the
 * move. The constructor reads four settings from the plugin config and schedules a repeating
 * LocationResetTask that is given this instance.
 */
package me.dradalia.aac.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.movement.LocationResetOwner;
import me.dradalia.aac.checks.movement.LocationResetTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

public final class JesusCheck extends ViolationTracker implements MoveListener, LocationResetOwner {

    /**
     * Keyed by player UUID. This class reads it only when redirecting a flagged move, and it hands
     * out the same map object through lastGroundLocations.
     */
    private final Map<UUID, Location> safeLocations = new HashMap<>();
    /**
     * Minimum gap in milliseconds between two surface measurements for one player; the comparison
     * is strict, so exactly 200 ms is still too soon.
     */
    private long cooldownMillis = 200;
    /**
     * How far the liquid surface may lie above the feet while the player still counts as standing
     * on it.
     */
    private double heightThreshold = 0.5;
    private long violationDelay = 1000; // Time the player has to stay at the water surface before being flagged
    private long waterExitDelay = 1000; // Time the player has to be on water before the surface height is checked
    /**
     * Time of the last measurement that found the player sunk deeper than heightThreshold, or of
     * the first measurement at the surface; the violationDelay countdown runs from it.
     */
    private Map<UUID, Long> lastWaterTimes = new HashMap<>();
    private Map<UUID, Long> lastCheckTimes = new HashMap<>();
    /**
     * Start of the player's current unbroken on-water run; its presence also marks that the first
     * on-water move has been seen.
     */
    private Map<UUID, Long> exemptTimes = new HashMap<>();

    public JesusCheck(AAC plugin) {
        super(plugin);
        // Each setting keeps the field's initial value when the config has no entry for its key.
        cooldownMillis = this.plugin.getConfig().getLong(CipherStrings.decrypt(""), cooldownMillis);
        heightThreshold = this.plugin.getConfig().getDouble(CipherStrings.decrypt(""), heightThreshold);
        violationDelay = this.plugin.getConfig().getLong(CipherStrings.decrypt(""), violationDelay);
        waterExitDelay = this.plugin.getConfig().getLong(CipherStrings.decrypt(""), waterExitDelay);
        // Runs on the main server thread, first after 20 ticks and then every 100 ticks; the task
        // id goes into the inherited taskIds list.
        taskIds.add(Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new LocationResetTask(this), 20, 100));
    }

    public static boolean isOnWater(Player player) {
        // A solid block around or below the player means he is not standing on water
        if (isSolid(player.getLocation().subtract(0, 0.5, 0.3).getBlock())) return false;
        // subtract takes the offset away, so negative offsets probe in the positive direction.
        if (isSolid(player.getLocation().subtract(0.3, 0.6, 0).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0, 0.6, -0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0.6, 0).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0.6, -0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0.6, 0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0.3, 0.6, -0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0.3, 0.6, 0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0, 0, 0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0.3, 0, 0).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0, 0, -0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0, 0).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0, -0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(-0.3, 0, 0.3).getBlock())) return false;
        if (isSolid(player.getLocation().subtract(0.3, 0, -0.3).getBlock())) return false;
        // Reached only when no probe found a solid block; liquid half a block below, 1.5 below or
        // at the feet all count as on water.
        if (player.getLocation().subtract(0, 0.5, 0).getBlock().isLiquid()) return true;
        if (player.getLocation().subtract(0, 1.5, 0).getBlock().isLiquid()) return true;
        return player.getLocation().subtract(0, 0, 0).getBlock().isLiquid();
    }

    private static boolean isSolid(Block block) {
        // Liquids are ruled out first, so water never counts as solid; any other non-empty block
        // does.
        if (block.isLiquid()) return false;
        return !block.isEmpty();
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Returns false when the player flies, rides a vehicle, or has a boat or minecart within 2
        // blocks on every axis, and true otherwise.
        if (event.getPlayer().isFlying()) return false;
        if (event.getPlayer().getVehicle() != null) return false;
        for (Entity entity : event.getPlayer().getNearbyEntities(2, 2, 2)) {
            if (entity.getType() == EntityType.BOAT) return false;
            if (entity.getType() == EntityType.MINECART) return false;
        }
        return true;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean wasExempt, boolean playerVelocityCheck) {
        // Failing any condition clears all three timers, so the next on-water move starts a new
        // run from zero.
        if (!wasExempt || !playerVelocityCheck || !isOnWater(event.getPlayer())) {
            lastCheckTimes.remove(event.getPlayer().getUniqueId());
            lastWaterTimes.remove(event.getPlayer().getUniqueId());
            exemptTimes.remove(event.getPlayer().getUniqueId());
            return;
        }
        if (!exemptTimes.containsKey(event.getPlayer().getUniqueId())) {
            exemptTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            lastCheckTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }
        // With the defaults, a run starting at t = 0 is first measured on a move after t = 1000
        // ms, say t = 1050. A surface reading there is stored, and later measurements come at
        // least 200 ms apart. A flag can follow on the first measurement after t = 2050.
        if (!((System.currentTimeMillis() - lastCheckTimes.get(event.getPlayer().getUniqueId())) > cooldownMillis)) return;
        if (!((System.currentTimeMillis() - exemptTimes.get(event.getPlayer().getUniqueId())) > waterExitDelay)) return;
        lastCheckTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
        // The scan starts from the player's own location with range 3.
        double waterSurface = findWaterSurface(event.getPlayer().getLocation(), 3);
        double distanceToWater = waterSurface - event.getPlayer().getLocation().getY();
        // For example, liquid at block Y 62 gives a surface of 63, so feet at 63.0 give a distance
        // of 0 and count as at the surface; a larger gap means the player is in the liquid, which
        // restarts the countdown.
        if (distanceToWater > heightThreshold) {
            lastWaterTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }
        if (!lastWaterTimes.containsKey(event.getPlayer().getUniqueId())) {
            lastWaterTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
            return;
        }
        if (!((System.currentTimeMillis() - lastWaterTimes.get(event.getPlayer().getUniqueId())) > violationDelay)) return;
        // Raises the violation level by 1 under HackType.JESUS; the message starts with the
        // player's name.
        boolean flag = flagViolation(event.getPlayer().getUniqueId(), 1, HackType.JESUS, event.getPlayer().getName() + CipherStrings.decrypt(""));
        if (flag) {
            // Sends the player to the stored location lowered by heightThreshold + 0.1, which is
            // 0.6 with the default threshold.
            event.setTo(safeLocations.get(event.getPlayer().getUniqueId()).subtract(0, heightThreshold + 0.1, 0));
        }
    }

    // The set-back places and the level decrease that its repeating task (014's LocationResetTask) uses.
    public Map<UUID, Location> lastGroundLocations() {
        // Returns the live map rather than a copy, so entries callers put in are what checkMove
        // reads.
        return safeLocations;
    }

    public void reduceViolations(UUID uuid, int amount) {
        // Delegates to the inherited level decrease for that player.
        reduceViolationLevel(uuid, amount);
    }

    // Returns the top of the first liquid block found scanning downwards, or 256 if the block above the player is liquid
    private double findWaterSurface(Location location, int range) {
        // Returning 256 makes distanceToWater exceed the default threshold for any feet below Y
        // 255.5, so the player is treated as under the surface.
        if (withY(location, location.getY() + 1.5).getBlock().isLiquid()) return 256; // Return a high value, above build limit
        double y = location.getY() + 1;
        while (y > location.getY() - range) {
            // A block's getY() is its integer bottom, so adding 1 gives the top face; liquid at
            // block Y 62 yields 63.
            if (withY(location, y).getBlock().isLiquid()) return withY(location, y).getBlock().getY() + 1;
            y -= 1;
        }
        return 256; // Return a high value, above build limit
    }

    private Location withY(Location location, double y) {
        // Changes the given Location itself and returns it, so each probe in findWaterSurface
        // moves the location that was passed in.
        location.setY(y);
        return location;
    }

}
