/*
 * Keeps a last known location for each player, keyed by UUID, to which a move can later be reset,
 * along with the previous move event and a pending Check state. Movement reaches handleMove, which
 * picks one of three update paths depending on whether the move was vertical, horizontal or both;
 * most stores depend on solid blocks near the player. Teleports, respawns, world changes and world
 * unloads replace or drop stored locations. correctLandingPosition rewrites a move's destination,
 * records the Check as the player's state and schedules a GroundSnapTask; the next teleport with
 * cause UNKNOWN consumes that state.
 */
package me.dradalia.aac;

import me.dradalia.aac.check.Check;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.dradalia.jnic.internal.JLDR;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;

public class PlayerTrackingListener implements Listener, MoveHandler, FlightToggleOwner, GroundSnapTask.Owner {
    /**
     * UUID to Location; teleports, updateLastLocation and checkVerticalMove store clones of event
     * locations, other paths store the player's current location, and two accessors below hand out
     * the map itself.
     */
    private final Map lastLocations;
    /**
     * UUID to the last PlayerMoveEvent kept by checkHorizontalMove, so checkVerticalMove only ever
     * compares against a move that took the horizontal-only path; entries are removed only on
     * quit.
     */
    private final Map lastMoveEvents;
    /**
     * UUID to the Check recorded by correctLandingPosition or setPlayerState; getPlayerState casts
     * the value back to Check.
     */
    private final Map playerStates;
    private AAC plugin;

    static {
        JLDR.register();
    }

    public PlayerTrackingListener(AAC plugin) {
        this.lastLocations = new ConcurrentHashMap();
        this.lastMoveEvents = new ConcurrentHashMap();
        this.playerStates = new ConcurrentHashMap();
        this.plugin = plugin;
    }

    /**
     * Replaces any state already held for the player.
     */
    public void setPlayerState(Check check, Player player) {
        this.playerStates.put(player.getUniqueId(), check);
    }

