package me.dradalia.anticheat;

import me.dradalia.aac.AAC;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class ExceptionFactory2 implements Listener, MoveCheck {
    private final Map lastLocations = new ConcurrentHashMap<>();
    private final Map vertCache = new ConcurrentHashMap<>();

    /**
     * Runs only for players whose previous move checkMovementDistance stored in vertCache. It
     * needs a descending previous move, a rising current move and wall contact. Then it starts or
     * moves the player's reference point in lastLocations, using the current event's
     * from-location.
     */
    private void checkVerticalMovement(PlayerMoveEvent e, BoundingBox bb) {
        AAC[] instances = CheckRegistry.getInstances();
        Map moves;
        UUID id;
        lookup: {
            // Each nested try covers one step. A RuntimeException from that step is rethrown
            // through that step's own factory method, not the outer ones.
            try {
                try {
                    try {
                        moves = this.vertCache;
                        id = e.getPlayer().getUniqueId();
                        // When the registry returns null, the presence check below is skipped and
                        // flow goes straight to reading the cached event.
                        if (instances == null) {
                            break lookup;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalIdFailure(ex);
                    }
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
        // Vertical deltas are to.y minus from.y. Example: a cached move from 70.0 to 69.5 gives
        // lastY = -0.5, and a current move from 69.5 to 69.92 gives y = 0.42. That pair gets past
        // both direction gates below.
        PlayerMoveEvent last = (PlayerMoveEvent) moves.get(id);
        double lastY = last.getTo().getY() - last.getFrom().getY();
        double y = e.getTo().getY() - e.getFrom().getY();
        // cmp holds the result of the latest step; the shared update below reads it
        int cmp;
        reset: {
            update: {
                try {
                    try {
                        try {
                            // Sign of the cached delta. Any cached move that was not strictly
                            // downward ends the check.
                            cmp = lastY < 0.0 ? -1 : lastY == 0.0 ? 0 : 1;
                            if (instances == null) {
                                break update;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalLastDeltaFailure(ex);
                        }
                        if (cmp >= 0) {
                            return;
                        }
                        // Sign of the current delta. Only a strictly upward move continues.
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
                        if (cmp <= 0) {
                            return;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalRiseFailure(ex);
                    }
                    // Wall contact is tested on bb, the box passed in. checkMovementDistance uses
                    // a separate realBb for one of its tests.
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
                    cmp = locations.containsKey(locationId) ? 1 : 0;
                } catch (RuntimeException ex) {
                    throw verticalTrackedFailure(ex);
                }
                try {
                    try {
                        if (instances == null) {
                            break update;
                        }
                        // A player with no reference point yet leaves through the reset block, and
                        // the final store below creates one.
                        if (cmp == 0) {
                            break reset;
                        }
                    } catch (RuntimeException ex) {
                        throw verticalTrackedResultFailure(ex);
                    }
                    double distanceSquared = e.getFrom()
                            .distanceSquared((Location) this.lastLocations.get(e.getPlayer().getUniqueId()));
                    // The comparison is on the squared distance, so the threshold is about 1.73
                    // blocks (sqrt 3). Farther than that, the reference point is simply replaced.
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
                                break collision;
                            }
                        } catch (RuntimeException ex) {
                            throw verticalDistanceResultFailure(ex);
                        }
                        // The from-location is cloned so the stored reference is a separate
                        // Location object from the one this event returned.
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
                    // Within about 1.73 blocks, the reference is replaced only when
                    // hasNearbyCollision reports a collision around bb.
                    cmp = ExceptionFactory.hasNearbyCollision(bb) ? 1 : 0;
                } catch (RuntimeException ex) {
                    throw verticalCollisionFailure(ex);
                }
            }
            try {
                if (cmp == 0) {
                    return;
                }
                this.lastLocations.put(e.getPlayer().getUniqueId(), e.getFrom().clone());
            } catch (RuntimeException ex) {
                throw verticalCollisionStoreFailure(ex);
            }
            // With a non-null registry the method ends here. A null registry also falls through to
            // the final store.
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
        target.put(targetId, e.getFrom().clone());
    }

    /**
     * Keeps lastLocations as each player's reference point and decides which moves get stored in
     * vertCache for the vertical check. Untracked players start being tracked only while bb
     * touches a wall. For tracked players, the current target height is compared against the
     * stored reference.
     */
    private void checkMovementDistance(PlayerMoveEvent e, BoundingBox bb, BoundingBox realBb) {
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
                                // The branches below split on this flag. A tracked player takes
                                // the height path, and an untracked player goes to the wall test
                                // after the touch block.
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
                        // Target height against the reference height. Only a target below the
                        // reference goes on to the per-move climb test.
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
                            // Vertical size of this single move, not its distance from the
                            // reference. Example: reference y 80, from 79, to 76 gives climb 3.0,
                            // which counts as large enough and is recorded.
                            double climb = Math.abs(from.getY() - e.getTo().getY());
                            cmp = climb < 3.0 ? -1 : climb == 3.0 ? 0 : 1;
                        } catch (RuntimeException ex) {
                            throw distanceClimbFailure(ex);
                        }
                    }
                    Object previous = null;
                    boolean record;
                    try {
                        // A result of at least zero means one of two things. Either the target is
                        // at or above the reference, or the move changed height by 3 or more. Both
                        // go straight to vertCache.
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
                                        // This is the true distance, not the squared one. A target
                                        // 5 or more blocks from the reference is also recorded in
                                        // vertCache.
                                        double distance = last.distance(e.getTo());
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
                            // Short downward moves near the reference use realBb for the wall
                            // test. On contact, the reference is moved to the target. Without
                            // contact, nothing is stored.
                            cmp = ExceptionFactory.isTouchingWall(realBb) ? 1 : 0;
                        } catch (RuntimeException ex) {
                            throw distanceRealWallFailure(ex);
                        }
                        try {
                            if (cmp != 0) {
                                this.lastLocations.put(e.getPlayer().getUniqueId(), e.getTo().clone());
                            }
                            return;
                        } catch (RuntimeException ex) {
                            throw distanceTargetStoreFailure(ex);
                        }
                    }
                    // The whole event is kept so checkVerticalMovement can later derive its
                    // vertical delta from getTo and getFrom.
                    this.vertCache.put(e.getPlayer().getUniqueId(), e);
                    return;
                }
                boolean touching;
                try {
                    // Untracked path: without wall contact there is nothing to start tracking
                    // from.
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
                    // The map is read again here because lastLocations is shared. A second block
                    // runs only if an entry appeared since the first lookup.
                    tracked = locations.containsKey(id);
                } catch (RuntimeException ex) {
                    throw distanceRecheckFailure(ex);
                }
            }
            second: {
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
                                        // The worlds are compared by reference before measuring,
                                        // because Bukkit's distanceSquared throws for locations in
                                        // different worlds. A world change just overwrites the
                                        // reference.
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
                                    // The same threshold as the vertical check, about 1.73 blocks.
                                    // Farther moves replace the reference with the player's
                                    // current location.
                                    cmp = distanceSquared > 3.0 ? 1 : distanceSquared == 3.0 ? 0 : -1;
                                    if (instances == null) {
                                        break check;
                                    }
                                    if (cmp <= 0) {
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
                            // This stores the player's own current location, not the event's from
                            // or to, unlike the other stores in this class.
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
                        // Within the threshold, the reference is replaced only when there is a
                        // nearby collision around bb.
                        cmp = ExceptionFactory.hasNearbyCollision(bb) ? 1 : 0;
                    } catch (RuntimeException ex) {
                        throw distanceCollisionFailure(ex);
                    }
                }
                try {
                    if (cmp == 0) {
                        return;
                    }
                    this.lastLocations.put(e.getPlayer().getUniqueId(), e.getPlayer().getLocation());
                } catch (RuntimeException ex) {
                    throw distanceCollisionStoreFailure(ex);
                }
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
        // This final store is how an untracked player touching a wall starts being tracked.
        locations.put(id, e.getPlayer().getLocation());
    }

}
