/*
 * Keeps two per-player maps keyed by UUID: a last accepted Location and a ViolationTracker.
 * Teleport, respawn, world-change, world-unload and move events update the locations, and
 * getLastLocation and correctGroundedMove read them back. handleMove routes each move by axis, and
 * onPlayerMove refreshes the stored location only when the position is inside a block.
 * correctGroundedMove rewrites the event's destination, records a flag and schedules a follow-up
 * TeleportTask. The rest is static plumbing: helpers that each link a method-handle call site
 * once, keep it (or its LinkageError) in a numbered CallSiteCache cell, and invoke it to build
 * exceptions, resolve classes or fields, or run other targets.
 */
package me.dradalia.anticheat;
import me.dradalia.aac.AAC;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.util.Vector;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import javax.xml.bind.DatatypeConverter;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;


/**
 * Implements four roles at once: Bukkit event listener, per-player data holder, move handler and
 * check. One instance therefore owns both maps that the event methods and handleMove share.
 */
public class ExceptionSites2 implements Listener, PlayerDataHandler, MoveEventHandler, Check3 {
    private AAC plugin;
    /**
     * Last accepted location per player. Most writers store a clone, so later changes to an
     * event's Location object do not reach the stored value. As a ConcurrentHashMap it rejects
     * null keys and null values, so putting a null location throws NullPointerException.
     */
    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<>();
    private final Map lastMoveEvents = new ConcurrentHashMap<>();
    /**
     * ViolationTracker per player, filled by setPlayerData and emptied by removePlayerData.
     * onPlayerTeleport also drops an entry when an unknown-cause teleport arrives for a player who
     * has one.
     */
    private final Map<UUID, ViolationTracker> cache = new ConcurrentHashMap<>();
    /**
     * Parallel to cachedStrings and indexed by the same slot number. A slot holds its original
     * String until resolveClass or resolveField replaces it with the resolved Class or Field, and
     * that replacement is how those methods tell a resolved slot from an unresolved one.
     */
    private static Object[] cachedObjects;
    /**
     * Decoded text per slot. A null entry means decodeString has not yet processed that slot, and
     * it fills the entry on first request.
     */
    private static String[] cachedStrings;

    static {
        // Runs once, when the class is initialised and before any instance is built, so the static
        // tables are set up before any instance method can use them.
        initSites();
    }

    /**
     * The plugin is kept for two uses: scheduling the delayed tasks, and the reflective field read
     * in correctGroundedMove.
     */
    public ExceptionSites2(AAC plugin) {
        this.plugin = plugin;
    }

    /**
     * A second call for the same player replaces the earlier tracker; a null tracker throws,
     * because ConcurrentHashMap refuses null values.
     */
    public void setPlayerData(ViolationTracker data, Player player) {
        cache.put(player.getUniqueId(), data);
    }

    /**
     * Only the tracker is dropped. Any stored last location stays until a respawn, a world change,
     * a world unload or a teleport path clears it.
     */
    public void removePlayerData(Player player) {
        cache.remove(player.getUniqueId());
    }

