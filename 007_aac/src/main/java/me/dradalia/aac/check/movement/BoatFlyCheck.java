package me.dradalia.aac.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.LevelStepOwner;
import me.dradalia.aac.OnlinePlayerTask2;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.MoveListener;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Boat;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Detect players flying in boats
 */
public class BoatFlyCheck extends Check implements MoveListener, LevelStepOwner {

    // Moves in a boat that rise or fall by less than this are suspicious
    private double yThreshold = 0.12;
    // Whether to set the player back when flagged
    private boolean punishEnabled = true;
    // The amount of suspicious moves needed before the player is flagged
    private int violationThreshold = 7;
    private Map<UUID, Integer> violations = new HashMap<>();

    public BoatFlyCheck(AAC aac) {
        super(aac);
        yThreshold = plugin.getConfig().getDouble(MessageKeys.decode(""), yThreshold);
        punishEnabled = plugin.getConfig().getBoolean(MessageKeys.decode(""), punishEnabled);
        violationThreshold = plugin.getConfig().getInt(MessageKeys.decode(""), violationThreshold);

        taskIds.add(Bukkit.getServer().getScheduler()
                .scheduleSyncRepeatingTask(plugin, new OnlinePlayerTask2(this), 19, 51));
    }

    /**
     * Check player movement while in a boat
     */
    @Override
    public void checkMove(PlayerMoveEvent event, boolean packed, boolean notReset) {

        boolean isBoatYMovementInvalid = (event.getTo().getY() - event.getFrom().getY()) > -yThreshold;
        Boat boat = (Boat) event.getPlayer().getVehicle();

        if (isBoatYMovementInvalid && isBoatFlying(boat)) {
            if (event.getTo().getY() - event.getFrom().getY() > 0) {
                // Rising in a flying boat is flagged at once
                if (this.flag(event.getPlayer().getUniqueId(), 3, HackType.BOATFLY, event.getPlayer().getName() + MessageKeys.decode("") + (event.getTo().getY() - event.getFrom().getY()) + MessageKeys.decode(""))) {
                    if (punishEnabled) {
                        plugin.playerListener.setPlayerState(this, event.getPlayer());
                        // Set the player back to the location given by the listener
                        event.getPlayer().teleport(plugin.playerListener.getLastLocation(event.getPlayer()), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                    }
                }
            } else {
                // Count the player's suspicious moves
                if (!violations.containsKey(event.getPlayer().getUniqueId())) {
                    violations.put(event.getPlayer().getUniqueId(), 0);
                } else {
                    violations.put(event.getPlayer().getUniqueId(), violations.get(event.getPlayer().getUniqueId()) + 1);
                }

                // Does the player have enough violations?
                if (violations.get(event.getPlayer().getUniqueId()) >= violationThreshold) {

                    if (this.flag(event.getPlayer().getUniqueId(), 3, HackType.BOATFLY, event.getPlayer().getName() + MessageKeys.decode("") + (event.getTo().getY() - event.getFrom().getY()) + MessageKeys.decode(""))) {
                        if (punishEnabled) {
                            plugin.playerListener.setPlayerState(this, event.getPlayer());
                            // Push the player down slightly
                            event.getPlayer().teleport(event.getPlayer().getLocation().subtract(0,0.6, 0), PlayerTeleportEvent.TeleportCause.UNKNOWN);
                        }
                    }
                }
            }
        } else {
            violations.put(event.getPlayer().getUniqueId(), 0);
        }
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        return event.getPlayer().getVehicle() != null && event.getPlayer().getVehicle() instanceof Boat;
    }

    /**
     * Detect if the boat is flying
     * @param boat The boat to analyse
     * @return True if the boat is flying
     */
    private boolean isBoatFlying(Boat boat) {
        Material type = boat.getLocation().getBlock().getType();
        if (type == Material.STATIONARY_WATER || type == Material.WATER) {
            return false;
        }
        if (boat.isOnGround()) {
            return false;
        }
        return true;
    }

    /**
     * Update a player's violations through the inherited method
     * @param uuid The player's UUID
     * @param amount The amount passed on
     */
    static void addViolation(BoatFlyCheck boatFlyCheck, UUID uuid, int amount) {
        boatFlyCheck.reduceViolationLevel(uuid, amount);
    }

    // The plugin 017's OnlinePlayerTask2, its repeating level step (BoatFlyTask, in no file), reads the online
    // players from (LevelStepOwner)
    public AAC getAAC() {
        return plugin;
    }
}
