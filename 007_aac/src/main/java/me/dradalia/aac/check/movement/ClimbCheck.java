package me.dradalia.aac.check.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.Check;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.MoveListener;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Checks players for illegally climbing up climbable blocks.
 */
public final class ClimbCheck extends Check implements MoveListener, DamageHandler {

    private double minDelta = 0.15, maxStep = 0.6;
    private boolean cancelOnClimb = true;
    private Map<UUID, Double> lastHeights = new HashMap<>();

    public ClimbCheck(AAC plugin) {
        super(plugin);

        minDelta = plugin.getConfig().getDouble(MessageKeys.decode(""), minDelta);
        maxStep = plugin.getConfig().getDouble(MessageKeys.decode(""), maxStep);
        cancelOnClimb = plugin.getConfig().getBoolean(MessageKeys.decode(""), cancelOnClimb);
    }

    /**
     * Decides whether the move is handled; resets the stored height when the player is not on a climbable block.
     */
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Ignore flying players and players in vehicles
        if (event.getPlayer().isFlying() || event.getPlayer().getVehicle() != null) {
            return false;
        }
        // Check for climbable materials at the player's feet, and reset height if they are not on the materials
        if (isOnClimbable(event.getPlayer())) {
            return true;
        }
        lastHeights.remove(event.getPlayer().getUniqueId());
        return false;
    }


    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        return true;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean ydiff, boolean xzdiff) {
        if (!ydiff) return;

        if (!xzdiff) return;

        // Get the y-delta of the player's location
        double diff = event.getFrom().getY();
        double delta = event.getTo().getY() - diff;

        // We only want positive deltas (upwards motion)
        if (delta <= 0) return;

        if (delta > maxStep) {
            // Handle more than max step
            if (flag(event.getPlayer().getUniqueId(), 2, HackType.CLIMB,
                    event.getPlayer().getName() + MessageKeys.decode("")) && cancelOnClimb) {
                event.setTo(event.getFrom());
            }
        } else if (lastHeights.containsKey(event.getPlayer().getUniqueId())) {
            double lastHeight = event.getPlayer().getLocation().getY();
            if (lastHeight > (lastHeights.get(event.getPlayer().getUniqueId()) + (maxStep))) {
                if (delta > minDelta && flag(event.getPlayer().getUniqueId(), 2, HackType.CLIMB,
                        event.getPlayer().getName() + MessageKeys.decode("")) && cancelOnClimb) {
                    event.setTo(event.getFrom());
                }
            } else {
                reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
            }
        } else {
            reduceViolationLevel(event.getPlayer().getUniqueId(), 1);
        }
        if (!lastHeights.containsKey(event.getPlayer().getUniqueId())) {
            lastHeights.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
        }

    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        lastHeights.remove(event.getEntity().getUniqueId());
    }

    /**
     * See if the player is climbing using a ladder or vine
     *
     * @param player Player to check
     * @return Whether the player is trying to use a ladder or vine
     */
    public boolean isOnClimbable(Player player) {
        return isClimbable(player.getLocation().getBlock().getType());
    }

    /**
     * Checks if a material is climbable.
     *
     * @param m Material to check
     * @return Whether it is climbable
     */
    public boolean isClimbable(Material m) {
        return m == Material.VINE || m == Material.LADDER;
    }
}