    // Stores the teleport target as the player's last location; an unknown-cause teleport of a
    // player with registered data instead drops that data (and the last location for some data types).
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Read once into a local. Every later branch tests this copy, so the route is fixed for
        // the whole call. When it is true, a player without tracker data gets the target stored,
        // and one with data gets nothing stored, whatever the cause.
        boolean flag = AlertManager.isFlagged();
        l1: {
            PlayerTeleportEvent checked = null;
            l2: {
                boolean containsKey;
                l3: {
                    int state;
                    try {
                        // Whether the player has a tracker decides the starting state. With no
                        // tracker the handler goes straight to the destination comparison; with
                        // one it first looks at the teleport cause.
                        containsKey = this.cache.containsKey(event.getPlayer().getUniqueId());
                        if (flag) {
                            break l3;
                        }
                        // State 1 means "compare destination with origin"; state 0 means "player
                        // has data, inspect the cause first". The loop below switches between
                        // them.
                        if (!containsKey) {
                            state = 1;
                        } else {
                            checked = event;
                            state = 0;
                        }
                    } catch (RuntimeException e) {
                        // A failure in the lookup is passed to teleportLookupFailed and its result
                        // is thrown, so the handler ends without storing anything.
                        throw teleportLookupFailed(e);
                    }
                    // Small state machine. State 0 with a non-UNKNOWN cause falls back to state 1,
                    // so a player with data and an ordinary teleport is treated like one without
                    // data.
                    while (true) {
                        RuntimeException e;
                        l5: {
                            l6: {
                                l7: {
                                    l8: {
                                        RuntimeException e1;
                                        l9: {
                                            RuntimeException e2;
                                            l10: {
                                                // State 1 with flag false records the event in
                                                // checked and falls through to the destination
                                                // comparison further down; the continue and break
                                                // here are reached only when flag is true.
                                                if (state != 0) {
                                                    try {
                                                        checked = event;
                                                        if (flag) {
                                                            state = 0;
                                                            continue;
                                                        }
                                                    } catch (RuntimeException e3) {
                                                        e = e3;
                                                        break l5;
                                                    }
                                                    try {
                                                        if (flag) {
                                                            break l2;
                                                        }
                                                    } catch (RuntimeException e3) {
                                                        e2 = e3;
                                                        break l10;
                                                    }
                                                } else if (!flag) {
                                                    RuntimeException e3;
                                                    l11: {
                                                        Object data;
                                                        try {
                                                            if (checked.getCause() != TeleportCause.UNKNOWN) {
                                                                state = 1;
                                                                continue;
                                                            }
                                                            // Re-reads the tracker from cache instead of reusing
                                                            // the earlier containsKey result, because the
                                                            // object's type decides whether the last location is
                                                            // also removed.
                                                            data = this.cache.get(event.getPlayer().getUniqueId());
                                                            if (flag) {
                                                                break l7;
                                                            }
                                                        } catch (RuntimeException e4) {
                                                            try {
                                                                throw teleportCauseCheckFailed(e4);
                                                            } catch (RuntimeException e5) {
                                                                e3 = e5;
                                                                break l11;
                                                            }
                                                        }
                                                        try {
                                                            // containsKey is reused to hold whether the tracker
                                                            // is a HashProvider. The block after the label reads
                                                            // it as "also remove the last location".
                                                            containsKey = data instanceof HashProvider;
                                                            break l8;
                                                        } catch (RuntimeException e4) {
                                                            e3 = e4;
                                                        }
                                                    }
                                                    // Any failure while reading the cause or the tracker
                                                    // ends up here, and the result of
                                                    // teleportDataCheckFailed is thrown.
                                                    throw teleportDataCheckFailed(e3);
                                                }
                                                try {
                                                    Location to;
                                                    try {
                                                        // Destination of the teleport, compared with the
                                                        // origin next.
                                                        to = checked.getTo();
                                                        if (flag) {
                                                            return;
                                                        }
                                                    } catch (RuntimeException e3) {
                                                        e2 = e3;
                                                        break l10;
                                                    }
                                                    // containsKey now means "destination equals origin".
                                                    // Example: a teleport from (0,64,0) to (0,64,0)
                                                    // gives true and goes on to the cause check, where
                                                    // an UNKNOWN cause returns without storing; a
                                                    // destination of (5,64,0) gives false and is stored
                                                    // at once.
                                                    containsKey = to.equals(event.getFrom());
                                                    if (!flag) {
                                                        // With flag false this leaves the state loop, and
                                                        // the code below the loop reads containsKey to
                                                        // choose between storing directly and checking the
                                                        // cause.
                                                        break;
                                                    }
                                                    break l8;
                                                } catch (RuntimeException e3) {
                                                    e1 = e3;
                                                    break l9;
                                                }
                                            }
                                            try {
                                                throw teleportTargetFailed(e2);
                                            } catch (RuntimeException e3) {
                                                e1 = e3;
                                            }
                                        }
                                        throw teleportCompareFailed(e1);
                                    }
                                    // Chooses how to clean up. resetState 1 removes the stored
                                    // location straight away (HashProvider tracker). resetState 0
                                    // first re-reads the tracker and tests it for
                                    // TeleportResetData.
                                    Object data = null;
                                    int resetState;
                                    if (!containsKey) {
                                        data = this.cache.get(event.getPlayer().getUniqueId());
                                        resetState = 0;
                                    } else {
                                        resetState = 1;
                                    }
                                    while (true) {
                                        RuntimeException e1;
                                        if (resetState != 0) {
                                            try {
                                                // Drops the player's last location, so until a new
                                                // one is stored getLastLocation falls back to the
                                                // player's current location.
                                                data = lastLocations.remove(event.getPlayer().getUniqueId());
                                                if (!flag) {
                                                    break;
                                                }
                                                resetState = 0;
                                                continue;
                                            } catch (RuntimeException e2) {
                                                e1 = e2;
                                            }
                                        } else {
                                            if (flag) {
                                                break l6;
                                            }
                                            try {
                                                // A TeleportResetData tracker also loses its last
                                                // location; any other tracker type keeps it and only
                                                // the tracker itself is removed below.
                                                if (!(data instanceof TeleportResetData)) {
                                                    break;
                                                }
                                                resetState = 1;
                                                continue;
                                            } catch (RuntimeException e2) {
                                                e1 = e2;
                                            }
                                        }
                                        throw teleportResetFailed(e1);
                                    }
                                }
                                do {
                                    // Removes the tracker on every unknown-cause path; with flag
                                    // false the do-while body runs exactly once.
                                    this.cache.remove(event.getPlayer().getUniqueId());
                                } while (flag);
                            }
                            try {
                                // With flag false the handler returns here, so an unknown-cause
                                // teleport of a player with data never reaches the store at the
                                // end of the method.
                                if (!flag) {
                                    return;
                                }
                                state = 1;
                                continue;
                            } catch (RuntimeException e1) {
                                e = e1;
                            }
                        }
                        throw teleportLoopFailed(e);
                    }
                }
                // Reached when the destination equals the origin (containsKey true), or when flag
                // is true and the player has data; a false value skips straight to storing the
                // target.
                if (!containsKey) {
                    break l1;
                }
                checked = event;
            }
            RuntimeException e;
            l13: {
                try {
                    TeleportCause cause = checked.getCause();
                    if (flag) {
                        return;
                    }
                    // A non-UNKNOWN cause still stores the target. Only the UNKNOWN case returns
                    // below without storing.
                    if (cause != TeleportCause.UNKNOWN) {
                        break l1;
                    }
                } catch (RuntimeException e1) {
                    try {
                        throw teleportFinalCauseFailed(e1);
                    } catch (RuntimeException e2) {
                        e = e2;
                        break l13;
                    }
                }
                try {
                    // Same-spot teleport with UNKNOWN cause: nothing is stored and the previous
                    // last location stays.
                    return;
                } catch (RuntimeException e1) {
                    e = e1;
                }
            }
            throw teleportReturnFailed(e);
        }
        // Cloned so that plugins changing the event's destination object afterwards cannot alter
        // the stored value.
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // MONITOR with ignoreCancelled false: runs after every other priority, even for cancelled
        // events. The next getLastLocation call then returns the player's current location until a
        // new one is stored.
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // A stored location from the previous world would otherwise be compared against positions
        // in the new one, so it is dropped on every world change.
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // The recorder runs on the main thread 40 ticks later (two seconds at the normal 20 ticks
        // per second). With no ignoreCancelled set, cancelled toggles are scheduled too.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleRecorder(this, event), 40);
    }

    public ViolationTracker getPlayerData(Player player) {
        // Returns null when setPlayerData has not been called for this player or removePlayerData
        // has since cleared it.
        return cache.get(player.getUniqueId());
    }

    // Refreshes the player's last location from the move origin when the stored one is missing,
    // in another world, too far away or clearly below, or when the position is near a block.
    private void onPlayerMove(PlayerMoveEvent event, BlockPosition position) {
        // The traces in this method assume flag is false; all branch decisions read this single
        // local.
        boolean flag = AlertManager.isFlagged();
        Map<UUID, Location> locations;
        UUID uniqueId;
        l1: {
            boolean check;
            l2: {
                RuntimeException e;
                l3: {
                    RuntimeException e1;
                    l4: {
                        RuntimeException e2;
                        l5: {
                            try {
                                // Gate for the whole method: when ExceptionSites.isInsideBlock
                                // reports false, the next check returns and nothing is stored.
                                check = ExceptionSites.isInsideBlock(position);
                                if (flag || flag) {
                                    break l2;
                                }
                            } catch (RuntimeException e3) {
                                try {
                                    throw moveInsideCheckFailed(e3);
                                } catch (RuntimeException e4) {
                                    e2 = e4;
                                    break l5;
                                }
                            }
                            try {
                                try {
                                    // Not inside a block: the method leaves without touching
                                    // lastLocations.
                                    if (!check) {
                                        return;
                                    }
                                } catch (RuntimeException e3) {
                                    e2 = e3;
                                    break l5;
                                }
                                locations = this.lastLocations;
                                uniqueId = event.getPlayer().getUniqueId();
                                if (flag) {
                                    break l1;
                                }
                            } catch (RuntimeException e3) {
                                e1 = e3;
                                break l4;
                            }
                            try {
                                // check is reused to mean "a last location is already stored".
                                // When it is false, control jumps to the final store at the end of
                                // the method.
                                check = locations.containsKey(uniqueId);
                                break l2;
                            } catch (RuntimeException e3) {
                                e = e3;
                                break l3;
                            }
                        }
                        try {
                            throw moveInsideResultFailed(e2);
                        } catch (RuntimeException e3) {
                            e1 = e3;
                        }
                    }
                    try {
                        throw moveLookupFailed(e1);
                    } catch (RuntimeException e2) {
                        e = e2;
                    }
                }
                throw moveContainsFailed(e);
            }
            RuntimeException e;
            l6: {
                l7: {
                    l8: {
                        int cmp;
                        l9: {
                            int state;
                            l10: {
                                RuntimeException e1;
                                l11: {
                                    l12: {
                                        Location from;
                                        l13: {
                                            RuntimeException e2;
                                            l14: {
                                                RuntimeException e3;
                                                l15: {
                                                    RuntimeException e4;
                                                    l16: {
                                                        try {
                                                            // No stored location yet: falls through to the
                                                            // labelled store near the end, which saves the
                                                            // move's origin.
                                                            if (!check) {
                                                                break l7;
                                                            }
                                                            from = event.getFrom();
                                                            if (flag) {
                                                                break l13;
                                                            }
                                                        } catch (RuntimeException e5) {
                                                            try {
                                                                throw moveFromFailed(e5);
                                                            } catch (RuntimeException e6) {
                                                                e4 = e6;
                                                                break l16;
                                                            }
                                                        }
                                                        try {
                                                            World world;
                                                            try {
                                                                world = from.getWorld();
                                                                if (flag) {
                                                                    state = 0;
                                                                    break l10;
                                                                }
                                                            } catch (RuntimeException e5) {
                                                                e4 = e5;
                                                                break l16;
                                                            }
                                                            // Different worlds cannot be compared by distance,
                                                            // so a world mismatch skips the distance and height
                                                            // tests and stores the origin at once.
                                                            if (world != this.lastLocations.get(event.getPlayer()
                                                                    .getUniqueId()).getWorld()) {
                                                                break l12;
                                                            }
                                                        } catch (RuntimeException e5) {
                                                            e3 = e5;
                                                            break l15;
                                                        }
                                                        try {
                                                            // Same world: the origin is re-read and the method
                                                            // goes on to the distance test.
                                                            from = event.getFrom();
                                                            break l13;
                                                        } catch (RuntimeException e5) {
                                                            e2 = e5;
                                                            break l14;
                                                        }
                                                    }
                                                    try {
                                                        throw moveWorldFailed(e4);
                                                    } catch (RuntimeException e5) {
                                                        e3 = e5;
                                                    }
                                                }
                                                try {
                                                    throw moveWorldCompareFailed(e3);
                                                } catch (RuntimeException e4) {
                                                    e2 = e4;
                                                }
                                            }
                                            throw moveFromReloadFailed(e2);
                                        }
                                        l17: {
                                            RuntimeException e2;
                                            l18: {
                                                RuntimeException e3;
                                                l19: {
                                                    try {
                                                        if (flag) {
                                                            state = 0;
                                                            break l10;
                                                        }
                                                        // Squared 3D distance between the move origin and
                                                        // the stored location; the limit 3.0 therefore means
                                                        // a true distance of about 1.73 blocks.
                                                        double distanceSquared = from.distanceSquared(this.lastLocations.get(event.getPlayer()
                                                                .getUniqueId()));
                                                        // Three-way comparison result. Exactly 3.0 gives 0
                                                        // and does not count as too far.
                                                        cmp = distanceSquared > 3.0 ? 1 : distanceSquared == 3.0 ? 0 : -1;
                                                        if (flag) {
                                                            break l17;
                                                        }
                                                    } catch (RuntimeException e4) {
                                                        try {
                                                            throw moveDistanceFailed(e4);
                                                        } catch (RuntimeException e5) {
                                                            e3 = e5;
                                                            break l19;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            // Example: stored (0,64,0), origin (2,64,0) gives
                                                            // 4.0, which is more than 3.0, so the origin is
                                                            // stored; origin (1,64.5,0) gives 1.25 and goes on
                                                            // to the height test.
                                                            if (cmp > 0) {
                                                                break l12;
                                                            }
                                                        } catch (RuntimeException e4) {
                                                            e3 = e4;
                                                            break l19;
                                                        }
                                                        // Positive when the origin is higher than the stored
                                                        // location.
                                                        double heightDiff = event.getFrom().getY()
                                                                - this.lastLocations.get(event.getPlayer()
                                                                .getUniqueId()).getY();
                                                        // Example: stored Y 64.0 and origin Y 64.5 gives
                                                        // 0.5, which is more than 0.2, so the origin is
                                                        // stored; origin Y 64.1 gives 0.1 and goes on to the
                                                        // near-block test.
                                                        cmp = heightDiff > 0.2 ? 1 : heightDiff == 0.2 ? 0 : -1;
                                                        break l17;
                                                    } catch (RuntimeException e4) {
                                                        e2 = e4;
                                                        break l18;
                                                    }
                                                }
                                                try {
                                                    throw moveDistanceCompareFailed(e3);
                                                } catch (RuntimeException e4) {
                                                    e2 = e4;
                                                }
                                            }
                                            throw moveHeightFailed(e2);
                                        }
                                        try {
                                            if (flag) {
                                                break l9;
                                            }
                                            // Height rise of 0.2 or less: state 1 sends control
                                            // through the state loop to the isNearBlock check,
                                            // instead of storing now.
                                            if (cmp <= 0) {
                                                state = 1;
                                                break l10;
                                            }
                                        } catch (RuntimeException e2) {
                                            try {
                                                throw moveHeightCompareFailed(e2);
                                            } catch (RuntimeException e3) {
                                                e1 = e3;
                                                break l11;
                                            }
                                        }
                                    }
                                    try {
                                        // Stores a clone of the origin for the world-change,
                                        // distance and height cases, then state 0 makes the loop
                                        // below return.
                                        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                                        state = 0;
                                        break l10;
                                    } catch (RuntimeException e2) {
                                        e1 = e2;
                                    }
                                }
                                throw moveStoreFailed(e1);
                            }
                            // With flag false, state 0 returns at once and state 1 breaks out to
                            // the near-block check.
                            try {
                                while (true) {
                                    if (state == 0) {
                                        if (flag) {
                                            state = 1;
                                            continue;
                                        }
                                        return;
                                    }
                                    if (!flag) {
                                        break;
                                    }
                                    state = 0;
                                }
                            } catch (RuntimeException e1) {
                                throw moveStateFailed(e1);
                            }
                            try {
                                try {
                                    if (flag || flag) {
                                        break l8;
                                    }
                                } catch (RuntimeException e1) {
                                    throw moveFlagFailed(e1);
                                }
                                // Last chance to refresh: a close, not-higher origin is stored
                                // only when ExceptionSites.isNearBlock is true for the position.
                                cmp = ExceptionSites.isNearBlock(position) ? 1 : 0;
                            } catch (RuntimeException e1) {
                                throw moveNearCheckFailed(e1);
                            }
                        }
                        try {
                            // Not near a block: the earlier stored location is kept unchanged.
                            if (cmp == 0) {
                                return;
                            }
                            // Near a block: the origin replaces the stored location, as a clone.
                            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                        } catch (RuntimeException e1) {
                            throw moveNearStoreFailed(e1);
                        }
                    }
                    try {
                        // Returns after the near-block store; only the no-stored-location path
                        // reaches the store below.
                        if (!flag) {
                            return;
                        }
                    } catch (RuntimeException e1) {
                        e = e1;
                        break l6;
                    }
                }
                try {
                    // Path for a player with no stored location: prepares map and key for the put
                    // that follows the label.
                    locations = this.lastLocations;
                    uniqueId = event.getPlayer().getUniqueId();
                    break l1;
                } catch (RuntimeException e1) {
                    e = e1;
                }
            }
            throw moveFinalStoreFailed(e);
        }
        // Final store for a player inside a block with nothing stored yet.
        locations.put(uniqueId, event.getFrom().clone());
    }


    /**
     * Get the stored location of a player, or their current location if none is stored
     *
     * @param player Player to get last location of
     * @return The Location
     */
    public Location getLastLocation(Player player) {
        // Reads the map twice. A null stored value falls back to the player's live location, so
        // callers always get a non-null Location as long as player.getLocation does.
        return lastLocations.get(player.getUniqueId()) == null ? player.getLocation() : lastLocations.get(player.getUniqueId());
    }

    /**
     * Handle a move event
     *
     * @param event    Event to handle
     * @param vertical Was the player moving vertically?
     * @param to       What block were they moving to?
     */
    @Override
    public void handleMove(PlayerMoveEvent event, boolean vertical, boolean horizontal, BlockPosition from, BlockPosition to) {
        // Combined vertical and horizontal moves only refresh the stored location through
        // onPlayerMove. The axis-specific checks run only when exactly one flag is set.
        if (vertical && horizontal) {
            onPlayerMove(event, from);
            return;
        }
        // Pure vertical move: checked against the origin block only.
        if (vertical) {
            checkVerticalMovement(event, from);
            return;
        }

        // Horizontal movement
        if (horizontal) {
            // Pure horizontal move: the only path that also uses the destination block. A move
            // with neither flag set does nothing.
            checkHorizontalMovement(event, from, to);
        }
    }

    /**
     * Stores the location of a flying player. Always returns true.
     *
     * @param event Event called
     * @return Always true
     */
    @Override
    public boolean isExempt(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        // The result is true either way. Only the side effect differs: non-flying players store
        // nothing.
        if (!player.isFlying()) {
            return true;
        }
        // Stores the player's current location, without an explicit clone, as the last location
        // for flying players on each move event checked here.
        lastLocations.put(event.getPlayer().getUniqueId(), event.getPlayer().getLocation());
        return true;
    }

    /**
     * Listener for unloading worlds; drops stored locations in the unloaded world
     *
     * @param event Event to handle
     */
    @EventHandler
    public void onWorldUnload(WorldUnloadEvent event) {
        // Keys are collected first and removed in a second pass, so lastLocations is not changed
        // while its entry set is being iterated.
        Set<UUID> toRemove = new HashSet<>();
        for (Map.Entry<UUID, Location> entry : this.lastLocations.entrySet()) {
            Location location = entry.getValue();
            // Uses equals on the stored location's world; entries in other worlds are kept.
            if (location.getWorld().equals(event.getWorld())) {
                toRemove.add(entry.getKey());
            }
        }
        // Removing these entries means a later getLastLocation for these players returns their
        // live location.
        for (UUID uuid : toRemove) {
            this.lastLocations.remove(uuid);
        }
    }

    /**
     * Correct a grounded move
     *
     * @param p        The ViolationTracker object to use
     * @param player   Player to handle
     * @param event    The PlayerMoveEvent
     * @param offset   Incorrect vertical offset
     * @param useLastY Whether the stored location may be used
     */
    public void correctGroundedMove(ViolationTracker p, final Player player, PlayerMoveEvent event, double offset, boolean useLastY) {
        try {
            // Forces the offset to be at most -0.1, so the correction always moves down. Example:
            // 0.3 becomes -0.1, and -0.5 stays -0.5.
            offset = offset > -0.1 ? -0.1 : offset;

            // Reads a field, found by a numeric key, from the plugin object. The value is cast to
            // ExceptionSites2 and passed with the player to lookupLocation94, which yields the
            // stored location used below.
            Location lastLocation = lookupLocation94((ExceptionSites2) lookupField95(279152871335144L).get(plugin), player);
            // The stored-location shortcut is used only when one exists and the caller allowed it
            // through useLastY.
            if (lastLocation != null && useLastY) {
                Location lastFrom = event.getFrom();
                double dx = Math.abs(lastFrom.getX() - lastLocation.getX());
                double dz = Math.abs(event.getFrom().getZ() - lastLocation.getZ());
                // Horizontal distance only. Example: origin (10,70,10), stored (11,65,12) gives dx
                // 1, dz 2, distance about 2.24, which is under 3; the origin is also higher, so
                // the player is sent back to the stored spot.
                double distance = Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dz, 2.0));
                // Close to the stored location and above it: go back there
                if (distance < 3.0 && event.getFrom().getY() > lastLocation.getY()) {
                    // Sends the player to the stored location and returns early, so no flag is
                    // recorded and no TeleportTask is scheduled on this path.
                    event.setTo(lastLocation);
                    return;
                }
            }

            // The object returned by getFrom is the base point; it is changed in place below when
            // a collision limits the drop.
            final Location to = event.getFrom();

            // Calculate if this is going to put the player through a wall
            BoundingBox box = new BoundingBox(to.toVector(), 0.6, 1.65);
            // The player's box stretched vertically by the negative offset covers the space the
            // player would pass through when moved down.
            BoundingBox fromBox = box.expand(new Vector(0.0, offset, 0.0));
            // Any block boxes overlapping that swept space decide whether the full offset can be
            // applied.
            List<BoundingBox> nearby = CollisionUtil2.getCollidingBoxes(player, fromBox);

            Location target;
            // Nothing in the way: the target is the origin moved down by the whole offset, as a
            // new clone.
            if (nearby.isEmpty()) {
                // Empty, we can teleport in this location
                target = to.clone().add(0.0, offset, 0.0);
            } else {
                // Highest top of a colliding box that is still below the player
                double maxY = fromBox.getMin().getY();
                // Keeps the highest box top that lies above the swept box's bottom and strictly
                // below the player's feet. Example: with tops 69.8 and 70.2 and feet at 70.0, 69.8
                // is chosen.
                for (BoundingBox nearbyBox : nearby) {
                    if (nearbyBox.getMax().getY() > maxY && nearbyBox.getMax().getY() < to.getY()) {
                        maxY = nearbyBox.getMax().getY();
                    }
                }

                // If no box qualified, maxY still equals the swept bottom and the origin's Y is
                // left unchanged.
                if (maxY != fromBox.getMin().getY()) {
                    // Places the player on top of the highest blocking box instead of inside it.
                    to.setY(maxY);
                }
                // In the collision case the target is the origin object itself, possibly with its
                // Y changed.
                target = to;
            }

            // Save fall distance
            final float fallDistance = player.getFallDistance();

            // Move the player to the corrected location
            final double finalOffset = offset;
            final Location finalLocation = target;
            // The destination is set before the flag and the task, so the move is corrected even
            // if a later step throws.
            event.setTo(target);

            // Set a violation
            recordFlag(this, p, player);

            // Schedule the follow-up task
            plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new TeleportTask(this, player, finalOffset, fallDistance, event, finalLocation));
        } catch (Throwable undeclared) {
            // rethrow always throws, so any Throwable, checked or not, leaves the method
            // unchanged; the throw keyword only satisfies the compiler.
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller show up in this instance.
     */
    static Map getLocations(ExceptionSites2 sites2) {
        return sites2.lastLocations;
    }

    /**
     * Returns its argument unchanged.
     */
    private static RuntimeException passThrough(RuntimeException ex) {
        return ex;
    }

    /**
     * Returns a slot index into cachedStrings after making sure that slot holds decoded text. It
     * runs at most once per slot: the slot is chosen by the top bits of id, and the rest of id
     * supplies the key.
     */
    private static int decodeString(long id) {
        // The top 18 bits select the slot, so id values must map to an index below the table
        // length or an ArrayIndexOutOfBoundsException follows.
        final int index = (int) (id >>> 46);
        // Already decoded: the cached text is reused and the key bits are ignored.
        if (cachedStrings[index] != null) return index;

        final Object cache = cachedObjects[index];

        int shift;
        // Six bits starting at bit 42 choose a shift amount from this table. Bits 46 and 47 are
        // shared with the slot index.
        switch ((int) ((id >>> 42) & 63)) {
            case 0:
                shift = 50;
                break;
            case 1:
                shift = 39;
                break;
            case 2:
                shift = 13;
                break;
            case 3:
                shift = 42;
                break;
            case 4:
                shift = 35;
                break;
            case 5:
                shift = 31;
                break;
            case 6:
                shift = 28;
                break;
            case 7:
                shift = 0;
                break;
            case 8:
                shift = 24;
                break;
            case 9:
                shift = 46;
                break;
            case 10:
                shift = 8;
                break;
            case 11:
                shift = 55;
                break;
            case 12:
                shift = 53;
                break;
            case 13:
                shift = 34;
                break;
            case 14:
                shift = 22;
                break;
            case 15:
                shift = 19;
                break;
            case 16:
                shift = 38;
                break;
            case 17:
                shift = 25;
                break;
            case 18:
                shift = 45;
                break;
            case 19:
                shift = 23;
                break;
            case 20:
                shift = 9;
                break;
            case 21:
                shift = 54;
                break;
            case 22:
                shift = 15;
                break;
            case 23:
                shift = 4;
                break;
            case 24:
                shift = 44;
                break;
            case 25:
                shift = 10;
                break;
            case 26:
                shift = 57;
                break;
            case 27:
                shift = 63;
                break;
            case 28:
                shift = 27;
                break;
            case 29:
                shift = 14;
                break;
            case 30:
                shift = 49;
                break;
            case 31:
                shift = 2;
                break;
            case 32:
                shift = 61;
                break;
            case 33:
                shift = 7;
                break;
            case 34:
                shift = 37;
                break;
            case 35:
                shift = 30;
                break;
            case 36:
                shift = 60;
                break;
            case 37:
                shift = 51;
                break;
            case 38:
                shift = 6;
                break;
            case 39:
                shift = 52;
                break;
            case 40:
                shift = 40;
                break;
            case 41:
                shift = 18;
                break;
            case 42:
                shift = 21;
                break;
            case 43:
                shift = 59;
                break;
            case 44:
                shift = 56;
                break;
            case 45:
                shift = 43;
                break;
            case 46:
                shift = 58;
                break;
            case 47:
                shift = 16;
                break;
            case 48:
                shift = 62;
                break;
            case 49:
                shift = 26;
                break;
            case 50:
                shift = 48;
                break;
            case 51:
                shift = 29;
                break;
            case 52:
                shift = 36;
                break;
            case 53:
                shift = 1;
                break;
            case 54:
                shift = 33;
                break;
            case 55:
                shift = 17;
                break;
            case 56:
                shift = 11;
                break;
            case 57:
                shift = 47;
                break;
            case 58:
                shift = 3;
                break;
            case 59:
                shift = 5;
                break;
            case 60:
                shift = 32;
                break;
            case 61:
                shift = 20;
                break;
            case 62:
                shift = 41;
                break;
            default:
                shift = 12;
                break;
        }
        final int s = shift;

        // Builds six key values from 7-bit groups of id: group 0 from bits 35 to 41, down to group
        // 5 from bits 0 to 6.
        final int[] key = new int[6];
        // Each group minus the shift, wrapped into 0 to 127. Example: a group of 5 with shift 12
        // gives -7, which becomes 121; a group of 20 gives 8.
        for (int i = 0; i < 6; ++i)
            if ((key[i] = (int) ((id >>> 7 * (5 - i)) & 127) - s) < 0) key[i] += 128;

        // Works on a copy of the slot's original object, which is cast to String; a slot already
        // replaced by a Class or Field would throw ClassCastException here.
        final char[] c = ((String) cache).toCharArray();
        for (int i = 0; i < c.length; ++i) {
            final int k = key[i % key.length];
            // A zero key value stops the loop, so characters from that position on keep their
            // original values. Example: if key[3] is 0, only characters 0 to 2 are changed.
            if (k == 0) break;
            c[i] ^= k;
        }

        // Stores the result, so the check at the top returns early on every later call for this
        // slot.
        cachedStrings[index] = new String(c);
        return index;
    }

    /**
     * Sets up four slots. Every decoded-string entry starts null, so each slot is decoded on first
     * use.
     */
    private static void initStrings() {
        final String[] strings = new String[4];
        final Object[] c = {
                "",
                "",
                "",
                "",
        };

        // Both arrays are assigned together; decodeString, resolveClass and resolveField all read
        // them by the same index.
        cachedStrings = strings;
        cachedObjects = c;
    }

    /**
     * Turns a slot into a Class once and caches it. The slot index comes from indexOf109, and a
     * slot still holding its String is treated as unresolved.
     */
    private static Class resolveClass(long id) {
        final int index = indexOf109(id);
        final Object cache = cachedObjects[index];
        try {
            // Class.forName uses the decoded name from cachedStrings and the class loader of this
            // class, then overwrites the slot so later calls skip loading.
            if (cache instanceof String)
                return (Class) (cachedObjects[index] = Class.forName(cachedStrings[index]));
        } catch (Exception e) {
            // Any loading failure is rethrown as a RuntimeException that carries only the
            // original's toString text, not the original exception as cause.
            throw new RuntimeException(e.toString());
        }
        return (Class) cache;
    }

    /**
     * Linear scan of the class's own declared fields. Both the name and the exact field type must
     * match; inherited fields are not searched. Returns null when nothing matches.
     */
    private static Field findDeclaredField(Class cls, String name, Class fieldType) {
        Field[] fields = cls.getDeclaredFields();
        for (Field f : fields)
            if (f.getName().equals(name) && f.getType() == fieldType) return f;

        return null;
    }

    /**
     * Checks the class itself and then each of its directly implemented interfaces, one level
     * only. Superclasses are not searched, and null means no match.
     */
    private static Field findField(Class cls, String name, Class fieldType) {
        Field f;
        // The class's own fields are tried before any interface, so a declared field shadows an
        // interface constant with the same name and type.
        if ((f = declaredFieldSite110(cls, name, fieldType)) != null) return f;

        final Class[] i = cls.getInterfaces();
        if (i != null) for (int j = 0; j < i.length; ++j)
            if ((f = interfaceFieldSite111(i[j], name, fieldType)) != null) return f;

        return null;
    }

    /**
     * Resolves a slot to a Field and caches it. The decoded text holds three parts separated by
     * character code 8: the owner class id, the field name and the field type id, both ids in base
     * 36.
     */
    private static Field resolveField(long id) {
        final int index = indexSite112(id);
        final Object cache = cachedObjects[index];
        // Already resolved: returns the cached Field without parsing.
        if (!(cache instanceof String)) return (Field) cache;

        final String s = cachedStrings[index];

        int i1 = s.indexOf(8);
        // Example: the text "1z", char 8, "count", char 8, "2a" gives class id 71 (1 times 36 plus
        // 35), name "count" and type id 82 (2 times 36 plus 10).
        final Class cls = classSite113(Long.parseLong(s.substring(0, i1), 36));
        i1++;
        // A missing second separator makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        final int i2 = s.indexOf(8, i1);
        final String name = s.substring(i1, i2);
        i1 = i2 + 1;
        final Class fieldType = classSite114(Long.parseLong(s.substring(i1), 36));
        Field f;

        // Walk up the class hierarchy, checking interfaces at each level
        Class current = cls;
        while (true) {
            // At each level the class's own fields are tried first, then its direct interfaces;
            // the first match is cached in the slot and returned.
            if ((f = declaredFieldSite115(current, name, fieldType)) != null) {
                cachedObjects[index] = f;
                return f;
            }
            final Class[] i = current.getInterfaces();
            if (i != null) for (int j = 0; j < i.length; ++j)
                if ((f = interfaceFieldSite116(i[j], name, fieldType)) != null) {
                    cachedObjects[index] = f;
                    return f;
                }

            if (current.getName().equals("")) {
                StringBuffer b = new StringBuffer();
                b.append("").append(cls.getName()).append(' ').append(fieldType.getName()).append(' ').append(name);
                throw new RuntimeException(b.toString());
            }
            // Moves one level up the hierarchy for the next round of the loop.
            current = current.getSuperclass();
            // When the top of the hierarchy is passed, the search continues from a class obtained
            // through classSite117 instead of ending.
            if (current == null) current = classSite117(186486858513932L);
        }
    }

    // Bootstrap for the call sites below: resolves the encoded target and returns it wrapped in a constant call site.
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type,
            String parameter) {
        try {
            // The parameter is decoded and split into at least four parts: handle kind, owner
            // class name, method name and descriptor. Fewer parts throw inside the outer try and
            // become a BootstrapMethodError.
            String[] parts = decryptString(parameter, 1669492354).split(decryptString("", 358682525));
            // Integer.valueOf rejects non-numeric text with NumberFormatException, which the outer
            // catch also turns into BootstrapMethodError.
            int handleType = Integer.valueOf(parts[0]);
            String className = parts[1];
            String methodName = parts[2];
            String descriptor = parts[3];
            Object interceptor = null;
            MethodHandle impl;
            Object interceptor1;
            try {
                ClassLoader targetLoader;
                // Loads the owner with this class's loader and initialize set to true, so its
                // static initialisers run during linking.
                Class<?> target = Class.forName(className, true, targetLoader = ExceptionSites2.class.getClassLoader());
                // The descriptor's class names are resolved with the same loader as the owner.
                MethodType impType = MethodType.fromMethodDescriptorString(descriptor,
                        targetLoader);
                // Kinds 182 and 185 are both looked up as virtual methods, 184 as a static method;
                // any other value fails linking.
                switch (handleType) {
                    case 182 :
                    case 185 :
                        impl = lookup.findVirtual(target, methodName, impType);
                        break;
                    case 184 :
                        impl = lookup.findStatic(target, methodName, impType);
                        break;
                    default :
                        throw new BootstrapMethodError();
                }
                // Adapts the found handle to the requested call-site type. If the types cannot be
                // converted, asType throws and the call site is not linked.
                impl = impl.asType(type);
                // Loads a helper class by decoded name; the next line loads the parameter type of
                // its constructor the same way.
                Class<?> interceptorClass = Class
                        .forName(decryptString("", -1209483959), true, targetLoader);
                Class<?> methodHandleClass = Class.forName(decryptString("", -402840639), true, targetLoader);
                // Wraps the adapted handle in a new helper instance, then calls a decoded
                // single-argument method on it with the same handle.
                interceptor1 = interceptorClass.getConstructor(methodHandleClass).newInstance(impl);
                interceptorClass.getMethod(decryptString("", -489910415), methodHandleClass)
                        .invoke(interceptor1, impl);
            } catch (Throwable throwable) {
                // Every inner failure is replaced by a BootstrapMethodError without a cause, so
                // the original exception is not kept.
                throw new BootstrapMethodError();
            }
            // Calls a decoded no-argument method on the helper instance; its result must be a
            // MethodHandle or the cast below throws.
            Method method = interceptor1.getClass().getMethod(decryptString("", -1257695423));
            // A ConstantCallSite's target never changes, so the handle chosen here is the one
            // every later call through this site uses.
            return new ConstantCallSite((MethodHandle) method.invoke(interceptor1));
        } catch (Throwable throwable) {
            // Also catches failures of the reflective steps after the inner try, again without
            // keeping a cause.
            throw new BootstrapMethodError();
        }
    }

    // Decodes a hex string; the key also depends on the name of the calling method.
    private static String decryptString(String encrypt, int kite) {
        // Input must be even-length hex; otherwise parseHexBinary throws IllegalArgumentException
        // before any decoding.
        byte[] bytes = DatatypeConverter.parseHexBinary(encrypt);
        // Part of the key is the hash of the direct caller's method name, so the same input gives
        // a different result from a caller with a different name.
        int indyInt = new Throwable().getStackTrace()[1].getMethodName().hashCode();
        for (int i = 0; i < bytes.length; i++) {
            byte indyTemp;
            // Each byte gets a base key from a 25-entry table chosen by its position modulo 25;
            // position 25 reuses entry 0.
            switch (i % 25) {
                case 0 :
                    indyTemp = (byte) 0xf6;
                    break;
                case 1 :
                    indyTemp = (byte) 0xae;
                    break;
                case 2 :
                    indyTemp = 0x71;
                    break;
                case 3 :
                    indyTemp = 0x4d;
                    break;
                case 4 :
                    indyTemp = 0x25;
                    break;
                case 5 :
                    indyTemp = 0x59;
                    break;
                case 6 :
                    indyTemp = (byte) 0xb9;
                    break;
                case 7 :
                    indyTemp = (byte) 0xc4;
                    break;
                case 8 :
                    indyTemp = (byte) 0xbd;
                    break;
                case 9 :
                    indyTemp = (byte) 0xe3;
                    break;
                case 10 :
                    indyTemp = (byte) 0xf3;
                    break;
                case 11 :
                    indyTemp = 0x24;
                    break;
                case 12 :
                    indyTemp = 0x38;
                    break;
                case 13 :
                    indyTemp = (byte) 0xba;
                    break;
                case 14 :
                    indyTemp = (byte) 0xdd;
                    break;
                case 15 :
                    indyTemp = 0x6a;
                    break;
                case 16 :
                    indyTemp = (byte) 0xc2;
                    break;
                case 17 :
                    indyTemp = 0x04;
                    break;
                case 18 :
                    indyTemp = (byte) 0x9d;
                    break;
                case 19 :
                    indyTemp = (byte) 0xe1;
                    break;
                case 20 :
                    indyTemp = (byte) 0x9b;
                    break;
                case 21 :
                    indyTemp = 0x0d;
                    break;
                case 22 :
                    indyTemp = 0x22;
                    break;
                case 23 :
                    indyTemp = (byte) 0xfa;
                    break;
                case 24 :
                    indyTemp = (byte) 0x95;
                    break;
                default :
                    throw new BootstrapMethodError();
            }
            // Starts each byte at 25 and is changed only inside the mixing loop.
            int kiteTemp = 25;
            // The bound is re-evaluated each pass with the updated kite. kite also stays changed
            // for the following bytes. Example: kite of -5 gives -5 % 3 = -2, so no pass runs and
            // kiteTemp stays 25.
            for (int j = 0; j < kite % 3; j++) {
                kite ^= indyInt;
                // Rotates right by j, because Java uses only the low five bits of a negative shift
                // count. With j equal to 0 the value is unchanged, since x | x is x.
                kiteTemp = kiteTemp >>> j | kiteTemp << -j;
                indyTemp ^= kiteTemp - 1;
                kiteTemp++;
            }
            // Combines table entry, mixed counter and kite; only the low eight bits of the result
            // affect the byte.
            bytes[i] ^= (byte) (indyTemp ^ (kiteTemp ^ kite));
        }
        // Bytes become text through the platform default charset.
        return new String(bytes);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to the inferred T is unchecked and erased, so any Throwable, checked ones
        // included, is thrown without being declared. The method never returns normally.
        throw (T) throwable;
    }

    // Each site links its call site on first use and caches it in its own cell.
    private static void invokeSite() {
        // Cell 0 holds this no-argument void site. An empty cell is linked and stored on first
        // use; later calls reuse the stored entry.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", voidType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linking failure is stored as well, so later calls throw that same error from
                // get instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        // The target is invoked with no arguments and its type must be exactly ()void for
        // invokeExact to accept it.
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable t) {
            // Whatever the target throws leaves unchanged through pass, checked exceptions
            // included.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 1 caches the handle that every other helper passes to CallSiteCache.site: a static
     * method of this class with bootstrapType's signature, the same shape as bootstrap's parameter
     * list.
     */
    private static java.lang.invoke.MethodHandle lookupHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // MethodHandles.lookup() here has this class's private access, which lets
                // findStatic reach a private static method.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ExceptionSites2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to a matching LinkageError before being
                // stored, so the cell always holds either a handle or a LinkageError.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // With a stored error, get throws it; each site helper calls this inside its own linking
        // try, so the same error is then stored in that helper's cell too.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType, String) returning Object, the parameter order that
     * CallSiteCache.site relies on when it reads the requested type from the third argument.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * ()void, the type invokeSite links and then invokes exactly.
     */
    private static MethodType voidType() {
        Class<?>[] paramTypes = {};
        return MethodType.methodType(void.class, paramTypes);
    }

    /**
     * Cell 2. Returns, rather than throws, the exception the linked target builds; whether it is
     * thrown is left to the caller. The argument is passed through unchanged, null included.
     */
    private static RuntimeException exceptionSite1(Object site) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                // lookupHandle is evaluated inside this try, so a LinkageError stored in cell 1 is
                // caught here and stored in cell 2 as well.
                linked = CallSiteCache.keep(2,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            // The Object argument and the RuntimeException cast give the symbolic type
            // (Object)RuntimeException; invokeExact throws WrongMethodTypeException unless the
            // target's type is exactly that.
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * (Object)RuntimeException, the requested type for exceptionSite1 to exceptionSite14 and the
     * exact type their invokeExact calls use.
     */
    private static MethodType exceptionType() {
        Class<?>[] paramTypes = {Object.class};
        return MethodType.methodType(RuntimeException.class, paramTypes);
    }

    /**
     * Cell 3. Even with the same linking arguments as its neighbours, this helper links and caches
     * its own call site separately.
     */
    private static RuntimeException exceptionSite2(Object site) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4. If two threads find the cell empty together, both may link, but compareAndSet in
     * keep stores only the first result, and both threads then invoke that stored site.
     */
    private static RuntimeException exceptionSite3(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5. Once a LinkageError is stored here, every later call throws that same error object
     * from get, and pass lets it through unchanged.
     */
    private static RuntimeException exceptionSite4(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6. Exceptions thrown by the target itself while building the result are not wrapped:
     * pass rethrows them as they are.
     */
    private static RuntimeException exceptionSite5(Object site) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(site);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7. CallSiteCache.site turns non-Error failures into BootstrapMethodError, a
     * LinkageError subtype, so those failures are also caught by the catch below and cached.
     */
    private static RuntimeException exceptionSite6(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8. get returns the stored object, which is cast to CallSite; getTarget is read on every
     * call instead of being cached separately.
     */
    private static RuntimeException exceptionSite7(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. Index numbers must stay unique and below the 119 cells; sharing an index would hand
     * this helper another helper's call site.
     */
    private static RuntimeException exceptionSite8(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10. The lookup passed to CallSiteCache.site carries this class's private access, so the
     * linking method can resolve private members of this class.
     */
    private static RuntimeException exceptionSite9(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11. Linking happens lazily, on the first call, not when the class is initialised, so a
     * broken target shows up only when this helper is first used.
     */
    private static RuntimeException exceptionSite10(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12. A null cell is the only signal to link; any stored entry, success or error, stops
     * further linking attempts.
     */
    private static RuntimeException exceptionSite11(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13. The result is cast to RuntimeException before invokeExact checks the type, so the
     * target must declare that exact return type, not a subtype.
     */
    private static RuntimeException exceptionSite12(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14. The linking arguments are the empty name, exceptionType and an empty parameter, the
     * same as the other exceptionSite helpers up to this one.
     */
    private static RuntimeException exceptionSite13(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15. The last of the helpers that request exceptionType; the group that follows requests
     * bootstrapType instead.
     */
    private static RuntimeException exceptionSite14(Object message) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", exceptionType(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(message);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Helpers that bind each call site lazily and invoke its target.

    private static java.lang.RuntimeException resolveException15(Object owner) {
        // Cell 16. The name passed is a numeric string and the parameter a long hex string.
        // CallSiteCache.site rejects the linked site unless its target's type equals the requested
        // bootstrapType.
        CallSiteCache binding = CallSiteCache.cells.get(16);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(16, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1674475310", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 17. Only the numeric name differs from the helper before it; the hex parameter passed
     * here is the same text.
     */
    private static java.lang.RuntimeException resolveException16(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(17);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(17, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1617832880", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 18. Linking runs only while the cell is empty; after that, each call costs one array
     * read plus the invocation.
     */
    private static java.lang.RuntimeException resolveException17(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(18);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(18, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "195154330", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 19. A linking failure is kept permanently for this cell, so later calls keep throwing
     * it until the class is reloaded.
     */
    private static java.lang.RuntimeException resolveException18(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(19);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(19, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-218621477", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 20. invokeExact passes the owner argument unchanged, so a null owner reaches the target
     * as null.
     */
    private static java.lang.RuntimeException resolveException19(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(20);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(20, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1494970346", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 21. As with every helper here, a thrown Throwable, checked or not, escapes through pass
     * without being wrapped.
     */
    private static java.lang.RuntimeException resolveException20(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(21);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(21, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "200683302", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 22. The name string is the second argument the linking method receives, after the
     * lookup.
     */
    private static java.lang.RuntimeException resolveException21(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(22);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(22, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-2107089352", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 23. Concurrent first calls may build two call sites, but keep stores and returns only
     * the first.
     */
    private static java.lang.RuntimeException resolveException22(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(23);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(23, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1702659597", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 24. A successful result is stored with a null error, so get returns it without
     * throwing.
     */
    private static java.lang.RuntimeException resolveException23(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(24);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(24, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1545494865", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 25. The hex parameter is the fourth linking argument, after the lookup, the name and
     * the requested type.
     */
    private static java.lang.RuntimeException resolveException24(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(25);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(25, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-276850577", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 26. The stored entry is immutable, since CallSiteCache fields are final, so readers
     * never see a half-built entry.
     */
    private static java.lang.RuntimeException resolveException25(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(26);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(26, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1829694979", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 27. Uses the same parameter text as the helpers from cell 16 onward.
     */
    private static java.lang.RuntimeException resolveException26(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(27);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(27, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1680422846", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 28. The requested type is built anew by bootstrapType on each linking attempt and
     * compared by equals, not by identity.
     */
    private static java.lang.RuntimeException resolveException27(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(28);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(28, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1954286009", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 29. Its parameter text differs from the previous helpers in one character, so a
     * different linking input is passed.
     */
    private static java.lang.RuntimeException resolveException28(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(29);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(29, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-320105510", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 30. Shares the parameter text of cell 29; only the numeric name differs.
     */
    private static java.lang.RuntimeException resolveException29(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(30);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(30, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1400176218", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 31. If lookupHandle fails, this cell stores that failure as well, so it is not retried
     * here.
     */
    private static java.lang.RuntimeException resolveException30(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(31);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(31, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1059634110", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 32. The cast to CallSite throws ClassCastException if the stored value is something
     * else; pass rethrows it unchanged.
     */
    private static java.lang.RuntimeException resolveException31(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(32);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(32, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1359880363", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Cell 33. The last helper of this group that requests bootstrapType.
     */
    private static java.lang.RuntimeException resolveException32(Object owner) {
        CallSiteCache binding = CallSiteCache.cells.get(33);
        if (binding == null) {
            try {
                binding = CallSiteCache.keep(33, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1462588101", bootstrapType(),
                    "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
            } catch (LinkageError error) {
                binding = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) binding.get()).getTarget().invokeExact(owner);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

  /**
   * Cell 34. Same lazy link-and-invoke pattern, but the requested type comes from siteType, and
   * the target must match it for CallSiteCache.site to accept the call site.
   */
  private static RuntimeException createException33(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(34)) == null) {
         try {
            linked = CallSiteCache.keep(34, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "54788650", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(34, null, error);
         }
      }

      RuntimeException exception;
      // linked.get(), the cast and the invocation all sit inside this try, so whatever any of them
      // throws goes through CallSiteCache.pass.
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 35. The result is stored in a local first; behaviour is the same as returning it
   * directly.
   */
  private static RuntimeException createException34(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(35)) == null) {
         try {
            linked = CallSiteCache.keep(35, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1171313699", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(35, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 36. A target that returns null makes this helper return null, and the caller then
   * receives null instead of an exception.
   */
  private static RuntimeException createException35(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(36)) == null) {
         try {
            linked = CallSiteCache.keep(36, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "2105611458", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(36, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 37. Linking and invocation failures go through separate catches: the first stores the
   * error, the second only rethrows.
   */
  private static RuntimeException createException36(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(37)) == null) {
         try {
            linked = CallSiteCache.keep(37, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1245925739", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(37, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 38. The numeric name passed here is unique among these helpers, while the parameter text
   * is shared.
   */
  private static RuntimeException createException37(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(38)) == null) {
         try {
            linked = CallSiteCache.keep(38, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "228846824", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(38, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 39. A LinkageError thrown by get comes out through the catch and pass unchanged, so
   * callers see the original error type.
   */
  private static RuntimeException createException38(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(39)) == null) {
         try {
            linked = CallSiteCache.keep(39, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-697354861", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(39, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 40. Only a null cell leads to linking; the check and the store are separate steps, and
   * keep resolves any race between them.
   */
  private static RuntimeException createException39(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(40)) == null) {
         try {
            linked = CallSiteCache.keep(40, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "976572607", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(40, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 41. The lookup is created fresh on each linking attempt; it is only needed while linking.
   */
  private static RuntimeException createException40(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(41)) == null) {
         try {
            linked = CallSiteCache.keep(41, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1869714829", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(41, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 42. Apart from its index and name, this helper behaves the same as createException33.
   */
  private static RuntimeException createException41(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(42)) == null) {
         try {
            linked = CallSiteCache.keep(42, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1975719327", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(42, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 43. invokeExact's symbolic type here is (Object)RuntimeException, so siteType must
   * produce exactly that for the call to succeed.
   */
  private static RuntimeException createException42(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(43)) == null) {
         try {
            linked = CallSiteCache.keep(43, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1174287527", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(43, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 44. A failed link is kept, so fixing its cause has no effect on this cell for the rest of
   * the class's lifetime.
   */
  private static RuntimeException createException43(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(44)) == null) {
         try {
            linked = CallSiteCache.keep(44, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1437625235", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(44, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 45. pass is declared to return RuntimeException only so that throw can be written; it
   * always throws.
   */
  private static RuntimeException createException44(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(45)) == null) {
         try {
            linked = CallSiteCache.keep(45, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-770426707", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(45, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 46. Each call reads the cell again, so a value stored by another thread is seen on the
   * next call.
   */
  private static RuntimeException createException45(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(46)) == null) {
         try {
            linked = CallSiteCache.keep(46, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "640149345", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(46, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 47. The argument may be of any type; no check is made before it reaches the target.
   */
  private static RuntimeException createException46(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(47)) == null) {
         try {
            linked = CallSiteCache.keep(47, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "2089422325", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(47, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 48. The last helper that passes the shared parameter text of this group.
   */
  private static RuntimeException createException47(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(48)) == null) {
         try {
            linked = CallSiteCache.keep(48, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "859122182", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(48, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 49. Apart from its index and name, this helper behaves the same as the other
   * createException helpers.
   */
  private static RuntimeException createException48(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(49)) == null) {
         try {
            linked = CallSiteCache.keep(49, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "244787110", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BC8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F13C7F"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(49, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 50. Requested type siteType; the returned exception is passed back to the caller without
   * being thrown here.
   */
  private static RuntimeException createException49(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(50)) == null) {
         try {
            // The last string passed to CallSiteCache.site here differs from the one used by
            // createException33 to createException48. It cannot be replaced by that shared value.
            linked = CallSiteCache.keep(50, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "2105916709", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(50, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }


  /**
   * Cell 51. Shares the longer parameter text introduced at cell 50.
   */
  private static RuntimeException createException50(Object argument) {
      CallSiteCache linked;
      if ((linked = CallSiteCache.cells.get(51)) == null) {
         try {
            linked = CallSiteCache.keep(51, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-734844598", siteType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(51, null, error);
         }
      }

      RuntimeException exception;
      try {
         exception = (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(argument);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return exception;
   }
    // Each site links its call site once, caches it by index, then invokes it to build the exception.
    private static RuntimeException exceptionSite51(Object arg0) {
        // Cell 52. The type requested at linking comes from callSiteType. CallSiteCache.site
        // compares it with the linked target's type, and invokeExact then needs
        // (Object)RuntimeException.
        CallSiteCache state = CallSiteCache.cells.get(52);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        52,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "1477355581",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                // The failure is cached under the same index, so later calls do not link again.
                // They go straight to state.get(), and what that does for a stored error is
                // decided by CallSiteCache.
                state = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 53. The linking arguments are spread over several lines, but the order is the same:
     * handle, lookup, name, type, parameter.
     */
    private static RuntimeException exceptionSite52(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(53);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        53,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1602191463",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 54. A null result from get, which happens only if a null value was stored without an
     * error, would make getTarget throw NullPointerException through pass.
     */
    private static RuntimeException exceptionSite53(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(54);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        54,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1569836618",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 55. After the first successful call, later calls only read cell 55 and invoke the
     * target.
     */
    private static RuntimeException exceptionSite54(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(55);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        55,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "151596910",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 56. The error catch covers only LinkageError; any other Error from linking leaves the
     * cell empty.
     */
    private static RuntimeException exceptionSite55(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(56);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        56,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1415797712",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 57. The stored call site is shared by every thread calling this helper.
     */
    private static RuntimeException exceptionSite56(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(57);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        57,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1057295374",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 58. The returned exception keeps whatever stack trace the target gave it; this helper
     * adds no frames of its own.
     */
    private static RuntimeException exceptionSite57(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(58);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        58,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "25443955",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 59. invokeExact passes arg0 without boxing or conversion because its declared type is
     * Object.
     */
    private static RuntimeException exceptionSite58(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(59);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        59,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1610918388",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 60. Linking is attempted again only when the cell is still empty after a previous
     * failed attempt.
     */
    private static RuntimeException exceptionSite59(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(60);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        60,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1956335239",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 61. A LinkageError caught here is kept together with a null value, and get then always
     * throws it.
     */
    private static RuntimeException exceptionSite60(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(61);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        61,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "1900049091",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 62. The numeric name is passed as a String, not parsed, before it reaches the linking
     * method.
     */
    private static RuntimeException exceptionSite61(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(62);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        62,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-2032736285",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 63. Every helper in this run passes callSiteType, so changing that method changes what
     * all of them request.
     */
    private static RuntimeException exceptionSite62(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(63);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        63,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "651142075",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 64. Apart from its index and name, this helper behaves the same as exceptionSite51.
     */
    private static RuntimeException exceptionSite63(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(64);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        64,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "300649952",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 65. Two concurrent first callers may both call CallSiteCache.site, and the result that
     * keep stores first is used by both.
     */
    private static RuntimeException exceptionSite64(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(65);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        65,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "1347843117",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 66. The stored ConstantCallSite, if that is what linking returns, keeps the same target
     * for the life of the class.
     */
    private static RuntimeException exceptionSite65(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(66);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        66,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "2047994008",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 67. Exceptions thrown by the target's code come out unchanged, not as a
     * BootstrapMethodError.
     */
    private static RuntimeException exceptionSite66(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(67);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        67,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-581085219",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 68. The last helper requesting callSiteType; from the next one on, the requested type
     * is bootstrapType again.
     */
    private static RuntimeException exceptionSite67(Object arg0) {
        CallSiteCache state = CallSiteCache.cells.get(68);
        if (state == null) {
            try {
                state = CallSiteCache.keep(
                        68,
                        CallSiteCache.site(
                                lookupHandle(),
                                MethodHandles.lookup(),
                                "-1876758137",
                                callSiteType(),
                                "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"
                        ),
                        null
                );
            } catch (LinkageError error) {
                state = CallSiteCache.keep(68, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) state.get()).getTarget().invokeExact(arg0);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Each site is linked on first use and kept in CallSiteCache.cells under its index.
    private static RuntimeException site68(Object p0) {
        // Cell 69. Requests bootstrapType, so the linked target must have exactly that type for
        // CallSiteCache.site to accept it; the type check happens only once, during linking.
        CallSiteCache linked = CallSiteCache.cells.get(69);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(69,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "663235899", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                // The LinkageError is stored in the cell in place of a site, so later calls find a
                // non-null entry and do not retry linking. Any other exception thrown by
                // CallSiteCache.site skips keep, so the cell stays empty and the next call tries to link
                // again.
                linked = CallSiteCache.keep(69, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            // invokeExact declares Throwable, but this method declares no checked exceptions, so
            // whatever CallSiteCache.pass returns must be unchecked. It is thrown here, so a failure
            // never comes back as a return value.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 70. If linking succeeds but the invocation fails, nothing is stored about that failure;
     * the next call invokes again.
     */
    private static RuntimeException site69(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(70);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(70,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-2022210057", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(70, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 71. The lookup's private access is used only while linking, not during the later
     * invocations.
     */
    private static RuntimeException site70(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(71);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(71,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-151445583", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(71, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 72. Apart from its index and name, this helper behaves the same as site68.
     */
    private static RuntimeException site71(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(72);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(72,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-2056643198", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(72, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 73. A null p0 is forwarded as is; checking it is left to the target.
     */
    private static RuntimeException site72(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(73);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(73,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1632662539", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(73, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 74. The error stored for this cell is the same object on every later throw, so its
     * stack trace shows the first failed call.
     */
    private static RuntimeException site73(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(74);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(74,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1966350834", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(74, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 75. Linking is deferred to the first call, so loading this class does not depend on the
     * targets being present.
     */
    private static RuntimeException site74(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(75);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(75,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-693858789", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(75, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 76. The last of this run that uses the first form of the long parameter text.
     */
    private static RuntimeException site75(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(76);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(76,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "749672191", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6ECB4E2B82B33B0CA61CA018AAA9E0825B190E2F159442412B6CFB7F4F82C3DAD966FC703D6E48F526FC8"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(76, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 77. Passes a shorter parameter text that differs from the helpers before it, so it
     * links to a different target.
     */
    private static RuntimeException site76(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(77);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(77,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "535159448", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C2F49B4D4A0A8C72C3DA7DC7C9D49B5EA8D0E69FC84F9A17C5D6E71B2C3B8F3FE2F32E5"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(77, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 78. Shares the parameter text of cell 77; only the numeric name differs.
     */
    private static RuntimeException site77(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(78);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(78,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "664264740", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C2F49B4D4A0A8C72C3DA7DC7C9D49B5EA8D0E69FC84F9A17C5D6E71B2C3B8F3FE2F32E5"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(78, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 79. Passes a third form of the parameter text, shared with the next few helpers.
     */
    private static RuntimeException site78(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(79);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(79,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "277038616", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(79, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 80. Same linking text as cell 79; each cell still links independently.
     */
    private static RuntimeException site79(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(80);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(80,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "924263407", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(80, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 81. A thread that loses the race in keep gets the winner's stored entry, so all callers
     * use one call site.
     */
    private static RuntimeException site80(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(81,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1270927311", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(81, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 82. The invocation is wrapped in a try that catches Throwable, so even Errors thrown by
     * the target go through pass.
     */
    private static RuntimeException site81(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(82,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "206667383", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(82, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 83. Apart from its index and name, this helper behaves the same as site79.
     */
    private static RuntimeException site82(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(83,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1017134067", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(83, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 84. The last helper using the third form of the parameter text.
     */
    private static RuntimeException site83(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(84,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1877232746", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E6FA83CBFA2573B5D660D50F95E48C4627FF92BDAB65120D50B88FB2E8F93333B2D87D890198E6D00836A5D8C4"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(84, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 85. Uses a shorter parameter text, shared with cell 86.
     */
    private static RuntimeException site84(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(85,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1887274335", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E68983"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(85, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 86. Shares its linking text with cell 85 but keeps its own cell and call site.
     */
    private static RuntimeException site85(Object p0) {
        CallSiteCache linked = CallSiteCache.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(86,
                        CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "813462662", bootstrapType(),
                        "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E68983"),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(86, null, error);
            }
        }
        try {
            return (RuntimeException) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Each site links its call site on first use, caches it (or the linkage error) by index, then invokes its target.
    private static RuntimeException site86(Object value) {
        // Cell 87. The requested type comes from type2, qualified with the class name but
        // otherwise the same as the earlier helpers, and the target must match it when linked.
        CallSiteCache callsitecache = CallSiteCache.cells.get(87);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(87, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "738118597", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F7FB2125BBCB21F60C98FC9A1B0BF187F78F634C2F49E68983"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(87, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 88. Passes a different parameter text from cell 87, shared by the helpers up to cell
     * 91.
     */
    private static RuntimeException site87(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(88);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(88, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1248382320", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(88, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 89. Apart from its index and name, this helper behaves the same as site87.
     */
    private static RuntimeException site88(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(89);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(89, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1501520827", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(89, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 90. The value argument is passed on unchanged, whatever its runtime type.
     */
    private static RuntimeException site89(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(90);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(90, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "277774393", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(90, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 91. Last helper sharing the parameter text introduced at cell 88.
     */
    private static RuntimeException site90(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(91);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(91, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-895212015", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0F8BE2D00B33F59AFBBE3A4C3758B3D4F6F0F83230BA9659C91295E1AA072AF190F68F634C2F49E6898F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(91, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 92. Passes a longer parameter text, reused by several helpers after it.
     */
    private static RuntimeException site91(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(92);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(92, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-790791237", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(92, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 93. Same linking text as cell 92 and its own cell.
     */
    private static RuntimeException site92(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(93);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(93, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-851257012", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(93, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 94. Apart from its index and name, this helper behaves the same as site92.
     */
    private static RuntimeException site93(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(94);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(94, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1647878390", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(94, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 95. Two Object arguments and a Location result: invokeExact needs the target type to be
     * exactly (Object, Object)Location, which type3 requests at linking.
     */
    private static Location site94(Object first, Object second) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(95);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(95, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1745239397", ExceptionSites2.type3(), "B8F227132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFFCBBA867A5B2612BFD5B2ECFE3473BBD77ACF1480AAAF0527E794E0F13C652E4FBA8FBBF2FC2B35AA9642C90398F1960628A5CBA3F227132007F5ECB4E2B82B33B0CA61CA018AAA9E0825B1A1A9867A5B2612BFD5B2ECFE3473BBD77ACF1480AAAF0527E794E0F15946335AF2C2ACECFC2928F1DC78C30E8DAA8F0527E794E0E545452044B8D294E8E12519A8DC60D25BBDDFD63F"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(95, null, linkageerror);
            }
        }

        try {
            return (Location) ((CallSite) callsitecache.get()).getTarget().invokeExact(first, second);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (Object, Object)Location, the type both linking and invocation rely on for site94.
     */
    private static MethodType type3() {
        return MethodType.methodType(Location.class, new Class[]{Object.class, Object.class});
    }

    /**
     * Cell 96. Takes a primitive long, so invokeExact's type is (long)Field; a target declared
     * with a boxed Long would not match.
     */
    private static Field site95(long value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(96);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(96, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1690321726", ExceptionSites2.type4(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CF8CBBA803C652B5CABC1F6EBF62E3BF1CB6BC00C9CE68B4600F794FEAE2E137005EF9AB8BDBF0C31BB9665C90E8AEA930835B190F3A93A797A71B2D2BEA8F53537B5D07A890597F1961D3FB1A1FEAB6C4C330691CFABE0B82229B5D267D24F9CF39A0732B181FEAB6C4C33128DCCB8FEF23211B1CF6BE3169CEB8B5202C4D8C4"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(96, null, linkageerror);
            }
        }

        try {
            return (Field) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (long)Field. Long.TYPE is the primitive long class, not java.lang.Long.
     */
    private static MethodType type4() {
        return MethodType.methodType(Field.class, new Class[]{Long.TYPE});
    }

    /**
     * Cell 97. Back to type2 and the longer parameter text shared with cell 92.
     */
    private static RuntimeException site96(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(97);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(97, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-183635692", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(97, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 98. Apart from its index and name, this helper behaves the same as site96.
     */
    private static RuntimeException site97(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(98);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(98, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-995586424", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(98, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 99. A stored linking error here is separate from the errors stored for its neighbours.
     */
    private static RuntimeException site98(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(99);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(99, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1520416491", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(99, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 100. Index 100 is well within the 119 cells of CallSiteCache.
     */
    private static RuntimeException site99(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(100);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(100, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1024159042", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(100, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 101. The result is cast to RuntimeException before invokeExact checks the type, so the
     * target's declared return type must be exactly RuntimeException.
     */
    private static RuntimeException site100(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(101);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(101, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1538065666", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(101, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 102. Concurrent first calls behave as elsewhere: one stored site, possibly one
     * discarded.
     */
    private static RuntimeException site101(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(102);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(102, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1931075605", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(102, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 103. Apart from its index and name, this helper behaves the same as site96.
     */
    private static RuntimeException site102(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(103);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(103, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-56585808", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(103, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 104. The last RuntimeException-returning helper of this run; the next helper returns
     * nothing.
     */
    private static RuntimeException site103(Object value) {
        CallSiteCache callsitecache = CallSiteCache.cells.get(104);

        if (callsitecache == null) {
            try {
                callsitecache = CallSiteCache.keep(104, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1332061526", ExceptionSites2.type2(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError linkageerror) {
                callsitecache = CallSiteCache.keep(104, null, linkageerror);
            }
        }

        try {
            return (RuntimeException) ((CallSite) callsitecache.get()).getTarget().invokeExact(value);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
    /**
     * Cell 105. Three Object arguments and no result: the statement form of invokeExact gives the
     * symbolic type (Object, Object, Object)void, which must match the target exactly.
     */
    private static void invokeVoid(Object worldId, Object x, Object g) {
        CallSiteCache linked = CallSiteCache.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(105, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "385663666", voidObjectsType(), "B8F227132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFFCBBA86784C6E56B2CEAAE8FB212FF1D86FC54FA9BEB30634F9DEF0BF7E422849F2C5B7F3FE3425F1E962C7199CF7C44010A4C0AAF82F487B1591CDBCA8FC2F32ADD662C713D6E49E0A69CECADEA5674E6E5FA8CBB2EEE36F39B0CD67D219D6D593083FFB83A9867A5B2612BFD5B2ECFE3473BBCF6BC814D6F593083FFB83BD9A79483858AFEDB6F1F2052ABBD77A9D24A3ACA9"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(105, null, e);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(worldId, x, g);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (Object, Object, Object)void; Void.TYPE is the primitive void class, the same as void.class.
     */
    private static MethodType voidObjectsType() {
        Class[] classes = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, classes);
    }

    /**
     * Cell 106. Requests objectToExceptionType, and invokeExact needs (Object)RuntimeException.
     */
    private static RuntimeException makeException(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(106, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "345136531", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(106, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 107. Same parameter text as cell 106 with a different numeric name.
     */
    private static RuntimeException makeException2(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(107, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-411844273", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(107, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 108. Apart from its index and name, this helper behaves the same as makeException.
     */
    private static RuntimeException makeException3(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(108, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1374467228", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(108, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 109. The last of the four helpers requesting objectToExceptionType.
     */
    private static RuntimeException makeException4(Object localeName) {
        CallSiteCache linked = CallSiteCache.cells.get(109);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(109, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "89437263", objectToExceptionType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F0EABD77ACF0D9CC0870A23EE85FBA57B126871B7C1AFE6B82C3DB0DE21F41597F1960423DB89F1AF655D2852B39BE3B6AF7266BF8326EA0D9CAA940628ED9EFEAB6606205CBE8F89BCDB2F2EB9966CD30B92EC8B4623F085FBBE6C061151BCD9BCF5AC0C33ACDE21C41592EE961D69FB87F7A461063151BCD9BCF5B81030BFC06BD42D96F39A2C30FB9FE6F15173686B"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(109, null, e);
            }
        }
        try {
            return (RuntimeException)((CallSite)linked.get()).getTarget().invokeExact(localeName);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 110. The (int) cast together with the long argument makes the symbolic type (long)int,
     * which longIntType also requests at linking.
     */
    private static int getIntFromLong(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(110);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(110, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1694280866", longIntType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFACBBA803C607B0CE594E3E2AD6816F7F564C71698AA930828F9DED1A6745A3206"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(110, null, e);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (long)int with both types primitive, so no boxing happens at the invocation.
     */
    private static MethodType longIntType() {
        Class[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Integer.TYPE, classes);
    }

    /**
     * Cell 111. Overloads the three-argument findField by parameter types: this one takes Objects,
     * so calls with Class and String arguments resolve to the other overload.
     */
    private static Field findField(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(111);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(111, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "245459141", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E4AD6810B4D878C74F95E4910E69DD9DF3B966120D57BCD6B8A8FB2132B9965DD21290EB98520AF490E4AB3A452053BA8F9AEBF6332FE59042CC018FE4D00527F096BDB8704F2D58BED4F6C1FE2530BA82"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(111, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (Object, Object, Object)Field, shared by the four field-finding site helpers.
     */
    private static MethodType fieldThreeObjectsType() {
        Class[] classes = new Class[]{Object.class, Object.class, Object.class};
        return MethodType.methodType(Field.class, classes);
    }

    /**
     * Cell 112. Its parameter text differs by one character from cell 111's, so it links
     * separately to a different target.
     */
    private static Field findField2(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(112);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(112, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "1543182232", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFDCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E4AD6810B4D878C74F95E4910E69DD9DF3B966120D57BCD6B8A8FB2132B9965DD21290EB98520AF490E4AB3A452053BA8F9AEBF6332FE59042CC018FE4D00527F096BDB8704F2D58BED4F6C1FE2530BA82"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(112, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 113. Also (long)int, but with a different parameter text from cell 110.
     */
    private static int getInt2(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(113);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(113, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-234362246", longIntType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFACBBA803C607B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(113, null, e);
            }
        }
        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 114. The (Class) cast and the long argument give the symbolic type (long)Class,
     * matching classLongType.
     */
    private static Class classForId(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(114);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(114, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-591367391", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(114, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * (long)Class, requested at linking by the three classForId helpers.
     */
    private static MethodType classLongType() {
        Class[] classes = new Class[]{Long.TYPE};
        return MethodType.methodType(Class.class, classes);
    }

    /**
     * Cell 115. Same parameter text as cell 114; each helper still keeps its own linked site.
     */
    private static Class classForId2(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(115);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(115, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-863627135", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(115, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 116. Like cell 111, but with a different tail in its parameter text.
     */
    private static Field findField3(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(116);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(116, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1535728101", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFCCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(116, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 117. Like cell 116, but one character of the parameter text differs.
     */
    private static Field findField4(Object cls, Object field, Object type) {
        CallSiteCache linked = CallSiteCache.cells.get(117);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(117, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-1988118429", fieldThreeObjectsType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFDCBBA867F48375CF2CCB8E9F06F1FB2D87DD55BB5EF9E1F27B19DF3A472061249AFC9B7E0AC0C36BFCF6F890C98EB984605F290E1B92E000D57BCD6B8A8FB2132B9967CC30695E09C1D69D898F7A671127B0CE594E3E1AD6816F7F564C71698AA930828F9DEE0AF7345245EA98F9FEEF22C38E5"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(117, null, e);
            }
        }
        try {
            return (Field)((CallSite)linked.get()).getTarget().invokeExact(cls, field, type);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 118, the highest index that fits the 119-cell array.
     */
    private static Class classForId3(long id) {
        CallSiteCache linked = CallSiteCache.cells.get(118);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(118, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "-2125904897", classLongType(), "B8F221132C58F3CBB6E9E42F30BFCA20C7019AAB9B1E7CFBCBBA803C652B5CABC1F6EBF62E3BF1FA62C7138ABEC5587EAACBF4F03D636871B7C1AFE6B82C3DB0DE21D4059FE99A0A32B1B7FBAF794D7A"), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(118, null, e);
            }
        }
        try {
            return (Class)((CallSite)linked.get()).getTarget().invokeExact(id);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each lazily bootstrapped call site, or the linkage error it failed with, in a fixed cell.
    private static final class CallSiteCache {
    
        /**
         * Either the linked object or null when linking failed.
         */
        final Object value;
    
        /**
         * Non-null marks a failed link; get checks it before looking at the value.
         */
        final LinkageError error;
    
        /**
         * Both fields are final, so an entry never changes after it is published through the
         * array.
         */
        CallSiteCache(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }
    
        // The first result stored in a cell wins; later ones are discarded.
        static CallSiteCache keep(int id, Object v, LinkageError e) {
            // Example: thread A stores a call site and thread B then offers an error; B's
            // compareAndSet fails and B gets A's call site back.
            CallSiteCache.cells.compareAndSet(id, null, new CallSiteCache(v, e));
            return CallSiteCache.cells.get(id);
        }
    
        /**
         * Each call rethrows the same stored error object, so every failed call reports the
         * original linking failure.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
    
        /**
         * 119 cells, indexed 0 to 118 by the helpers above; an index of 119 or more would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(119);
    
        /**
         * Invokes the linking handle with the given arguments. The result must be a CallSite whose
         * target type equals the requested type in the third argument.
         */
        static Object site(MethodHandle target, Object... args) {
            try {
                // invokeWithArguments spreads the array, so args must match the handle's parameter
                // list in count and order.
                Object o = target.invokeWithArguments(args);
                // A result that is not a CallSite throws ClassCastException here, which the catch
                // below wraps in BootstrapMethodError.
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares with the third argument, the requested MethodType, by equals; any
                // difference rejects the call site.
                if (!((CallSite)o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            }
            catch (Error th) {
                // Errors, LinkageErrors included, pass through unchanged.
                throw th;
            }
            catch (Throwable th) {
                // Every other Throwable becomes a BootstrapMethodError with the original as cause,
                // which the site helpers catch as a LinkageError and store.
                throw new BootstrapMethodError(th);
            }
        }
    
        /**
         * Variant for a linking method that returns a plain value. It checks that the handle takes
         * a Lookup first, then casts the returned value to the class in the third argument.
         */
        static Object constant(MethodHandle target, Object... args) {
            try {
                // Rejects a handle with fewer than two parameters or whose first parameter is not
                // a Lookup.
                if (target.type().parameterCount() < 2 || target.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity of that class invoked with invoke adapts the value to that class.
                // Example: with String.class, a non-String result throws ClassCastException, which
                // is then wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class)args[2]).invoke(target.invokeWithArguments(args));
            }
            catch (Error th) {
                throw th;
            }
            catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }
    
        /**
         * Maps a reflective failure to the matching LinkageError so that it can be stored in a
         * cell.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already present as the cause is returned as it is, without a new
            // wrapper.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks below replace it for
            // access, method and field failures. Example: NoSuchMethodException("x") becomes
            // NoSuchMethodError("x").
            LinkageError e = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                e = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(cause.getMessage());
            }
            // The cause is the underlying cause if there is one, otherwise the reflective
            // exception itself, so the original stack trace is kept.
            e.initCause((Throwable)(cause.getCause() == null ? cause : cause.getCause()));
            return e;
        }
    
        // Rethrows any throwable unchecked; the return type only lets callers write "throw pass(...)".
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            // The unchecked cast to T is erased, so the original throwable is thrown as it is,
            // without wrapping.
            throw (T) th;
        }
    }
}