    public void removePlayerState(Player player) {
        this.playerStates.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // A teleport with cause UNKNOWN while a state is pending consumes that state and stores
        // nothing; the stored location is dropped as well only for CheckState or GroundCheck
        // states.
        boolean hasState = this.playerStates.containsKey(event.getPlayer().getUniqueId());
        if (hasState && event.getCause() == TeleportCause.UNKNOWN) {
            // A pending state ends with this teleport
            final Object state = this.playerStates.get(event.getPlayer().getUniqueId());
            if (state instanceof CheckState || state instanceof GroundCheck) {
                this.lastLocations.remove(event.getPlayer().getUniqueId());
            }
            this.playerStates.remove(event.getPlayer().getUniqueId());
            return;
        }
        // An UNKNOWN teleport that does not change position keeps the stored location; any other
        // teleport stores its destination so a later reset lands where the player was sent.
        if (event.getTo().equals(event.getFrom()) && event.getCause() == TeleportCause.UNKNOWN) {
            return;
        }
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPlayerRespawn(final PlayerRespawnEvent event) {
        // The stored location belongs to the previous life; the next qualifying move stores a new
        // one.
        this.lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPlayerChangedWorld(final PlayerChangedWorldEvent event) {
        this.lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(final PlayerQuitEvent event) {
        // Only the move event is dropped here; location and state entries for the player stay in
        // their maps.
        this.lastMoveEvents.remove(event.getPlayer().getUniqueId());
    }

    public Check getPlayerState(final Player player) {
        return (Check) this.playerStates.get(player.getUniqueId());
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // FlightToggleTask runs 40 ticks later with this listener and the event.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleTask(this, event), 40L);
    }

    /**
     * Used for moves with both vertical and horizontal change, and only when the from position is
     * near a solid block. A stored location in the same world, within sqrt(3), about 1.73 blocks,
     * and not more than 0.2 below from, is refreshed only when hasNearbyCollision holds; otherwise
     * it is overwritten. Example: stored y 64.0, from y 64.3 gives 0.3 > 0.2, so from replaces it
     * unconditionally.
     */
    private void updateLastLocation(final PlayerMoveEvent event, final Position fromPosition) {
        if (!CollisionUtil.isNearSolid(fromPosition)) {
            return;
        }
        if (this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            // Close to the stored location: only refresh it where no block is solid around the body
            if (event.getFrom().getWorld() == ((Location) this.lastLocations.get(event.getPlayer().getUniqueId())).getWorld()
                    && !(event.getFrom().distanceSquared((Location) this.lastLocations.get(event.getPlayer().getUniqueId())) > 3.0)
                    && !(event.getFrom().getY() - ((Location) this.lastLocations.get(event.getPlayer().getUniqueId())).getY() > 0.2)) {
                if (MovementChecks.hasNearbyCollision(fromPosition)) {
                    this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                }
                return;
            }
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
            return;
        }
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
    }

    /**
     * Needs a previous horizontal-only move. Example: previous 65.0 to 64.5 (diff -0.5) then
     * current 64.5 to 64.9 (diff +0.4) passes both sign tests.
     */
    private void checkVerticalMove(final PlayerMoveEvent event, final Position fromPosition) {
        if (!this.lastMoveEvents.containsKey(event.getPlayer().getUniqueId())) {
            return;
        }
        PlayerMoveEvent previousMove = (PlayerMoveEvent) this.lastMoveEvents.get(event.getPlayer().getUniqueId());
        double previousYDiff = previousMove.getTo().getY() - previousMove.getFrom().getY();
        double currentYDiff = event.getTo().getY() - event.getFrom().getY();
        // Only a fall followed by a rise is handled
        if (!(previousYDiff < 0.0)) {
            return;
        }
        if (!(currentYDiff > 0.0)) {
            return;
        }
        if (!CollisionUtil.isNearSolid(fromPosition)) {
            return;
        }
        if (!this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
            return;
        }
        // More than about 1.73 blocks from the stored location replaces it outright; closer moves
        // replace it only when hasNearbyCollision holds.
        if (event.getFrom().distanceSquared((Location) this.lastLocations.get(event.getPlayer().getUniqueId())) > 3.0) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
            return;
        }
        if (MovementChecks.hasNearbyCollision(fromPosition)) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
        }
    }

    /**
     * With a stored location, a move that ends below it, changes y by under 3 and ends within 5
     * blocks of it becomes the new location if the destination is near solid; that case returns
     * before the event is kept in lastMoveEvents.
     */
    private void checkHorizontalMove(final PlayerMoveEvent event, final Position fromPosition, final Position toPosition) {
        if (this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            if (event.getTo().getY() < ((Location) this.lastLocations.get(event.getPlayer().getUniqueId())).getY()
                    && Math.abs(event.getFrom().getY() - event.getTo().getY()) < 3.0) {
                Location location = (Location) this.lastLocations.get(event.getPlayer().getUniqueId());
                if (location.distance(event.getTo()) < 5.0) {
                    if (CollisionUtil.isNearSolid(toPosition)) {
                        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
                    }
                    return;
                }
            }
            this.lastMoveEvents.put(event.getPlayer().getUniqueId(), event);
            return;
        }

        // Without a stored location, the player's current location is stored only when the from
        // position is near a solid block.
        if (!CollisionUtil.isNearSolid(fromPosition)) {
            return;
        }
        if (!this.lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            return;
        }
        if (event.getFrom().getWorld() != ((Location) this.lastLocations.get(event.getPlayer().getUniqueId())).getWorld()
                || event.getFrom().distanceSquared((Location) this.lastLocations.get(event.getPlayer().getUniqueId())) > 3.0) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
            return;
        }
        if (MovementChecks.hasNearbyCollision(fromPosition)) {
            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        }
    }

    /**
     * Falls back to the player's current location, so a null result can come only from a stored
     * null.
     */
    public Location getLastLocation(final Player player) {
        Location lastLocation = (Location) this.lastLocations.get(player.getUniqueId());
        if (lastLocation == null) {
            return player.getLocation();
        }
        lastLocation = (Location) this.lastLocations.get(player.getUniqueId());
        return lastLocation;
    }

