/*
 * Keeps a last accepted position per player in lastLocations. Bukkit teleport, respawn and
 * world-change events feed and clear it, as do three movement routines that decide when a
 * wall-touching move may overwrite it. checkMovementDistance stores some move events in vertCache,
 * and checkVerticalMovement later compares that stored event's vertical delta with the current
 * move. Per-player ViolationTracker objects sit in playerData and are set by callers and dropped
 * by removeData or an unknown-cause teleport. The rest of the class links call sites lazily: each
 * small static method owns one slot of CallSiteCache.cells, resolves a MethodHandle through a
 * linking handle from an encoded descriptor, and caches either the linked CallSite or the
 * LinkageError it failed with.
 */
package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.World;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import javax.xml.bind.DatatypeConverter;
import java.lang.reflect.Field;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ExceptionFactory2 implements Listener, MoveCheck, DamageListener {

    /**
     * Last position accepted for each player, keyed by UUID. Teleports write it, respawns and
     * world changes clear it, and the movement routines compare against it and refresh it. Writes
     * taken from an event location go through clone(), so a later change to the event's Location
     * object does not move the stored value.
     */
    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<UUID, Location>();
    private final Map<UUID, Location> cache = new ConcurrentHashMap<UUID, Location>();
    /**
     * Holds one ViolationTracker per player. Entries are added only through setData. removeData
     * and an unknown-cause teleport remove them, and after that getData returns null for the
     * player.
     */
    private final Map<UUID, ViolationTracker> playerData = new ConcurrentHashMap<UUID, ViolationTracker>();
    /**
     * Needed only as the owner of the delayed task scheduled in onPlayerToggleFlight.
     */
    private AAC plugin;
    private static Object[] cachedObjects;
    private static String[] cachedStrings;

    static {
        // Runs once, when the class is initialized, before any instance exists.
        initStatics();
    }

    /**
     * Keeps the plugin so the flight-toggle handler can schedule work on the server scheduler
     * later. All three maps start empty.
     */
    public ExceptionFactory2(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * put replaces any earlier tracker for the same UUID, so a player never has more than one.
     */
    public void setData(ViolationTracker data, Player player) {
        this.playerData.put(player.getUniqueId(), data);
    }

    /**
     * Drops only the tracker. The player's entries in lastLocations and vertCache are left for the
     * event handlers to clear.
     */
    public void removeData(Player player) {
        this.playerData.remove(player.getUniqueId());
    }

    /**
     * HIGHEST priority runs after the LOWEST to HIGH listeners, so this sees the teleport after
     * most handlers have changed it. It either forgets a tracked player or records the destination
     * as the new position.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Both tests must hold to leave through this branch. A tracked player with any other
        // cause, and every untracked player, falls through to the recording step below.
        if (playerData.containsKey(event.getPlayer().getUniqueId())
                && event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
            // Unknown-cause teleport of a tracked player: drop its tracking data
            Object data = playerData.get(event.getPlayer().getUniqueId());
            // The stored position is cleared only when the tracker is one of these two types. For
            // any other tracker, lastLocations keeps its entry even though playerData loses the
            // player below.
            if (data instanceof Settings || data instanceof AlertManager) {
                lastLocations.remove(event.getPlayer().getUniqueId());
            }
            // Removal happens whatever the tracker's type, so getData returns null for this player
            // until setData is called again.
            playerData.remove(event.getPlayer().getUniqueId());
            return;
        }

        Location to = event.getTo();
        // An UNKNOWN-cause teleport onto the very same Location is skipped. Only untracked players
        // can reach this test with that cause, because tracked ones returned above.
        if (to.equals(event.getFrom()) && event.getCause() == PlayerTeleportEvent.TeleportCause.UNKNOWN) {
            return;
        }

        // The clone keeps the stored position apart from the event's mutable Location object,
        // which other listeners or the server may still change.
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    /**
     * MONITOR runs after every other priority, and ignoreCancelled = false lets the handler run
     * for cancelled events as well. Clearing the entry makes the next wall-touching move start
     * from its own origin instead of the spot before death.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    /**
     * Positions in different worlds cannot be compared by distance, so the entry is dropped as
     * soon as the world changes. checkMove and checkMovementDistance also reset on a world
     * mismatch, but only when a move reaches them.
     */
    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Drops the move event kept for checkVerticalMovement, so a returning player starts
        // without a stale previous delta.
        vertCache.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // The task runs on the main server thread 40 ticks later, which is two seconds at the
        // normal 20 ticks per second. It is given this instance and the event.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleLocationTask(this, event), 40L);
    }

    public ViolationTracker getData(Player player) {
        // Returns null for a player never passed to setData, or removed since.
        return playerData.get(player.getUniqueId());
    }

    /**
     * Keeps lastLocations in step only while isTouchingWall holds. With nothing stored it stores
     * the move's origin. After a world change it resets to the origin and stops. Otherwise it
     * refreshes only when the move is far, rising, or next to a collision. When the wall test
     * fails, nothing changes.
     */
    private void checkMove(PlayerMoveEvent event, LocationBlockCache cache) {
        boolean edge = ExceptionFactory.isTouchingWall(cache);

        // The last location can logically be null if we don't process any move events ahead
        if (edge && lastLocations.containsKey(event.getPlayer().getUniqueId())) {
            // Don't bother to check for block flags if the player resynched worlds
            if (event.getFrom().getWorld() != lastLocations.get(event.getPlayer().getUniqueId()).getWorld()) {
                // Worlds are compared by reference, so only the same World instance counts as
                // unchanged. Resetting to the origin makes the next move compare within the new
                // world.
                lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                return;
            }
            // Moved far or rose noticeably since the stored location
            boolean flag = event.getFrom().distanceSquared(lastLocations.get(event.getPlayer().getUniqueId())) > 3.0
                    || event.getFrom().getY() - lastLocations.get(event.getPlayer().getUniqueId()).getY() > 0.2;

            // edge is always true inside this branch, so the collision probe decides whenever the
            // distance and rise tests both fail. Example: origin (10, 64, 10) and stored (11, 64,
            // 11) give distanceSquared 2.0 and a rise of 0.0, so neither trips. A squared distance
            // above 3.0, which is more than about 1.73 blocks, or a rise above 0.2 blocks sets the
            // flag without the probe.
            if (edge && !flag) {
                flag = ExceptionFactory.hasNearbyCollision(cache);
            }

            // Without a trigger the older position stays, so small wall-hugging steps never move
            // the reference point.
            if (!flag) {
                return;
            }
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
        } else if (edge) {
            // First wall contact with nothing stored seeds the entry from the origin. This also
            // happens after a respawn or world change has cleared it.
            lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
        }
    }

    /**
     * Maps a player's UUID to the last PlayerMoveEvent that checkMovementDistance chose to keep.
     * checkVerticalMovement reads the previous vertical delta from it, and onPlayerQuit removes
     * the entry. The raw Map type returns Object, so readers must cast.
     */
    private final Map vertCache = new ConcurrentHashMap<>();

    /**
     * When CheckRegistry returns a non-null array, this accepts a new position only for a
     * fall-then-rise move against a wall. The kept move must have gone down, the current move must
     * go up, and isTouchingWall(bb) must hold. Then an untracked player, a far move or a nearby
     * collision stores the move's origin. The labeled blocks only route control: a break jumps to
     * a shared store step, and each catch hands its RuntimeException to a helper and throws what
     * the helper returns.
     */
    private void checkVerticalMovement(PlayerMoveEvent e, BoundingBox bb) {
        // The array is only tested for null. With null, the direction and wall tests are skipped:
        // the origin is stored whenever the kept move's vertical delta is non-zero.
        AAC[] instances = CheckRegistry.getInstances();
        Map moves;
        UUID id;
        lookup: {
            try {
                try {
                    try {
                        moves = this.vertCache;
                        id = e.getPlayer().getUniqueId();
                        // Breaking here skips the containsKey guard, so with a null array the
                        // lookup below runs even for a player with no kept event.
                        if (instances == null) {
                            break lookup;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalIdFailure(ex);
                    }
                    // With no kept move there is no previous delta to compare, so nothing is
                    // checked or stored.
                    if (!moves.containsKey(id)) {
                        return;
                    }
                } catch (RuntimeException ex) {
                    throw verticalCachedFailure(ex);
                }
                moves = this.vertCache;
                id = e.getPlayer().getUniqueId();
            } catch (RuntimeException ex) {
                throw verticalRereadFailure(ex);
            }
        }
        // The cast holds because checkMovementDistance is the only writer of vertCache shown, and
        // it stores PlayerMoveEvent values.
        PlayerMoveEvent last = (PlayerMoveEvent) moves.get(id);
        // Example: a kept move from y 70.0 to 69.5 gives lastY -0.5, and a current move from 69.5
        // to 69.92 gives y 0.42. That pair passes both direction tests below.
        double lastY = last.getTo().getY() - last.getFrom().getY();
        double y = e.getTo().getY() - e.getFrom().getY();
        // cmp holds the result of the latest step; the shared update below reads it
        int cmp;
        // Leaving reset goes to the final store of the origin, which always writes. Leaving update
        // goes to the store guarded by cmp == 0. A plain return leaves lastLocations unchanged.
        reset: {
            update: {
                try {
                    try {
                        try {
                            // Sign of the earlier delta as -1, 0 or 1. A NaN delta gives 1,
                            // because both comparisons fail.
                            cmp = lastY < 0.0 ? -1 : lastY == 0.0 ? 0 : 1;
                            if (instances == null) {
                                break update;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalLastDeltaFailure(ex);
                        }
                        // Only a falling earlier move goes on. A level or rising earlier move ends
                        // the check.
                        if (cmp >= 0) {
                            return;
                        }
                        // This ternary is ordered the other way, so a NaN delta gives -1 here and
                        // stops at the next test.
                        cmp = y > 0.0 ? 1 : y == 0.0 ? 0 : -1;
                    } catch (RuntimeException ex) {
                        throw verticalDeltaFailure(ex);
                    }
                } catch (RuntimeException ex) {
                    throw verticalDeltaGuardFailure(ex);
                }
                try {
                    try {
                        try {
                            if (instances == null) {
                                break update;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalInstanceFailure(ex);
                        }
                        // The current move must rise. A level or falling move returns without
                        // storing.
                        if (cmp <= 0) {
                            return;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalRiseFailure(ex);
                    }
                    // From here on, cmp is reused as a 0/1 flag. The wall test uses the caller's
                    // BoundingBox.
                    cmp = ExceptionFactory.isTouchingWall(bb) ? 1 : 0;
                } catch (RuntimeException ex) {
                    throw verticalWallFailure(ex);
                }
                Map locations;
                UUID locationId;
                try {
                    try {
                        try {
                            try {
                                if (instances == null) {
                                    break update;
                                }
                            } catch (RuntimeException ex) {
                                throw verticalWallInstanceFailure(ex);
                            }
                            // Without wall contact nothing is stored.
                            if (cmp == 0) {
                                return;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalWallResultFailure(ex);
                        }
                        locations = this.lastLocations;
                        locationId = e.getPlayer().getUniqueId();
                    } catch (RuntimeException ex) {
                        throw verticalLocationIdFailure(ex);
                    }
                    // Whether a position is already stored decides between seeding it and
                    // comparing against it.
                    cmp = locations.containsKey(locationId) ? 1 : 0;
                } catch (RuntimeException ex) {
                    throw verticalTrackedFailure(ex);
                }
                try {
                    try {
                        if (instances == null) {
                            break update;
                        }
                        if (cmp == 0) {
                            // An untracked player jumps past the update block to the final store,
                            // which seeds lastLocations with this move's origin.
                            break reset;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalTrackedResultFailure(ex);
                    }
                    // Squared distance avoids a square root. The 3.0 threshold is the one
                    // checkMove uses.
                    double distanceSquared = e.getFrom()
                            .distanceSquared((Location) this.lastLocations.get(e.getPlayer().getUniqueId()));
                    // Example: stored (0, 64, 0) and origin (1, 64.5, 1.5) give 1 + 0.25 + 2.25 =
                    // 3.5, so cmp is 1 and the origin is stored at once. Exactly 3.0 gives 0, and
                    // NaN gives -1; both go to the collision probe.
                    cmp = distanceSquared > 3.0 ? 1 : distanceSquared == 3.0 ? 0 : -1;
                } catch (RuntimeException ex) {
                    throw verticalDistanceFailure(ex);
                }
                collision: {
                    try {
                        try {
                            if (instances == null) {
                                break update;
                            }
                            if (cmp <= 0) {
                                // A close move is not stored yet; the collision probe decides
                                // instead.
                                break collision;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalDistanceResultFailure(ex);
                        }
                        // A far move replaces the stored position with a copy of the origin and
                        // ends the method.
                        this.lastLocations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
                    } catch (RuntimeException ex) {
                        throw verticalDistanceStoreFailure(ex);
                    }
                    return;
                }
                try {
                    try {
                        if (instances == null) {
                            break reset;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalCollisionInstanceFailure(ex);
                    }
                    // Only a nearby collision lets a close move refresh the stored position.
                    cmp = ExceptionFactory.hasNearbyCollision(bb) ? 1 : 0;
                } catch (RuntimeException ex) {
                    throw verticalCollisionFailure(ex);
                }
            }
            try {
                // Reached with the collision flag, or with the earlier delta's sign when the array
                // is null. A zero in either case leaves lastLocations as it is.
                if (cmp == 0) {
                    return;
                }
                this.lastLocations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
            } catch (RuntimeException ex) {
                throw verticalCollisionStoreFailure(ex);
            }
            // With a non-null array the method ends here. With null it goes on to the final store
            // and writes the same origin a second time.
            if (instances != null) {
                return;
            }
        }
        Map target;
        UUID targetId;
        try {
            target = this.lastLocations;
            targetId = e.getPlayer().getUniqueId();
        } catch (RuntimeException ex) {
            throw verticalFinalIdFailure(ex);
        }
        // Final store shared by the untracked-player branch and the null-array path. It writes a
        // clone of the origin.
        target.put(targetId, e.getFrom().clone());
    }

    /**
     * Decides for each move whether to keep the event for checkVerticalMovement, refresh the
     * stored position, or do nothing. For a tracked player it compares the destination's height
     * and distance with the stored position. For an untracked player touching a wall per bb, it
     * seeds lastLocations from getLocation after rechecking membership. The later block tests
     * world, squared distance and collision. It runs when that recheck finds an entry, and
     * directly when CheckRegistry returns null.
     */
    private void checkMovementDistance(PlayerMoveEvent e, BoundingBox bb, BoundingBox realBb) {
        // Tested only for null. With null the height and distance tests are skipped, and control
        // goes straight to the world and distance block using the membership read below.
        AAC[] instances = CheckRegistry.getInstances();
        Map locations;
        UUID id;
        store: {
            boolean tracked;
            recheck: {
                touch: {
                    int cmp;
                    try {
                        Location to;
                        try {
                            try {
                                // Membership read once. With a non-null array an untracked player
                                // goes to the wall test; a tracked one goes on to the height
                                // comparison.
                                tracked = this.lastLocations.containsKey(e.getPlayer().getUniqueId());
                                if (instances == null) {
                                    break recheck;
                                }
                                if (!tracked) {
                                    break touch;
                                }
                            } catch (RuntimeException ex) {
                                throw distanceTrackedFailure(ex);
                            }
                            to = e.getTo();
                            if (instances == null) {
                                break touch;
                            }
                        } catch (RuntimeException ex) {
                            throw distanceTargetFailure(ex);
                        }
                        double y = to.getY();
                        double lastY = ((Location) this.lastLocations.get(e.getPlayer().getUniqueId())).getY();
                        // Example: stored y 70.0 and destination y 68.0 give cmp -1, so the
                        // vertical size of the move decides. A destination at 70.0 or above gives
                        // 0 or 1, and the event is kept in vertCache.
                        cmp = y < lastY ? -1 : y == lastY ? 0 : 1;
                    } catch (RuntimeException ex) {
                        throw distanceHeightFailure(ex);
                    }
                    if (cmp < 0) {
                        try {
                            Location from;
                            try {
                                from = e.getFrom();
                                if (instances == null) {
                                    break touch;
                                }
                            } catch (RuntimeException ex) {
                                throw distanceOriginFailure(ex);
                            }
                            double climb = Math.abs(from.getY() - e.getTo().getY());
                            // Vertical size of this single move. Example: from y 71.0 to 68.0 is
                            // 3.0, cmp 0, so the event is kept. From 69.0 to 68.0 is 1.0, cmp -1,
                            // and the distance test follows.
                            cmp = climb < 3.0 ? -1 : climb == 3.0 ? 0 : 1;
                        } catch (RuntimeException ex) {
                            throw distanceClimbFailure(ex);
                        }
                    }
                    Object previous = null;
                    boolean record;
                    try {
                        // record means keep the event and stop. Otherwise previous holds the
                        // stored position for the distance test.
                        if (cmp >= 0) {
                            record = true;
                        } else {
                            previous = this.lastLocations.get(e.getPlayer().getUniqueId());
                            record = false;
                        }
                    } catch (RuntimeException ex) {
                        throw distanceLastLocationFailure(ex);
                    }
                    far: {
                        if (record) {
                            break far;
                        }
                        Location last = (Location) previous;
                        try {
                            try {
                                try {
                                    try {
                                        double distance = last.distance(e.getTo());
                                        // Straight-line distance, not squared, from the stored
                                        // position to the destination. 5.0 blocks or more also
                                        // sends the event to vertCache. Example: stored (0, 70, 0)
                                        // and destination (3, 68, 3) give about 4.69, so the wall
                                        // test on realBb follows.
                                        cmp = distance < 5.0 ? -1 : distance == 5.0 ? 0 : 1;
                                        if (cmp >= 0) {
                                            break far;
                                        }
                                    } catch (RuntimeException ex) {
                                        throw distanceTravelFailure(ex);
                                    }
                                    if (instances == null) {
                                        return;
                                    }
                                } catch (RuntimeException ex) {
                                    throw distanceInstanceFailure(ex);
                                }
                            } catch (RuntimeException ex) {
                                throw distanceInstanceGuardFailure(ex);
                            }
                            // This wall test uses realBb, while the untracked path and the
                            // collision probe use bb.
                            cmp = ExceptionFactory.isTouchingWall(realBb) ? 1 : 0;
                        } catch (RuntimeException ex) {
                            throw distanceRealWallFailure(ex);
                        }
                        try {
                            // A short downward move against a wall moves the stored position to a
                            // copy of the destination, not the origin used elsewhere. Without wall
                            // contact nothing changes.
                            if (cmp != 0) {
                                this.lastLocations.put(e.getPlayer().getUniqueId(), e.getTo().clone());
                            }
                            return;
                        } catch (RuntimeException ex) {
                            throw distanceTargetStoreFailure(ex);
                        }
                    }
                    // Keeping the whole event lets checkVerticalMovement compute this move's
                    // vertical delta later. Each put replaces the player's earlier kept event.
                    this.vertCache.put(e.getPlayer().getUniqueId(), e);
                    return;
                }
                boolean touching;
                try {
                    // An untracked player is handled only when bb touches a wall.
                    touching = ExceptionFactory.isTouchingWall(bb);
                } catch (RuntimeException ex) {
                    throw distanceWallFailure(ex);
                }
                try {
                    try {
                        try {
                            try {
                                if (instances == null) {
                                    tracked = touching;
                                    break recheck;
                                }
                            } catch (RuntimeException ex) {
                                throw distanceWallInstanceFailure(ex);
                            }
                            if (!touching) {
                                return;
                            }
                        } catch (RuntimeException ex) {
                            throw distanceWallResultFailure(ex);
                        }
                        locations = this.lastLocations;
                        id = e.getPlayer().getUniqueId();
                        if (instances == null) {
                            break store;
                        }
                    } catch (RuntimeException ex) {
                        throw distanceLocationIdFailure(ex);
                    }
                    // Membership is read again. If the entry is still absent, the early exit of
                    // the next block leads straight to the final store.
                    tracked = locations.containsKey(id);
                } catch (RuntimeException ex) {
                    throw distanceRecheckFailure(ex);
                }
            }
            second: {
                // Untracked players skip the world and distance tests and go straight to seeding
                // the position.
                if (!tracked) {
                    break second;
                }
                int cmp;
                check: {
                    boolean checkCollision;
                    measure: {
                        update: {
                            Location from;
                            sameWorld: {
                                try {
                                    try {
                                        World world;
                                        try {
                                            try {
                                                from = e.getFrom();
                                                if (instances == null) {
                                                    break sameWorld;
                                                }
                                            } catch (RuntimeException ex) {
                                                throw distanceFromFailure(ex);
                                            }
                                            world = from.getWorld();
                                        } catch (RuntimeException ex) {
                                            throw distanceWorldFailure(ex);
                                        }
                                        // Reference comparison of worlds. A different World
                                        // instance goes straight to refreshing the stored
                                        // position.
                                        if (world != ((Location) this.lastLocations.get(e.getPlayer().getUniqueId()))
                                                .getWorld()) {
                                            break update;
                                        }
                                    } catch (RuntimeException ex) {
                                        throw distanceWorldCompareFailure(ex);
                                    }
                                    from = e.getFrom();
                                } catch (RuntimeException ex) {
                                    throw distanceFromRereadFailure(ex);
                                }
                            }
                            try {
                                try {
                                    double distanceSquared = from.distanceSquared(
                                            (Location) this.lastLocations.get(e.getPlayer().getUniqueId()));
                                    // Same 3.0 squared threshold as checkMove. NaN gives -1 and
                                    // takes the collision route.
                                    cmp = distanceSquared > 3.0 ? 1 : distanceSquared == 3.0 ? 0 : -1;
                                    if (instances == null) {
                                        break check;
                                    }
                                    if (cmp <= 0) {
                                        // A close move needs the collision probe before it may
                                        // refresh the position.
                                        checkCollision = true;
                                        break measure;
                                    }
                                } catch (RuntimeException ex) {
                                    throw distanceSquaredFailure(ex);
                                }
                            } catch (RuntimeException ex) {
                                throw distanceMoveStoreFailure(ex);
                            }
                        }
                        try {
                            // Far move or world change: the stored position becomes the player's
                            // current location, and checkCollision = false makes the next step
                            // return.
                            this.lastLocations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
                            checkCollision = false;
                        } catch (RuntimeException ex) {
                            throw distanceMoveStoreFailure(ex);
                        }
                    }
                    try {
                        if (!checkCollision) {
                            return;
                        }
                    } catch (RuntimeException ex) {
                        throw distanceCollisionGateFailure(ex);
                    }
                    try {
                        try {
                            if (instances == null) {
                                break second;
                            }
                        } catch (RuntimeException ex) {
                            throw distanceCollisionInstanceFailure(ex);
                        }
                        // A nearby collision sets cmp to 1, which allows the refresh below.
                        cmp = ExceptionFactory.hasNearbyCollision(bb) ? 1 : 0;
                    } catch (RuntimeException ex) {
                        throw distanceCollisionFailure(ex);
                    }
                }
                try {
                    // With a null array, cmp still holds the distance sign here, so only a squared
                    // distance of exactly 3.0 stops the store.
                    if (cmp == 0) {
                        return;
                    }
                    this.lastLocations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
                } catch (RuntimeException ex) {
                    throw distanceCollisionStoreFailure(ex);
                }
                // With a null array control falls through to the final store and writes the
                // location a second time.
                if (instances != null) {
                    return;
                }
            }
            try {
                locations = this.lastLocations;
                id = e.getPlayer().getUniqueId();
            } catch (RuntimeException ex) {
                throw distanceFinalIdFailure(ex);
            }
        }
        // Final store for untracked wall-touching players and for the null-array path. It records
        // getLocation rather than the event's origin or destination.
        locations.put(id, e.getPlayer().getLocation());
    }
	
	// Bootstrap for the dynamic call sites: the encoded parameters hold opcode, owner class, method name and descriptor.
	private static Object bootstrap(Lookup caller, String unused, MethodType expected, String parameters) {
		// Returns a ConstantCallSite, so a site's target is fixed once it is linked. Any Throwable
		// ends as a BootstrapMethodError without a cause: a bad opcode, an unknown class, a
		// missing method or a failed reflective step. CallSiteCache.site passes that error on
		// unchanged because it is an Error.
		try {
			// The decoded parameters are split on a separator that comes from a second
			// decodeString call. String.split treats that separator as a regular expression. Fewer
			// than four fields raises ArrayIndexOutOfBoundsException, which the catches below turn
			// into BootstrapMethodError.
			String[] tokens = decodeString(parameters, -457511454).split(decodeString("", -1184594427));
			// A non-numeric first field throws NumberFormatException, which also ends as
			// BootstrapMethodError.
			int opcode = Integer.valueOf(tokens[0]);
			String className = tokens[1];
			String methodName = tokens[2];
			String methodDescriptor = tokens[3];
			MethodHandle target = null;
			try {
				ClassLoader loader = ExceptionFactory2.class.getClassLoader();
				// Class.forName(String) resolves through its caller's defining loader, which is
				// this class's loader. The descriptor is resolved with that same loader passed
				// explicitly.
				Class owner = Class.forName(className);
				MethodType descriptor = MethodType.fromMethodDescriptorString(methodDescriptor, loader);
				switch(opcode) {
					// 182 and 185 are the JVM opcodes invokevirtual and invokeinterface, both
					// served by findVirtual. 184 is invokestatic. With findVirtual the receiver
					// becomes the handle's first parameter.
					case 182: case 185: target = caller.findVirtual(owner, methodName, descriptor); break;
					case 184: target = caller.findStatic(owner, methodName, descriptor); break;
					// The BootstrapMethodError thrown here is caught just below and replaced by a
					// new one.
					default: throw new BootstrapMethodError();
				}
				// asType adapts the found handle to the requested type, casting, boxing or
				// unboxing as needed. A conversion that cannot be made throws
				// WrongMethodTypeException, caught below.
				target = target.asType(expected);
				Class bridgeClass = Class.forName(decodeString("", -668154929));
				Class conveyorClass = Class.forName(decodeString("", 1688572033));
				// Both class names and both method names come from decodeString. An instance of
				// the first class is built around the target, a method on it is called with the
				// target, and a no-argument method on the result yields the handle used as the
				// site's target.
				Object conveyor = bridgeClass.getConstructor(new Class[] {conveyorClass}).newInstance(target);
				bridgeClass.getMethod(decodeString("", 319253330), new Class[] {conveyorClass}).invoke(conveyor, target);
				Method bridge = conveyor.getClass().getMethod(decodeString("", -214748118));
				// The handle returned reflectively must have exactly the requested type, because
				// CallSiteCache.site compares the site's target type with it.
				return new ConstantCallSite((MethodHandle) bridge.invoke(conveyor));
			} catch (Throwable ignored) {
				// Both catches drop the original throwable, so a link failure from here carries no
				// cause.
				throw new BootstrapMethodError();
			}
		} catch (Throwable ignored) {
			throw new BootstrapMethodError();
		}
	}
	
	// Decodes a hex string with a key mixed from the given number and the calling method's name.
	private static String decodeString(String parameters, int key) {
		// Hex parsing throws IllegalArgumentException on an odd length or a non-hex character.
		byte[] array = DatatypeConverter.parseHexBinary(parameters);
		// Frame 1 is the direct caller. The same hex and key therefore decode differently when
		// called from another method, so moving a call elsewhere changes its output. Renaming
		// bootstrap would change every value it decodes.
		StackTraceElement source = new Throwable().getStackTrace()[1];
		int hash = source.getMethodName().hashCode();
		for(int i = 0; i < array.length; ++i) {
			byte val;
			// The table repeats every 29 bytes: byte 29 uses the same entry as byte 0.
			switch(i % 29) {
				case 0: val = -26; break;
				case 1: val = -32; break;
				case 2: val = -48; break;
				case 3: val = 34; break;
				case 4: val = -49; break;
				case 5: val = -128; break;
				case 6: val = 31; break;
				case 7: val = 66; break;
				case 8: val = -120; break;
				case 9: val = -39; break;
				case 10: val = 34; break;
				case 11: val = 119; break;
				case 12: val = -69; break;
				case 13: val = 62; break;
				case 14: val = -4; break;
				case 15: val = -61; break;
				case 16: val = 20; break;
				case 17: val = -58; break;
				case 18: val = -116; break;
				case 19: val = 56; break;
				case 20: val = 62; break;
				case 21: val = 47; break;
				case 22: val = -60; break;
				case 23: val = 17; break;
				case 24: val = -78; break;
				case 25: val = -64; break;
				case 26: val = 111; break;
				case 27: val = -117; break;
				case 28: val = 88; break;
				default: throw new BootstrapMethodError();
			}
			int rot = 29;
			// The bound key % 3 is re-evaluated after key changes inside the loop. Java's
			// remainder keeps the dividend's sign, so any key with key % 3 <= 0 skips the loop.
			// Example: -457511454 % 3 is 0, so rot stays 29 and each byte is XORed with its table
			// entry, 29 and the key's low byte.
			for(int j = 0; j < (key % 3); ++j) {
				// key is the parameter itself, so its changes carry over to every later byte.
				key ^= hash;
				// (rot >>> j) | (rot << -j) rotates rot right by j bits, because int shift counts
				// use only their low five bits.
				rot = (rot >>> j) | (rot << (-j));
				val ^= (rot - 1);
				++rot;
			}
			// The mask for each byte depends on its position, the key and the calling method's
			// name.
			array[i] ^= (byte) (val ^ (rot ^ key));
		}
		// new String(byte[]) uses the platform default charset.
		return new String(array);
	}
	
	/**
	 * Erasure makes the cast unchecked, so any Throwable, checked ones included, leaves without a
	 * throws clause. The RuntimeException return type lets a caller write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
	
	// Each call site is linked once and kept in its own cell.
	private static void invokeSite() {
		// Slot 0 of the shared cell array belongs to this call alone. Once a link has failed, the
		// slot holds the LinkageError, and every later call rethrows that same error from get()
		// without trying again.
		CallSiteCache cache = CallSiteCache.cells.get(0);
		if(cache == null) {
			try {
				// bootstrapHandle supplies the linking handle. The Lookup, name, voidType() and
				// parameter string become its four arguments.
				cache = CallSiteCache.keep(0, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.voidType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(0, null, err);
			}
		}
		try {
			((CallSite) cache.get()).getTarget().invokeExact();
		} catch(Throwable throwable) {
			// invokeExact is declared to throw Throwable, so pass rethrows it unchanged instead of
			// wrapping it.
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Resolves the static bootstrap method through this class's Lookup once and caches it in slot
	 * 1. Every site in the class that links through it calls this first. A lookup failure is
	 * cached as a LinkageError, so every site still waiting to link then fails the same way.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteCache cache = CallSiteCache.cells.get(1);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ExceptionFactory2.class, "", ExceptionFactory2.bootstrapType()), null);
			} catch(ReflectiveOperationException err) {
				// failure turns the reflective exception into a LinkageError, for example
				// NoSuchMethodException into NoSuchMethodError, so it fits the cell.
				cache = CallSiteCache.keep(1, null, CallSiteCache.failure(err));
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(1, null, err);
			}
		}
		return (MethodHandle) cache.get();
	}
	
	/**
	 * Must match bootstrap's parameter list exactly, because findStatic looks the method up by
	 * this type.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(Object.class, new Class[] {Lookup.class, String.class, MethodType.class, String.class});
	}
	
	/**
	 * No arguments and a void result: the shape invokeSite calls with invokeExact.
	 */
	private static MethodType voidType() {
		return MethodType.methodType(Void.TYPE, new Class[] {});
	}
	
	/**
	 * Slot 2 backs this factory alone. It links a site of type (Object)RuntimeException on first
	 * use, then calls its target with the argument. The exception the target builds is returned,
	 * not thrown.
	 */
	private static RuntimeException createException1(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(2);
		if(cache == null) {
			try {
				// If two threads link at once, keep's compareAndSet stores only the first cell,
				// and both threads go on with that stored one.
				cache = CallSiteCache.keep(2, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(2, null, err);
			}
		}
		try {
			// The cast to RuntimeException and the Object argument fix the symbolic type
			// invokeExact checks. Changing either raises WrongMethodTypeException at the call.
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			// pass rethrows whatever invokeExact or get() raised, so a cached LinkageError reaches
			// the caller as itself.
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Shared type for the one-argument exception factories. site() rejects a linked target whose
	 * type differs from it.
	 */
	private static MethodType exceptionType() {
		return MethodType.methodType(RuntimeException.class, new Class[] {Object.class});
	}
	
	/**
	 * Slot 3, same flow as the factory above. The slot must stay unique, because a filled cell is
	 * handed to every later reader of that index.
	 */
	private static RuntimeException createException2(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(3);
		if(cache == null) {
			try {
				// If slot 1 already holds a lookup failure, bootstrapHandle throws that
				// LinkageError here, and this slot caches the same error.
				cache = CallSiteCache.keep(3, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(3, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 4. A failed link is kept: every later call gets the same LinkageError from get()
	 * without another attempt.
	 */
	private static RuntimeException createException3(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(4);
		if(cache == null) {
			try {
				// site() wraps non-Error failures in BootstrapMethodError, a LinkageError that is
				// cached here. Any other Error, such as OutOfMemoryError, escapes and leaves the
				// slot empty, so the next call tries again.
				cache = CallSiteCache.keep(4, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(4, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 5. The cell is read through AtomicReferenceArray.get, so a slot filled by one thread is
	 * seen by the others without extra locking.
	 */
	private static RuntimeException createException4(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(5);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(5, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(5, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 6. Once linked, the target comes from the ConstantCallSite built by bootstrap, so each
	 * call reads the same handle.
	 */
	private static RuntimeException createException5(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(6);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(6, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(6, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 7. A null argument is accepted because the parameter type is Object; what the target
	 * does with it depends on the handle bootstrap resolved.
	 */
	private static RuntimeException createException6(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(7);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(7, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(7, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 8. If the linked target returns null, this returns null too, since the cast accepts
	 * null.
	 */
	private static RuntimeException createException7(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(8);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(8, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(8, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 9. The null check guards only the first use; later calls skip linking and go straight
	 * to the stored site.
	 */
	private static RuntimeException createException8(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(9);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(9, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(9, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 10. It has the same (Object)RuntimeException shape as its neighbours, so it shares
	 * exceptionType().
	 */
	private static RuntimeException createException9(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(10);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(10, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(10, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 11. MethodHandles.lookup() is called inside this class, so bootstrap receives a Lookup
	 * with this class's private access.
	 */
	private static RuntimeException createException10(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(11);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(11, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(11, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 12. The Throwable catch also sees errors raised by get(), so a cached link failure
	 * passes through pass without being wrapped.
	 */
	private static RuntimeException createException11(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(12);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(12, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(12, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 13. The result is returned, so any throw is left to the caller.
	 */
	private static RuntimeException createException12(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(13);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(13, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(13, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 14. invokeExact adapts nothing at the call; asType inside bootstrap has already fitted
	 * the target to (Object)RuntimeException.
	 */
	private static RuntimeException createException13(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(14);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(14, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(14, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 15. The slot index is the only thing that tells this factory apart from its neighbours.
	 */
	private static RuntimeException createException14(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(15);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(15, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(15, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}
	
	/**
	 * Slot 16, the last of the fifteen factories that share exceptionType(); the next group starts
	 * at slot 17.
	 */
	private static RuntimeException createException15(Object values) {
		CallSiteCache cache = CallSiteCache.cells.get(16);
		if(cache == null) {
			try {
				cache = CallSiteCache.keep(16, CallSiteCache.site(ExceptionFactory2.bootstrapHandle(), MethodHandles.lookup(), "", ExceptionFactory2.exceptionType(), ""), null);
			} catch(LinkageError err) {
				cache = CallSiteCache.keep(16, null, err);
			}
		}
		try {
			return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(values);
		} catch(Throwable throwable) {
			throw CallSiteCache.pass(throwable);
		}
	}

    // Each site links its call site once, caches it under its index and builds the exception through it.
    private static RuntimeException site$16(Object argument) {
        // Slot 17. handle$0() and type$2() supply the linking handle and the requested type. The
        // numeric string goes in as the name argument, next to the encoded descriptor.
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                // Hex-encoded descriptor, passed to the linking handle as its last argument.
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1612556808";
                MethodType type = type$2();
                // keep stores the linked site only if the slot is still empty, and returns
                // whatever the slot holds afterwards.
                linked = CallSiteCache.keep(17, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            // The cast and the argument's static type spell (Object)RuntimeException, which the
            // target's type must match exactly.
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 18. It carries the same encoded descriptor as slot 17, so only the name argument
     * differs between the two.
     */
    private static RuntimeException site$17(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "492900148";
                MethodType type = type$2();
                linked = CallSiteCache.keep(18, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 19. If the link failed, the catch stores the LinkageError, and each later call rethrows
     * it from get().
     */
    private static RuntimeException site$18(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-30650158";
                MethodType type = type$2();
                linked = CallSiteCache.keep(19, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 20. Concurrent first calls may both reach the linking call; compareAndSet keeps one
     * result and the other is discarded.
     */
    private static RuntimeException site$19(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1039667696";
                MethodType type = type$2();
                linked = CallSiteCache.keep(20, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21. The numeric name changes from slot to slot while the other linking arguments
     * repeat.
     */
    private static RuntimeException site$20(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "928461188";
                MethodType type = type$2();
                linked = CallSiteCache.keep(21, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 22. The site is linked on the first call of this method, not when the class is
     * initialized.
     */
    private static RuntimeException site$21(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1194337330";
                MethodType type = type$2();
                linked = CallSiteCache.keep(22, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 23. Errors other than LinkageError raised while linking are not caught here and leave
     * the slot empty.
     */
    private static RuntimeException site$22(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-334740894";
                MethodType type = type$2();
                linked = CallSiteCache.keep(23, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 24. getTarget is read on every call; only the CallSite itself is cached.
     */
    private static RuntimeException site$23(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1909987143";
                MethodType type = type$2();
                linked = CallSiteCache.keep(24, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 25. pass rethrows without wrapping, so a checked exception from the target reaches the
     * caller undeclared.
     */
    private static RuntimeException site$24(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "16071546";
                MethodType type = type$2();
                linked = CallSiteCache.keep(25, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 26. For the call below to work, type$2() must describe (Object)RuntimeException: site()
     * compares the linked target with it, and invokeExact compares it with the call shape.
     */
    private static RuntimeException site$25(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "1808464199";
                MethodType type = type$2();
                linked = CallSiteCache.keep(26, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 27. A new site added to this class must take an index below 119, the length of the cell
     * array.
     */
    private static RuntimeException site$26(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "948058611";
                MethodType type = type$2();
                linked = CallSiteCache.keep(27, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 28, the last of the run that shares slot 17's descriptor.
     */
    private static RuntimeException site$27(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1242014032";
                MethodType type = type$2();
                linked = CallSiteCache.keep(28, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 29. Its descriptor differs from slot 28's in a few characters, so it can resolve a
     * different target.
     */
    private static RuntimeException site$28(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-712830825";
                MethodType type = type$2();
                linked = CallSiteCache.keep(29, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 30, sharing slot 29's descriptor.
     */
    private static RuntimeException site$29(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "43725126";
                MethodType type = type$2();
                linked = CallSiteCache.keep(30, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 31. Linking always goes through keep, even on failure, so the slot is never left empty
     * after a LinkageError.
     */
    private static RuntimeException site$30(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-563443693";
                MethodType type = type$2();
                linked = CallSiteCache.keep(31, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 32. The Lookup made for linking is handed to the linking call and not kept afterwards.
     */
    private static RuntimeException site$31(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-248434784";
                MethodType type = type$2();
                linked = CallSiteCache.keep(32, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 33. A thread that loses the race to fill the slot drops its own linked site and uses
     * the stored one.
     */
    private static RuntimeException site$32(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1226496296";
                MethodType type = type$2();
                linked = CallSiteCache.keep(33, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 34. The cast of get() to CallSite holds for any cell filled by site(), because site()
     * returns only CallSite instances.
     */
    private static RuntimeException site$33(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "478052420";
                MethodType type = type$2();
                linked = CallSiteCache.keep(34, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 35. site() checks that the linked target's type equals type$2() before the result is
     * cached.
     */
    private static RuntimeException site$34(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "559169454";
                MethodType type = type$2();
                linked = CallSiteCache.keep(35, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 36, the last slot of the type$2() run.
     */
    private static RuntimeException site$35(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                String encoded = "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB";
                MethodHandle handle = ExceptionFactory2.handle$0();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "-1171132148";
                MethodType type = type$2();
                linked = CallSiteCache.keep(36, CallSiteCache.site(handle, lookup, name, type, encoded), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite) linked.get();
            return (RuntimeException) callSite.getTarget().invokeExact(argument);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

	// Each site links its call site on first use and caches it, or the linkage error, under its index.
	private static RuntimeException exceptionSite36(Object argument) {
		// Slot 37. From here the sites pass bootstrapHandle() directly, so linking runs bootstrap.
		// It decodes the descriptor, resolves the named method and returns a ConstantCallSite
		// adapted to exceptionSiteType().
		CallSiteCache linked = CallSiteCache.cells.get(37);
		if (linked == null) {
			try {
				// bootstrap receives, in order, this Lookup, the numeric name, the requested type
				// and the encoded descriptor.
				linked = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1025048466", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(37, null, error);
			}
		}

		try {
			// Once linked the target never changes, so each call is a cell read, a getTarget and
			// the exact invocation.
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 38, with the same descriptor as slot 37. decodeString is always called from bootstrap
	 * with the same key, so equal descriptors decode equally and name the same target.
	 */
	private static RuntimeException exceptionSite37(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(38);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-861650951", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(38, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 39. A decode, class lookup or method lookup failure inside bootstrap comes out as
	 * BootstrapMethodError and is cached in this slot.
	 */
	private static RuntimeException exceptionSite38(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(39);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1703028845", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(39, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 40. The decoded opcode picks findVirtual or findStatic; with findVirtual the single
	 * Object argument becomes the receiver.
	 */
	private static RuntimeException exceptionSite39(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(40);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-488922927", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(40, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 41. asType in bootstrap casts the Object argument to the target's real parameter type,
	 * so an argument of the wrong class fails with ClassCastException at call time.
	 */
	private static RuntimeException exceptionSite40(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(41);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1925496653", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(41, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 42. asType also casts the target's result to RuntimeException on return.
	 */
	private static RuntimeException exceptionSite41(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(42);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1608735693", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(42, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 43. Catching LinkageError is enough for bootstrap failures, since bootstrap throws
	 * BootstrapMethodError and site() wraps every other non-Error.
	 */
	private static RuntimeException exceptionSite42(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(43);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-383268123", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(43, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 44. exceptionSiteType() is both the type bootstrap adapts to and the type site()
	 * checks.
	 */
	private static RuntimeException exceptionSite43(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(44);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-736475031", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(44, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 45. Same descriptor and flow as its neighbours; only the name and slot differ.
	 */
	private static RuntimeException exceptionSite44(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(45);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1860454316", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(45, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 46. Anything thrown by the target, checked or not, is rethrown by pass unchanged.
	 */
	private static RuntimeException exceptionSite45(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(46);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1835586731", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(46, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 47. After a LinkageError is cached nothing is retried, because the cell array is static
	 * and filled cells are never cleared.
	 */
	private static RuntimeException exceptionSite46(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(47);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "957632305", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(47, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 48. bootstrap finds the owner class with Class.forName on this class's loader, so the
	 * owner must be visible from it.
	 */
	private static RuntimeException exceptionSite47(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(48);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1783638800", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(48, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 49, the last site with the first descriptor of this run.
	 */
	private static RuntimeException exceptionSite48(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(49);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "548010656", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44C9EB"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(49, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 50. Its descriptor is longer and has a different tail from the ones before, so it names
	 * its own target.
	 */
	private static RuntimeException exceptionSite49(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(50);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1565103758", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(50, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 51, with the same descriptor as slot 50.
	 */
	private static RuntimeException exceptionSite50(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(51);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1568566199", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(51, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 52. The linking handle, Lookup and type are built only while the slot is empty.
	 */
	private static RuntimeException exceptionSite51(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(52);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-115055385", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(52, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 53. The decoded values stay stable only while decodeString is called from bootstrap,
	 * because decoding mixes in the calling method's name.
	 */
	private static RuntimeException exceptionSite52(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(53);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1507666989", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(53, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 54. An opcode outside 182, 184 and 185 hits the default branch in bootstrap and is
	 * cached here as BootstrapMethodError.
	 */
	private static RuntimeException exceptionSite53(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(54);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1489346437", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(54, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 55, the last site of the bootstrapHandle() run before the getHandle() group.
	 */
	private static RuntimeException exceptionSite54(Object argument) {
		CallSiteCache linked = CallSiteCache.cells.get(55);
		if (linked == null) {
			try {
				linked = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "794626808", exceptionSiteType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
			} catch (LinkageError error) {
				linked = CallSiteCache.keep(55, null, error);
			}
		}

		try {
			return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

    // Each factory links its call site on first use, caches it under its index and invokes it with the argument.

    private static RuntimeException createException55(Object obj) {
        // Slot 56. This group takes its linking handle and type from getHandle() and getType();
        // site() still requires the linked target's type to equal getType().
        CallSiteCache cache = CallSiteCache.cells.get(56);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(56, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1465799170",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(56, null, error);
            }
        }

        try {
            // invokeExact matches only if getType() is (Object)RuntimeException, the type spelled
            // by this cast and argument.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 57, with the same descriptor as slot 56.
     */
    private static RuntimeException createException56(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(57);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(57, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "918094750",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(57, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 58. Linking is skipped once the cell holds either a site or an error.
     */
    private static RuntimeException createException57(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(58);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(58, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-2079876009",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(58, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 59. The call is split over several lines but runs the same keep(site(...), null)
     * sequence.
     */
    private static RuntimeException createException58(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(59);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(59,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-659015314",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(59, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 60. get() returns the CallSite only when no error is stored.
     */
    private static RuntimeException createException59(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(60);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(60, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1181747879",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(60, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 61. A failed link on any thread fills the slot with the error for every thread.
     */
    private static RuntimeException createException60(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(61);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(61, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1769531843",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(61, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 62. The cast belongs to invokeExact's call expression, so it is part of the call type
     * rather than a later conversion.
     */
    private static RuntimeException createException61(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(62);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(62, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-2113687370",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(62, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 63. After linking, each call is a volatile array read and an exact invocation, with no
     * reflection.
     */
    private static RuntimeException createException62(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(63);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(63, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-127289890",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(63, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 64. getHandle() is called only while the slot is still empty.
     */
    private static RuntimeException createException63(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(64);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(64, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-847496629",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(64, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 65. Same pattern; its index must stay unique within the cell array.
     */
    private static RuntimeException createException64(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(65);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(65,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "269524135",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(65, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 66. pass declares a generic throwable type, so the compiler accepts the throw without a
     * throws clause.
     */
    private static RuntimeException createException65(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(66);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(66, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1425117603",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(66, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 67. The name string and slot change from site to site, while the encoded descriptor
     * repeats.
     */
    private static RuntimeException createException66(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(67);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(67,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-440717",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(67, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 68. A null obj is passed to the target as it is.
     */
    private static RuntimeException createException67(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(68);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(68,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1115884671",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(68, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 69. Under contention linking can run more than once, so the linking handle must give
     * the same result for the same arguments.
     */
    private static RuntimeException createException68(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(69);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(69, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1867180833",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(69, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 70. The LinkageError catch covers only the linking expression; failures from the
     * invocation go to the Throwable catch below.
     */
    private static RuntimeException createException69(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(70);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(70,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1617852143",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(70, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 71. Results are never cached; only the call site is.
     */
    private static RuntimeException createException70(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(71);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-1915622020",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(71, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 72. cells.get returns null only until a keep for this index has succeeded.
     */
    private static RuntimeException createException71(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(72);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-134125068",
                        ExceptionFactory2.getType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(72, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 73. The index must not be used by any other method, because keep never overwrites a
     * filled cell.
     */
    private static RuntimeException createException72(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(73);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "-1551045592",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(73, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 74, the last slot of the getHandle() group.
     */
    private static RuntimeException createException73(Object obj) {
        CallSiteCache cache = CallSiteCache.cells.get(74);

        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74,
                        CallSiteCache.site(ExceptionFactory2.getHandle(), MethodHandles.lookup(), "1945971802",
                                ExceptionFactory2.getType(),
                                "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"),
                        null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(74, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(obj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    // Each stub links its call site on first use and caches it by index, or caches the linkage error instead.
    private static RuntimeException createException74(Object string) {
        // Slot 75. This group links with methodHandle() and methodType(). The parameter is called
        // string but is typed Object, so the exact call type is still (Object)RuntimeException.
        CallSiteCache cache = CallSiteCache.cells.get(75);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(75, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-745893319", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(75, null, error);
            }
        }

        try {
            // invokeExact matches the argument's static type, Object, not the class of the value
            // passed.
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 76, with the same descriptor as slot 75.
     */
    private static RuntimeException createException75(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1378096364", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53870865C5CACAEBE4881215EE35BC6787C00BC5B44ACD01209B6E72AB26C508A4A5CA6A0B3148F2604B922"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(76, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 77. Its descriptor has a different tail from slot 76's, so it can link a different
     * target.
     */
    private static RuntimeException createException76(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(77);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(77, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1162349884", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C59854D1AB3B8FF6B822C46F5069C305340AF575082C81C4DB4FC6B8D6C5F8A4D1AA8AFEB"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(77, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 78, sharing slot 77's descriptor.
     */
    private static RuntimeException createException77(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(78);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(78, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-624711266", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D7B2507915F0D87921553B6E32DB52C59854D1AB3B8FF6B822C46F5069C305340AF575082C81C4DB4FC6B8D6C5F8A4D1AA8AFEB"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(78, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 79, the start of a run with yet another descriptor.
     */
    private static RuntimeException createException78(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(79);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(79, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "328938988", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(79, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 80, sharing slot 79's descriptor; only the name argument differs.
     */
    private static RuntimeException createException79(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(80);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(80, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-336977906", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(80, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 81. A LinkageError raised by methodHandle() while linking is caught and cached like a
     * bootstrap failure.
     */
    private static RuntimeException createException80(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(81);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(81, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1744563067", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(81, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 82. Same descriptor as slots 79 to 81, so it reaches the same target through its own
     * cell.
     */
    private static RuntimeException createException81(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(82);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(82, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-434982050", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(82, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 83. Returning the exception lets the caller decide where it is thrown.
     */
    private static RuntimeException createException82(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(83);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(83, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1320617075", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(83, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 84, the last of the run that starts at slot 79.
     */
    private static RuntimeException createException83(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(84);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(84, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1306999297", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53866B1751EA2EEBB54803E50FC15D4367E4EBE1F1E8B863B4BB8A72FAE6D4F845512B4EEB15A8D625EFB4F8E4F"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(84, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 85. A shorter descriptor starts a new run of three sites.
     */
    private static RuntimeException createException84(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(85);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(85, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1396484531", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(85, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 86, with the same descriptor as slot 85.
     */
    private static RuntimeException createException85(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(86);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(86, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-1743964262", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(86, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 87, the last of the run from slot 85.
     */
    private static RuntimeException createException86(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(87);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(87, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1156172694", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA0578F345AE25BF7757E56B842328FCB1263ABED2AB53815B1"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(87, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 88. Another descriptor starts a run of four sites.
     */
    private static RuntimeException createException87(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(88);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(88, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-602741356", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(88, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 89, sharing slot 88's descriptor.
     */
    private static RuntimeException createException88(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(89);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(89, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1065789090", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(89, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 90. Like every site, a failed link here affects only this slot; other slots link on
     * their own.
     */
    private static RuntimeException createException89(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(90);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(90, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-346722425", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(90, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 91, the last of the run from slot 88.
     */
    private static RuntimeException createException90(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(91);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(91, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "1150127848", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915F0D87921553B6E32DB52C599D5C1DB3EEA7549C215BBF23C86B734B885E138FDC1363ABED2AB53815BD"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(91, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 92. A new descriptor starts the final run of three in this group.
     */
    private static RuntimeException createException91(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(92);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(92, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-570611575", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(92, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 93, sharing slot 92's descriptor.
     */
    private static RuntimeException createException92(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(93);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(93, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-397955877", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(93, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 94, the last exception factory of the methodHandle() group.
     */
    private static RuntimeException createException93(Object string) {
        CallSiteCache cache = CallSiteCache.cells.get(94);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(94, CallSiteCache.site(methodHandle(), MethodHandles.lookup(), "-483901442", methodType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(94, null, error);
            }
        }

        try {
            return (RuntimeException) ((CallSite) cache.get()).getTarget().invokeExact(string);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 95. Links a two-argument site of type (Object, Object)Location from
     * createLocationType() and returns the Location the target produces. Both arguments arrive as
     * Object, so any conversion happens inside the linked target.
     */
    private static Location createLocation(Object worldObj, Object positionObj) {
        CallSiteCache linked = CallSiteCache.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(95,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-902958475", createLocationType(),
                        "28271DE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FF06C0367D5AB65B1694921248A9E130B82C6C87580AA2B3EB12A2224DF75BC56C7444B44450ACD21447A9E12BAF3806DA0141FDA0EA13A2205ABF1FC8776C40B1510CCFDC1645F2E929FA4F53995E5CA5B4BB50873910F51AD3706B56F2601381C41254E6C42BB36413894C18ACA8A4148B3B5AFE008869734EA4550DCFED1B47A4ED368C6C4A8E7C05A2AFA400AA1716C6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(95, null, error);
            }
        }
        try {
            // The Location cast and the two Object arguments make up the exact call type.
            return (Location) ((CallSite) linked.get()).getTarget().invokeExact(worldObj, positionObj);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Must equal the call shape in createLocation, or site() rejects the linked target.
     */
    private static MethodType createLocationType() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Location.class, parameters);
    }

    /**
     * Slot 96. Takes a primitive long and returns a Field. The long is not boxed, because
     * findFieldType() declares a long parameter and invokeExact matches it directly.
     */
    private static Field findField(long token) {
        CallSiteCache linked = CallSiteCache.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(96,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1041846338", findFieldType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5DD46575B938CD78694EF25C1E8EDA5854B8EE28A46048C47F1AA2ADB400D47C07A24EC6233763B055508BD21955B2E425B22C5D8A5A5CA6ACEB77813F58BF16D2727446A91F1A8EC91E52A4A714AD62458E4B488BAEA25CC12F4AFB1FCE6D304AAB55119492074ABCF121B32C6C87580AA2B39D5498287AE611C96D246B871929"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(96, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Parameter long, result Field, matching findField's cast and argument.
     */
    private static MethodType findFieldType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 97. Passes bootstrapType() as the requested type to the linking call, then invokes the
     * target with one Object and expects a RuntimeException.
     */
    private static RuntimeException createRuntimeException1(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(97,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1722662941", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(97, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 98, linked the same way as slot 97 but with its own name argument.
     */
    private static RuntimeException createRuntimeException2(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(98,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1043949570", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(98, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 99. Shares the descriptor used by slots 97 and 98.
     */
    private static RuntimeException createRuntimeException3(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(99,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1584298857", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(99, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 100. If linking raises a LinkageError, the error is cached and rethrown on every call.
     */
    private static RuntimeException createRuntimeException4(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(100,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1429788628", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(100, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 101. Same one-argument call as its neighbours; only the slot and name differ.
     */
    private static RuntimeException createRuntimeException5(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(101,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1202584487", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(101, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 102. The returned exception may be null if the target returns null.
     */
    private static RuntimeException createRuntimeException6(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(102,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-74354959", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(102, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 103. A thread that loses the race to fill the slot uses the stored cell.
     */
    private static RuntimeException createRuntimeException7(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(103,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1561819846", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(103, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 104, the last of the first run of these factories before callVoidSite.
     */
    private static RuntimeException createRuntimeException8(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(104,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2009008048", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(104, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 105. Three Object arguments and no result. Using invokeExact as a statement with no
     * cast makes the symbolic return type void, which matches callVoidType().
     */
    private static void callVoidSite(Object first, Object second, Object third) {
        CallSiteCache linked = CallSiteCache.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(105,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-307287445", callVoidType(),
                        "28271DE75D1ACED61848AEE728A070128A5810E9B0EA5AD46573FD1188727041AE5F1381CE5847BCEB6BA06E07A75601A0EEB24E852656E45BC2776B46A94950B0D1165FB8FA7FE85506DA0141FDA0EA13A2205ABF1FC8776C40B1510CCFDC1645F2E929FA4F53995E5CA5B4BB50873910F51AD3706B56F2601381C41254E6C42BB36413894C18ACA8A4148B3B5AFE008869734EA4550DCFED1B47A4ED368C6C4A8E7C05A2AFA400AA1716C6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(105, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(first, second, third);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Three Object parameters and a void result, the exact shape callVoidSite invokes.
     */
    private static MethodType callVoidType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }

    /**
     * Slot 106, resuming the one-argument factories that use bootstrapType() as the requested
     * type.
     */
    private static RuntimeException createRuntimeException9(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(106,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1992140915", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(106, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 107. Failures while linking are kept in this slot only.
     */
    private static RuntimeException createRuntimeException10(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(107,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1759480643", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(107, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 108. Same flow; pass rethrows anything the target throws unchanged.
     */
    private static RuntimeException createRuntimeException11(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(108,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1000554740", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(108, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 109, the last factory of this run.
     */
    private static RuntimeException createRuntimeException12(Object argument) {
        CallSiteCache linked = CallSiteCache.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(109,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "335161303", bootstrapType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D56473FA15D1783043BC5E18CFEF0248A9E129A44644885C03B3A8BF55D5770EA8469D782507915D1ACFD61848AEE728A070138A5810E8A0BD00A2224DF75BC56C7444B4445085D3034FA9F16B916F5D925C01FC8DBF4989625DE51FCC706B00B8461A8EC95856B1E93DA47113BB5512BEA4A276813B5AD502C2776B14996A56B6"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(109, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(argument);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Slot 110. The (int) cast gives invokeExact an int return type, so the target must return a
     * primitive int, not an Integer.
     */
    private static int idFromLong(long token) {
        CallSiteCache linked = CallSiteCache.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(110,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1480065691", idFromLongType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5FD46575B93D9D28271BE75545C8F75E6AB7E932A02C508A5714E882BC5A9D3E04"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(110, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(token);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Parameter long, result int, matching idFromLong's call.
     */
    private static MethodType idFromLongType() {
        Class<?>[] parameters = {long.class};
        return MethodType.methodType(int.class, parameters);
    }

    /**
     * Slot 111. Three Object arguments and a Field result. The argument names come from this
     * method's signature; the linked target decides how they are used.
     */
    private static Field findDeclaredField(Object lookupOwner, Object className, Object fieldName) {
        CallSiteCache linked = CallSiteCache.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(111,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "912465085", fieldLookupType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB301C60155F102C636734EB35750A3D11655AEB308AB624A8A161FA6AFB714BD394DF91AC0225345BC461ECFD11648BAA707AD624F98025A8BABB14D8F6253F11AC0366D4ABB5C1A83C95860B4ED28A538"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(111, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupOwner, className, fieldName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Shared by the three-argument Field sites at slots 111 and 112.
     */
    private static MethodType fieldLookupType() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, parameters);
    }

    /**
     * Slot 112. Its descriptor differs from slot 111's in one character, so the two sites resolve
     * separately.
     */
    private static Field findDeclaredFieldAlt(Object lookupOwner, Object className, Object fieldName) {
        CallSiteCache linked = CallSiteCache.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(112,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "488379892", fieldLookupType(),
                        "28271BE75D1ACED61848AEE728A070128A5810E9B0EA58D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB301C60155F102C636734EB35750A3D11655AEB308AB624A8A161FA6AFB714BD394DF91AC0225345BC461ECFD11648BAA707AD624F98025A8BABB14D8F6253F11AC0366D4ABB5C1A83C95860B4ED28A538"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(112, null, error);
            }
        }
        try {
            return (Field) ((CallSite) linked.get()).getTarget().invokeExact(lookupOwner, className, fieldName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
	/**
	 * Slot 113. The (int) cast and long argument require intFromLongType() to describe (long)int.
	 */
	private static int callIntSite113(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(113);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					113,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"662480463",
						intFromLongType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA5FD46575B93D9D28271BE75645C8F75E6AB7E932A02C508A5714E8B3B55D82285CE45BE1707A43B90B"
					),
					null
				);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(113, null, error);
			}
		}

		try {
			return (int)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 114. Takes a long and returns a Class through the site typed by classFromLongType().
	 */
	private static Class callClassSite114(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(114);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(114, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "583213214", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(114, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Long.TYPE is the primitive long class, so the site takes an unboxed long.
	 */
	private static MethodType classFromLongType() {
		Class[] clases = new Class[]{Long.TYPE};
		return MethodType.methodType(Class.class, clases);
	}

	/**
	 * Slot 115, with the same descriptor as slot 114 but its own cell.
	 */
	private static Class callClassSite115(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(115);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(115, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1784076443", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(115, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 116. Three Object arguments and a Field result. fieldFromObjectsType() must describe
	 * that shape for the exact call to match.
	 */
	private static Field callFieldSite116(Object object, Object object1, Object object2) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(116);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					116,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"-771442939",
						fieldFromObjectsType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA59D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB601C60716DC1EC66F7E00B1511187920543BBE421A27713AD5016ABA5EB"
					),
					null
				);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(116, null, error);
			}
		}

		try {
			return (Field)((CallSite)callSiteCache.get()).getTarget().invokeExact(object, object1, object2);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 117. Its descriptor differs from slot 116's in one character.
	 */
	private static Field callFieldSite117(Object object, Object object1, Object object2) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(117);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(
					117,
					CallSiteCache.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"-1178637512",
						fieldFromObjectsType(),
						"28271BE75D1ACED61848AEE728A070128A5810E9B0EA58D46573FA15D1783043BC5E18CFFE1B47AEFB7F8D695D9D585CABA0BE5CC11E4BE21DC97E2463B7510981921B47B3EF6B826F5D984A48EE8DBA5A982C10FC15C97E305DB8561385DE03099BE121AD6707D1084BF3FBB601C60716DC1EC66F7E00B1511187920543BBE421A27713AD5016ABA5EB"
					),
					null
				);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(117, null, error);
			}
		}

		try {
			return (Field)((CallSite)callSiteCache.get()).getTarget().invokeExact(object, object1, object2);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	/**
	 * Slot 118, the highest index the 119-cell array allows.
	 */
	private static Class callClassSite118(long l) {
		CallSiteCache callSiteCache = (CallSiteCache)CallSiteCache.cells.get(118);
		if (callSiteCache == null) {
			try {
				callSiteCache = CallSiteCache.keep(118, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1895969585", classFromLongType(), "28271BE75D1ACED61848AEE728A070128A5810E9B0EA5ED46575B938CD78694EF25C1E8EDA5865B1E937B23806DA0147FDA7EA13A46473FA15D1783043BC5E18CFCF1240B1ED27B52C7A825C1FA3FA"), null);
			} catch (LinkageError error) {
				callSiteCache = CallSiteCache.keep(118, null, error);
			}
		}

		try {
			return (Class)((CallSite)callSiteCache.get()).getTarget().invokeExact(l);
		} catch (Throwable thrown) {
			throw CallSiteCache.pass(thrown);
		}
	}

	// Holds either a linked call site or the linkage error it failed with, one slot per call site.
	private static final class CallSiteCache {
		/**
		 * One cell per site, indices 0 to 118. A new site needs an index no other method uses, and
		 * an index past 118 needs a larger array. Cells start null and are filled at most once.
		 */
		static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(119);
		/**
		 * The linked object: a CallSite, or for slot 1 the linking MethodHandle. It is null when
		 * linking failed.
		 */
		final Object value;
		/**
		 * Non-null only when linking failed; get() checks it before value.
		 */
		final LinkageError error;

		CallSiteCache(Object object, LinkageError linkageError) {
			this.value = object;
			this.error = linkageError;
		}

		/**
		 * compareAndSet from null means the first keep for an index wins and later ones are
		 * dropped. Returning the cell read back, not the new object, makes every caller use the
		 * winner.
		 */
		static CallSiteCache keep(int i, Object object, LinkageError linkageError) {
			cells.compareAndSet(i, null, new CallSiteCache(object, linkageError));
			return (CallSiteCache)cells.get(i);
		}

		Object get() {
			if (this.error != null) {
				// The stored error is thrown again on every call, so a failed site never retries.
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Calls the linking handle with the given arguments, where index 2 must be the requested
		 * MethodType. The result must be a CallSite whose target type equals that MethodType
		 * exactly.
		 */
		static Object site(MethodHandle methodHandle, Object... arrayOfObject) {
			try {
				Object object = methodHandle.invokeWithArguments(arrayOfObject);
				// A non-CallSite result throws ClassCastException. That is not an Error, so the
				// catch below wraps it in BootstrapMethodError.
				if (!(object instanceof CallSite)) {
					throw new ClassCastException();
				} else if (!((CallSite)object).getTarget().type().equals(arrayOfObject[2])) {
					throw new WrongMethodTypeException();
				} else {
					return object;
				}
			} catch (Error error) {
				// Errors, LinkageErrors included, pass through as they are, so callers can cache
				// them.
				throw error;
			} catch (Throwable thrown) {
				// Everything else, including the two exceptions thrown above, is wrapped so the
				// callers' LinkageError catch sees it.
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Calls a linking handle that has at least two parameters and a Lookup first, then passes
		 * the result through the identity handle for the class at index 2. That casts the result
		 * to that class, and a wrong type ends as a BootstrapMethodError.
		 */
		static Object constant(MethodHandle methodHandle, Object... arrayOfObject) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					Object result = methodHandle.invokeWithArguments(arrayOfObject);
					return MethodHandles.identity((Class)arrayOfObject[2]).invoke(result);
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
			// A LinkageError cause is returned as it is.
			if (reflectiveOperationException.getCause() instanceof LinkageError) {
				return (LinkageError)reflectiveOperationException.getCause();
			} else {
				// Default for any other reflective failure; the checks below replace it for
				// access, method and field failures.
				LinkageError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
				if (reflectiveOperationException instanceof IllegalAccessException) {
					error = new IllegalAccessError(reflectiveOperationException.getMessage());
				}

				if (reflectiveOperationException instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(reflectiveOperationException.getMessage());
				}

				if (reflectiveOperationException instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(reflectiveOperationException.getMessage());
				}

				// Example: a NoSuchMethodException without a cause becomes a NoSuchMethodError
				// whose cause is that exception. When a cause exists, the cause is attached
				// instead.
				error.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
				return error;
			}
		}

		// Rethrows any throwable without the compiler requiring it to be declared.
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			// The unchecked cast lets any Throwable leave without a throws clause. Callers write
			// throw pass(t), so the compiler sees that path end.
			throw (T)throwable;
		}
	}
}
