/*
 * Watches player moves for passing into or through solid blocks and pulls offending players back.
 * checkMove runs on each move and shares four per-player maps with the teleport, respawn and reset
 * handlers. A move into a non-clear spot from a clear one can start a run of snap-backs to the
 * last clear destination. Leaving a block the player was fully enclosed in, while it stays solid,
 * can send them back to that block's centre. isClear and isFullyBlocked sample points around the
 * body.
 */
package me.dradalia.aac.movement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.dradalia.aac.AAC;
import me.dradalia.aac.api.HackType;
import me.dradalia.aac.check.ViolationTracker;
import me.dradalia.aac.checks.MoveListener;
import me.dradalia.aac.linkage2.CallSites;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Check for movement through solid blocks
 */
public final class PhaseCheck extends ViolationTracker implements MoveListener {
    /**
     * Only read by isExempt and emptied by reset.
     */
    private Set<UUID> exemptPlayers = new HashSet<>();
    /**
     * Last destination that passed isClear, per player. checkMove pulls players back to it.
     */
    private Map<UUID, Location> lastLocations = new HashMap<>();
    /**
     * A key's presence means snap-backs are in progress. The value counts the snap-backs done so
     * far.
     */
    private Map<UUID, Integer> violationCounts = new HashMap<>();
    /**
     * The block a player stood in while their from-location was fully blocked, kept until that
     * block stops being fully blocked or a reset happens.
     */
    private Map<UUID, Block> lastBlocks = new HashMap<>();

    /**
     * Overwritten in the constructor. With the default of 3, a run moves the player back on four
     * moves (counts 0, 1, 2 and 3) before the entry is removed.
     */
    private int maxViolations = 3;