    @Override
    public void handleMove(final PlayerMoveEvent event, final boolean verticalMove, final boolean horizontalMove, final Position fromPosition, final Position toPosition) {
        // A move that is both vertical and horizontal takes only the combined path; a move that is
        // neither updates nothing.
        if (verticalMove && horizontalMove) {
            this.updateLastLocation(event, fromPosition);
            return;
        }
        if (verticalMove) {
            this.checkVerticalMove(event, fromPosition);
            return;
        }
        if (horizontalMove) {
            this.checkHorizontalMove(event, fromPosition, toPosition);
        }
    }

    @Override
    public boolean isValidMove(final PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!player.isFlying()) {
            return true;
        }
        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        return true;
    }

    @EventHandler
    public void onWorldUnload(final WorldUnloadEvent event) {
        // Keys are gathered first and removed in a second pass, dropping every location whose
        // world equals the unloaded world.
        final Set keysInWorld = new HashSet();
        for (final Object next : this.lastLocations.entrySet()) {
            final Map.Entry entry = (Map.Entry) next;
            if (((Location) entry.getValue()).getWorld().equals(event.getWorld())) {
                keysInWorld.add(entry.getKey());
            }
        }
        for (final Object next : keysInWorld) {
            this.lastLocations.remove((UUID) next);
        }
    }

    public void correctLandingPosition(Check check, Player player, PlayerMoveEvent event, double yDiff, boolean useLastLocation) {
        // yDiff is clamped to at most -0.1, so the correction always moves down: 0.05 becomes
        // -0.1, while -0.5 stays -0.5.
        if (yDiff > -0.1) {
            yDiff = -0.1;
        }
        Location lastLocation = plugin.playerListener.getLastLocation(player);
        if (lastLocation != null && useLastLocation) {
            double dx = Math.abs(event.getFrom().getX() - lastLocation.getX());
            double dz = Math.abs(event.getFrom().getZ() - lastLocation.getZ());
            // Only x and z are compared; dx 1 and dz 2 give sqrt(5), about 2.24, which is under 3.
            double horizontalDistance = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dz, 2.0));
            // Near the last known location and above it: send the player back there
            if (horizontalDistance < 3.0 && event.getFrom().getY() > lastLocation.getY()) {
                event.setTo(lastLocation);
                return;
            }
        }
        final Location from = event.getFrom();
        // A 0.6 by 1.65 box at from, shifted by yDiff, is what MovementUtil tests for collisions.
        final BoundingBox box = new BoundingBox(from.toVector(), 0.6, 1.65).offset(new Vector(0.0, yDiff, 0.0));
        final List<BoundingBox> collidingBoxes = MovementUtil.getCollisions(player, box);
        Location target;
        if (collidingBoxes.isEmpty()) {
            target = from.clone().add(0.0, yDiff, 0.0);
        } else {
            // Highest top of a colliding box that is still below the player
            double highestTop = box.getMin().getY();
            for (BoundingBox boundingBox : collidingBoxes) {
                if (boundingBox.getMax().getY() > highestTop && boundingBox.getMax().getY() < from.getY()) {
                    highestTop = boundingBox.getMax().getY();
                }
            }
            target = from;
            if (highestTop != box.getMin().getY()) {
                target.setY(highestTop);
            }
        }
        // Fall distance is read before the destination is replaced, so the task receives the value
        // the player had before this correction.
        final float fallDistance = player.getFallDistance();
        event.setTo(target);

        // The pending state lets the next UNKNOWN-cause teleport clear it in onPlayerTeleport.
        this.setPlayerState(check, player);

        // Scheduled without a delay, so GroundSnapTask runs on a later tick with the chosen
        // target, yDiff and saved fall distance.
        this.plugin.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, new GroundSnapTask(this, player, yDiff, fallDistance, event, target));
    }

    /**
     * Hands out the same mutable map as lastLocations(); changes through it affect this listener
     * directly.
     */
    static Map getLastLocations(PlayerTrackingListener listener) {
        return listener.lastLocations;
    }

    public Map lastLocations() {
        return this.lastLocations;
    }
}
