/*
 * Flags players who rise too fast while on solid ground beside a ladder or vine, measuring each
 * upward move against a per-player baseline height. isExempt returns true in that situation and
 * clears the baseline otherwise. checkMove records the baseline on the first upward move and tests
 * later rises against yTolerance and maxStep, adding or decaying violations through the inherited
 * ViolationManager. Entity damage clears the damaged entity's baseline, and lastYs is the only
 * state these paths share.
 */
package me.dradalia.aac.checks.movement;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.checks.DamageHandler;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.checks.ViolationManager;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public final class ClimbCheck2 extends ViolationManager implements MoveListener, DamageHandler {
    /**
     * maxStep and yTolerance are overwritten from config in the constructor, with these values as
     * defaults.
     */
    private double maxStep = 0.15;
    private double yTolerance = 0.6;
    /**
     * Baseline Y per player; a missing entry means the next upward move stores a new one.
     */
    private Map<UUID, Double> lastYs = new HashMap<>();

    public ClimbCheck2(AAC plugin) {
        super(plugin);
        maxStep = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), maxStep);
        yTolerance = plugin.getConfig().getDouble(StringDecryptor.decrypt(""), yTolerance);
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // Flying or riding players get false before the cleanup below, so their baseline is kept.
        if (event.getPlayer().isFlying() || event.getPlayer().getVehicle() != null) return false;
        // True only with a ladder or vine in or beside the feet block and solid, non-climbable
        // ground underneath.
        if (isNearClimbable(event.getPlayer()) && isNotClimbableBelow(event.getPlayer())) {
            return true;
        } else {
            lastYs.remove(event.getPlayer().getUniqueId());
            return false;
        }
    }

    @Override
    public boolean isIgnored(EntityDamageByEntityEvent event) {
        // Ignore damage
        return true;
    }

    @Override
    public void checkMove(PlayerMoveEvent event, boolean isJoin, boolean hasChangedPosition) {
        // Moves are checked only when isJoin is true and the position changed.
        if (!isJoin) return;
        if (hasChangedPosition) {

            // Only upward movement is checked
            if (event.getTo().getY() - event.getFrom().getY() <= 0.0) return;

            // Rising more than the tolerance in a single move
            if (event.getTo().getY() - event.getFrom().getY() > yTolerance) {
                // A single rise above yTolerance costs weight 2, and the move is reverted only
                // when addViolation returns true.
                if (addViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + StringDecryptor.decrypt(""))) {
                    event.setTo(event.getFrom());
                }
            } else if (lastYs.containsKey(event.getPlayer().getUniqueId()) &&
                    event.getPlayer().getLocation().getY() > lastYs.get(event.getPlayer().getUniqueId()) + yTolerance &&
                    event.getTo().getY() - event.getFrom().getY() > maxStep) {
                // Climbed above the starting height too fast
                if (addViolation(event.getPlayer().getUniqueId(), 2, HackType.CLIMB, event.getPlayer().getName() + StringDecryptor.decrypt(""))) {
                    // Reached when the player is above baseline + yTolerance and rose more than
                    // maxStep: with baseline 64.0, a player at 64.7 rising 0.2 is flagged, while a
                    // rise of 0.1 falls through to decay.
                    event.setTo(event.getFrom());
                    return;
                }
            } else {
                // Each upward move within both limits lowers the count by one.
                decreaseViolation(event.getPlayer().getUniqueId(), 1);
            }

            // Stored once, so later moves compare against the first recorded height rather than
            // the previous move.
            if (!lastYs.containsKey(event.getPlayer().getUniqueId())) {
                lastYs.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getY());
            }
        }
    }

    @Override
    public void handle(EntityDamageByEntityEvent event) {
        lastYs.remove(event.getEntity().getUniqueId());
    }

    private boolean isNotClimbableBelow(Player p) {
        // The block directly under the block holding the player's feet.
        Block b = p.getLocation().getBlock().getRelative(BlockFace.DOWN);
        return CallSites.isSolid(b) &&
                (b.getType() != Material.LADDER) &&
                        (b.getType() != Material.VINE);
    }

    public boolean isNearClimbable(Player p) {
        // Checks the feet block, then its eight horizontal neighbours at the same height, stopping
        // at the first match; no blocks above or below are examined.
        Block b = p.getLocation().getBlock();
        if (isClimbable(b.getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.NORTH).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.SOUTH).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.EAST).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.WEST).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.NORTH_EAST).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.NORTH_WEST).getType())) {
            return true;
        } else if (isClimbable(b.getRelative(BlockFace.SOUTH_EAST).getType())) {
            return true;
        } else return isClimbable(b.getRelative(BlockFace.SOUTH_WEST).getType());
    }

    public boolean isClimbable(Material type) {
        return type == Material.VINE ||
                type == Material.LADDER;
    }
}