    public PhaseCheck(AAC plugin) {
        super(plugin);
        // Read from the plugin config under a key given by CipherStrings.decrypt.
        maxViolations = this.plugin.getConfig().getInt(CipherStrings.decrypt(""));
    }

    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        // True only when the player has no vehicle, is in neither spectator nor creative mode, and
        // is not in exemptPlayers.
        return event.getPlayer().getVehicle() == null && event.getPlayer().getGameMode() != GameMode.SPECTATOR && event.getPlayer().getGameMode() != GameMode.CREATIVE && !exemptPlayers.contains(event.getPlayer().getUniqueId());
    }

    /**
     * Pulls players back when they move into or through solid blocks.
     */
    @Override
    public void checkMove(PlayerMoveEvent event, boolean lagging, boolean hackerExempt) {
        // Snap-back phase. This does not return, so the rest of the check still runs on the
        // replaced destination.
        if (violationCounts.containsKey(event.getPlayer().getUniqueId())) {
            if (lastLocations.get(event.getPlayer().getUniqueId()) != null) {
                event.setTo(lastLocations.get(event.getPlayer().getUniqueId()));
                int vl = violationCounts.get(event.getPlayer().getUniqueId());
                // Removing the entry at the cap ends the run. Otherwise the count grows by one per
                // move.
                if (vl >= maxViolations) violationCounts.remove(event.getPlayer().getUniqueId());
                else violationCounts.put(event.getPlayer().getUniqueId(), vl + 1);
            }
        }

        // The player was recorded inside an enclosed block. Leaving it while it is still fully
        // blocked counts as passing through.
        if (lastBlocks.containsKey(event.getPlayer().getUniqueId())) {
            Block b = lastBlocks.get(event.getPlayer().getUniqueId());
            // Tested at the stored block's own location.
            if (isFullyBlocked(b.getLocation())) {
                if (!event.getPlayer().getLocation().getBlock().equals(b)) {
                    if (flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + CipherStrings.decrypt("") + b.getType() + CipherStrings.decrypt("") + b.getLocation().toVector().toString())) {
                        // Adding 0.5 on x and z puts the player in the block's horizontal centre.
                        event.setTo(b.getLocation().add(0.5, 0, 0.5));
                        return;
                    }
                }
            } else {
                // The enclosure no longer holds, so stop tracking it.
                lastBlocks.remove(event.getPlayer().getUniqueId());
            }
        }

        if (isClear(event.getTo())) {
            // Location objects are mutable. The clone keeps the stored copy from changing if the
            // event's destination is altered later.
            lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
            return;
        }

        // Destination touches a solid block

        boolean fromClear = isClear(event.getFrom());
        // Tested against the from-location, but the block stored below is the one at the player's
        // current location.
        boolean fullBlocked = isFullyBlocked(event.getFrom());
        if (fromClear) {
            if (flagViolation(event.getPlayer().getUniqueId(), 1, HackType.PHASE, event.getPlayer().getName() + CipherStrings.decrypt("") + event.getTo().getBlock().getType() + CipherStrings.decrypt("") + event.getTo().getBlock().getLocation().toVector().toString())) {

                // A count of 0 starts the snap-back run on the next move. The move that was just
                // flagged is not cancelled here.
                violationCounts.put(event.getPlayer().getUniqueId(), 0);
                lastBlocks.remove(event.getPlayer().getUniqueId());
            }
            return;
        } else if (fullBlocked) {
            // Entered from a fully enclosed spot, so this is recorded instead of flagged. The
            // stored block is then checked on later moves.
            lastBlocks.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation().getBlock());
        }

    }

    /**
     * Checks whether none of the points around the player's feet, middle and head (offset 0.3) are in a solid block
     */
    public static boolean isClear(Location location) {
        // Samples 24 points: the four corners and four edge midpoints of a 0.6-wide square, at
        // heights 0, 1.68 and 0.9, in that order. It returns false at the first solid block. For
        // example, at x = 10.75 the +0.3 point falls at 11.05, in block column 11.
        if (CallSites.isSolid(location.clone().add(0.0, 0.0, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.0, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.0, 0.0, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.0, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.0, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.0, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.0, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.0, 0.3).getBlock()))
            return false;

        // Head height.
        if (CallSites.isSolid(location.clone().add(0.0, 1.68, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 1.68, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.0, 1.68, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 1.68, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 1.68, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 1.68, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 1.68, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 1.68, 0.3).getBlock()))
            return false;

        // Body middle.
        if (CallSites.isSolid(location.clone().add(0.0, 0.9, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.9, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.0, 0.9, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.9, 0.0).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.9, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(-0.3, 0.9, 0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.9, -0.3).getBlock()))
            return false;
        if (CallSites.isSolid(location.clone().add(0.3, 0.9, 0.3).getBlock()))
            return false;

        // No sampled point touched a solid block.
        return true;
    }

    /**
     * Checks whether the location is fully blocked by solid blocks
     * Tests 8 points around the player's feet and 8 above the head
     */
    public static boolean isFullyBlocked(Location location) {
        // The inverse of isClear: one non-solid sample is enough to return false. This uses a
        // wider 0.4 offset, at two heights only.
        if (!CallSites.isSolid(location.clone().add(0.0, 0.0, 0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 0.0, 0.0).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.0, 0.0, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 0.0, 0.0).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 0.0, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 0.0, 0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 0.0, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 0.0, 0.4).getBlock()))
            return false;

        // At y = 64.0 this layer samples y = 66.01, in block row 66, so the two layers tested are
        // rows 64 and 66.
        if (!CallSites.isSolid(location.clone().add(0.0, 2.01, 0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 2.01, 0.0).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.0, 2.01, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 2.01, 0.0).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 2.01, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(-0.4, 2.01, 0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 2.01, -0.4).getBlock()))
            return false;
        if (!CallSites.isSolid(location.clone().add(0.4, 2.01, 0.4).getBlock()))
            return false;

        // All 16 samples are solid.
        return true;
    }

    /**
     * Reset player on teleport
     *
     * @param event Teleport event
     */
    @EventHandler
    public void onTeleport(final PlayerTeleportEvent event) {
        // The teleport target becomes the new last location, so a later snap-back returns there
        // rather than to the old position.
        resetPosition(event.getPlayer(), event.getTo());
    }

    /**
     * Reset player on respawn
     *
     * @param event Respawn event
     */
    @EventHandler
    public void onRespawn(final PlayerRespawnEvent event) {
        // Same reset as a teleport, using the respawn point.
        resetPosition(event.getPlayer(), event.getRespawnLocation());
    }

    /**
     * Reset player's data on teleport and respawn
     *
     * @param p    Player
     * @param dest Location of the movement
     */
    private void resetPosition(Player p, Location dest) {
        // Ends any snap-back run in progress.
        violationCounts.remove(p.getUniqueId());
        // Stored as given, without cloning, unlike the clone taken in checkMove.
        lastLocations.put(p.getUniqueId(), dest);
        // An old enclosure record would flag the player as soon as they moved away from the
        // destination.
        lastBlocks.remove(p.getUniqueId());
    }

    /**
     * Drops all state for every player, including exemptPlayers.
     */
    public void reset() {
        exemptPlayers.clear();
        lastLocations.clear();
        violationCounts.clear();
        lastBlocks.clear();
    }
}
