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

/**
 * Keeps a per-player last location as a reference point, plus one ViolationTracker per player UUID
 * in cache.
 */
public class ExceptionSites2 implements Listener, PlayerDataHandler {
    private AAC plugin;
    /**
     * Values are clones of event locations. Entries are dropped on respawn, on world change and on
     * some unknown-cause teleports.
     */
    private final Map<UUID, Location> lastLocations = new ConcurrentHashMap<>();
    private final Map lastMoveEvents = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null keys and values, so passing null data to setPlayerData throws
     * NullPointerException instead of clearing the entry.
     */
    private final Map<UUID, ViolationTracker> cache = new ConcurrentHashMap<>();
    private static Object[] cachedObjects;
    private static String[] cachedStrings;

    static {
        // Runs once when the class loads, before any instance exists or any handler can fire.
        initSites();
    }

    public ExceptionSites2(AAC plugin) {
        this.plugin = plugin;
    }

    public void setPlayerData(ViolationTracker data, Player player) {
        // Replaces any tracker already registered for this player.
        cache.put(player.getUniqueId(), data);
    }

    public void removePlayerData(Player player) {
        cache.remove(player.getUniqueId());
    }

    // Stores the teleport target as the player's last location; an unknown-cause teleport of a
    // player with registered data instead drops that data (and the last location for some data types).
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerTeleport(PlayerTeleportEvent event) {
        // Read once so every branch of this call sees the same value.
        boolean flag = AlertManager.isFlagged();
        l1: {
            PlayerTeleportEvent checked = null;
            l2: {
                boolean containsKey;
                l3: {
                    int state;
                    try {
                        // Whether the player has registered data picks the path. Without data,
                        // only the target-versus-origin test below applies.
                        containsKey = this.cache.containsKey(event.getPlayer().getUniqueId());
                        if (flag) {
                            break l3;
                        }
                        if (!containsKey) {
                            state = 1;
                        } else {
                            checked = event;
                            state = 0;
                        }
                    } catch (RuntimeException e) {
                        // Each failure is rethrown as the exception the helper returns, with the
                        // original passed in.
                        throw teleportLookupFailed(e);
                    }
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
                                                            // Any cause other than UNKNOWN goes back with state
                                                            // 1, so it is handled exactly as if no data were
                                                            // registered.
                                                            if (checked.getCause() != TeleportCause.UNKNOWN) {
                                                                state = 1;
                                                                continue;
                                                            }
                                                            // If the entry vanished between the two lookups,
                                                            // data is null. Both instanceof tests are then
                                                            // false, and the entry is simply removed.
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
                                                            // containsKey is reused here to hold whether the
                                                            // tracker is a HashProvider.
                                                            containsKey = data instanceof HashProvider;
                                                            break l8;
                                                        } catch (RuntimeException e4) {
                                                            e3 = e4;
                                                        }
                                                    }
                                                    throw teleportDataCheckFailed(e3);
                                                }
                                                try {
                                                    Location to;
                                                    try {
                                                        to = checked.getTo();
                                                        if (flag) {
                                                            return;
                                                        }
                                                    } catch (RuntimeException e3) {
                                                        e2 = e3;
                                                        break l10;
                                                    }
                                                    // Location.equals compares world, coordinates, yaw
                                                    // and pitch. Only a teleport that leaves both
                                                    // position and facing unchanged counts as in place.
                                                    containsKey = to.equals(event.getFrom());
                                                    if (!flag) {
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
                                    Object data = null;
                                    int resetState;
                                    if (!containsKey) {
                                        // Fetched again so the TeleportResetData test below sees
                                        // the current entry.
                                        data = this.cache.get(event.getPlayer().getUniqueId());
                                        resetState = 0;
                                    } else {
                                        resetState = 1;
                                    }
                                    while (true) {
                                        RuntimeException e1;
                                        if (resetState != 0) {
                                            try {
                                                // Both HashProvider and TeleportResetData trackers
                                                // reach this line. The last location is dropped
                                                // before the tracker itself.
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
                                    // The tracker is removed for every unknown-cause teleport with
                                    // registered data, whatever its type. The method then returns
                                    // without storing the target.
                                    this.cache.remove(event.getPlayer().getUniqueId());
                                } while (flag);
                            }
                            try {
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
                // A teleport that moves the player is stored regardless of cause.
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
                    // An in-place teleport is stored unless its cause is UNKNOWN, in which case
                    // nothing changes.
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
                    return;
                } catch (RuntimeException e1) {
                    e = e1;
                }
            }
            throw teleportReturnFailed(e);
        }
        // The clone keeps later changes to the event's Location from altering the stored
        // reference.
        lastLocations.put(event.getPlayer().getUniqueId(), event.getTo().clone());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        // A respawn can put the player anywhere. With no last location the move handler stores
        // nothing (flag clear), so the next reference comes from a teleport.
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
    public void onPlayerChangedWorld(PlayerChangedWorldEvent event) {
        // Clears a reference from the old world. The move handler would otherwise have only its
        // world comparison to guard against it.
        lastLocations.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
        // Waits 40 ticks, about two seconds at the normal 20 ticks per second, and runs on the
        // main server thread with this listener and the event.
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new FlightToggleRecorder(this, event), 40);
    }

    public ViolationTracker getPlayerData(Player player) {
        // Returns null when no tracker is registered, including after an unknown-cause teleport
        // removed it.
        return cache.get(player.getUniqueId());
    }

    // Refreshes the player's last location from the move origin when the stored one is missing,
    // in another world, too far away or clearly below, or when the position is near a block.
    private void onPlayerMove(PlayerMoveEvent event, BlockPosition position) {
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
                                // Only positions inside a block are considered. Any other position
                                // returns with no change.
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
                                // With the flag clear and no stored location, the method returns
                                // without storing anything. A reference must first come from a
                                // teleport.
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
                                                            // The world is compared first because
                                                            // Location.distanceSquared throws
                                                            // IllegalArgumentException for locations in
                                                            // different worlds. A different world stores the
                                                            // origin at once.
                                                            if (world != this.lastLocations.get(event.getPlayer()
                                                                    .getUniqueId()).getWorld()) {
                                                                break l12;
                                                            }
                                                        } catch (RuntimeException e5) {
                                                            e3 = e5;
                                                            break l15;
                                                        }
                                                        try {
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
                                                        double distanceSquared = from.distanceSquared(this.lastLocations.get(event.getPlayer()
                                                                .getUniqueId()));
                                                        // The threshold is a squared distance, about 1.73
                                                        // blocks. Against a stored (0, 64, 0), an origin of
                                                        // (1, 64, 1) gives 2 and is close, (1, 64, 1.5)
                                                        // gives 3.25 and is stored. Exactly 3.0 counts as
                                                        // close.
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
                                                            if (cmp > 0) {
                                                                break l12;
                                                            }
                                                        } catch (RuntimeException e4) {
                                                            e3 = e4;
                                                            break l19;
                                                        }
                                                        // This is positive when the origin is higher than
                                                        // the stored point. Stored y 64.0 with origin y
                                                        // 64.25 gives 0.25 and is stored. Origin y 64.2
                                                        // gives exactly 0.2 and is not.
                                                        double heightDiff = event.getFrom().getY()
                                                                - this.lastLocations.get(event.getPlayer()
                                                                .getUniqueId()).getY();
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
                                            // The stored point is close and not clearly below, so
                                            // only the near-block test below can still refresh it.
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
                                        // This store is shared by the world, distance and height
                                        // cases. It replaces the reference with the move origin.
                                        this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                                        state = 0;
                                        break l10;
                                    } catch (RuntimeException e2) {
                                        e1 = e2;
                                    }
                                }
                                throw moveStoreFailed(e1);
                            }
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
                                // Reached only when the stored point is within the distance limit
                                // and at most 0.2 below the origin. A position that is not near a
                                // block leaves the stored value as it is.
                                cmp = ExceptionSites.isNearBlock(position) ? 1 : 0;
                            } catch (RuntimeException e1) {
                                throw moveNearCheckFailed(e1);
                            }
                        }
                        try {
                            if (cmp == 0) {
                                return;
                            }
                            this.lastLocations.put(event.getPlayer().getUniqueId(), event.getFrom().clone());
                        } catch (RuntimeException e1) {
                            throw moveNearStoreFailed(e1);
                        }
                    }
                    try {
                        if (!flag) {
                            return;
                        }
                    } catch (RuntimeException e1) {
                        e = e1;
                        break l6;
                    }
                }
                try {
                    locations = this.lastLocations;
                    uniqueId = event.getPlayer().getUniqueId();
                    break l1;
                } catch (RuntimeException e1) {
                    e = e1;
                }
            }
            throw moveFinalStoreFailed(e);
        }
        // Reached only when the flag is set. With it clear, every path has already returned or
        // stored above.
        locations.put(uniqueId, event.getFrom().clone());
    }
}
